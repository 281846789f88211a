/*
 * Turns markdown text into a MarkdownDocument in several passes. A TreeBuilder first consumes the
 * token stream, running the enter rules of the topmost open element until a token of type 2, then
 * unwinding the scope through exit rules. Each TOKEN element is then reparsed from its own content
 * by a separate builder that writes into the same document, after which link and code rules run
 * across all of them. Last, REF elements move into the head. The builder and the sanitized text
 * are disposed in finally blocks, even when parsing throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.parser3;

import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.AutoLinkToken;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.SanitizedText;
import com.belvovio.viewer.internal.c.a.pd.internal.input.TokenizerReader;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.HeadElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.TagElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.nodes.ParentElementRules;
import com.belvovio.viewer.internal.c.a.pd.internal.html.parser.Rule;

public class HtmlDocumentParser {
    public final MarkdownDocument parse(String markdown) {
        SanitizedText sanitizedText = new SanitizedText(markdown);
        MarkdownDocument document;
        try {
            AutoLinkToken token = new AutoLinkToken(sanitizedText);
            TokenizerReader input = new TokenizerReader(token);
            TreeBuilder treeBuilder = new TreeBuilder(input);
            try {
                while (treeBuilder.getInput().peek() != Token.EOF) {
                    // Each pass adds the top node's enter rules to the pending set and applies the
                    // first one that matches. The inner loop runs until EOF or a token whose type
                    // is 2.
                    do {
                        treeBuilder.getPending().addRules(treeBuilder.getStack().getTopNode().getEnterRules());
                        treeBuilder.getPending().applyFirstMatch(treeBuilder);
                    }
                    while (treeBuilder.getInput().peek() != Token.EOF && treeBuilder.getInput().peek().getType() != 2);
                    // Consumes that boundary token, rebuilds the scope from the open elements, and
                    // pops the open stack back to the body rules before unwinding.
                    treeBuilder.getInput().consume();
                    treeBuilder.getStack().rebuildScope();
                    treeBuilder.getStack().popUntilTable();
                    // Works from the innermost scope entry outward. A matching exit rule moves
                    // that entry back onto the open stack and runs; the first entry with no
                    // matching rule clears the scope, which ends the loop.
                    while (!treeBuilder.getStack().isEmpty()) {
                        boolean matched = false;
                        for (Rule rule : treeBuilder.getStack().getCurrentNode().getExitRules()) {
                            if (rule.getMatcher().matches(treeBuilder)) {
                                treeBuilder.getStack().popToCurrent();
                                rule.applyRule(treeBuilder);
                                matched = true;
                                break;
                            }
                        }

                        if (!matched) {
                            treeBuilder.getStack().clearScope();
                        }
                    }
                }

                // Each token element gets its own builder; both rules then run over all of them.
                GenericList<TreeBuilder> treeBuilders = wrapElements(treeBuilder.getDocument().getElementsByTagName(MarkdownElement.TOKEN.getName()), treeBuilder);
                for (TreeBuilder builder : treeBuilders) {
                    Rule.LINK_RULE.applyRule(builder);
                }

                for (TreeBuilder builder : treeBuilders) {
                    Rule.CODE_RULE.applyRule(builder);
                }

                // Move these elements into the head and drop the containers they leave empty.
                HeadElement head = treeBuilder.getDocument().getHead();
                for (Element element : treeBuilder.getDocument().getElementsByTagName(MarkdownElement.REF.toString())) {
                    Element parent = element.getParentElement();
                    head.appendChild(element);
                    if (parent.getFirstChild() == null && parent.getTag() == MarkdownElement.P) {
                        parent.remove();
                    }
                }

                // Captured before the finally block disposes the builder, because getDocument
                // reads the builder's stack, which dispose sets to null.
                document = treeBuilder.getDocument();
            } finally {
                treeBuilder.dispose();
            }
        } finally {
            sanitizedText.dispose();
        }

        return document;
    }

    private GenericList<TreeBuilder> wrapElements(HTMLCollection elements, TreeBuilder treeBuilder) {
        // Copies the collection first, so that removing each element below works over a fixed
        // list.
        GenericList<Element> toTokenize = new GenericList<>();
        for (Element element : elements) {
            toTokenize.add(element);
        }

        GenericList<TreeBuilder> treeBuilders = new GenericList<>();
        for (Element toTokenizeElement : toTokenize) {
            TagElement element = (TagElement) toTokenizeElement;
            if (element != null) {
                // The new builder reads the element's content and shares the main document. Its
                // rules for the element's parent are pushed without appending, so the builder's
                // output lands in that parent.
                TreeBuilder builder = new TreeBuilder(new TokenizerReader(element.getContent()), treeBuilder.getDocument());
                builder.getStack().pushScope(new ParentElementRules(element.getParentElement()));
                element.remove();

                treeBuilders.add(builder);
            }
        }

        return treeBuilders;
    }
}
