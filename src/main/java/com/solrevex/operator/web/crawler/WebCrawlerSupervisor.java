/*
 * Callback contract through which crawler threads hand each parsed page over for storage and poll
 * for a stop request.
 */
package com.solrevex.operator.web.crawler;

import com.solrevex.operator.OperatorException;
import com.solrevex.operator.ProcessStoppedException;

import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.parser.ParseData;

public interface WebCrawlerSupervisor {

	public void storePage(ParseData data, Page page) throws OperatorException;

	public void checkForStop() throws ProcessStoppedException;

}
