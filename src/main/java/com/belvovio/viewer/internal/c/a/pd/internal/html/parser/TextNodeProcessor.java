/*
 * Handles end-of-line and blank-line matches by appending one text node to the TextBufferRules at
 * the top of the stack. The node holds only the indentation beyond four columns from a leading
 * text token, and is empty otherwise.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.common.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.pdf.internal.rules.TextBufferRules;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class TextNodeProcessor extends Rule {
    @Override
    public Matcher<TreeBuilder> getMatcher() {
        // The rule applies when either specification matches.
        return BlockStartRule.endOfLine.or(BlockStartRule.blankLine);
    }

    @Override
    public void applyRule(TreeBuilder builder) {
        ObjectPool.Lease lease = ObjectPool.getBuilderPool().lease();
        try {

            TextBuilder sb = (TextBuilder) lease.get();
            TokenReader in = builder.getInput();

            // When the next token is not a text token, nothing is consumed and the node is created
            // with empty text.
            if (TokenHelper.isTextToken(in.peek())) {
                ScanToken t = in.next();     // get current line indent
                // The test and the kept amount both use the token's width, so
                // width 6 keeps 2 columns.
                if (((Token.WhitespaceToken) t).getWidth() > 4) {
                    // keep the indentation beyond four columns as text
                    sb.append(indent(((Token.WhitespaceToken) t).getWidth() - 4));
                }
            }

            // The top of the stack must be a TextBufferRules, or the cast fails.
            TextBufferRules rules = (TextBufferRules) builder.getStack().top();
            // A node is added even for empty text, such as an indent of width 4 or less.
            rules.addText(builder.getStack().createText(sb.toString()));

        } finally {
            if (lease != null) lease.dispose();
        }
    }
}
