/*
 * Base type of the parser's rules. Each rule pairs a matcher, which says whether it applies to the
 * builder's current state, with applyRule, which consumes tokens and changes the builder's stack.
 * Shared rule instances are kept as constants. RuleSet tries a list of rules in order and applies
 * the first one whose matcher accepts the builder. normalizeUrl and indent are helpers for
 * subclasses.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.specifications.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Action;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Enumerator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;

public abstract class Rule {
    public static final int INDENT_SIZE = 4;
    /**
     * Each constant is one instance shared by every caller, so any field a rule kept would be
     * shared across all parses.
     */
    public static final Rule PARAGRAPH_RULE = new PlainTextProcessor();
    public static final Rule HEADING_RULE = new EscapedTextProcessor();
    public static final Rule QUOTE_RULE = new ChildItemAppender();
    public static final Rule CODE_RULE = new HtmlTreeConstructor();
    public static final Rule LINK_RULE = new LinkRule();
    public static final Rule IMAGE_RULE = new ImageRule();
    public static final Rule TABLE_RULE = new TableRule();
    public static final Rule TABLE_ROW_RULE = new TableRowRule();
    public static final Rule BREAK_RULE = new BreakRule();
    public static final Rule EMPHASIS_RULE = new EmphasisRule();
    public static final Rule STRONG_RULE = new CodeFenceProcessor();
    public static final Rule CODE_SPAN_RULE = new TextEscaper();
    public static final Rule STRIKE_RULE = new StrikeRule();
    public static final Rule LIST_RULE = new ListRule();
    public static final Rule LIST_ITEM_RULE = new HeadingLevelHandler();
    public static final Rule NESTED_LIST_RULE = new TextNodeProcessor();
    public static final Rule BLOCKQUOTE_RULE = new BlockquoteRule();
    public static final Rule PREFORMAT_RULE = new ClosingSequenceRemover();
    public static final Rule UNWRAP_RULE = new UnwrapRule();
    public static final Rule SPAN_RULE = new SpanRule();
    public static final Rule PARAGRAPH_BREAK_RULE = new RawHtmlFilterProcessor();
    public static final Rule DIV_RULE = new DivRule();
    public static final Rule HORIZONTAL_RULE = new HorizontalRule();
    public static final Rule FONT_RULE = new FontRule();
    public static final Rule SUPERSCRIPT_RULE = new SuperscriptRule();
    public static final Rule ANCHOR_RULE = new AnchorRule();
    public static final Rule TEXT_RULE = new AttributeValueParser();
    public static final Rule ATTRIBUTE_RULE = new ParagraphProcessor();
    public static final Rule SPAN_CLOSE_RULE = new SpanCloseRule();
    public static final Rule ENTITY_RULE = new TableCellAlignApplier();
    public static final Rule WHITESPACE_RULE = new TableAlignmentParser();
    private static final String HEX_DIGITS = "0123456789ABCDEF";

    /**
     * RuleSet.applyFirstMatch calls this on each rule in turn until one is satisfied, before any
     * applyRule runs.
     */
    public abstract Matcher<TreeBuilder> getMatcher();

    public abstract void applyRule(TreeBuilder builder);

    private static final Action<TreeBuilder> EMPTY_ACTION = new Action<TreeBuilder>() {
        @Override
        public void invoke(TreeBuilder treeBuilder) {

        }
    };

    /**
     * Flushes the builder's stack when invoked.
     */
    protected static final Action<TreeBuilder> FLUSH_ACTION = new Action<TreeBuilder>() {
        @Override
        public void invoke(TreeBuilder treeBuilder) {
            treeBuilder.getStack().flush();
        }
    };

    // Splits off the scheme and lets URI quote the rest; on failure the input is returned as is.
    public String normalizeUrl(String input) {
        String result = input;

        if (null != input) {
            try {
                URI uri = null;
                String scheme = null;
                String schemeSpecificPart = input;

                int colonIndex = input.indexOf(':');
                // colonIndex > 0, so a leading ':' is not taken as an empty scheme. An input like
                // 'a b:c' yields the illegal scheme 'a b', the constructor throws, and the input
                // is returned unchanged.
                if (colonIndex > 0) {
                    scheme = input.substring(0, colonIndex);
                    schemeSpecificPart = input.substring(colonIndex + 1);
                }

                uri = new URI(scheme, schemeSpecificPart, null);
                result = uri.toString();
            } catch (URISyntaxException ignored) {

            }
        }

        return result;
    }

    /**
     * Returns amount spaces, so indent(INDENT_SIZE) gives four.
     */
    protected static String indent(int amount) {
        return StringHelper.repeat(' ', amount);
    }

    /**
     * Ordered list of rules. Order matters, because the earliest matching rule wins.
     */
    public static class RuleSet implements Enumerable<Rule> {
        private GenericList<Rule> rules;

        public RuleSet() {
            // With no rules, applyFirstMatch does nothing.
            this(new Rule[0]);
        }

        public RuleSet(Rule... rules) {
            setRules(rules);
        }

        /**
         * Replaces the whole list. The order of the given array is the order in which rules are
         * tried.
         */
        public final void setRules(Rule... rules) {
            this.rules = new GenericList<Rule>(ArrayUtil.wrap(rules));
        }

        // Applies the first rule whose matcher accepts the builder.
        public final void applyFirstMatch(TreeBuilder builder) {
            Rule match = null;
            Iterator<Rule> iterator = iterator();
            try {
                while (iterator.hasNext()) {
                    Rule rule = iterator.next();
                    if (rule.getMatcher().isSatisfiedBy(builder)) {
                        match = rule;
                        break;
                    }
                }
            } finally {
                // The iterator is disposed when it supports it, even if a matcher throws.
                if (TypeHelper.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // The chosen rule runs only after iteration has ended. Nothing runs when no matcher
            // accepts.
            if (match != null) {
                match.applyRule(builder);
            }
        }

        @Override
        public final Enumerator<Rule> iterator() {
            return this.rules.iterator();
        }
    }
}
