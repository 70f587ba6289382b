/*
 * Runs a multi-threaded crawler4j crawl from one seed URL and sends each page picked for storage
 * through the inner subprocess as a Document. The Documents that come back are turned into rows of
 * an example set. doWork groups the crawling rules by type, checks their regexes, builds the crawl
 * settings and a temporary storage folder, then starts crawlers that share the rules and a single
 * supervisor. The supervisor from createSupervisor owns the growing table: its columns come from
 * the metadata of the first processed Document, and each returned Document adds one row. After the
 * crawl the first recorded crawler error is rethrown, the temp folder is deleted either way, and
 * the table is delivered only on success.
 */
package com.solrevex.operator.web.crawler;

import com.solrevex.example.Attribute;
import com.solrevex.example.ExampleSet;
import com.solrevex.example.table.AttributeFactory;
import com.solrevex.example.table.DataRow;
import com.solrevex.example.table.DataRowFactory;
import com.solrevex.example.table.ExampleTable;
import com.solrevex.example.table.GrowingExampleTable;
import com.solrevex.example.utils.ExampleSets;
import com.solrevex.extension.professional.tools.ThreadParameterProvider;
import com.solrevex.operator.OperatorChain;
import com.solrevex.operator.OperatorDescription;
import com.solrevex.operator.OperatorException;
import com.solrevex.operator.ProcessStoppedException;
import com.solrevex.operator.UserError;
import com.solrevex.operator.ports.InputPortExtender;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.operator.ports.metadata.MetaData;
import com.solrevex.operator.ports.metadata.SubprocessTransformRule;
import com.solrevex.operator.text.Document;
import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.ParameterTypeBoolean;
import com.solrevex.parameter.ParameterTypeCategory;
import com.solrevex.parameter.ParameterTypeInt;
import com.solrevex.parameter.ParameterTypeList;
import com.solrevex.parameter.ParameterTypePassword;
import com.solrevex.parameter.ParameterTypeRegexp;
import com.solrevex.parameter.ParameterTypeString;
import com.solrevex.parameter.UndefinedParameterError;
import com.solrevex.parameter.conditions.BooleanParameterCondition;
import com.solrevex.tools.Ontology;
import com.solrevex.tools.container.Pair;

import edu.uci.ics.crawler4j.crawler.CrawlConfig;
import edu.uci.ics.crawler4j.crawler.CrawlController;
import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.fetcher.PageFetcher;
import edu.uci.ics.crawler4j.parser.HtmlParseData;
import edu.uci.ics.crawler4j.parser.ParseData;
import edu.uci.ics.crawler4j.robotstxt.RobotstxtConfig;
import edu.uci.ics.crawler4j.robotstxt.RobotstxtServer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.regex.PatternSyntaxException;

import javax.xml.bind.DatatypeConverter;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Crawls pages and processes their text content using an inner operator inside data mining
 * processes.
 */
public class ProcessingCrawlerOperator extends OperatorChain {

	/**
	 * Metadata key for the page URL, set as nominal on every Document sent into the subprocess.
	 */
	private static final String METADATA_PAGE_URL = "page_url";

	/**
	 * Metadata key for the page content, set as string only when add_content_as_attribute is
	 * selected.
	 */
	private static final String METADATA_PAGE_CONTENT = "page_content";

	/**
	 * Inner source port through which one Document per stored page enters subprocess 0.
	 */
	private final OutputPort innerTextObjectSource = getSubprocess(0).getInnerSources()
			.createPort("document");

	/**
	 * Sink extender of the subprocess; every Document found at its ports after a run becomes one
	 * table row.
	 */
	private final InputPortExtender innerTextObjectSink = new InputPortExtender("document",
			getSubprocess(0).getInnerSinks(), new MetaData(Document.class), true);

	private final OutputPort exampleSetOutput = getOutputPorts().createPort("example set");

	public ProcessingCrawlerOperator(OperatorDescription description) {
		super(description, "Process Webpage");

		innerTextObjectSink.start();
		// The output declares only the ExampleSet type, because its columns are fixed at runtime
		// by the first processed Document.
		getTransformer().addGenerationRule(innerTextObjectSource, Document.class);
		getTransformer().addRule(new SubprocessTransformRule(getSubprocess(0)));
		getTransformer().addGenerationRule(exampleSetOutput, ExampleSet.class);
	}

	@Override
	public void doWork() throws OperatorException {
		// group crawling rules by rule type
		Map<String, List<String>> rules = new HashMap<String, List<String>>();
		List<String[]> visitLinkRules = getParameterList("crawling_rules");
		// Example: the pairs (t1, a), (t1, b), (t2, c) give {t1: [a, b], t2: [c]}; repeated types
		// append in entry order.
		for (String[] pair : visitLinkRules) {
			String key = pair[0];
			String rule = pair[1];
			List<String> ruleParts = rules.get(key);
			if (ruleParts == null) {
				ruleParts = new LinkedList<String>();
				rules.put(key, ruleParts);
			}
			ruleParts.add(rule);
		}

		// check for correctness of patterns
		try {
			for (Map.Entry<String, List<String>> entry : rules.entrySet()) {
				String ruleType = entry.getKey();
				List<String> expressions = entry.getValue();
				// Store-page expressions skip this check; the lists of all other types go to
				// doesCompile, and a PatternSyntaxException becomes a user error with its message.
				if (!Crawler4JCrawler.RULE_STORE_PAGE.equals(ruleType)) {
					Crawler4JCrawler.doesCompile(expressions);
				}
			}
		} catch (PatternSyntaxException e) {
			throw new UserError(this, e, "web.crawling.rules", new Object[] { e.getMessage() });
		}

		// initialize supervisor and table which stores crawled pages
		Pair<WebCrawlerSupervisor, ExampleTable> supervisorPair = createSupervisor();
		final WebCrawlerSupervisor supervisor = supervisorPair.getFirst();
		final ExampleTable table = supervisorPair.getSecond();

		// Stays -1 when max_pages is unset, which is crawler4j's value for no page limit.
		int maxPages = -1;
		if (isParameterSet("max_pages")) {
			maxPages = getParameterAsInt("max_pages");
		}

		CrawlConfig config = new CrawlConfig();
		config.setPolitenessDelay(getParameterAsInt("delay"));
		config.setMaxTotalConnections(getParameterAsInt("max_concurrent_connections"));
		config.setMaxConnectionsPerHost(getParameterAsInt("max_connections_per_host"));
		// max_page_size is in KB, so the default 1000 gives 1,024,000 bytes.
		config.setMaxDownloadSize(getParameterAsInt("max_page_size") * 1024);
		config.setUserAgentString(getParameterAsString("user_agent"));
		config.setMaxDepthOfCrawling(getParameterAsInt("max_crawl_depth"));
		config.setMaxPagesToFetch(maxPages);
		// The header is added only when both username and password are set; otherwise the crawl
		// runs without authentication.
		if (getParameterAsBoolean("enable_basic_auth")) {
			if (isParameterSet("username") && isParameterSet("password")) {
				final String username = getParameterAsString("username");
				final char[] password = getParameterAsString("password").toCharArray();
				List<Header> headers = new LinkedList<Header>();
				// The credentials "username:password" are UTF-8 encoded, then Base64 encoded, so
				// "u" and "p" give "Basic dTpw"; the header goes on every request.
				headers.add(new BasicHeader("Authorization", "Basic "
						+ DatatypeConverter.printBase64Binary((username + ":" + new String(password))
								.getBytes(StandardCharsets.UTF_8))));
				config.setDefaultHeaders(headers);
			}
		}

		// setup temporary directory
		Path tempCrawlDir = null;
		try {
			// A fresh storage folder for crawler4j on each run, removed again in the finally block
			// below.
			tempCrawlDir = Files.createTempDirectory("rm-web-mining-crawler");
		} catch (IOException e1) {
			throw new UserError(this, e1, "web.crawling.temp_dir", new Object[] { e1.getMessage() });
		}
		config.setCrawlStorageFolder(tempCrawlDir.toString());

		PageFetcher pageFetcher = new PageFetcher(config);
		RobotstxtConfig robotsConfig = new RobotstxtConfig();
		// robots.txt checks stay on unless ignore_robot_exclusion is selected, and they match
		// rules by the same user agent used for fetching.
		robotsConfig.setEnabled(!getParameterAsBoolean("ignore_robot_exclusion"));
		robotsConfig.setUserAgentName(getParameterAsString("user_agent"));
		RobotstxtServer robotstxtServer = new RobotstxtServer(robotsConfig, pageFetcher);

		// Collects each crawler the factory creates so that their errors can be checked after the
		// crawl; crawlerCount hands out ids 0, 1, 2, and so on.
		final List<Crawler4JCrawler> listOfCrawlers = Collections
				.synchronizedList(new LinkedList<Crawler4JCrawler>());
		final AtomicInteger crawlerCount = new AtomicInteger(0);
		try {
			try {
				final CrawlController controller = new CrawlController(config, pageFetcher,
						robotstxtServer);
				// validates the start URL
				new URL(getParameterAsString("url"));
				// The URL above is parsed only to check its syntax; a MalformedURLException
				// becomes user error 212 below.
				controller.addSeed(getParameterAsString("url"));
				CrawlController.WebCrawlerFactory<Crawler4JCrawler> factory = new CrawlController.WebCrawlerFactory<Crawler4JCrawler>() {

					@Override
					public Crawler4JCrawler newInstance() throws Exception {
						// All crawlers share one supervisor, so every stored page lands in the
						// same table.
						Crawler4JCrawler crawler = new Crawler4JCrawler(supervisor, getLogger(), rules,
								false);
						crawler.init(crawlerCount.getAndIncrement(), controller);
						listOfCrawlers.add(crawler);
						return crawler;
					}
				};

				// The thread count comes from the shared thread setting, not from an operator
				// parameter.
				int numberOfCrawlers = ThreadParameterProvider.getNumberOfThreads();
				getLogger().log(Level.INFO, "Starting " + numberOfCrawlers + " crawlers.");
				// crawler4j's start blocks until all crawlers finish, so listOfCrawlers is
				// complete when it is checked below.
				controller.start(factory, numberOfCrawlers);

			} catch (MalformedURLException e) {
				// This catch must come before the generic one; user error 212 gets the URL and the
				// exception.
				throw new UserError(this, 212, new Object[] { getParameterAsString("url"), e });
			} catch (Exception e) {
				// Any other failure while building or running the controller is wrapped as a
				// generic crawling error.
				throw new UserError(this, e, "web.crawling.generic", new Object[] { e.getMessage() });
			}

			// check whether errors occurred
			for (Crawler4JCrawler crawler : listOfCrawlers) {
				if (crawler.isErrorOccurred()) {
					// Only the first crawler in creation order that recorded an error is rethrown;
					// errors of later crawlers are dropped.
					throw crawler.getError();
				}
			}
		} finally {
			// delete temporary crawl directory
			try {
				// Files are deleted as they are visited and each directory after its contents, so
				// the whole tree, root included, is removed on success and on failure.
				Files.walkFileTree(tempCrawlDir, new SimpleFileVisitor<Path>() {

					@Override
					public FileVisitResult visitFile(Path file, BasicFileAttributes attrs)
							throws IOException {
						Files.delete(file);
						return FileVisitResult.CONTINUE;
					}

					@Override
					public FileVisitResult postVisitDirectory(Path dir, IOException exc)
							throws IOException {
						Files.delete(dir);
						return FileVisitResult.CONTINUE;
					}
				});
			} catch (IOException e1) {
				// A cleanup failure is only logged, so it neither replaces a pending exception nor
				// blocks the output.
				getLogger().log(Level.WARNING, "Failed to clean up temporary crawling directory: " + e1.getMessage());
			}
		}
		
		// Reached only when no exception escaped; the table holds one row per returned Document
		// across all pages.
		exampleSetOutput.deliver(table.createExampleSet());
	}

	@Override
	public List<ParameterType> getParameterTypes() {
		List<ParameterType> types = super.getParameterTypes();
		ParameterType type = new ParameterTypeString("url",
				"Specifies the url at which the crawler should start", false);
		type.setExpert(false);
		types.add(type);

		// Each entry pairs a rule type from CrawlerOperator.RULES, the first being the default,
		// with a regex; doWork groups the entries by type.
		type = new ParameterTypeList(
				"crawling_rules",
				"Specifies a set of rules that determine, which links to follow and which pages to process.",
				new ParameterTypeCategory("rule_application", "Specifies the behavior property",
						CrawlerOperator.RULES, 0), new ParameterTypeRegexp("rule_value",
						"Specifies the value of the rule"));
		type.setExpert(false);
		types.add(type);

		// The range is 0 to Short.MAX_VALUE; the default 1 follows only the links on the seed
		// page.
		type = new ParameterTypeInt(
				"max_crawl_depth",
				"Specifies the maximal depth of the crawling process. A depth of 1 means 'only crawl direct links on the initial page'.",
				0, Short.MAX_VALUE, 1);
		type.setExpert(false);
		types.add(type);

		type = new ParameterTypeBoolean("retrieve_as_html",
				"If selected, the actual HTML is returned instead of the textual representation.",
				false);
		type.setExpert(true);
		types.add(type);

		type = new ParameterTypeBoolean(
				"enable_basic_auth",
				"If selected, all requests will send basic auth information in their header. Use only when crawling HTTPS pages!",
				false, false);
		type.setExpert(false);
		types.add(type);

		// username and password are shown only while enable_basic_auth is selected, and doWork
		// reads them only then.
		type = new ParameterTypeString("username", "Username for basic authentication.");
		type.registerDependencyCondition(new BooleanParameterCondition(this,
				"enable_basic_auth", true, true));
		type.setExpert(false);
		types.add(type);
		type = new ParameterTypePassword("password", "Password for basic authentication.");
		type.registerDependencyCondition(new BooleanParameterCondition(this,
				"enable_basic_auth", true, true));
		type.setExpert(false);
		types.add(type);

		// Read as addPage in createSupervisor, where it decides whether page_content metadata is
		// added.
		types.add(new ParameterTypeBoolean(
				"add_content_as_attribute",
				"Specifies, whether the pages' content should be added as a text attribute.", false,
				false));

		// Optional with no default; leaving it unset means no page limit.
		type = new ParameterTypeInt("max_pages", "The maximal number of pages to store.",
				1, Integer.MAX_VALUE, true);
		type.setExpert(true);
		types.add(type);

		type = new ParameterTypeInt("max_page_size",
				"Specifies the maximum page size (in KB): pages larger than this limit are not downloaded",
				1, Integer.MAX_VALUE, 1000);
		type.setExpert(true);
		types.add(type);

		// Delay in milliseconds between requests to the same host, passed to setPolitenessDelay.
		type = new ParameterTypeInt("delay",
				"Specifies the courtesy delay when vistiting a page from the same host in milliseconds.",
				0, Integer.MAX_VALUE, 200);
		type.setExpert(true);
		types.add(type);

		type = new ParameterTypeInt("max_concurrent_connections",
				"Maximum amount of HTTP connections used at the same time.", 1, Integer.MAX_VALUE,
				100);
		type.setExpert(true);
		types.add(type);

		type = new ParameterTypeInt("max_connections_per_host",
				"Maximum amount of simultaneous HTTP connections used to connect to a single host.",
				1, Integer.MAX_VALUE, 100);
		type.setExpert(true);
		types.add(type);

		type = new ParameterTypeString("user_agent",
				"The identity the crawler uses while accessing a server",
				"solrevex-web-mining-extension-crawler");
		type.setExpert(true);
		types.add(type);

		type = new ParameterTypeBoolean(
				"ignore_robot_exclusion",
				"Specifies whether the crawler should ignore the robot exclusion rules set by the "
						+ "crawled page. Enable only if you know what you are doing and if you a sure not to violate any existing laws by doing so!",
				false);
		type.setExpert(true);
		types.add(type);

		return types;
	}

	/**
	 * Creates a supervisor which processes pages with the inner subprocess and collects the
	 * results into the returned example table.
	 */
	private Pair<WebCrawlerSupervisor, ExampleTable> createSupervisor()
			throws UndefinedParameterError {
		// Both flags are read once here and captured by the supervisor, so they hold for the whole
		// crawl.
		final boolean addPage = getParameterAsBoolean("add_content_as_attribute");
		final boolean storeAsHTML = getParameterAsBoolean("retrieve_as_html");
		// The table starts with no attributes; its columns are added when the first processed
		// Document arrives.
		final GrowingExampleTable table = ExampleSets.createTableFrom(Collections.emptyList());
		final List<Attribute> metaDataAttributes = new LinkedList<Attribute>();
		// Rows are double arrays: nominal values are stored as mapping indices and dates as epoch
		// milliseconds.
		final DataRowFactory factory = new DataRowFactory(DataRowFactory.TYPE_DOUBLE_ARRAY, '.');

		return new Pair<>(new WebCrawlerSupervisor() {
			// Set once the columns exist; since only the first processed Document defines them,
			// keys that appear only in later Documents are not stored.
			private boolean gotTexts = false;

			@Override
			public void storePage(ParseData data, Page page) throws OperatorException {
				try {
					String content = null;
					// Raw HTML is kept only for HTML pages with retrieve_as_html selected; in
					// every other case the parse data's toString is used.
					if (data instanceof HtmlParseData) {
						if (storeAsHTML) {
							content = ((HtmlParseData) data).getHtml();
						} else {
							content = data.toString();
						}
					} else {
						content = data.toString();
					}
					Document document = new Document(content);
					if (addPage) {
						document.addMetaData(METADATA_PAGE_CONTENT, content, Ontology.STRING);
					}
					document.addMetaData(METADATA_PAGE_URL, page.getWebURL().getURL(),
							Ontology.NOMINAL);

					// The order matters: deliver the page, run the subprocess, then read its
					// sinks, with a stop check before and after the run.
					innerTextObjectSource.deliver(document);
					checkForStop();
					getSubprocess(0).execute();
					checkForStop();

					// These are the Documents at the sink ports after this run; each one becomes a
					// row.
					List<Document> processedTexts = innerTextObjectSink.getData(Document.class,
							true);
					for (Document processedText : processedTexts) {
						if (!gotTexts) {
							// initialize columns this has to be done once the nominal mappings
							// are known, i.e. after the inner operator has been executed.
							for (String key : processedText.getMetaDataKeys()) {
								Attribute attribute = AttributeFactory.createAttribute(key,
										processedText.getMetaDataType(key));
								metaDataAttributes.add(attribute);
							}
							table.addAttributes(metaDataAttributes);
							gotTexts = true;
						}

						// collect meta data
						DataRow row = factory.create(table.getAttributeCount());
						// Values are looked up by attribute name, and a missing value becomes NaN;
						// a nominal value is stored as the index its attribute's mapping gives it.
						for (Attribute attribute : metaDataAttributes) {
							if (attribute.isNominal()) {
								String metaDataValue = (String) processedText
										.getMetaDataValue(attribute.getName());
								if (metaDataValue != null) {
									row.set(attribute,
											attribute.getMapping().mapString(metaDataValue));
								} else {
									row.set(attribute, Double.NaN);
								}
							} else if (attribute.isNumerical()) {
								// Numeric metadata must be a Double; any other type throws
								// ClassCastException, which the generic catch below logs, and the
								// rest of this page's Documents are skipped.
								Double metaDataValue = (Double) processedText.getMetaDataValue(attribute
										.getName());
								if (metaDataValue != null) {
									row.set(attribute, metaDataValue);
								} else {
									row.set(attribute, Double.NaN);
								}
							} else if (Ontology.ATTRIBUTE_VALUE_TYPE.isA(attribute.getValueType(),
									Ontology.DATE_TIME)) {
								Date metaDataValue = (Date) processedText.getMetaDataValue(attribute
										.getName());
								if (metaDataValue != null) {
									// Dates are stored as milliseconds since the epoch.
									row.set(attribute, metaDataValue.getTime());
								} else {
									row.set(attribute, Double.NaN);
								}
							}
						}
						// Attributes of any other value type are left unset in the row.
						table.addDataRow(row);
					}
				} catch (OperatorException e) {
					// stopped process or failing subprocess: the crawler keeps it and the crawl ends with it
					throw e;
				} catch (Exception e) {
					// Failures that are not operator exceptions skip the rest of this page with a
					// warning naming its URL, and the crawl goes on.
					getLogger().log(
							Level.WARNING,
							"Error during processing page \"" + page.getWebURL().getURL() + "\": ",
							e);
				}
			}

			@Override
			public void checkForStop() throws ProcessStoppedException {
				// Delegates to the operator, so a stop request for the process ends storePage with
				// ProcessStoppedException.
				ProcessingCrawlerOperator.this.checkForStop();
			}
		}, table);
	}

}
