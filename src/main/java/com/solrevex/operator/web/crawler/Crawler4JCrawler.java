/*
 * Runs as a crawler4j crawler whose link-following and page-storing decisions come from a map of
 * rule lists built into regex and substring rules in the constructor. The crawler framework calls
 * shouldVisit for each discovered link and visit for each fetched page. Pages that pass the rules
 * go to the supervisor, which also signals a user stop by throwing from checkForStop. A failed
 * store is kept in errorState, which blocks further storing and makes the next shouldVisit shut
 * the controller down; callers can read it afterwards through getError.
 */
package com.solrevex.operator.web.crawler;

import com.solrevex.operator.OperatorException;
import com.solrevex.operator.ProcessStoppedException;

import edu.uci.ics.crawler4j.crawler.Page;
import edu.uci.ics.crawler4j.crawler.WebCrawler;
import edu.uci.ics.crawler4j.parser.BinaryParseData;
import edu.uci.ics.crawler4j.parser.ParseData;
import edu.uci.ics.crawler4j.url.WebURL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class Crawler4JCrawler extends WebCrawler {

    /**
     * Keys expected in the rules map: the content key holds plain substrings, while both URL keys
     * hold regular expressions matched against the whole lowercased URL.
     */
    public static final String RULE_STORE_URL = "store_with_matching_url";
    public static final String RULE_STORE_PAGE = "store_with_matching_content";
    public static final String RULE_FOLLOW_URL = "follow_link_with_matching_url";

    private final WebCrawlerSupervisor supervisor;

    /**
     * Compiled patterns per rule key, built once in the constructor from every key except the
     * content key.
     */
    private final Map<String, List<Pattern>> regexRules;
    private final Map<String, List<String>> containRules;

    private final Logger logger;

    private final boolean acceptBinaryData;

    /**
     * Once set, visit stores nothing more and the next shouldVisit call shuts the crawl down, so
     * the first failure is the one reported.
     */
    private OperatorException errorState = null;

    public Crawler4JCrawler(final WebCrawlerSupervisor supervisor, final Logger logger,
                            final Map<String, List<String>> rules, final boolean acceptBinaryData) {
        super();
        this.logger = logger;
        this.supervisor = supervisor;
        this.acceptBinaryData = acceptBinaryData;

        // transform rules
        this.regexRules = new HashMap<>();
        this.containRules = new HashMap<>();
        // Any key other than the content key is compiled, even an unknown one, and an invalid
        // expression throws PatternSyntaxException out of this constructor; doesCompile lets
        // callers check expressions beforehand.
        for (Map.Entry<String, List<String>> entry : rules.entrySet()) {
            String ruleType = entry.getKey();
            List<String> expressions = entry.getValue();

            if (RULE_STORE_PAGE.equals(ruleType)) {
                this.containRules.put(entry.getKey(), new LinkedList<>(expressions));
            } else {
                List<Pattern> patterns = new ArrayList<>(expressions.size());
                for (String expression : expressions) {
                    patterns.add(Pattern.compile(expression,
                            Pattern.DOTALL | Pattern.CASE_INSENSITIVE));
                }

                this.regexRules.put(entry.getKey(), patterns);
            }
        }
    }

    @Override
    public boolean shouldVisit(final Page referringPage, final WebURL url) {

        // check whether an error occured and stop crawler
        if (this.isErrorOccurred()) {

            this.logger.log(Level.INFO, "Error occurred during crawling, shutting down crawler!");
            // Returning false after shutdown keeps this link from being queued while the
            // controller winds down.
            getMyController().shutdown();
            return false;
        }

        // check whether process was stopped and stop crawler
        try {
            // The supervisor reports a stop request by throwing rather than by a return value.
            this.supervisor.checkForStop();
        } catch (ProcessStoppedException e) {
            this.logger.log(Level.INFO, "Process was stopped, shutting down crawler. This will take a few seconds.");
            getMyController().shutdown();
            return false;
        }

        // get url as string
        String targetURL = url.getURL().toLowerCase();

        boolean rulesApplyOnURL = this.isAnyRuleMatching(RULE_FOLLOW_URL, targetURL);

        if (rulesApplyOnURL) {
            this.logger.log(Level.FINE, "Following link: " + targetURL);
            return true;
        } else {
            this.logger.log(Level.FINE, "Discarded link due to URL follow rules: " + targetURL);
            return false;
        }
    }

    @Override
    public void visit(final Page page) {

        if (!this.isErrorOccurred()) {

            boolean rulesApplyOnURL = this.isAnyRuleMatching(RULE_STORE_URL,
                    page.getWebURL().getURL().toLowerCase());

            if (rulesApplyOnURL) {

                String content = null;
                ParseData data = page.getParseData();
                // Binary pages skip the content rules entirely and are stored or dropped only by
                // the acceptBinaryData flag.
                if (data instanceof BinaryParseData) {

                    // if content is block of bytes
                    if (!this.acceptBinaryData) {
                        // Rejected binary pages are dropped without any log entry, unlike pages
                        // rejected by the content rules.
                        return;
                    } else {
                        // try save page
                        try {
                            this.supervisor.storePage(data, page);
                        } catch (OperatorException e) {
                            this.errorState = e;
                            this.logger.log(Level.WARNING, "Could not save page \"" + page.getWebURL().getURL()
                                    + "\" because of error: " + e.getMessage());
                        }
                    }
                } else {
                    // content must be a string
                    content = data.toString();

                    // store page if content rules apply
                    boolean rulesApplyOnContent = this.isAnyRuleContained(RULE_STORE_PAGE, content);

                    // Content rules are case-sensitive substring checks on the parse data's text,
                    // unlike the URL rules, which see a lowercased URL.
                    if (rulesApplyOnContent) {
                        // try save page
                        try {
                            this.supervisor.storePage(data, page);
                        } catch (OperatorException e) {
                            this.errorState = e;
                            this.logger.log(Level.WARNING, "Could not save page \"" + page.getWebURL().getURL()
                                    + "\" because of error: " + e.getMessage());
                        }

                    } else {

                        this.logger.log(Level.FINE, "Discarded page due to matching content store rules: "
                                + page.getWebURL().getURL());
                    }
                }
            }
        }
    }

    public boolean isErrorOccurred() {
        return this.errorState != null;
    }

    /** Returns null if no error occurred. */
    public OperatorException getError() {
        return this.errorState;
    }

    /**
     * Returns false when the key has no patterns, so with no follow rules every link is rejected
     * and with no URL store rules nothing is stored.
     */
    private boolean isAnyRuleMatching(String ruleType, String value) {
        boolean result = false;
        List<Pattern> ruleExpressions = this.regexRules.get(ruleType);

        if (ruleExpressions != null) {
            for (Pattern regex : ruleExpressions) {
                if (regex.matcher(value).matches()) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns false when the key has no entries, so without content rules no text page is stored.
     */
    private boolean isAnyRuleContained(String ruleType, String value) {
        boolean result = false;
        List<String> rule = this.containRules.get(ruleType);

        if (rule != null) {
            for (String ruleValue : rule) {
                if (value.contains(ruleValue)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Compiles the given list of {@link Pattern}s and throws the corresponding {@link PatternSyntaxException} in case
     * some of the of them fail to compile.
     *
     * @param expressions
     *            a list of expressions
     * @throws PatternSyntaxException
     *             thrown, if any of the patterns fails to compile.
     */
    public static void doesCompile(List<String> expressions) throws PatternSyntaxException {
        // Uses the same flags as the constructor, so a list accepted here also compiles there; it
        // stops at the first invalid expression.
        for (String expression : expressions) {
            Pattern.compile(expression, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
        }
    }
}
