/*
 * Chooses which visitor renders a markdown context, using an ordered list of predicate and visitor
 * rules built once in the constructor. The constructor hands that list to a RuleChainBuilder and
 * adds rules chain by chain. Each chain narrows by context codes, flag bits, tags and other
 * conditions before addRule attaches a visitor. findHandler scans the list front to back and
 * returns the visitor of the first predicate that matches. It wraps that visitor in a tracing
 * delegate when the context asks for one, and returns null when nothing matches. Nothing in this
 * class adds to the list after the constructor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ContextPredicate;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.CheckboxHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ContainerHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.DelegatingVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ImageHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.InlineAdapter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.InlineVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ListItemRule;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.NodeVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.StrongHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown2.WrappingVisitor;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeChecks;

import java.util.Iterator;

public class MarkupRuleRegistry {
    /**
     * List order is lookup order, so a rule placed earlier shadows any later rule whose conditions
     * it also satisfies.
     */
    private final com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2<com.belvovio.viewer.internal.c.a.pd.internal.io2.ContextPredicate<MarkdownContext>, com.belvovio.viewer.internal.c.a.pd.internal.markdown2.NodeVisitor>> rules = new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList<com.belvovio.viewer.internal.c.a.pd.internal.io2.KeyValuePair2<com.belvovio.viewer.internal.c.a.pd.internal.io2.ContextPredicate<MarkdownContext>, com.belvovio.viewer.internal.c.a.pd.internal.markdown2.NodeVisitor>>();

    // Rules are checked in registration order; the first matching rule wins.
    public MarkupRuleRegistry() {
        // The builder fills rules, so the order of the chains below decides which handler wins;
        // place a new rule where it should take precedence.
        RuleChainBuilder builder = new RuleChainBuilder(rules);


        // This chain and the PRE one name only tags, with no context code or flag, and they are
        // tried before every other rule.
        builder.forTags(MimeTypes.HtmlElements.P, MimeTypes.HtmlElements.DIV, MimeTypes.HtmlElements.SPAN, MimeTypes.HtmlElements.SECTION)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.TextVisitor());


        builder.forTags(MimeTypes.HtmlElements.PRE)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.RawVisitor());


        // Context code 12 alone picks the line-break renderer, and code 14 below the
        // horizontal-rule renderer; these chains check no tag or flag.
        builder.forContexts(12)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.LineBreakRenderer());


        builder.forContexts(14)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.HorizontalRuleRenderer());


        builder.forContexts(0, 1, 5, 10, 6, 9, 4, 15, 2, 21)
                .withFlag(1024)
                .forTags(MimeTypes.HtmlElements.IMG)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ImageRenderer());


        builder.forContexts(0, 1, 10, 6, 9, 4, 21)
                .withFlag(4096)
                .forTags(MimeTypes.HtmlElements.FIGURE)
                .addRule(new ImageHandler());


        builder.forContexts(0, 1, 10, 6, 9, 4, 15, 2, 21)
                .withFlag(128)
                .forTags(MimeTypes.HtmlElements.A)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.LinkRenderer());


        // TD, TH and TR share contexts 0, 9 and 6 and flag 16, so only the tag tells these three
        // rules apart.
        builder.forContexts(0, 9, 6)
                .withFlag(16)
                .forTags(MimeTypes.HtmlElements.TD)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ParagraphRenderer());


        builder.forContexts(0, 9, 6)
                .withFlag(16)
                .forTags(MimeTypes.HtmlElements.TH)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.TableHeaderRenderer());


        builder.forContexts(0, 9, 6)
                .withFlag(16)
                .forTags(MimeTypes.HtmlElements.TR)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.TableRowRenderer());


        // The six chains from UL to INPUT share contexts 0 and 9 and flag 4, and each differs only
        // by tag.
        builder.forContexts(0, 9)
                .withFlag(4)
                .forTags(MimeTypes.HtmlElements.UL)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.SpanRenderer());


        builder.forContexts(0, 9)
                .withFlag(4)
                .forTags(MimeTypes.HtmlElements.OL)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ItalicRenderer());


        builder.forContexts(0, 9)
                .withFlag(4)
                .forTags(MimeTypes.HtmlElements.LI)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.BreakRenderer());


        builder.forContexts(0, 9)
                .withFlag(4)
                .forTags(MimeTypes.HtmlElements.BR)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.EscapeRenderer());


        builder.forContexts(0, 9)
                .withFlag(4)
                .forTags(MimeTypes.HtmlElements.HR)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.HeadingRenderer());


        builder.forContexts(0, 9)
                .withFlag(4)
                .forTags(MimeTypes.HtmlElements.INPUT)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.HighlightRenderer());


        builder.forContexts(0, 5, 6, 9, 4, 15, 2, 21)
                .withFlag(256)
                .forTags(MimeTypes.HtmlElements.BLOCKQUOTE)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.BlockQuoteRenderer());


        builder.forContexts(0, 5, 6, 9, 4, 15, 2, 21)
                .withFlag(131072)
                .forTags(MimeTypes.HtmlElements.STRONG)
                .addRule(new StrongHandler());


        builder.forContexts(0, 1, 5, 10, 6, 9, 4, 15, 2, 21)
                .withFlag(512)
                .forTags(MimeTypes.HtmlElements.CODE)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.CodeSpanRenderer());


        // The two H1 rules share contexts, flag and tag and differ only in the nesting level
        // passed, which picks ListItemHandler for 1 and TitleRenderer for 0.
        builder.forContexts(0, 9)
                .withFlag(8)
                .withNestingLevel(1)
                .forTags(MimeTypes.HtmlElements.H1)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ListItemHandler());


        builder.forContexts(0, 9)
                .withFlag(8)
                .withNestingLevel(0)
                .forTags(MimeTypes.HtmlElements.H1)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.TitleRenderer());


        builder.forContexts(0, 9)
                .withFlag(64)
                .forTags(MimeTypes.HtmlElements.TABLE)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.TableRenderer2());


        // The checkbox rule applies only in context 6 with flag 16384, and it also asks for the
        // attribute value "checkbox" with the attribute required.
        builder.forContexts(6)
                .withFlag(16384)
                .forTags(MimeTypes.HtmlElements.CHECKBOX)
                .withAttributeValues("checkbox")
                .requireAttribute()
                .addRule(new CheckboxHandler());


        // This rule and the next have the same conditions, except that this one also needs
        // children and sets priority 16. Because the first match wins, it must stay ahead of the
        // ContainerHandler rule, which would otherwise take every DT this one matches.
        builder.forContexts(0, 9)
                .withFlag(32)
                .excludingContexts(0)
                .forTags(MimeTypes.HtmlElements.DT)
                .excludingTags(MimeTypes.HtmlElements.CODE)
                .hasChildren()
                .withPriority(16)
                .addRule(new ListItemRule());


        builder.forContexts(0, 9)
                .withFlag(32)
                .excludingContexts(0)
                .forTags(MimeTypes.HtmlElements.DT)
                .excludingTags(MimeTypes.HtmlElements.CODE)
                .addRule(new ContainerHandler());


        builder.forContexts(0, 9, 6)
                .withFlag(2)
                .forTags(MimeTypes.HtmlElements.SELECT)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ParagraphHandler());


        // HEAD in context 0 gets its own RawVisitor instance, the same visitor type that handles
        // PRE.
        builder.forContexts(0)
                .forTags(MimeTypes.HtmlElements.HEAD)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.RawVisitor());


        // CAPTION needs both text and children and carries priority 16384, the highest priority
        // set in this constructor.
        builder.forContexts(0, 15, 1, 5, 6, 10, 9, 2)
                .withFlag(2048)
                .forTags(MimeTypes.HtmlElements.CAPTION)
                .requireText()
                .hasChildren()
                .withPriority(16384)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.HeadingRenderer2());


        // This rule has the same flag and tags as the two DT rules above but is limited to context
        // 0 with context 1 excluded; those earlier rules are tried first.
        builder.forContexts(0)
                .withFlag(32)
                .excludingContexts(1)
                .forTags(MimeTypes.HtmlElements.DT)
                .excludingTags(MimeTypes.HtmlElements.CODE)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ListItemRenderer());


        builder.forContexts(0, 15, 1, 10, 5, 6, 9, 4, 21)
                .withFlag(32768)
                .forTags(MimeTypes.HtmlElements.S)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.StrikethroughHandler());


        builder.forContexts(0, 9)
                .withFlag(8192)
                .forTags(MimeTypes.HtmlElements.THEAD)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.TableRenderer());


        // The chains for contexts 16 to 20 all use flag 8192, the same flag as THEAD above, and
        // cover CODE2, HR2, HEAD2, DT2 and DD2.
        builder.forContexts(16)
                .withFlag(8192)
                .forTags(MimeTypes.HtmlElements.CODE2)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.BlockRenderer());


        builder.forContexts(16)
                .withFlag(8192)
                .forTags(MimeTypes.HtmlElements.HR2)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.ThematicBreakRenderer());


        // HEAD2 is split by context: in 17 it must also be a first child and goes to HeadRenderer,
        // and in 18 it goes to EmphasisRenderer.
        builder.forContexts(17)
                .withFlag(8192)
                .withFirstChild()
                .forTags(MimeTypes.HtmlElements.HEAD2)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.HeadRenderer());


        builder.forContexts(18)
                .withFlag(8192)
                .forTags(MimeTypes.HtmlElements.HEAD2)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.EmphasisRenderer());


        builder.forContexts(20, 19)
                .withFlag(8192)
                .forTags(MimeTypes.HtmlElements.DT2, MimeTypes.HtmlElements.DD2)
                .addRule(new com.belvovio.viewer.internal.c.a.pd.internal.markdown2.DefinitionItemHandler());


        // In this fallback group, these tags in contexts 0 and 9 with flag 1 get an InlineAdapter
        // around a fresh InlineVisitor, given the name parts "markdown" and "inline" and a body.
        // The group is reached only when no earlier rule matched.
        builder.forContexts(0, 9)
                .withFlag(1)
                .forTags(MimeTypes.HtmlElements.UL, MimeTypes.HtmlElements.OL, MimeTypes.HtmlElements.LI, MimeTypes.HtmlElements.BR, MimeTypes.HtmlElements.HR, MimeTypes.HtmlElements.INPUT, MimeTypes.HtmlElements.SELECT, MimeTypes.HtmlElements.DT, MimeTypes.HtmlElements.H1, MimeTypes.HtmlElements.TR, MimeTypes.HtmlElements.TH, MimeTypes.HtmlElements.ARTICLE, MimeTypes.HtmlElements.THEAD2, MimeTypes.HtmlElements.ABBR, MimeTypes.HtmlElements.S, MimeTypes.HtmlElements.ASIDE, MimeTypes.HtmlElements.SUP, MimeTypes.HtmlElements.SUB, MimeTypes.HtmlElements.BUTTON, MimeTypes.HtmlElements.TEXTAREA)
                .withFallback()
                .withName("markdown", "inline")
                .closeName()
                .beginBody()
                .addRule(new InlineAdapter(new InlineVisitor()));


        // This second fallback group has the same shape but a depth limit of 2. TABLE and FIGURE
        // also appear in earlier rules, and those rules take them first when their conditions
        // hold.
        builder.forContexts(0, 9)
                .withFlag(1)
                .withDepthLimit(2)
                .forTags(MimeTypes.HtmlElements.H2, MimeTypes.HtmlElements.H3, MimeTypes.HtmlElements.H4, MimeTypes.HtmlElements.H5, MimeTypes.HtmlElements.H6, MimeTypes.HtmlElements.DD, MimeTypes.HtmlElements.IMG2, MimeTypes.HtmlElements.TABLE, MimeTypes.HtmlElements.EM, MimeTypes.HtmlElements.CITE, MimeTypes.HtmlElements.Q, MimeTypes.HtmlElements.SMALL, MimeTypes.HtmlElements.FIGURE, MimeTypes.HtmlElements.HGROUP, MimeTypes.HtmlElements.STRIKE, MimeTypes.HtmlElements.IFRAME, MimeTypes.HtmlElements.DFN, MimeTypes.HtmlElements.ADDRESS, MimeTypes.HtmlElements.HEADER)
                .withFallback()
                .withName("markdown", "inline")
                .closeName()
                .beginBody()
                .addRule(new InlineAdapter(new InlineVisitor()));


        // This last rule gives a plain InlineVisitor to the listed context codes, with no flag or
        // tag condition in the chain, and so catches what earlier rules left.
        builder.forContexts(1, 4, 22, 5, 3, 10, 9, 0, 6, 11, 2, 13, 15, 23, 21, 24)
                .addRule(new InlineVisitor());
    }

    /**
     * Returns the first matching rule's visitor, or null if none matches; under tracing, the
     * result is a WrappingVisitor delegating to that visitor.
     */
    public NodeVisitor findHandler(MarkdownContext context) {
        DelegatingVisitor wrapper = null;
        // A new wrapper on each call keeps the delegate set here from showing up in another
        // lookup's result.
        if (context.isTracing()) {
            wrapper = new WrappingVisitor();
        }
        // The loop uses an explicit iterator so that the finally block can dispose it on every
        // exit, including the early returns inside the loop.
        Iterator<KeyValuePair2<ContextPredicate<MarkdownContext>, NodeVisitor>> iterator = rules.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair2<ContextPredicate<MarkdownContext>, NodeVisitor> rule = iterator.next();
                if (rule.getKey().matches(context)) {
                    if (wrapper != null) {
                        wrapper.setDelegate(rule.getValue());
                        return wrapper;
                    }
                    return rule.getValue();
                }
            }
            // Reached when no predicate matched; any tracing wrapper is dropped, so callers get
            // null even while tracing.
            return null;
        } finally {
            // release the iterator if it holds resources
            if (TypeChecks.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
