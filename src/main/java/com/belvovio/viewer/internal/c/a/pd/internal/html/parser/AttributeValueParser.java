/*
 * Handles a line matched by the HTML open-tag specification. It attaches list rules built from the
 * current element, then copies the rest of the line into a pooled text buffer. While copying, it
 * tracks whether it is between attributes, inside an unquoted value, or inside a value opened by a
 * single or double quote. Inside a value, a closed quoted token gets a backslash written before
 * it. The collected text becomes the stack's text, and the element becomes a break when the token
 * that ended the line has kind 2; the buffer lease is disposed in the finally block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.io2.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.scanner.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.pdf.internal.rules.ListRules;

class AttributeValueParser extends Rule {
    public Specification<TreeBuilder> getProcessor() {
        return BlockStartRule.htmlOpenTag;
    }

    @Override
    public void applyRule(TreeBuilder treeBuilder) {
        // List rules are attached before any token is read, so they are built from whichever
        // element is current when the rule starts.
        treeBuilder.getStack().attachRules(new ListRules(treeBuilder.getStack().getCurrentElement()));

        // collect attribute value and end of tag
        final ObjectPool.Lease lease = ObjectPool.getShared().lease();
        try {
            final TextBuilder textBuffer = (TextBuilder) lease.get();

            final TokenReader input = treeBuilder.getInput();
            // The quote character only matters in the quoted state, and it is overwritten every
            // time an '=' is seen, so its starting value is never compared.
            int state = AttributeState.BEFORE_ATTRIBUTE;
            char quote = '\'';
            while (!TokenHelper.isEndToken(input.peek())) {
                final ScanToken token = input.next();
                switch (state) {
                    case AttributeState.BEFORE_ATTRIBUTE:
                        textBuffer.append(token.getText());
                        if (TokenHelper.isCharToken(token, '=')) {
                            // After '=', the next token is only peeked, and its first character
                            // picks the value style. For ="a", the quote is '"', so the opening
                            // quote token is consumed and appended and the quoted state begins.
                            // For =a, nothing is consumed and the token is handled by the unquoted
                            // state.
                            quote = input.peek().getText().charAt(0);
                            switch (quote) {
                                case '\'':
                                    textBuffer.append(input.next().getText());
                                    state = AttributeState.ATTRIBUTE_VALUE_QUOTED;
                                    break;
                                case '\"':
                                    textBuffer.append(input.next().getText());
                                    state = AttributeState.ATTRIBUTE_VALUE_QUOTED;
                                    break;
                                default:
                                    state = AttributeState.ATTRIBUTE_VALUE_UNQUOTED;
                                    break;
                            }
                        }
                        break;
                    case AttributeState.ATTRIBUTE_VALUE_UNQUOTED:
                        switch (token.getKind()) {
                            // A kind 1 token ends an unquoted value and returns to scanning
                            // attributes; that token is still appended below.
                            case 1:
                                state = AttributeState.BEFORE_ATTRIBUTE;
                                break;
                            case 3:
                                // A closed quoted token inside a value gets a backslash written
                                // before its own text.
                                if (((Token.QuotedToken) token).isClosed()) {
                                    textBuffer.append('\\');
                                }
                                break;
                        }
                        textBuffer.append(token.getText());
                        break;
                    case AttributeState.ATTRIBUTE_VALUE_QUOTED:
                        switch (token.getKind()) {
                            case 4:
                                // A kind 4 token ends the value only when its first character
                                // equals the opening quote, so a single quote inside a
                                // double-quoted value stays part of the value.
                                if (token.getText().charAt(0) == quote) {
                                    state = AttributeState.BEFORE_ATTRIBUTE;
                                }
                                break;
                            case 3:
                                if (((Token.QuotedToken) token).isClosed()) {
                                    textBuffer.append('\\');
                                }
                                break;
                        }
                        textBuffer.append(token.getText());
                        break;
                }
            }

            // save collect text to stack
            treeBuilder.getStack().setText(textBuffer.toString());
            // The loop leaves the end token unread, so peek here sees the token that ended the
            // line; kind 2 turns the element into a break.
            if (input.peek().getKind() == 2) {
                treeBuilder.getStack().setType(MarkdownElement.BREAK);
            }
        } finally {
            if (lease != null) {
                lease.dispose();
            }
        }
    }

    @Override
    public Matcher getMatcher() {
        return getProcessor();
    }

    /**
     * Integer states for the scanner above; the static block registers a name for each value with
     * EnumBase.
     */
    private static final class AttributeState extends EnumBase {
        public static final int BEFORE_ATTRIBUTE = 0;
        public static final int ATTRIBUTE_VALUE_UNQUOTED = 1;
        public static final int ATTRIBUTE_VALUE_QUOTED = 2;

        static {
            EnumBase.register(new EnumBase.EnumBuilder(AttributeState.class, Integer.class) {{
                addValue("BeforeAttribute", BEFORE_ATTRIBUTE);
                addValue("AttributeValueUnquoted", ATTRIBUTE_VALUE_UNQUOTED);
                addValue("AttributeValueQuoted", ATTRIBUTE_VALUE_QUOTED);
            }});
        }
    }
}
