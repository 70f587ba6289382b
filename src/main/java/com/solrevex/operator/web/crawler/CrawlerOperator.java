package com.solrevex.operator.web.crawler;

/**
 * Names shared by the crawling operators.
 */
public class CrawlerOperator {

	/** The rule types of {@link Crawler4JCrawler}, offered by the crawling_rules category. */
	public static final String[] RULES = { Crawler4JCrawler.RULE_FOLLOW_URL, Crawler4JCrawler.RULE_STORE_URL,
			Crawler4JCrawler.RULE_STORE_PAGE };

}
