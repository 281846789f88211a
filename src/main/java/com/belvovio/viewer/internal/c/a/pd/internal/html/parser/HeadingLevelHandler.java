/*
 * Handles a line matched by the indented code start. If the current element is already a code
 * element, its text buffer rules are flushed. Otherwise a new code element marked inline is
 * created, and new text buffer rules wrapping it are set on the stack. In both cases the next
 * token is read as whitespace, and its width minus four becomes the stack text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.CodeElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.pdf.internal.rules.TextBufferRules;

/**
 * Starts or continues a code element and keeps the indentation beyond four columns as text.
 */
class HeadingLevelHandler extends Rule {
    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.indentedCodeStart;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        if (TypeHelper.isInstance(treeBuilder.getStack().getCurrentElement(), CodeElement.class)) {
            // This cast assumes the rules on the stack for an existing code element are
            // TextBufferRules.
            final TextBufferRules textBufferRules = (TextBufferRules) treeBuilder.getStack().getRules();
            textBufferRules.flush(treeBuilder);
        } else {
            final CodeElement codeElement = (CodeElement) treeBuilder.getStack().createElement(MarkdownElement.CODE.create());
            codeElement.setInline(true);
            final TextBufferRules textBufferRules = new TextBufferRules(codeElement);
            treeBuilder.getStack().setRules(textBufferRules);
        }
        // Consumes the indentation token. For a width of 6, the text is indent(2), so two columns
        // are kept in the code.
        final ScanToken lookahead = treeBuilder.getInput().next();
        treeBuilder.getStack().setText(indent(((Token.WhitespaceToken) lookahead).getWidth() - 4));
    }

    @Override
    public Matcher getMatcher() {
        return getProcessor();
    }
}
