/*
 * Runs the crawling operator against a LocalServer and checks which pages the store rules keep,
 * the error keys of bad input, that an inner operator's exception reaches the caller unchanged,
 * and that basic auth is sent.
 */
package com.solrevex.operator.web.crawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solrevex.SolreVex;
import com.solrevex.example.ExampleSet;
import com.solrevex.operator.Operator;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.web.LocalServer;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.stream.Collectors;

import org.junit.Test;

public class ProcessingCrawlerOperatorTest {

	/**
	 * Extra parameters follow the defaults: another crawling_rules adds a list entry, while a
	 * repeated plain parameter such as url replaces the earlier value.
	 */
	private static ExampleSet crawl(LocalServer server, String... parameters) throws Exception {
		String[] args = { "process_webpage", "url=" + server.url("/site/a.html"), "delay=0", "max_crawl_depth=2",
				"crawling_rules=follow_link_with_matching_url:.*/site/.*" };
		String[] all = Arrays.copyOf(args, args.length + parameters.length);
		System.arraycopy(parameters, 0, all, args.length, parameters.length);
		return (ExampleSet) SolreVex.run(all).get(0);
	}

	/**
	 * The AssertionError from fail is not caught, and the server is closed before the catch block
	 * runs.
	 */
	private static String errorKey(String... parameters) throws Exception {
		try (LocalServer server = new LocalServer()) {
			crawl(server, parameters);
			fail("no error");
			return null;
		} catch (UserError e) {
			return e.getKey();
		}
	}

	@Test
	public void rulesDecideWhichPagesAreStored() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// Page c lacks Apples and page a fails the URL rule, so only b and d, which match both
			// store rules, remain; sorting makes the row order irrelevant.
			ExampleSet pages = crawl(server, "crawling_rules=store_with_matching_url:.*/site/[bcd].html",
					"crawling_rules=store_with_matching_content:Apples");
			assertEquals("page_url", pages.getAttributes().get(0).getName());
			assertEquals(Arrays.asList(server.url("/site/b.html"), server.url("/site/d.html")),
					pages.getRows().stream().map(row -> row[0]).sorted().collect(Collectors.toList()));
		}
	}

	@Test
	public void invalidRuleIsRuleError() throws Exception {
		assertEquals("web.crawling.rules", errorKey("crawling_rules=store_with_matching_url:(unclosed"));
	}

	@Test
	public void malformedStartUrlIsError212() throws Exception {
		assertEquals("212", errorKey("url=no-url"));
	}

	@Test
	public void failingSubprocessEndsCrawlWithItsError() throws Exception {
		OperatorException failure = new OperatorException("inner failure", null);
		// Built directly rather than through SolreVex.run so that an inner operator whose doWork
		// throws can be added to its first subprocess.
		ProcessingCrawlerOperator crawler = new ProcessingCrawlerOperator(new OperatorDescription("process_webpage"));
		crawler.getSubprocess(0).getOperators().add(new Operator(new OperatorDescription("inner")) {

			@Override
			public void doWork() throws OperatorException {
				throw failure;
			}
		});
		try (LocalServer server = new LocalServer()) {
			crawler.setParameter("url", server.url("/site/a.html"));
			crawler.setParameter("delay", "0");
			// Depth 0 keeps the crawl to a.html, whose URL and text ("Start") match both store
			// rules.
			crawler.setParameter("max_crawl_depth", "0");
			crawler.setParameter("crawling_rules", "store_with_matching_url:.*");
			crawler.setParameter("crawling_rules", "store_with_matching_content:Start");
			crawler.execute();
			fail("no error");
		} catch (OperatorException e) {
			// assertSame demands the very instance thrown inside, not a wrapper.
			assertSame(failure, e);
		}
	}

	@Test
	public void basicAuthHeaderReachesServer() throws Exception {
		try (LocalServer server = new LocalServer()) {
			// Depth 0 limits the crawl to the start page; HTTP basic auth sends base64 of
			// username:password.
			crawl(server, "max_crawl_depth=0", "enable_basic_auth=true", "username=ann", "password=pw");
			assertTrue(server.authorizations.contains(
					"Basic " + Base64.getEncoder().encodeToString("ann:pw".getBytes(StandardCharsets.UTF_8))));
		}
	}

}
