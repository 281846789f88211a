/*
 * Parses a link reference definition, made of '[' label ']' ':' destination and an optional title
 * in ' or " quotes, from the builder's token reader and pushes it onto the stack as a link node.
 * applyRule runs a state machine in which each state reads at most one token and picks the next
 * state. The label, destination and title are built up on one element that is created when '[' is
 * seen. A reader mark is taken at the start and moved at later points where a partial result can
 * still be used, and it is disposed when parsing gives up. After a definition is pushed the
 * machine starts again, so definitions that follow one another are all taken in one call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.specifications.Matcher;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.LinkElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.QuotedToken;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TextHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class LinkRule extends Rule {
    /**
     * States of the machine in applyRule. STATE_TAG_NAME is the only exit: it disposes the current
     * mark and ends the loop, and every failed match goes there, as does a successful one once no
     * further '[' follows.
     */
    private static final int STATE_START = 1;
    private static final int STATE_OPEN_TAG = 2;
    private static final int STATE_TAG_NAME = 3;
    private static final int STATE_ATTRS = 4;
    private static final int STATE_ATTR_NAME = 5;
    private static final int STATE_ATTR_VALUE = 6;
    private static final int STATE_QUOTED = 7;
    private static final int STATE_AFTER_VALUE = 8;
    private static final int STATE_END_TAG = 9;
    private static final int STATE_TEXT = 10;
    private static final int STATE_SPACE = 11;
    private static final int STATE_CLOSE = 12;
    private static final int STATE_QUOTE_END = 13;
    private static final int STATE_FINISH = 14;


    /**
     * Matches unconditionally. Whether the tokens really form a definition is decided inside
     * applyRule, which disposes its mark when they don't.
     */
    public Specification<TreeBuilder> createMatcher() {
        return BlockStartRule.alwaysMatch;
    }

    @Override
    public void applyRule(TreeBuilder builder) {
        TokenReader reader = builder.getInput();
        int state = STATE_START;
        // Disposing the mark drops what was read after it
        Disposable scope = reader.mark();
        // a stays null until a '[' leads to STATE_ATTRS, and every later state dereferences it.
        LinkElement2 a = null;
        // True once a type 2 token after the destination has been passed and the mark moved past
        // it, so a bad title can be dropped while the link before it is kept.
        boolean validTitle = false;
        boolean finished = false;
        // Holds the quote that opened the title, so the other quote character inside the title is
        // treated as text.
        char quote = 0;
        // finished is set only in STATE_TAG_NAME, so every path out of the loop goes through that
        // state.
        while (!finished) {
            switch (state) {
                case STATE_START:
                    // Skip opening whitespace
                    ScanToken token = reader.read();
                    // Token types with no case here leave the state at STATE_START, so the loop
                    // reads past them.
                    switch (token.getType()) {
                        case -1:
                        case 3:
                            state = STATE_TAG_NAME;
                            break;


                        case 4:
                            state = token.getText().charAt(0) == '[' ? STATE_ATTRS : STATE_TAG_NAME;
                            break;
                    }
                    break;


                // Commits the current definition: the destination is normalized and the node
                // pushed. A fresh mark is then taken, so a failed attempt at a following
                // definition drops only what came after this one.
                case STATE_OPEN_TAG:
                    a.setHref(normalizeUrl(a.getHref()));
                    builder.getStack().pushNode((Node) a);
                    scope = reader.mark();
                    state = STATE_START;
                    break;


                // After a commit, the mark disposed here is the one taken in STATE_OPEN_TAG.
                // Otherwise it is the one from the start of applyRule or from STATE_AFTER_VALUE or
                // STATE_SPACE.
                case STATE_TAG_NAME:
                    scope.dispose();
                    finished = true;
                    break;


                case STATE_ATTRS:
                    // Each '[' gets a new element, so a from an earlier committed definition is
                    // replaced, not reused.
                    a = (LinkElement2) builder.getStack().createElement(MarkdownElement.REF.getName());
                    state = STATE_ATTR_NAME;
                    break;


                // Label text is gathered until ']'. A nested '[' or end of input aborts the whole
                // attempt.
                case STATE_ATTR_NAME:
                    token = reader.read();
                    switch (token.getType()) {
                        case 1:
                        case 2:
                            a.setName(StringHelper.concat(new String[]{a.getName(), TextHelper.escapeHtml(token.getText())}));
                            break;


                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '[':
                                    state = STATE_TAG_NAME;
                                    break;


                                case ']':
                                    state = STATE_ATTR_VALUE;
                                    break;


                                default:
                                    a.setName(StringHelper.concat(new String[]{a.getName(), TextHelper.escapeHtml(token.getText())}));
                                    break;
                            }
                            break;


                        case 3:
                            // A closed QuotedToken has its backslash put back in front of its
                            // text.
                            if (((QuotedToken) token).isClosed()) {
                                a.setName(StringHelper.concat(new String[]{a.getName(), "\\"}));
                            }
                            a.setName(StringHelper.concat(new String[]{a.getName(), TextHelper.escapeHtml(token.getText())}));
                            break;


                        case -1:
                            state = STATE_TAG_NAME;
                            break;
                    }
                    break;


                case STATE_ATTR_VALUE:
                    // A label that is empty or only spaces, such as '[  ]', is rejected. Otherwise
                    // the very next token must be ':', with nothing in between.
                    if (TextHelper.trimSpaces(a.getName()).length() == 0) {
                        state = STATE_TAG_NAME;
                    } else {
                        token = reader.read();
                        if (token.getType() == 4 && token.getText().charAt(0) == ':') {
                            state = STATE_QUOTED;
                        } else {
                            state = STATE_TAG_NAME;
                        }
                    }
                    break;


                // Types 1 and 2 have no case, so they are skipped before the destination starts. A
                // '<' opens a bracketed destination.
                case STATE_QUOTED:
                    token = reader.read();
                    switch (token.getType()) {
                        case 4:
                            if (token.getText().charAt(0) == '<') {
                                state = STATE_END_TAG;
                            } else {
                                a.setHref(StringHelper.concat(new String[]{a.getHref(), token.getText()}));
                                state = STATE_AFTER_VALUE;
                            }
                            break;


                        case -1:
                            state = STATE_TAG_NAME;
                            break;


                        case 3:
                            a.setHref(StringHelper.concat(new String[]{a.getHref(), token.getText()}));
                            state = STATE_AFTER_VALUE;
                            break;
                    }
                    break;


                // Unbracketed destination: type 3 and 4 tokens extend it. A type 1 token ends it
                // with no mark taken, and a type 2 token ends it with the mark moved. End of input
                // commits it.
                case STATE_AFTER_VALUE:
                    token = reader.read();
                    switch (token.getType()) {
                        case -1:
                            state = STATE_OPEN_TAG;
                            break;


                        case 1:
                            state = STATE_TEXT;
                            break;


                        case 3:
                        case 4:
                            a.setHref(StringHelper.concat(new String[]{a.getHref(), token.getText()}));
                            break;


                        case 2:
                            state = STATE_SPACE;
                            validTitle = true;
                            scope = reader.mark();
                            break;
                    }
                    break;


                // Inside '<' ... '>', type 1 and 3 tokens and any type 4 token other than '<' and
                // '>' join the destination. A type 2 token, a second '<' or end of input before
                // '>' aborts.
                case STATE_END_TAG:
                    token = reader.read();
                    switch (token.getType()) {
                        case -1:
                        case 2:
                            state = STATE_TAG_NAME;
                            break;


                        case 1:
                        case 3:
                            a.setHref(StringHelper.concat(new String[]{a.getHref(), token.getText()}));
                            break;


                        case 4:
                            if (token.getText().charAt(0) == '<') {
                                state = STATE_TAG_NAME;
                            } else if (token.getText().charAt(0) == '>') {
                                state = STATE_TEXT;
                            } else {
                                a.setHref(StringHelper.concat(new String[]{a.getHref(), token.getText()}));
                            }
                            break;
                    }
                    break;


                // No mark has been taken since the destination ended, so a title that fails here
                // drops the whole definition.
                case STATE_TEXT:
                    validTitle = false;
                    state = STATE_SPACE;
                    break;


                // Looks for a title start. Each type 2 token moves the mark and lets a later
                // failure fall back to the link without a title. End of input commits, and a type
                // 3 token or a non-quote type 4 token goes to STATE_FINISH.
                case STATE_SPACE:
                    token = reader.read();
                    switch (token.getType()) {
                        case -1:
                            state = STATE_OPEN_TAG;
                            break;


                        case 2:
                            validTitle = true;
                            scope = reader.mark();
                            break;


                        case 3:
                            state = STATE_FINISH;
                            break;


                        case 4:
                            if (token.getText().charAt(0) == '\'' || token.getText().charAt(0) == '"') {
                                quote = token.getText().charAt(0);
                                state = STATE_CLOSE;
                            } else {
                                state = STATE_FINISH;
                            }
                            break;
                    }
                    break;


                // Collects title text until the matching quote. Type 1 and 2 tokens go in as they
                // are, and the others go through escapeHtml. End of input before the closing quote
                // counts as a failed title.
                case STATE_CLOSE:
                    token = reader.read();
                    switch (token.getType()) {
                        case -1:
                            state = STATE_FINISH;
                            break;


                        case 1:
                        case 2:
                            a.setTitle(StringHelper.concat(new String[]{a.getTitle(), token.getText()}));
                            break;


                        case 3:
                            a.setTitle(StringHelper.concat(new String[]{a.getTitle(), TextHelper.escapeHtml(token.getText())}));
                            break;


                        case 4:
                            // Only the quote character that opened the title ends it.
                            if (token.getText().charAt(0) == quote) {
                                state = STATE_QUOTE_END;
                            } else {
                                a.setTitle(StringHelper.concat(new String[]{a.getTitle(), TextHelper.escapeHtml(token.getText())}));
                            }
                            break;
                    }
                    break;


                // After the closing quote, only type 1 tokens may come before a type 2 token or
                // end of input. Anything else makes the title invalid.
                case STATE_QUOTE_END:
                    token = reader.read();
                    switch (token.getType()) {
                        case -1:
                        case 2:
                            state = STATE_OPEN_TAG;
                            break;


                        case 3:
                        case 4:
                            state = STATE_FINISH;
                            break;
                    }
                    break;


                // Failed title. For example, '[a]: /u', then a type 2 token, then a token that is
                // not a quote commits '/u' without a title and drops what was read after the mark.
                // Without validTitle the whole attempt is dropped.
                case STATE_FINISH:
                    if (validTitle) {
                        a.removeAttribute("title");
                        scope.dispose();
                        state = STATE_OPEN_TAG;
                    } else {
                        state = STATE_TAG_NAME;
                    }
                    break;
            }
        }
    }

    @Override
    public Matcher<TreeBuilder> getMatcher() {
        return createMatcher();
    }
}
