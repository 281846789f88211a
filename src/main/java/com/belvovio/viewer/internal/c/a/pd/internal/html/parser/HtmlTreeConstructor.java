/*
 * Builds the inline content of one block from a token stream: plain text, code spans, raw HTML,
 * links, images, reference links, task-list checkboxes and emphasis. applyRule runs a single loop
 * over a stack of parse frames, each carrying its own state number; the loop dispatches on the top
 * frame's state, so pushing a frame starts a sub-parser and popping it resumes the parent in the
 * state it was left in. Line content is buffered in the bottom PendingNodes frame and flushed at
 * each line end, while link, image, code, HTML and checkbox frames collect their parts and, on
 * success, hand one finished node to the frame below or, on failure, dispose their reader mark and
 * write the opening punctuation back as literal text. After the loop, normalizeWhitespace pairs
 * the delimiter elements for *, _ and ~ into emphasis, strong and strike elements, and the same
 * pass runs on each finished link and image.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html.parser;

import com.belvovio.viewer.internal.c.a.pd.internal.syntax.CharClassifier;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.ObjectPool;
import com.belvovio.viewer.internal.c.a.pd.internal.io2.Specification;
import com.belvovio.viewer.internal.c.a.pd.internal.common.SpecificationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.html.collections.HTMLCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Text;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.names.TagNames;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.viewer.internal.c.a.pd.internal.markdowndom.BlockElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdowndom.HtmlElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.HyperlinkElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.InputElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.LinkElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.LinkElement2;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownElement;
import com.belvovio.viewer.internal.c.a.pd.internal.markdown.MarkdownLineBreak;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TextHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TokenHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.parser3.TreeBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.markdownparser.TreeBuilderState;
import com.belvovio.viewer.internal.c.a.pd.internal.markdowntokens.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.textlexer.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.EventTargetList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ListNode;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Flags;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.operators.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.ScanToken;
import com.belvovio.viewer.internal.c.a.pd.internal.scanning.ScanTokens;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.Iterator;
import java.util.Locale;

class HtmlTreeConstructor extends Rule {

    /**
     * State numbers form groups tied to the frame type on top of the stack: 1 and 2 run on
     * PendingNodes, 3 to 14 and 46 to 49 on ListState, 15 to 18 on InlineState, 19 to 33 and 54 to
     * 58 on TextState, 34 to 45 and 50 to 53 on BlockState, and 59 to 63 on CheckboxState. Each
     * group reaches its frame through the matching asX accessor, which returns null on every other
     * frame type, so a state number must only be set on a frame of its own type.
     */
    private static final int STATE_1 = 1;

    private static final int STATE_2 = 2;

    private static final int STATE_3 = 3;

    private static final int STATE_4 = 4;

    private static final int STATE_5 = 5;

    private static final int STATE_6 = 6;

    private static final int STATE_7 = 7;

    private static final int STATE_8 = 8;

    private static final int STATE_9 = 9;

    private static final int STATE_10 = 10;

    private static final int STATE_11 = 11;

    private static final int STATE_12 = 12;

    private static final int STATE_13 = 13;

    private static final int STATE_14 = 14;

    private static final int STATE_15 = 15;

    private static final int STATE_16 = 16;

    private static final int STATE_17 = 17;

    private static final int STATE_18 = 18;

    private static final int STATE_19 = 19;

    private static final int STATE_20 = 20;

    private static final int STATE_21 = 21;

    private static final int STATE_22 = 22;

    private static final int STATE_23 = 23;

    private static final int STATE_24 = 24;

    private static final int STATE_25 = 25;

    private static final int STATE_26 = 26;

    private static final int STATE_27 = 27;

    private static final int STATE_28 = 28;

    private static final int STATE_29 = 29;

    private static final int STATE_30 = 30;

    private static final int STATE_31 = 31;

    private static final int STATE_32 = 32;

    private static final int STATE_33 = 33;

    private static final int STATE_34 = 34;

    private static final int STATE_35 = 35;

    private static final int STATE_36 = 36;

    private static final int STATE_37 = 37;

    private static final int STATE_38 = 38;

    private static final int STATE_39 = 39;

    private static final int STATE_40 = 40;

    private static final int STATE_41 = 41;

    private static final int STATE_42 = 42;

    private static final int STATE_43 = 43;

    private static final int STATE_44 = 44;

    private static final int STATE_45 = 45;

    private static final int STATE_46 = 46;

    private static final int STATE_47 = 47;

    private static final int STATE_48 = 48;

    private static final int STATE_49 = 49;

    private static final int STATE_50 = 50;

    private static final int STATE_51 = 51;

    private static final int STATE_52 = 52;

    private static final int STATE_53 = 53;

    private static final int STATE_54 = 54;

    private static final int STATE_55 = 55;

    private static final int STATE_56 = 56;

    private static final int STATE_57 = 57;

    private static final int STATE_58 = 58;

    private static final int STATE_59 = 59;

    private static final int STATE_60 = 60;

    private static final int STATE_61 = 61;

    private static final int STATE_62 = 62;

    private static final int STATE_63 = 63;

    /**
     * Tag names whose open tag, bare or with attributes and in any letter case, is written as
     * escaped text instead of a raw HTML element, as checked in STATE_24.
     */
    private static GenericList<String> rawTextTags = new GenericList<String>();

    static {
        // The list is compared with the lowercased text after the leading "<" in STATE_24, so
        // entries must be written in lowercase to match at all; a closing tag goes through
        // STATE_25, which does not consult this list.
        rawTextTags.addItem("title");
        rawTextTags.addItem("textarea");
        rawTextTags.addItem("style");
        rawTextTags.addItem("xmp");
        rawTextTags.addItem("iframe");
        rawTextTags.addItem("noembed");
        rawTextTags.addItem("noframes");
        rawTextTags.addItem("script");
        rawTextTags.addItem("plaintext");
    }

    /**
     * Returns the shared BlockStartRule.alwaysMatch specification; getSpecification hands out the
     * same object.
     */
    public Specification<TreeBuilder> getStateGroup() {
        return BlockStartRule.alwaysMatch;
    }

    /**
     * Parses the whole inline content of the builder's current element in one call, reading tokens
     * from builder.getInput() and then pairing the emphasis delimiters left in that element. The
     * loop ends only in STATE_2 on end of input, with PendingNodes on top, so each frame pushed
     * above it has to pop itself through a success or failure state before the loop can finish.
     */
    @Override
    public void applyRule(final TreeBuilder builder) {
        TokenReader reader = builder.getInput();
        StateStack stack = new StateStack();
        // The bottom frame is never popped: every pop in the loop removes a child frame, so
        // PendingNodes stays under all others and finally receives each finished node.
        stack.push(new PendingNodes(builder, STATE_1));
        boolean finished = false;

        // Token kinds: -1 end of input, 1 spaces, 2 line end, 3 text, 4 punctuation, 6 autolink.
        while (!finished) {
            switch (stack.getState()) {
                case STATE_1: {
                    // Starts a line. clearPending adds the break left by the previous line's flush
                    // and removes any trailing backslash text node it kept, so the break lands
                    // after that line's nodes and before this line's. On the first pass no flush
                    // has happened yet and nothing is added.
                    stack.peek().asPendingNodes().clearPending();
                    stack.setState(STATE_2);
                    break;
                }
                case STATE_2: {
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        // End of input flushes the last line and ends the loop. The break that
                        // this flush creates is never added, because STATE_1, which adds it, does
                        // not run again; the last line therefore gets no trailing break.
                        case -1: {
                            stack.peek().asPendingNodes().flushPending();
                            stack.setState(STATE_1);
                            finished = true;
                            break;
                        }
                        case 1: {
                            // Whitespace goes in unescaped; flushPending later drops it when it is
                            // the first or last node of the line.
                            stack.peek().asPendingNodes().addChild(builder.getStack().createText(token.getText()));
                            break;
                        }
                        case 2: {
                            // A line end moves the buffered line into the current element, and the
                            // switch to STATE_1 makes clearPending place the break on the next
                            // pass.
                            stack.peek().asPendingNodes().flushPending();
                            stack.setState(STATE_1);
                            break;
                        }
                        case 3: {
                            // Text is HTML-escaped before it becomes a node, so markup characters
                            // inside it cannot form elements.
                            stack.peek().asPendingNodes().addChild(
                                    builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '!': {
                                    // A possible image: the new BlockState frame starts at
                                    // STATE_34, which checks the token after "!" for "[".
                                    stack.push(new BlockState(builder, STATE_34));
                                    break;
                                }
                                case '*':
                                case '_':
                                case '~': {
                                    // Emphasis characters become DELIMITER elements whose node
                                    // value is the whole token text, which may be a run such as
                                    // "**"; normalizeWhitespace later uses its first character and
                                    // its length to pair it into tags or write it back as text.
                                    InputElement input = (InputElement) builder.getStack().createElement(MarkdownElement.DELIMITER.getName());
                                    input.setNodeValue(token.getText());
                                    stack.peek().asPendingNodes().addChild(input);
                                    break;
                                }
                                case '<': {
                                    // A possible raw HTML construct, scanned by a TextState frame
                                    // that starts at STATE_19.
                                    stack.push(new TextState(builder, STATE_19));
                                    break;
                                }
                                case '[': {
                                    Element parentElement = builder.getStack().currentElement().getParentElement();

                                    // A "[" is a task-list checkbox candidate only when the
                                    // builder's current element has no element children yet, is
                                    // the first child of its parent, and that parent is a
                                    // LIST_ITEM; in every other case it opens a link frame at
                                    // STATE_3.
                                    if (builder.getStack().currentElement().getChildren().getLength() == 0 && parentElement.getFirstChild() == builder.getStack()
                                            .currentElement()) {

                                        if (parentElement.getTag() == MarkdownElement.LIST_ITEM) {
                                            stack.push(new CheckboxState(builder, STATE_59));
                                            // This break leaves the character switch, so the link
                                            // push below is skipped.
                                            break;
                                        }
                                    }
                                    stack.push(new ListState(builder, STATE_3));
                                    break;
                                }
                                case '`': {
                                    // A backtick run opens a code span; STATE_15 records its
                                    // length as the width the closing run must equal.
                                    stack.push(new InlineState(builder, STATE_15));
                                    break;
                                }
                                default: {
                                    stack.peek().asPendingNodes().addChild(
                                            builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                                    break;
                                }
                            }
                            break;
                        }
                        case 6: {
                            // An autolink token becomes a LINK element at once: the href is the
                            // token's prefix joined to the escaped text and passed through
                            // normalizeUrl, and the escaped text is the visible child. The loop
                            // below then discards tokens until it reads one whose column equals
                            // the autolink token's column.
                            HyperlinkElement link = (HyperlinkElement) builder.getStack()
                                    .createElement(MarkdownElement.LINK.getName());
                            String text = TextHelper.escapeHtml(token.getText());
                            link.setHref(StringHelper.concat(
                                    new String[]{((Token.TextToken) token).getPrefix(), text}));
                            link.setHref(normalizeUrl(link.getHref()));
                            link.appendChild(builder.getStack().createText(text));
                            stack.peek().addChild(link);
                            ScanToken terminator;
                            do {
                                terminator = reader.next();
                            } while (terminator.getColumn() != token.getColumn());
                            break;
                        }
                    }
                    break;
                }
                case STATE_3: {
                    // Entry of a link frame: creates the LINK element that will receive the text
                    // and counts the "[" already consumed, so the count is 1 when STATE_4 starts
                    // reading.
                    stack.peek().asListState().createLink();
                    stack.peek().asListState().getCounter().setCount(stack.peek().asListState().getCounter().getCount() + 1);
                    stack.setState(STATE_4);
                    break;
                }
                // Link text. STATE_4 covers the first line and STATE_5 every line after a line
                // end; ListState.finish keeps a leading whitespace node only in STATE_4. Tokens go
                // into the frame's buffered children, not into the link, until finish moves them.
                case STATE_4:
                case STATE_5: {
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            // End of input before the closing "]" fails the link through STATE_14.
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1: {
                            stack.peek().addChild(builder.getStack().createText(token.getText()));
                            break;
                        }
                        case 2: {
                            // At a line end the buffered nodes are moved into the link now, with
                            // trailing whitespace dropped, and later lines are read in STATE_5.
                            stack.peek().asListState().finish();
                            stack.setState(STATE_5);
                            break;
                        }
                        case 3: {
                            // A closed quoted token gets an ESCAPE element in front of its text;
                            // collectText later writes that element as a backslash when it
                            // rebuilds a reference label.
                            if (((Token.QuotedToken) token).isClosed()) {
                                stack.peek().addChild(builder.getStack().createElement(MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '!': {
                                    stack.push(new BlockState(builder, STATE_34));
                                    break;
                                }
                                case '*':
                                case '_':
                                case '~': {
                                    InputElement input = (InputElement) builder.getStack().createElement(MarkdownElement.DELIMITER.getName());
                                    input.setNodeValue(token.getText());
                                    stack.peek().addChild(input);
                                    break;
                                }
                                case '<': {
                                    stack.push(new TextState(builder, STATE_19));
                                    break;
                                }
                                case '[': {
                                    // A nested "[" pushes another link frame. If that inner frame
                                    // succeeds, STATE_13 finds this ListState below it and fails
                                    // this outer frame instead of adding the inner link.
                                    stack.push(new ListState(builder, STATE_3));
                                    break;
                                }
                                case ']': {
                                    // The count drops by the run length and only zero ends the
                                    // text. Example: with count 2, a "]" leaves 1 and is kept as
                                    // text, and the next "]" reaches 0, calls finish and moves to
                                    // STATE_6; a single token "]]" with count 2 reaches 0 in one
                                    // step.
                                    stack.peek().asListState().getCounter().setCount(stack.peek().asListState().getCounter().getCount() - token.getText().length());

                                    if (stack.peek().asListState().getCounter().getCount() == 0) {
                                        stack.peek().asListState().finish();
                                        stack.setState(STATE_6);
                                        break;
                                    } else {
                                        stack.peek().addChild(builder.getStack().createText(token.getText()));
                                    }
                                    break;
                                }
                                case '`': {
                                    // A code span inside link text is parsed by its own frame and
                                    // its CODE element joins this link's buffered nodes.
                                    stack.push(new InlineState(builder, STATE_15));
                                    break;
                                }
                                default: {
                                    stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                                    break;
                                }
                            }

                            break;
                        }
                        case 6: {
                            // Same autolink handling as in STATE_2; the finished LINK element
                            // joins this frame's buffered nodes.
                            HyperlinkElement link = (HyperlinkElement) builder.getStack()
                                    .createElement(MarkdownElement.LINK.getName());
                            String text = TextHelper.escapeHtml(token.getText());
                            link.setHref(StringHelper.concat(
                                    new String[]{((Token.TextToken) token).getPrefix(), text}));
                            link.setHref(normalizeUrl(link.getHref()));
                            link.appendChild(builder.getStack().createText(text));
                            stack.peek().addChild(link);
                            ScanToken terminator;
                            do {
                                terminator = reader.next();
                            } while (terminator.getColumn() != token.getColumn());
                            break;
                        }
                    }
                    break;
                }
                case STATE_6: {
                    // After the closing "]": a "(" right away is consumed and starts an inline
                    // destination, otherwise the reader is only peeked and STATE_46 tries the
                    // reference forms. The level accessors work on the count, which is 0 here, so
                    // the parenthesis depth starts at 1.
                    ScanToken token = reader.peek();

                    if (token.getKind() == 4 && token.getText().charAt(0) == '(') {
                        reader.next();
                        stack.peek().asListState().getCounter().setLevel(stack.peek().asListState().getCounter().getLevel() + 1);
                        stack.setState(STATE_7);
                    } else {
                        stack.setState(STATE_46);
                    }
                    break;
                }
                case STATE_7: {
                    // First token of the destination. Spaces, line ends and autolink tokens match
                    // no case and are skipped without a state change. An immediate ")" gives an
                    // empty destination, "<" switches to the angle-bracket form in STATE_9, and
                    // any other token starts the plain form in STATE_8. Text here is escaped
                    // before it joins the href.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 3: {
                            stack.peek().asListState().setHref(StringHelper.concat(new String[]{stack.peek().asListState().getHref(),
                                    TextHelper.escapeHtml(token.getText())}));
                            stack.setState(STATE_8);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case ')': {
                                    stack.setState(STATE_13);
                                    break;
                                }
                                case '<': {
                                    stack.setState(STATE_9);
                                    break;
                                }
                                default: {
                                    stack.peek().asListState().setHref(StringHelper.concat(new String[]{stack.peek().asListState().getHref(), token.getText()}));
                                    stack.setState(STATE_8);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_8: {
                    // Plain destination; text read here joins the href as it stands. Whitespace or
                    // a line end ends it and STATE_10 looks for a title. Each "(" raises the depth
                    // and is kept, each ")" lowers it, and the ")" that reaches 0 closes the link.
                    // Example: "(a(b)c)" gives depth 1 after the opener, 2 at the inner "(", 1
                    // after "b)", and 0 at the last ")", leaving the href "a(b)c".
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.setState(STATE_10);
                            break;
                        }
                        case 3: {
                            stack.peek().asListState().setHref(StringHelper.concat(new String[]{stack.peek().asListState().getHref(), token.getText()}));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '(': {
                                    stack.peek().asListState().getCounter().setLevel(stack.peek().asListState().getCounter().getLevel() + 1);
                                    stack.peek().asListState().setHref(StringHelper.concat(new String[]{stack.peek().asListState().getHref(), token.getText()}));
                                    break;
                                }
                                case ')': {
                                    stack.peek().asListState().getCounter().setLevel(stack.peek().asListState().getCounter().getLevel() - 1);

                                    if (stack.peek().asListState().getCounter().getLevel() != 0) {
                                        stack.peek().asListState().setHref(StringHelper.concat(new String[]{stack.peek().asListState().getHref(), token.getText()}));
                                        break;
                                    }
                                    stack.setState(STATE_13);
                                    break;
                                }
                                default: {
                                    stack.peek().asListState().setHref(StringHelper.concat(new String[]{stack.peek().asListState().getHref(), token.getText()}));
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_9: {
                    // Angle-bracket destination: every token up to ">" joins the href, spaces
                    // included, while a line end or end of input fails the link. After ">",
                    // STATE_10 expects a title or ")".
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1:
                        case 2: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1:
                        case 3: {
                            stack.peek().asListState().setHref(StringHelper.concat(new String[]{stack.peek().asListState().getHref(), token.getText()}));
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == '>') {
                                stack.setState(STATE_10);
                            } else {
                                stack.peek().asListState().setHref(StringHelper.concat(new String[]{stack.peek().asListState().getHref(), token.getText()}));
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_10: {
                    // Between destination and title, spaces and line ends are skipped. A double or
                    // single quote opens a title closed by the same character, "(" opens one
                    // closed by ")", and a ")" ends the link with no title; text or any other
                    // punctuation fails it.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1:
                        case 3: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'': {
                                    stack.peek().asListState().setQuote(token.getText().charAt(0));
                                    stack.setState(STATE_11);
                                    break;
                                }
                                case '(': {
                                    stack.peek().asListState().setQuote(')');
                                    stack.setState(STATE_11);
                                    break;
                                }
                                case ')': {
                                    stack.setState(STATE_13);
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_14);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_11: {
                    // Title text: every token is escaped and appended until a punctuation token
                    // whose first character equals the stored quote. Example: after a "(" opener
                    // the quote is ')', so "(hi)" collects "hi" and its ")" moves to STATE_12,
                    // which then needs a second ")" to close the link.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1:
                        case 3: {
                            stack.peek().asListState().setTitle(StringHelper.concat(new String[]{stack.peek().asListState().getTitle(),
                                    TextHelper.escapeHtml(token.getText())}));
                            break;
                        }
                        case 2: {
                            stack.peek().asListState().setTitle(StringHelper.concat(new String[]{stack.peek().asListState().getTitle(),
                                    TextHelper.escapeHtml(token.getText())}));
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == stack.peek().asListState().getQuote()) {
                                stack.setState(STATE_12);
                            } else {
                                stack.peek().asListState().setTitle(StringHelper.concat(new String[]{stack.peek().asListState().getTitle(),
                                        TextHelper.escapeHtml(token.getText())}));
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_12: {
                    // After the title only spaces, line ends and the closing ")" may follow; text
                    // or other punctuation fails the link.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 3: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == ')') {
                                stack.setState(STATE_13);
                            } else {
                                stack.setState(STATE_14);
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_13: {
                    // Link success, also reached from STATE_49 for references. The frame is popped
                    // first so that peek() sees the frame below. When that frame is another link,
                    // the parent is switched to STATE_14 and fails, and this inner link is not
                    // added anywhere. Otherwise the href goes through normalizeUrl, delimiters
                    // inside the link are paired by normalizeWhitespace, and the link joins the
                    // parent's nodes; the finally block disposes the popped frame on every path.
                    ListState listState = stack.pop().asListState();
                    try {
                        if (!TypeHelper.isInstance(stack.peek(), ListState.class)) {
                            HyperlinkElement link = listState.getLink();
                            link.setHref(normalizeUrl(link.getHref()));
                            normalizeWhitespace(link);
                            stack.peek().addChild(link);
                        } else {
                            stack.setState(STATE_14);
                        }
                    } finally {
                        if (listState != null) {
                            listState.dispose();
                        }
                    }
                    break;
                }
                case STATE_14: {
                    // Link failure: pops the frame, disposes the reader mark taken when it was
                    // pushed, and writes a literal "[" into the frame below. When that frame is
                    // itself a link, its bracket count is raised by one, so that a "]" it later
                    // reads to pair with this "[" lowers the count without ending its text.
                    ParseState popped = stack.pop();
                    try {
                        popped.disposeHandle();
                        stack.peek().addChild(builder.getStack().createText("["));

                        if (TypeHelper.isInstance(stack.peek(), ListState.class)) {
                            stack.peek().asListState().getCounter().setLevel(
                                    stack.peek().asListState().getCounter().getLevel() + 1);
                        }

                    } finally {
                        if (popped != null) {
                            popped.dispose();
                        }
                    }
                    break;
                }
                case STATE_15: {
                    // reader.current() is still the backtick token that pushed this frame, since
                    // nothing has been read since the push; its length becomes the width the
                    // closing run must equal.
                    stack.peek().asInlineState().setWidth(reader.current().getText().length());
                    stack.setState(STATE_16);
                    break;
                }
                case STATE_16: {
                    // Code span content. Tokens are kept raw here and escaped only in buildText;
                    // consecutive space tokens collapse in addToken and each line end becomes one
                    // space. Only a backtick run of exactly the opening width closes the span:
                    // with width 2, "`" and "```" stay as content while "``" closes it.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_18);
                            break;
                        }
                        case 1: {
                            stack.peek().asInlineState().addToken(token);
                            break;
                        }
                        case 2: {
                            stack.peek().asInlineState().addSpace();
                            break;
                        }
                        case 3: {
                            // In a width-1 span, a text token starting with a backtick adds a
                            // quoted backslash token to the content and closes the span.
                            if (token.getText().charAt(0) == '`' && stack.peek().asInlineState().getWidth() == 1) {
                                stack.peek().asInlineState().addToken(Token.quoted("\\", 0, 0, 0, 0));
                                stack.setState(STATE_17);
                            } else {

                                // A quoted token that carries a value is replaced in the content
                                // by a new quoted token built from that value at the same
                                // positions.
                                if (((Token.QuotedToken) token).getValue() != null) {
                                    stack.peek().asInlineState().addToken(Token.quoted(
                                            ((Token.QuotedToken) token).getValue(),
                                            token.getStart(), token.getEnd(), token.getLine(), token.getColumn()));
                                } else {
                                    stack.peek().asInlineState().addToken(token);
                                }
                            }

                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == '`' && token.getText().length() == stack.peek().asInlineState().getWidth()) {
                                stack.setState(STATE_17);
                            } else {
                                stack.peek().asInlineState().addToken(token);
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_17: {
                    // Code span success: the popped frame's tokens become one CODE element in the
                    // frame below, and the frame is disposed after buildText has read them.
                    InlineState inlineState = stack.pop().asInlineState();
                    try {
                        stack.peek().addChild(inlineState.buildText());
                    } finally {
                        if (inlineState != null) {
                            inlineState.dispose();
                        }
                    }
                    break;
                }
                case STATE_18: {
                    // Unclosed code span: the mark is disposed and the opening run is written back
                    // as literal backticks, counted from the stored width, so a "``" opener
                    // becomes the text "``".
                    InlineState inlineState = stack.pop().asInlineState();
                    try {
                        inlineState.disposeHandle();
                        stack.peek().addChild(builder.getStack().createText(
                                StringHelper.repeat('`', inlineState.getWidth())));
                    } finally {
                        if (inlineState != null) {
                            inlineState.dispose();
                        }
                    }
                    break;
                }
                case STATE_19: {
                    // Raw HTML start. The "<" already read goes into the buffer first, then the
                    // reader is tested for a comment, a processing instruction, a CDATA section
                    // and an "!ELEMENT" declaration in that order, each appending its literal
                    // opener and moving to its own scan state; anything else is tried as a tag in
                    // STATE_23.
                    stack.peek().asTextState().append("<");

                    if (reader.matches("!--")) {
                        stack.peek().asTextState().append("!--");
                        stack.setState(STATE_54);
                    } else if (reader.matches("?")) {
                        stack.peek().asTextState().append("?");
                        stack.setState(STATE_56);
                    } else if (reader.matches("![CDATA[")) {
                        stack.peek().asTextState().append("![CDATA[");
                        stack.setState(STATE_57);
                    } else if (reader.matches("!ELEMENT")) {
                        stack.peek().asTextState().append("!ELEMENT");
                        stack.setState(STATE_58);
                    } else {
                        stack.setState(STATE_23);
                    }

                    break;
                }
                case STATE_20: {
                    // HTML failure: disposes the mark and writes an escaped "<" into the frame
                    // below; the buffered text is dropped with the frame, whose dispose returns
                    // the buffer to the pool.
                    ParseState popped = stack.pop();
                    try {
                        popped.disposeHandle();
                        stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(
                                "<")));
                    } finally {
                        if (popped != null) {
                            popped.dispose();
                        }
                    }
                    break;
                }
                case STATE_21: {
                    // HTML success: the buffer text, unescaped, becomes the single text child of
                    // an HTML element in the frame below. buildElement must run before dispose,
                    // because dispose hands the buffer back to the pool.
                    TextState textState = stack.pop().asTextState();
                    try {
                        stack.peek().addChild(textState.buildElement());
                    } finally {
                        if (textState != null) {
                            textState.dispose();
                        }
                    }
                    break;
                }
                case STATE_22: {
                    // After a "/" inside a tag only ">" completes a self-closing tag; anything
                    // else fails it.
                    ScanToken token = reader.next();
                    if (token.getKind() == 4 && token.getText().charAt(0) == '>') {
                        stack.peek().asTextState().append(token.getText());
                        stack.setState(STATE_21);
                    } else {
                        stack.setState(STATE_20);
                    }

                    break;
                }
                case STATE_23: {
                    // First token after "<": a text token starting with a letter begins an open
                    // tag name, "/" begins a closing tag, and whitespace, line ends or end of
                    // input fail the tag.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1:
                        case 1:
                        case 2: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 3: {
                            if (CharClassifier.isLetter(token.getText().charAt(0))) {
                                stack.peek().asTextState().append(token.getText());
                                stack.setState(STATE_24);
                            } else {
                                stack.setState(STATE_20);
                            }

                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '/': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_25);
                                    break;
                                }
                                case ':':
                                case '_': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.peek().asTextState().append(token.getText());
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_24: {
                    // Tag name: text tokens and hyphens extend it. Whitespace ends the name and
                    // leads to attributes in STATE_26, ">" ends the tag, and "/" expects ">" in
                    // STATE_22. Example: at the space in "<div class" the buffer is "<div", its
                    // name "div" is not listed, so the space is kept and attributes follow;
                    // "<TEXTAREA " lowercases to "textarea" and fails.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            if (rawTextTags.containsItem(StringHelper.substring(
                                    stack.peek().asTextState().getText(), 1).toLowerCase(Locale.ROOT))) {
                                stack.setState(STATE_20);
                                break;
                            }
                            stack.peek().asTextState().append(token.getText());
                            stack.setState(STATE_26);
                            break;
                        }
                        case 3: {
                            stack.peek().asTextState().append(token.getText());
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '-': {
                                    stack.peek().asTextState().append(token.getText());
                                    break;
                                }
                                case '/': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                }
                                case '>': {
                                    // The name is taken before ">" is appended, so substring(1)
                                    // holds only the text after "<".
                                    String name = StringHelper.substring(
                                            stack.peek().asTextState().getText(), 1).toLowerCase(Locale.ROOT);
                                    stack.peek().asTextState().append(token.getText());
                                    // Names in rawTextTags are not kept as raw HTML, in any
                                    // letter case. A name followed by whitespace is checked above.
                                    if (rawTextTags.containsItem(name)) {
                                        stack.setState(STATE_20);
                                    } else {
                                        stack.setState(STATE_21);
                                    }

                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_25: {
                    // Closing tag after "</": text, spaces and hyphens are appended until ">"
                    // completes it; a line end, end of input or other punctuation fails it.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1:
                        case 2: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1: {
                            stack.peek().asTextState().append(token.getText());
                            break;
                        }
                        case 3: {
                            stack.peek().asTextState().append(token.getText());
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '-': {
                                    stack.peek().asTextState().append(token.getText());
                                    break;
                                }
                                case '>': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);
                                    break;
                                }
                            }

                            break;
                        }
                    }

                    break;
                }
                case STATE_26: {
                    // Between attributes: whitespace and line ends are kept, a text token or ":"
                    // or "_" starts an attribute name in STATE_27, "/" expects ">", and ">"
                    // completes the tag.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asTextState().append(token.getText());
                            break;
                        }
                        case 3: {
                            stack.peek().asTextState().append(token.getText());
                            stack.setState(STATE_27);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '/': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                }
                                case ':':
                                case '_': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_27);
                                    break;
                                }
                                case '>': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);

                                    break;
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
                case STATE_27: {
                    // Attribute name: text and the characters "-", ".", ":" and "_" extend it;
                    // whitespace moves to STATE_28, "=" moves to the value in STATE_29, and "/" or
                    // ">" end the tag.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asTextState().append(token.getText());
                            stack.setState(STATE_28);
                            break;
                        }
                        case 3: {
                            stack.peek().asTextState().append(token.getText());
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '-':
                                case '.':
                                case ':':
                                case '_': {
                                    stack.peek().asTextState().append(token.getText());
                                    break;
                                }
                                case '/': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                }
                                case '=': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_29);
                                    break;
                                }
                                case '>': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_28: {
                    // After an attribute name and whitespace: another name starts in STATE_27, "="
                    // still assigns a value, and "/" or ">" end the tag. Example: in "<a href =
                    // x>" the "=" is read here, after the space.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asTextState().append(token.getText());
                            break;
                        }
                        case 3: {
                            stack.peek().asTextState().append(token.getText());
                            stack.setState(STATE_27);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '/': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                }
                                case ':':
                                case '_': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_27);
                                    break;
                                }
                                case '=': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_29);
                                    break;
                                }
                                case '>': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_29: {
                    // Before a value: whitespace is kept, a double quote goes to STATE_32, a
                    // single quote to STATE_31, and text or other punctuation starts an unquoted
                    // value in STATE_30; "=" or ">" fail the tag because a value must follow.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asTextState().append(token.getText());
                            break;
                        }
                        case 3: {
                            stack.peek().asTextState().append(token.getText());
                            stack.setState(STATE_30);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '"': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_32);
                                    break;
                                }
                                case '\'': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_31);
                                    break;
                                }
                                case '/': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                }
                                case '=':
                                case '>': {
                                    stack.setState(STATE_20);
                                    break;
                                }
                                default: {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_30);
                                    break;
                                }
                            }

                            break;
                        }

                    }
                    break;
                }
                case STATE_30: {
                    // Unquoted value: whitespace ends it and returns to STATE_26, ">" completes
                    // the tag, and a quote, "<", "=" or backtick inside it fails the tag. A closed
                    // quoted text token is written with a backslash before it.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asTextState().append(token.getText());
                            stack.setState(STATE_26);
                            break;
                        }
                        case 3: {
                            if (((Token.QuotedToken) token).isClosed()) {
                                stack.peek().asTextState().append("\\");
                            }

                            stack.peek().asTextState().append(token.getText());
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'':
                                case '<':
                                case '=':
                                case '`': {
                                    stack.setState(STATE_20);
                                    break;
                                }
                                case '/': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_22);
                                    break;
                                }
                                case '>': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_21);
                                    break;
                                }
                                default: {
                                    stack.peek().asTextState().append(token.getText());
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_31: {
                    // Single-quoted value: every token is appended until a "'" punctuation token,
                    // or a closed quoted text token starting with "'", moves to STATE_33.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asTextState().append(token.getText());

                            break;
                        }
                        case 3: {
                            if (((Token.QuotedToken) token).isClosed()) {
                                stack.peek().asTextState().append("\\");
                                if (token.getText().charAt(0) == '\'') {
                                    stack.setState(STATE_33);
                                }

                            }

                            stack.peek().asTextState().append(token.getText());

                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '\'': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_33);

                                    break;
                                }
                                default: {
                                    stack.peek().asTextState().append(token.getText());

                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_32: {
                    // Double-quoted value, handled as in STATE_31 with '"'. A quoted text token
                    // that carries a value contributes that value instead of its text and does not
                    // end the value.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asTextState().append(token.getText());

                            break;
                        }
                        case 3: {
                            if (((Token.QuotedToken) token).getValue() != null) {
                                stack.peek().asTextState().append(((Token.QuotedToken) token).getValue());
                            } else {
                                if (((Token.QuotedToken) token).isClosed()) {
                                    stack.peek().asTextState().append("\\");
                                    if (token.getText().charAt(0) == '"') {
                                        stack.setState(STATE_33);
                                    }

                                }

                                stack.peek().asTextState().append(token.getText());

                            }

                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '"': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_33);

                                    break;
                                }
                                default: {
                                    stack.peek().asTextState().append(token.getText());

                                    break;
                                }
                            }

                            break;
                        }

                    }
                    break;
                }
                case STATE_33: {
                    // After a quoted value: whitespace leads back to STATE_26 for the next
                    // attribute, ">" or "/" end the tag, and text directly after the quote fails
                    // it, so a="x"b is rejected.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_20);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.peek().asTextState().append(token.getText());
                            stack.setState(STATE_26);

                            break;
                        }
                        case 3: {
                            stack.setState(STATE_20);

                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '/': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_22);

                                    break;
                                }
                                case '>': {
                                    stack.peek().asTextState().append(token.getText());
                                    stack.setState(STATE_21);

                                    break;
                                }
                                default: {
                                    stack.setState(STATE_20);

                                    break;
                                }
                            }

                            break;
                        }

                    }
                    break;
                }
                case STATE_34: {
                    // After "!": a "[" creates the IMAGE element and counts that bracket, while
                    // any other token fails the frame, which writes "!" back. The token is read
                    // with next() in both cases.
                    ScanToken token = reader.next();
                    if (token.getKind() == 4 && token.getText().charAt(0) == '[') {
                        stack.peek().asBlockState().createImage();
                        stack.peek().asBlockState().getCounter().setCount(stack.peek().asBlockState().getCounter().getCount() + 1);
                        stack.setState(STATE_37);
                    } else {
                        stack.setState(STATE_36);
                    }

                    break;
                }
                case STATE_35: {
                    // Image success, as STATE_13 for links but with no nesting check: the image is
                    // added to the frame below even when that frame is a link, so an image may sit
                    // inside link text.
                    BlockState blockState = stack.pop().asBlockState();
                    try {
                        LinkElement image = blockState.getImage();
                        image.setHref(normalizeUrl(image.getHref()));
                        normalizeWhitespace(image);
                        stack.peek().addChild(image);
                    } finally {
                        if (blockState != null) {
                            blockState.dispose();
                        }
                    }
                    break;
                }
                case STATE_36: {
                    // Image failure: disposes the mark and writes "!" into the frame below.
                    ParseState popped = stack.pop();
                    try {
                        popped.disposeHandle();
                        stack.peek().addChild(builder.getStack().createText("!"));
                    } finally {
                        if (popped != null) {
                            popped.dispose();
                        }
                    }
                    break;
                }
                // Image description, handled like link text with three differences: "<" is escaped
                // as plain text, autolink tokens match no case and are skipped, and quoted text
                // gets no ESCAPE element. A nested "[" pushes a link frame whose finished link
                // joins this image's buffered nodes.
                case STATE_37:
                case STATE_38: {
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 1: {
                            stack.peek().addChild(builder.getStack().createText(token.getText()));
                            break;
                        }
                        case 2: {
                            stack.peek().asBlockState().finish();
                            stack.setState(STATE_38);
                            break;
                        }
                        case 3: {
                            stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '!': {
                                    stack.push(new BlockState(builder, STATE_34));
                                    break;
                                }
                                case '*':
                                case '_':
                                case '~': {
                                    InputElement input = (InputElement) builder.getStack().createElement(MarkdownElement.DELIMITER.getName());
                                    input.setNodeValue(token.getText());
                                    stack.peek().addChild(input);
                                    break;
                                }
                                case '[': {
                                    stack.push(new ListState(builder, STATE_3));
                                    break;
                                }
                                case ']': {
                                    // As in STATE_4, the count falls by the run length; at zero
                                    // the description is finished and STATE_39 looks for "(" or
                                    // "[".
                                    stack.peek().asBlockState().getCounter().setCount(stack.peek().asBlockState().getCounter().getCount() - token.getText().length());

                                    if (stack.peek().asBlockState().getCounter().getCount() == 0) {
                                        stack.peek().asBlockState().finish();
                                        stack.setState(STATE_39);
                                        break;
                                    } else {
                                        stack.peek().addChild(builder.getStack().createText(token.getText()));
                                    }

                                    break;
                                }
                                case '`': {
                                    stack.push(new InlineState(builder, STATE_15));
                                    break;
                                }
                                default: {
                                    stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                                    break;
                                }
                            }

                            break;
                        }

                    }
                    break;
                }
                case STATE_39: {
                    // Same as STATE_6 for images: a "(" is consumed and opens the destination with
                    // depth 1 in STATE_40, anything else tries the reference forms in STATE_50.
                    ScanToken token = reader.peek();

                    if (token.getKind() == 4 && token.getText().charAt(0) == '(') {
                        reader.next();
                        stack.peek().asBlockState().getCounter().setLevel(stack.peek().asBlockState().getCounter().getLevel() + 1);
                        stack.setState(STATE_40);
                    } else {
                        stack.setState(STATE_50);
                    }
                    break;
                }
                case STATE_40: {
                    // STATE_40 to STATE_45 repeat STATE_7 to STATE_12 for images, writing into the
                    // IMAGE element's href and title and ending in STATE_35 on success or STATE_36
                    // on failure.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 3: {
                            stack.peek().asBlockState().setHref(StringHelper.concat(new String[]{stack.peek().asBlockState().getHref(),
                                    TextHelper.escapeHtml(token.getText())}));
                            stack.setState(STATE_41);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case ')': {
                                    stack.setState(STATE_35);
                                    break;
                                }
                                case '<': {
                                    stack.setState(STATE_42);
                                    break;
                                }
                                default: {
                                    stack.peek().asBlockState().setHref(StringHelper.concat(new String[]{stack.peek().asBlockState().getHref(), token.getText()}));
                                    stack.setState(STATE_41);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_41: {
                    // Plain image destination with the same parenthesis depth rule as STATE_8; the
                    // ")" that brings the depth to 0 completes the image.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 1:
                        case 2: {
                            stack.setState(STATE_43);
                            break;
                        }
                        case 3: {
                            stack.peek().asBlockState().setHref(StringHelper.concat(new String[]{stack.peek().asBlockState().getHref(), token.getText()}));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '(': {
                                    stack.peek().asBlockState().getCounter().setLevel(stack.peek().asBlockState().getCounter().getLevel() + 1);
                                    stack.peek().asBlockState().setHref(StringHelper.concat(new String[]{stack.peek().asBlockState().getHref(), token.getText()}));
                                    break;
                                }
                                case ')': {
                                    stack.peek().asBlockState().getCounter().setLevel(stack.peek().asBlockState().getCounter().getLevel() - 1);
                                    if (stack.peek().asBlockState().getCounter().getLevel() != 0) {
                                        stack.peek().asBlockState().setHref(StringHelper.concat(new String[]{stack.peek().asBlockState().getHref(), token.getText()}));
                                        break;
                                    }
                                    stack.setState(STATE_35);
                                    break;
                                }
                                default: {
                                    stack.peek().asBlockState().setHref(StringHelper.concat(new String[]{stack.peek().asBlockState().getHref(), token.getText()}));
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_42: {
                    // Angle-bracket image destination: tokens up to ">" join the href, and a line
                    // end or end of input fails the image.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1:
                        case 2: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 1:
                        case 3: {
                            stack.peek().asBlockState().setHref(StringHelper.concat(new String[]{stack.peek().asBlockState().getHref(), token.getText()}));
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == '>') {
                                stack.setState(STATE_43);
                            } else {
                                stack.peek().asBlockState().setHref(StringHelper.concat(new String[]{stack.peek().asBlockState().getHref(), token.getText()}));
                            }
                            break;
                        }
                    }

                    break;
                }
                case STATE_43: {
                    // Between image destination and title: a quote or "(" opens a title, ")"
                    // completes the image, and text or other punctuation fails it.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1:
                        case 3: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'': {
                                    stack.peek().asBlockState().setQuote(token.getText().charAt(0));
                                    stack.setState(STATE_44);
                                    break;
                                }
                                case '(': {
                                    stack.peek().asBlockState().setQuote(')');
                                    stack.setState(STATE_44);
                                    break;
                                }
                                case ')': {
                                    stack.setState(STATE_35);
                                    break;
                                }
                                default: {
                                    stack.setState(STATE_36);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_44: {
                    // Image title: escaped tokens are appended until the punctuation token
                    // matching the stored quote.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 1:
                        case 3: {
                            stack.peek().asBlockState().setTitle(StringHelper.concat(new String[]{stack.peek().asBlockState().getTitle(),
                                    TextHelper.escapeHtml(token.getText())}));
                            break;
                        }
                        case 2: {
                            stack.peek().asBlockState().setTitle(StringHelper.concat(new String[]{stack.peek().asBlockState().getTitle(),
                                    TextHelper.escapeHtml(token.getText())}));
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == stack.peek().asBlockState().getQuote()) {
                                stack.setState(STATE_45);
                            } else {
                                stack.peek().asBlockState().setTitle(StringHelper.concat(new String[]{stack.peek().asBlockState().getTitle(),
                                        TextHelper.escapeHtml(token.getText())}));
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_45: {
                    // After the image title only spaces, line ends and ")" may follow.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 3: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 4: {
                            if (token.getText().charAt(0) == ')') {
                                stack.setState(STATE_35);
                            } else {
                                stack.setState(STATE_36);
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_46: {
                    // Reference forms for links. A "[" right after the text is consumed and starts
                    // a label, counted as bracket 1, for "[text][label]" or "[text][]"; otherwise
                    // the link text itself becomes the label and is looked up in STATE_49.
                    ScanToken token = reader.peek();
                    if (token.getKind() == 4 && token.getText().charAt(0) == '[') {
                        reader.next();
                        stack.peek().asListState().getCounter().setCount(stack.peek().asListState().getCounter().getCount() + 1);
                        stack.setState(STATE_47);
                    } else {
                        stack.setState(STATE_49);
                    }
                    break;
                }
                case STATE_47: {
                    // First token of the label. createTextLink gives label tokens their own LINK
                    // element, so the link text stays in link. A "]" here means an empty label:
                    // finish runs with nothing buffered, textLink stays childless, and collectText
                    // falls back to the link text.
                    stack.peek().asListState().createTextLink();
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1: {
                            stack.peek().addChild(builder.getStack().createText(token.getText()));
                            stack.setState(STATE_48);
                            break;
                        }
                        case 2: {
                            stack.peek().asListState().finish();
                            stack.setState(STATE_48);
                            break;
                        }
                        case 3: {
                            if (((Token.QuotedToken) token).isClosed()) {
                                stack.peek().addChild(builder.getStack().createElement(MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                            stack.setState(STATE_48);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '[': {
                                    // A "[" inside the label raises the count by its run length
                                    // and stays as text.
                                    stack.peek().asListState().getCounter().setCount(stack.peek().asListState().getCounter().getCount() + token.getText().length());
                                    stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                                    stack.setState(STATE_48);
                                    break;
                                }
                                case ']': {
                                    stack.peek().asListState().getCounter().setCount(stack.peek().asListState().getCounter().getCount() - token.getText().length());
                                    stack.peek().asListState().finish();
                                    stack.setState(STATE_49);
                                    break;
                                }
                                default: {
                                    stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                                    stack.setState(STATE_48);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_48: {
                    // Label body: a "]" ends the label only when the count reaches zero. Example:
                    // for the label in "[text][a[b]c]" the count is 1, rises to 2 at the inner
                    // "[", falls to 1 at the first "]", which is kept as text, and reaches 0 at
                    // the last "]", giving the label "a[b]c".
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_14);
                            break;
                        }
                        case 1: {
                            stack.peek().addChild(builder.getStack().createText(token.getText()));
                            break;
                        }
                        case 2: {
                            stack.peek().asListState().finish();
                            break;
                        }
                        case 3: {
                            if (((Token.QuotedToken) token).isClosed()) {
                                stack.peek().addChild(builder.getStack().createElement(MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case '[': {
                                    stack.peek().asListState().getCounter().setCount(stack.peek().asListState().getCounter().getCount() + token.getText().length());
                                    stack.peek().addChild(builder.getStack().createText(token.getText()));
                                    break;
                                }
                                case ']': {
                                    stack.peek().asListState().getCounter().setCount(stack.peek().asListState().getCounter().getCount() - token.getText().length());

                                    if (stack.peek().asListState().getCounter().getCount() == 0) {
                                        stack.peek().asListState().finish();
                                        stack.setState(STATE_49);
                                    } else {
                                        stack.peek().addChild(builder.getStack().createText(token.getText()));
                                    }

                                    break;
                                }
                                default: {
                                    stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_49: {
                    // Resolves the label against the builder's reference table. On a hit the
                    // link's type becomes "reference" and its target the found definition, and
                    // STATE_13 completes it; on a miss the construct fails and its "[" is written
                    // back as text.
                    LinkElement2 reference = builder.getStack().getReferences().getReference(
                            stack.peek().asListState().collectText());

                    if (reference != null) {
                        stack.peek().asListState().setType("reference");
                        stack.peek().asListState().setTarget(reference);
                        stack.setState(STATE_13);
                    } else {
                        stack.setState(STATE_14);
                    }
                    break;
                }
                case STATE_50: {
                    // Reference forms for images: a "[" after the description is consumed and
                    // starts a label, otherwise the description itself is looked up in STATE_53.
                    ScanToken token = reader.peek();
                    if (token.getKind() == 4 && token.getText().charAt(0) == '[') {
                        reader.next();
                        stack.peek().asBlockState().getCounter().setCount(stack.peek().asBlockState().getCounter().getCount() + 1);
                        stack.setState(STATE_51);
                    } else {
                        stack.setState(STATE_53);
                    }
                    break;
                }
                case STATE_51: {
                    // First label token for an image. createLink gives the BlockState a separate
                    // LINK element, so from now on finish moves buffered nodes there instead of
                    // into the image. A "]" ends the label without consulting the count.
                    stack.peek().asBlockState().createLink();
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 1: {
                            stack.peek().addChild(builder.getStack().createText(token.getText()));
                            stack.setState(STATE_52);
                            break;
                        }
                        case 2: {
                            stack.peek().asBlockState().finish();
                            stack.setState(STATE_52);
                            break;
                        }
                        case 3: {
                            stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                            stack.setState(STATE_52);
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case ']': {
                                    stack.peek().asBlockState().finish();
                                    stack.setState(STATE_53);
                                    break;
                                }
                                default: {
                                    stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                                    stack.setState(STATE_52);
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_52: {
                    // Image label body: tokens are buffered until the first "]", which ends the
                    // label.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case -1: {
                            stack.setState(STATE_36);
                            break;
                        }
                        case 1: {
                            stack.peek().addChild(builder.getStack().createText(token.getText()));
                            break;
                        }
                        case 2: {
                            stack.peek().asBlockState().finish();
                            break;
                        }
                        case 3: {
                            stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                            break;
                        }
                        case 4: {
                            switch (token.getText().charAt(0)) {
                                case ']': {
                                    stack.peek().asBlockState().finish();
                                    stack.setState(STATE_53);
                                    break;
                                }
                                default: {
                                    stack.peek().addChild(builder.getStack().createText(TextHelper.escapeHtml(token.getText())));
                                    break;
                                }
                            }

                            break;
                        }
                    }
                    break;
                }
                case STATE_53: {
                    // getLabel prefers the label text and falls back to the image description, so
                    // both "![alt][]" and "![alt]" look up "alt". A hit completes the image
                    // through STATE_35, a miss fails it through STATE_36.
                    LinkElement2 reference = builder.getStack().getReferences().getReference(
                            stack.peek().asBlockState().getLabel());

                    if (reference != null) {
                        stack.peek().asBlockState().setType("reference");
                        stack.peek().asBlockState().setTarget(reference);
                        stack.setState(STATE_35);
                    } else {
                        stack.setState(STATE_36);
                    }
                    break;
                }
                case STATE_54: {
                    // Comment start after "<!--": a ">" or "->" right away fails; otherwise one
                    // token is appended and STATE_55 scans for the end.
                    if (reader.matches(">") || reader.matches("->")) {
                        stack.setState(STATE_20);
                    } else {
                        stack.peek().asTextState().append(reader.next().getText());
                        stack.setState(STATE_55);
                    }

                    break;
                }
                case STATE_55: {
                    // Comment body: "-->" completes it, a "--" elsewhere fails it, and end of
                    // input, recognised by identity with ScanTokens.EOF, fails it too. The "-->"
                    // test has to come before the "--" test, since any "-->" also begins with
                    // "--".
                    if (reader.matches("-->")) {
                        stack.peek().asTextState().append("-->");
                        stack.setState(STATE_21);
                    } else if (reader.matches("--")) {
                        stack.setState(STATE_20);
                    } else {
                        ScanToken token = reader.next();
                        if (token == ScanTokens.EOF) {
                            stack.setState(STATE_20);
                        } else {
                            stack.peek().asTextState().append(token.getText());
                        }

                    }
                    break;
                }
                case STATE_56: {
                    // Processing instruction: tokens are appended until "?>" completes it; end of
                    // input fails it.
                    if (reader.matches("?>")) {
                        stack.peek().asTextState().append("?>");
                        stack.setState(STATE_21);
                    } else {
                        ScanToken token = reader.next();
                        if (token == ScanTokens.EOF) {
                            stack.setState(STATE_20);
                        } else {
                            stack.peek().asTextState().append(token.getText());
                        }
                    }

                    break;
                }
                case STATE_57: {
                    // CDATA section: tokens are appended until "]]>" completes it; end of input
                    // fails it.
                    if (reader.matches("]]>")) {
                        stack.peek().asTextState().append("]]>");
                        stack.setState(STATE_21);
                    } else {
                        ScanToken token = reader.next();
                        if (token == ScanTokens.EOF) {
                            stack.setState(STATE_20);
                        } else {
                            stack.peek().asTextState().append(token.getText());
                        }
                    }

                    break;
                }
                case STATE_58: {
                    // Declaration: tokens are appended until ">" completes it; end of input fails
                    // it.
                    if (reader.matches(">")) {
                        stack.peek().asTextState().append(">");
                        stack.setState(STATE_21);
                    } else {
                        ScanToken token = reader.next();
                        if (token == ScanTokens.EOF) {
                            stack.setState(STATE_20);
                        } else {
                            stack.peek().asTextState().append(token.getText());
                        }
                    }

                    break;
                }
                case STATE_59: {
                    // Checkbox content after "[": a space token for which
                    // TokenHelper.exceedsDepth(token, 1) is false gives an unchecked box, and the
                    // text "x" or "X" gives a checked one; every other token gives up on the
                    // checkbox.
                    ScanToken token = reader.next();
                    switch (token.getKind()) {
                        case 1: {
                            if (TokenHelper.exceedsDepth(token, 1)) {
                                stack.setState(STATE_62);
                            } else {
                                stack.setState(STATE_60);
                            }

                            break;
                        }
                        case 3: {
                            if (!"x".equals(token.getText()) && !"X".equals(token.getText())) {
                                stack.setState(STATE_62);
                                break;
                            }
                            stack.peek().asCheckboxState().setChecked(true);
                            stack.setState(STATE_60);
                            break;
                        }
                        default: {
                            stack.setState(STATE_62);
                            break;
                        }
                    }
                    break;
                }
                case STATE_60: {
                    // The box needs a "]" right after its content; anything else gives up on it.
                    stack.setState(TokenHelper.isCharToken(reader.next(), ']')
                            ? STATE_61 : STATE_62);
                    break;
                }
                case STATE_61: {
                    // After "]", a mark is taken around the following reads. The box is accepted
                    // only when the first token passes isTextToken and the second does not pass
                    // isEndToken; the || stops after the first read when that test fails, so only
                    // one token is read then. The finally block disposes the mark on every path.
                    final Disposable mark = reader.mark();
                    try {
                        stack.setState(!TokenHelper.isTextToken(reader.next())
                                || TokenHelper.isEndToken(reader.next()) ? STATE_62 : STATE_63);
                    } finally {
                        if (mark != null) {
                            mark.dispose();
                        }
                    }

                    break;
                }
                case STATE_62: {
                    // Checkbox failure: the checkbox frame's mark is disposed and the frame is
                    // replaced by a link frame at STATE_3, so the "[" is tried again as the start
                    // of a link; the new frame takes its own mark in its constructor.
                    ParseState popped = stack.pop();
                    try {
                        popped.disposeHandle();
                        stack.push(new ListState(builder, STATE_3));
                    } finally {
                        if (popped != null) {
                            popped.dispose();
                        }
                    }
                    break;
                }
                case STATE_63: {
                    // Checkbox success: the INPUT element goes into the pending line of the frame
                    // below.
                    CheckboxState checkbox = stack.pop().asCheckboxState();
                    try {
                        stack.peek().addChild(checkbox.buildCheckbox());
                    } finally {
                        if (checkbox != null) {
                            checkbox.dispose();
                        }
                    }
                    break;
                }
            }
        }
        // Pairs the delimiters among the current element's direct children. Links and images were
        // paired in STATE_13 and STATE_35, so a delimiter inside a link never pairs with one
        // outside it.
        normalizeWhitespace((MarkdownElement) builder.getStack().currentElement());
    }

    /**
     * Turns DELIMITER elements among parent's direct children into EMPHASIS, STRONG and STRIKE
     * elements and rebuilds the child list. It works in three passes: score each delimiter run
     * from its neighbours to decide whether it can open, close or both; repeatedly pair the first
     * opener with a closer, adding markers of length 1 or 2 to both runs; then re-append the saved
     * children in order, turning markers into element starts and ends and unused characters into
     * text.
     */
    private static void normalizeWhitespace(MarkdownElement parent) {
        // The children are copied first because the child list is emptied below and rebuilt from
        // this copy.
        Node[] nodes = parent.getChildNodes().toArray();

        EventTargetList<TextRun> runs = new EventTargetList<TextRun>();

        // Each delimiter gets a score for each side: 0 with no neighbour, 1 when a text or
        // delimiter neighbour's value ends in ASCII punctuation, 2 when it ends in a letter or
        // digit or when the neighbour is a BlockElement or HyperlinkElement. An empty value, any
        // other final character and any other neighbour type leave 0.
        for (final InputElement input : collectElements(parent.getChildren())) {
            TextRun run = new TextRun();
            run.setNode(input);

            int leftFlanking = 0;
            int rightFlanking = 0;

            if (input.getPreviousSibling() != null) {
                if (TypeHelper.isInstance(input.getPreviousSibling(), Text.class) || TypeHelper.isInstance(input.getPreviousSibling(),
                        InputElement.class)) {
                    Node distributedNode = input.getPreviousSibling();

                    if (distributedNode != null && distributedNode.getNodeValue().length() != 0) {
                        char ch = distributedNode.getNodeValue().charAt(distributedNode.getNodeValue().length() - 1);
                        if (isAsciiPunctuation(ch)) {
                            leftFlanking = 1;
                        } else if (Character.isLetterOrDigit(ch)) {
                            leftFlanking = 2;
                        }
                    }

                } else if (TypeHelper.isInstance(input.getPreviousSibling(), BlockElement.class) || TypeHelper
                        .isInstance(input.getPreviousSibling(), HyperlinkElement.class)) {
                    leftFlanking = 2;
                }
            }

            if (input.getNextSibling() != null) {
                if (TypeHelper.isInstance(input.getNextSibling(), Text.class) || TypeHelper.isInstance(input.getNextSibling(),
                        InputElement.class)) {
                    Node distributedNode = input.getNextSibling();

                    if (distributedNode != null && distributedNode.getNodeValue().length() != 0) {
                        char ch = distributedNode.getNodeValue().charAt(distributedNode.getNodeValue().length() - 1);
                        if (isAsciiPunctuation(ch)) {
                            rightFlanking = 1;
                        } else if (Character.isLetterOrDigit(ch)) {
                            rightFlanking = 2;
                        }
                    }

                } else if (TypeHelper.isInstance(input.getNextSibling(), BlockElement.class) || TypeHelper
                        .isInstance(input.getNextSibling(), HyperlinkElement.class)) {
                    rightFlanking = 2;
                }
            }

            // An underscore run with letters or digits on both sides, as in snake_case, is ignored
            // and stays text.
            if (run.getNode().getNodeValue().charAt(0) == '_' && leftFlanking == 2 && rightFlanking == 2) {
                run.setFlags(run.getFlags() | WhitespaceFlags.IGNORE);
            }

            // A run may open when its right score is nonzero and not below the left, and close
            // when its left score is nonzero and not below the right. Examples: "a*b" scores 2 and
            // 2 and may do both; a "*" after a space scores 0 on the left and only opens; "(*a"
            // scores 1 and 2 and only opens; "a*)" scores 2 and 1 and only closes.
            if (rightFlanking != 0 && rightFlanking >= leftFlanking) {
                run.setFlags(run.getFlags() | WhitespaceFlags.OPEN);
            }

            if (leftFlanking != 0 && leftFlanking >= rightFlanking) {
                run.setFlags(run.getFlags() | WhitespaceFlags.CLOSE);
            }

            // The run character is the first character of the value and the original run length is
            // stored in start; getRemaining counts down from it as markers are added.
            run.setChar(input.getNodeValue().charAt(0));
            run.setStart(input.getNodeValue().length());
            runs.append(run);
        }

        // All children are detached so they can be re-appended, some of them inside new emphasis
        // elements.
        while (parent.getFirstChild() != null) {
            parent.removeChild(parent.getFirstChild());
        }

        // current is the element new nodes go into; it moves down into each opened element and
        // back up at each close.
        Element current = parent;

        // Each pass either marks an opener without a closer as IGNORE, which removes it from
        // findFirstOpen, or adds markers of at least 1 to two runs and lowers their remaining
        // counts, so the number of passes is bounded by the runs and their lengths.
        while (true) {
            ListNode<TextRun> opener = findFirstOpen(runs);
            if (opener == null) {
                break;
            }
            // The closer is the first later run that can close with the same character; the opener
            // actually used is the nearest earlier run that can open for it, which may lie after
            // the first opener. Example: with children "**", "a", "*", "b", "*", the middle "*" is
            // skipped as a closer for "**" since 2 + 1 = 3, the last "*" is taken, it pairs back
            // with the middle one, and "**" is then marked IGNORE.
            ListNode<TextRun> closer = findClosingMatch(opener);
            if (closer == null) {
                opener.getValue().setFlags(opener.getValue().getFlags() | WhitespaceFlags.IGNORE);
            } else {
                ListNode<TextRun> matchingOpener = findOpeningMatch(closer);
                // The pair uses the smaller remaining count capped at 2. Example: "***" against
                // "***" pairs 2 on the first pass and the leftover 1 on the next.
                int length = matchingOpener.getValue().getRemaining() < closer.getValue().getRemaining()
                        ? matchingOpener.getValue().getRemaining() : closer.getValue().getRemaining();
                if (length > 2)
                    length = 2;
                matchingOpener.getValue().getMarkers()
                        .addItem(new TextRun.RunMarker(matchingOpener.getValue(), length, WhitespaceFlags.OPEN));
                closer.getValue().getMarkers().addItem(new TextRun.RunMarker(closer.getValue(), length, WhitespaceFlags.CLOSE));
            }
        }

        // Rebuild: the saved children go back in their original order into whatever element
        // current points at.
        for (Node node : nodes) {
            if (node.getNodeType() == Node.ELEMENT_NODE && ((Element) node).getTag() == MarkdownElement.DELIMITER) {
                TextRun run = findRun(runs, (InputElement) node);

                // A run with no markers was never paired and is written back as its full original
                // text, for example "**" for an unmatched opener.
                if (run != null && run.getMarkers() != null && run.getMarkers().size() == 0) {
                    current.appendChild(current.getOwnerDocument().createTextNode(StringHelper.repeat(run.getChar(),
                            run.getStart())));
                } else {
                    // A run whose first marker opens is on the opening side, so its unused
                    // characters are written before the new elements and stay outside them; on the
                    // closing side they are written after the closes. Example: "***" paired with a
                    // single "*" keeps 2 characters, giving the text "**" followed by an emphasis
                    // element.
                    boolean insertText = (run != null && run.getMarkers().get(0).isOpening());

                    if (insertText && run.getRemaining() > 0) {
                        current.appendChild(current.getOwnerDocument().createTextNode(
                                StringHelper.repeat(run.getChar(), run.getRemaining())));
                    }

                    if (run != null) {
                        // Markers are applied last-added first, so on the opening side the final
                        // pairing pass gives the outermost element; for "***a***" the pass with
                        // length 2 runs first, giving emphasis outside and strong inside. Each
                        // closing marker just moves current to its parent, whatever its length.
                        for (int i = run.getMarkers().size() - 1; i >= 0; i--) {
                            TextRun.RunMarker marker = run.getMarkers().get(i);
                            if (marker.isOpening()) {
                                TagName tagName = null;

                                // '~' gives STRIKE whatever the marker length; for '*' and '_'
                                // length 1 gives EMPHASIS and length 2 gives STRONG.
                                if (marker.getOwner().getChar() == '~') {
                                    tagName = TagNames.STRIKE;
                                } else if (marker.getLength() == 1) {
                                    tagName = TagNames.EMPHASIS;
                                } else if (marker.getLength() == 2) {
                                    tagName = TagNames.STRONG;
                                }

                                if (tagName != null) {
                                    current = (Element) current.appendChild(current.getOwnerDocument().createElement(tagName.getName()));
                                }
                            } else {
                                current = current.getParentElement();
                            }
                        }

                    }

                    if (!insertText && run != null && run.getRemaining() > 0) {
                        current.appendChild(current.getOwnerDocument().createTextNode(
                                StringHelper.repeat(run.getChar(), run.getRemaining())));
                    }
                }
            } else {
                // Any other node, links and code included, is appended under whichever emphasis
                // element is open at that point.
                current.appendChild(node);
            }
        }
    }

    private static boolean isAsciiPunctuation(char ch) {
        // Tests ch against the four ASCII punctuation spans 33 to 47, 58 to 64, 91 to 96 and 123
        // to 126 through CharClassifier.isInRange; letters, digits and space fall outside them.
        return CharClassifier.isInRange(ch, 33, 47) || CharClassifier.isInRange(ch, 58, 64)
                || CharClassifier.isInRange(ch, 91, 96) || CharClassifier.isInRange(ch, 123, 126);
    }

    /**
     * Linear search by identity; returns null when no run holds that element.
     */
    private static TextRun findRun(EventTargetList<TextRun> runs, InputElement node) {
        for (TextRun run : runs) {
            if (run.getNode() == node)
                return run;
        }
        return null;
    }

    /**
     * Picks the delimiter elements out of a child collection in collection order; the forward and
     * backward searches in the pairing pass depend on that order following the children.
     */
    private static GenericList<InputElement> collectElements(HTMLCollection collection) {
        GenericList<InputElement> elements = new GenericList<InputElement>();

        for (final Element element : collection) {
            if (element.getNodeType() == Node.ELEMENT_NODE && element.getTag().matches(MarkdownElement.DELIMITER)
                    && element instanceof InputElement) {
                elements.add((InputElement) element);
            }
        }

        return elements;
    }

    /**
     * Returns the first run that is not ignored, can open and still has characters, or null when
     * none does; null ends the pairing loop.
     */
    private static ListNode<TextRun> findFirstOpen(EventTargetList<TextRun> runs) {
        ListNode<TextRun> node = runs.getFirst();
        while (node != null && ((node.getValue().getFlags() & WhitespaceFlags.IGNORE) != 0
                || (node.getValue().getFlags() & WhitespaceFlags.OPEN) != WhitespaceFlags.OPEN
                || !node.getValue().canOpen() || node.getValue().getRemaining() <= 0)) {
            node = node.getNext();
        }
        return node;
    }

    /**
     * Searches forward from the opener for a run that is not ignored, can close, still has
     * characters and uses the same character. When the candidate can also open, the original
     * lengths must be equal or sum to a non-multiple of 3. Example: an opener of length 2 and a
     * candidate of length 1 that can open and close give 2 + 1 = 3, so the search moves on.
     */
    private static ListNode<TextRun> findClosingMatch(ListNode<TextRun> opener) {
        char ch = opener.getValue().getChar();
        int count = opener.getValue().getStart();
        ListNode<TextRun> node;
        for (node = opener.getNext(); node != null; node = node.getNext()) {
            TextRun run = node.getValue();
            if ((run.getFlags() & WhitespaceFlags.IGNORE) == 0 && (run.getFlags() & WhitespaceFlags.CLOSE) == WhitespaceFlags.CLOSE
                    && run.getRemaining() > 0 && run.getChar() == ch
                    && (run.getStart() == count || (run.getStart() + count) % 3 != 0
                    || (run.getFlags() & WhitespaceFlags.OPEN) == 0)) {
                break;
            }
        }
        return node;
    }

    /**
     * Mirror of findClosingMatch: searches backward from the closer for a run that can open,
     * applying the multiple-of-3 rule when the candidate can also close. Both searches use the
     * original lengths from getStart, not the remaining counts.
     */
    private static ListNode<TextRun> findOpeningMatch(ListNode<TextRun> closer) {
        char ch = closer.getValue().getChar();
        int count = closer.getValue().getStart();
        ListNode<TextRun> node;
        for (node = closer.getPrevious(); node != null; node = node.getPrevious()) {
            TextRun run = node.getValue();
            if ((run.getFlags() & WhitespaceFlags.IGNORE) == 0 && (run.getFlags() & WhitespaceFlags.OPEN) == WhitespaceFlags.OPEN
                    && run.getRemaining() > 0 && run.getChar() == ch
                    && (run.getStart() == count || (run.getStart() + count) % 3 != 0
                    || (run.getFlags() & WhitespaceFlags.CLOSE) == 0)) {
                break;
            }
        }
        return node;
    }

    /**
     * Returns the same specification object as getStateGroup.
     */
    @Override
    public SpecificationBase getSpecification() {
        return getStateGroup();
    }

    /**
     * Bit values for TextRun flags, combined with | and tested with &; the static block registers
     * the same names and values with EnumBase.
     */
    @Flags
    private static final class WhitespaceFlags extends EnumBase {
        public static final int NONE = 0;

        public static final int IGNORE = 2;

        public static final int OPEN = 4;

        public static final int CLOSE = 8;

        static {
            EnumBase.register(new EnumBase.IntegerEnum(HtmlTreeConstructor.WhitespaceFlags.class, Integer.class) {
                {
                    addConstant("NONE", 0L);
                    addConstant("IGNORE", 2L);
                    addConstant("OPEN", 4L);
                    addConstant("CLOSE", 8L);
                }
            });
        }
    }

    /**
     * Pairing record for one delimiter element: the element, its character, its original run
     * length in start, the flag bits and the markers added by pairing. start is set once while
     * scoring, and only the markers change afterwards.
     */
    private static class TextRun {
        private InputElement node;

        private char ch;

        private int start;

        private int flags;

        private GenericList<TextRun.RunMarker> markers;

        public TextRun() {
            setMarkers(new GenericList<TextRun.RunMarker>());
        }

        public final InputElement getNode() {
            return node;
        }

        public final void setNode(InputElement value) {
            node = value;
        }

        public final char getChar() {
            return ch;
        }

        public final void setChar(char value) {
            ch = value;
        }

        public final int getStart() {
            return start;
        }

        public final void setStart(int value) {
            start = value;
        }

        // Delimiter characters not yet consumed by markers.
        public final int getRemaining() {
            return getStart() - sumMarkerLengths(getMarkers());
        }

        /**
         * Adds up the marker lengths. Example: markers of 2 and 1 on a run with start 3 leave a
         * remaining count of 0.
         */
        private int sumMarkerLengths(GenericList<TextRun.RunMarker> list) {
            int sum = 0;
            for (final TextRun.RunMarker marker : list) {
                sum += marker.getLength();
            }
            return sum;
        }

        public final int getFlags() {
            return flags;
        }

        public final void setFlags(int value) {
            flags = value;
        }

        public final GenericList<TextRun.RunMarker> getMarkers() {
            return markers;
        }

        public final void setMarkers(GenericList<TextRun.RunMarker> value) {
            markers = value;
        }

        public final boolean canOpen() {
            return ((getFlags() & WhitespaceFlags.OPEN) == WhitespaceFlags.OPEN);
        }

        public final boolean canClose() {
            return ((getFlags() & WhitespaceFlags.CLOSE) == WhitespaceFlags.CLOSE);
        }

        public final boolean isNotIgnored() {
            return ((getFlags() & WhitespaceFlags.IGNORE) == 0);
        }

        /**
         * One side of a pairing: length characters taken from owner, opening or closing as given
         * by the OPEN and CLOSE bits of flags. normalizeWhitespace passes exactly one of these
         * bits, so each marker it creates is either opening or closing.
         */
        public static class RunMarker {
            private boolean opening;

            private boolean closing;

            private int length;

            private TextRun owner;

            public RunMarker(TextRun owner, int length, int flags) {
                setOwner(owner);
                setLength(length);
                setOpening((flags & WhitespaceFlags.OPEN) == WhitespaceFlags.OPEN);
                setClosing((flags & WhitespaceFlags.CLOSE) == WhitespaceFlags.CLOSE);
            }

            public final boolean isOpening() {
                return opening;
            }

            private void setOpening(boolean value) {
                opening = value;
            }

            public final boolean isClosing() {
                return closing;
            }

            private void setClosing(boolean value) {
                closing = value;
            }

            public final int getLength() {
                return length;
            }

            private void setLength(int value) {
                length = value;
            }

            public final TextRun getOwner() {
                return owner;
            }

            private void setOwner(TextRun value) {
                owner = value;
            }
        }
    }

    /**
     * Bracket counter for link and image frames. count tracks unmatched "[" in the text or label;
     * the level accessors act on the same value, and the frames use it as parenthesis depth only
     * after the text's closing "]" has brought it back to 0.
     */
    private static class Counter2 {
        private int count;

        private int level;

        public Counter2() {
            count = 0;
            level = 0;
        }

        public final int getCount() {
            return count;
        }

        public final void setCount(int value) {
            count = value;
        }

        // Shares the bracket count field.
        public final int getLevel() {
            return count;
        }

        public final void setLevel(int value) {
            count = value;
        }

        public final boolean isEmpty() {
            return count == 0 && level == 0;
        }
    }

    /**
     * Bottom frame: buffers the nodes of the current line and moves them into the builder's
     * current element at each line end. lineBreak and trailingNode carry the result of one flush
     * over to the clearPending call at the start of the next line.
     */
    private static class PendingNodes extends ParseState {
        private final GenericList<Node> nodes;

        private MarkdownLineBreak lineBreak;

        private Node trailingNode;

        public PendingNodes(TreeBuilder builder, int state) {
            super(builder, state);
            nodes = new GenericList<Node>();
            lineBreak = null;
        }

        @Override
        public void addChild(Node node) {
            nodes.addItem(node);
        }

        /**
         * Adds the break created by the last flush to the builder stack and removes the backslash
         * text node that flush kept, so the backslash marks a hard break without staying in the
         * output. Both fields are then reset, so a second call adds nothing until another flush.
         */
        public final void clearPending() {
            if (lineBreak != null) {
                getBuilder().getStack().addChild(lineBreak);
            }

            if (trailingNode != null) {
                getBuilder().getStack().currentElement().removeChild(trailingNode);
            }

            lineBreak = null;
            trailingNode = null;
        }

        /**
         * Ends a line: creates a fresh BREAK element, drops a leading whitespace-only text node,
         * and checks the last node. A trailing whitespace node is dropped and makes the break hard
         * when it holds at least two characters; a trailing text node that is exactly one
         * backslash makes it hard and is kept in trailingNode. Example: "foo" followed by a
         * two-space node adds only "foo" and leaves a hard break.
         */
        public final void flushPending() {
            lineBreak = ((MarkdownLineBreak) getBuilder().getStack().createElement(MarkdownElement.BREAK.getName()));

            if (nodes.size() != 0) {

                Node node = nodes.get_Item(0);
                if (node.getNodeType() == Node.TEXT_NODE && ((Text) node).isElementContentWhitespace()) {
                    nodes.removeItem(node);
                }

                // Checked again because dropping the leading node can empty the list, for example
                // on a line holding a single whitespace node.
                if (nodes.size() != 0) {
                    node = nodes.get_Item(nodes.size() - 1);

                    if (node.getNodeType() == Node.TEXT_NODE && ((Text) node).isElementContentWhitespace()) {

                        if (node.getNodeValue().length() >= 2) {
                            lineBreak.setType("hard");
                        }

                        nodes.removeItem(node);
                    } else if (node.getNodeType() == Node.TEXT_NODE && "\\".equals(((Text) node).getData())) {
                        lineBreak.setType("hard");
                        trailingNode = node;
                    }
                }
            }

            final Iterator iterator = nodes.iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();
                    getBuilder().getStack().addChild(node);
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            // Cleared so that the next line starts with an empty buffer.
            nodes.clear();
        }

        @Override
        public PendingNodes asPendingNodes() {
            return this;
        }
    }

    /**
     * Frame for a task-list box such as "[ ]" or "[x]" at the start of a list item; it records
     * only whether the box is checked.
     */
    private static class CheckboxState extends ParseState {

        private boolean checked;

        public CheckboxState(TreeBuilder builder, int state) {
            super(builder, state);
        }

        @Override
        public CheckboxState asCheckboxState() {
            return this;
        }

        /**
         * Builds an INPUT element of type "checkbox" with an empty "disabled" attribute and, when
         * checked, an empty "checked" attribute; these boolean attributes carry empty values.
         */
        public final MarkdownElement buildCheckbox() {
            MarkdownElement input = getBuilder().getStack().createElement(MarkdownElement.INPUT.getName());

            if (isChecked()) {
                input.setAttribute("checked", StringHelper.EMPTY);
            }

            input.setAttribute("disabled", StringHelper.EMPTY);
            input.setAttribute("type", "checkbox");

            return input;
        }

        public final boolean isChecked() {
            return checked;
        }

        public final void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * Frame for raw HTML: collects the exact source text in a pooled TextBuilder and, on success,
     * wraps it unescaped in an HTML element.
     */
    private static class TextState extends ParseState {
        private TextBuilder buffer;

        public TextState(TreeBuilder builder, int state) {
            super(builder, state);
            // The buffer comes from the shared pool and goes back in dispose(boolean), so append,
            // getText and buildElement must not be called once the frame is disposed.
            buffer = (TextBuilder) ObjectPool.getShared().acquire();
        }

        @Override
        public TextState asTextState() {
            return this;
        }

        public final void append(String value) {
            buffer.append(value);
        }

        public final MarkdownElement buildElement() {
            HtmlElement element = (HtmlElement) getBuilder().getStack().createElement(MarkdownElement.HTML.getName());
            element.appendChild(getBuilder().getStack().createText(buffer.toString()));
            return element;
        }

        /**
         * Returns the whole buffer including the leading "<", which is why STATE_24 strips one
         * character to get the tag name.
         */
        public final String getText() {
            return buffer.toString();
        }

        @Override
        protected void dispose(boolean disposing) {
            super.dispose(disposing);
            ObjectPool.getShared().release(buffer);
        }

    }

    /**
     * Frame for a code span: keeps the raw tokens between the backtick runs and the width of the
     * opening run.
     */
    private static class InlineState extends ParseState {
        private GenericList<ScanToken> tokens;

        private int width;

        public InlineState(TreeBuilder builder, int state) {
            super(builder, state);
            tokens = new GenericList<ScanToken>();
        }

        /**
         * Drops a space token that directly follows another space token, so consecutive space
         * tokens count once; the spaces inside a single token are kept.
         */
        public final void addToken(ScanToken token) {
            if (token.getKind() == 1 && tokens.size() != 0 && tokens.get_Item(tokens.size() - 1).getKind() == 1) {
                return;
            }
            tokens.addItem(token);
        }

        public final int getWidth() {
            return width;
        }

        public final void setWidth(int value) {
            width = value;
        }

        /**
         * Adds a single-space whitespace token with zero positions for a line end; it bypasses
         * addToken, so it is kept even after a space token.
         */
        public final void addSpace() {
            tokens.addItem(Token.whitespace(StringHelper.repeat(' ', 1), 0, 0, 0, 0));
        }

        /**
         * Trims the span: a lone space token is removed, and when the first and last tokens are
         * both spaces each loses one space. Example: tokens " ", "a", " " become "", "a", "". Each
         * token is then escaped into its own text node under a CODE element, with a backslash text
         * node before each closed quoted token.
         */
        public final MarkdownElement buildText() {
            if (tokens.size() == 1) {
                if (tokens.get_Item(0).getKind() == 1) {
                    tokens.removeAt(0);
                }
            } else if (tokens.size() >= 2 && tokens.get_Item(0).getKind() == 1
                    && tokens.get_Item(tokens.size() - 1).getKind() == 1) {

                ScanToken whitespace = tokens.get_Item(0);
                tokens.set_Item(0, Token.whitespace(StringHelper.repeat(' ', whitespace.getText().length() - 1),
                        whitespace.getStart(), whitespace.getEnd(), whitespace.getLine(), whitespace.getColumn()));

                whitespace = tokens.get_Item(tokens.size() - 1);
                tokens.set_Item(tokens.size() - 1, Token.whitespace(StringHelper.repeat(' ', whitespace.getText().length() - 1),
                        whitespace.getStart(), whitespace.getEnd(), whitespace.getLine(), whitespace.getColumn()));
            }

            MarkdownElement element = getBuilder().getStack().createElement(MarkdownElement.CODE.getName());
            final Iterator iterator = tokens.iterator();
            try {
                while (iterator.hasNext()) {
                    ScanToken token = (ScanToken) iterator.next();
                    switch (token.getKind()) {
                        case 3: {
                            if (((Token.QuotedToken) token).isClosed()) {
                                element.appendChild(getBuilder().getStack().createText("\\"));
                            }

                            element.appendChild(getBuilder().getStack().createText(TextHelper.escapeHtml(token.getText())));
                            break;
                        }
                        default: {
                            element.appendChild(getBuilder().getStack().createText(TextHelper.escapeHtml(token.getText())));
                            break;
                        }
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            return element;
        }

        @Override
        public InlineState asInlineState() {
            return this;
        }
    }

    /**
     * Frame for an image: gathers the description into the IMAGE element and, for reference forms,
     * the label into a separate LINK element. The href, title, type and target accessors all act
     * on the image, so STATE_34 must have created it before they run.
     */
    private static class BlockState extends ParseState {
        private final Counter2 counter;

        private LinkElement image;

        private HyperlinkElement link;

        private final GenericList<Node> children;

        private MarkdownLineBreak lineBreak;

        private char quote;

        public BlockState(TreeBuilder builder, int state) {
            super(builder, state);
            counter = new Counter2();
            children = new GenericList<Node>();
            lineBreak = null;
        }

        public final Counter2 getCounter() {
            return counter;
        }

        @Override
        public BlockState asBlockState() {
            return this;
        }

        public final void createImage() {
            image = (LinkElement) getBuilder().getStack().createElement(MarkdownElement.IMAGE.getName());
        }

        public final void createLink() {
            link = (HyperlinkElement) getBuilder().getStack().createElement(MarkdownElement.LINK.getName());
        }

        public final LinkElement getImage() {
            return image;
        }

        /**
         * Uses the label element's text when it has any, otherwise the image description.
         */
        public final String getLabel() {
            if (link != null && !StringHelper.isNullOrEmpty(link.getTextContent())) {
                return link.getTextContent();
            }

            return image.getTextContent();
        }

        public final String getType() {
            return image.getType();
        }

        public final void setType(String value) {
            image.setType(value);
        }

        public final String getHref() {
            return image.getHref();
        }

        public final void setHref(String value) {
            image.setHref(value);
        }

        public final LinkElement2 getTarget() {
            return image.getTarget();
        }

        public final void setTarget(LinkElement2 value) {
            image.setTarget(value);
        }

        public final String getTitle() {
            return image.getTitle();
        }

        public final void setTitle(String value) {
            image.setTitle(value);
        }

        public final char getQuote() {
            return quote;
        }

        public final void setQuote(char value) {
            quote = value;
        }

        @Override
        public void addChild(Node node) {
            children.addItem(node);
        }

        /**
         * Moves buffered nodes into the label link if one exists, else into the image. A leading
         * whitespace node is dropped unless this frame's state is 4 or 51, the values of STATE_4
         * and STATE_51; a trailing whitespace node is always dropped.
         */
        public final void finish() {
            lineBreak = ((MarkdownLineBreak) getBuilder().getStack().createElement(MarkdownElement.BREAK.getName()));

            if (children.size() != 0) {

                Node value;
                if (4 != getState() && 51 != getState()) {
                    value = children.get_Item(0);

                    if (value.getNodeType() == Node.TEXT_NODE && ((Text) value).isElementContentWhitespace()) {
                        children.removeItem(value);
                    }
                }

                if (children.size() != 0) {
                    value = children.get_Item(children.size() - 1);

                    if (value.getNodeType() == Node.TEXT_NODE && ((Text) value).isElementContentWhitespace()) {
                        if (value.getNodeValue().length() >= 2) {
                            lineBreak.setType("hard");
                        }

                        children.removeItem(value);
                    }
                }
            }

            final Iterator iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();

                    if (link == null) {
                        image.appendChild(node);
                    } else {
                        link.appendChild(node);
                    }
                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            children.clear();
        }
    }

    /**
     * Frame for a link: gathers link text into link and, for "[text][label]", the label into
     * textLink. The href, title, type and target accessors act on link, the element STATE_13 adds
     * to the tree.
     */
    private static class ListState extends ParseState {
        private final Counter2 counter;

        private HyperlinkElement link;

        private HyperlinkElement textLink;

        private final GenericList<Node> children;

        private MarkdownLineBreak lineBreak;

        private char quote;

        public ListState(TreeBuilder builder, int state) {
            super(builder, state);
            counter = new Counter2();
            children = new GenericList<Node>();
            lineBreak = null;
        }

        public final Counter2 getCounter() {
            return counter;
        }

        @Override
        public ListState asListState() {
            return this;
        }

        public final void createLink() {
            link = (HyperlinkElement) getBuilder().getStack().createElement(MarkdownElement.LINK.getName());
        }

        public final void createTextLink() {
            textLink = (HyperlinkElement) getBuilder().getStack().createElement(MarkdownElement.LINK.getName());
        }

        public final HyperlinkElement getLink() {
            return link;
        }

        /**
         * Builds the reference label from textLink when it has a child, else from link. The walker
         * visits text nodes and ESCAPE elements; each text node adds its value and each ESCAPE
         * adds a backslash, so an escaped character in the label comes back with its backslash.
         * The pooled builder is released in the finally block, after toString has produced the
         * result.
         */
        public final String collectText() {
            ObjectPool.Lease lease = ObjectPool.getShared().lease();

            String result;
            try {
                TextBuilder builder = (TextBuilder) lease.get();

                HyperlinkElement linked = ((textLink == null || textLink.getFirstChild() == null) ? link : textLink);

                // 5 shows element and text nodes.
                ITreeWalker walker = linked.getOwnerDocument().createTreeWalker(linked, 5L, new ListItemFilter());

                Node node;
                while ((node = walker.nextNode()) != null) {
                    builder.append(node.getNodeType() == Node.ELEMENT_NODE ? "\\" : node.getNodeValue());
                }

                result = builder.toString();

            } finally {
                if (lease != null)
                    lease.dispose();
            }

            return result;
        }

        public final String getType() {
            return link.getType();
        }

        public final void setType(String value) {
            link.setType(value);
        }

        public final LinkElement2 getTarget() {
            return link.getTarget();
        }

        public final void setTarget(LinkElement2 value) {
            link.setTarget(value);
        }

        public final String getHref() {
            return link.getHref();
        }

        public final void setHref(String value) {
            link.setHref(value);
        }

        public final String getTitle() {
            return link.getTitle();
        }

        public final void setTitle(String value) {
            link.setTitle(value);
        }

        public final char getQuote() {
            return quote;
        }

        public final void setQuote(char value) {
            quote = value;
        }

        @Override
        public void addChild(Node node) {
            children.addItem(node);
        }

        /**
         * Moves buffered nodes into textLink once a label has started, else into link. A leading
         * whitespace node is kept only in state 4 or 47, the values of STATE_4 and STATE_47, where
         * the first line of text or label is read; a trailing whitespace node is always dropped.
         */
        public final void finish() {
            lineBreak = ((MarkdownLineBreak) getBuilder().getStack().createElement(MarkdownElement.BREAK.getName()));

            if (children.size() != 0) {

                Node value;
                if (4 != getState() && 47 != getState()) {
                    value = children.get_Item(0);

                    if (value.getNodeType() == Node.TEXT_NODE && ((Text) value).isElementContentWhitespace()) {
                        children.removeItem(value);
                    }
                }

                if (children.size() != 0) {
                    value = children.get_Item(children.size() - 1);

                    if (value.getNodeType() == Node.TEXT_NODE && ((Text) value).isElementContentWhitespace()) {
                        if (value.getNodeValue().length() >= 2) {
                            lineBreak.setType("hard");
                        }

                        children.removeItem(value);
                    }
                }
            }

            final Iterator iterator = children.iterator();
            try {
                while (iterator.hasNext()) {
                    Node node = (Node) iterator.next();

                    if (textLink == null) {
                        link.appendChild(node);
                    } else {
                        textLink.appendChild(node);
                    }

                }
            } finally {
                if (TypeHelper.isInstance(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            children.clear();
        }

        /**
         * Accepts text nodes and ESCAPE elements with 1, FILTER_ACCEPT, and returns 3,
         * FILTER_SKIP, for every other element, which in the DOM traversal model still lets the
         * walker enter that element's children.
         */
        private static class ListItemFilter extends NodeFilter {

            @Override
            public short acceptNode(Node n) {
                if (n.getNodeType() == Node.TEXT_NODE) {
                    return 1;
                }

                if (((Element) n).getTag() == MarkdownElement.ESCAPE) {
                    return 1;
                }

                return 3;
            }
        }

    }

    /**
     * Frame stack backed by an ObjectList. getState and setState act on the top frame only, so
     * pushing a frame switches dispatch to its state and popping returns to the parent's state as
     * it was left.
     */
    private static class StateStack {
        private final ObjectList<ParseState> states = new ObjectList<ParseState>();

        public final ParseState peek() {
            return states.last();
        }

        public final void push(ParseState value) {
            states.addLast(value);
        }

        public final ParseState pop() {
            return states.removeLast();
        }

        public final void setState(int value) {
            peek().setState(value);
        }

        public final int getState() {
            return peek().getState();
        }

    }

    /**
     * Base frame: holds its own state number, the builder and a mark on the builder's input taken
     * when the frame is constructed. Failure states dispose that mark through disposeHandle before
     * disposing the frame, while success states only dispose the frame.
     */
    private static class ParseState extends TreeBuilderState {
        private int state;

        private TreeBuilder builder;

        public Disposable handle;

        protected ParseState(TreeBuilder builder, int state) {
            this.state = state;
            this.builder = builder;
            handle = builder.getInput().mark();
        }

        public final void setState(int value) {
            this.state = value;
        }

        public final int getState() {
            return this.state;
        }

        public final TreeBuilder getBuilder() {
            return builder;
        }

        /**
         * Throws FormatException2 unless overridden; only PendingNodes, ListState and BlockState
         * override it, and every state that adds a node to the frame below runs with one of these
         * three beneath it.
         */
        public void addChild(Node node) {
            throw new FormatException2();
        }

        public final void disposeHandle() {
            handle.dispose();
        }

        /**
         * Each accessor returns null here and is overridden by one subclass to return itself;
         * using the wrong one for the current state gives null and a NullPointerException at the
         * next call.
         */
        public PendingNodes asPendingNodes() {
            return null;
        }

        public ListState asListState() {
            return null;
        }

        public InlineState asInlineState() {
            return null;
        }

        public TextState asTextState() {
            return null;
        }

        public BlockState asBlockState() {
            return null;
        }

        public CheckboxState asCheckboxState() {
            return null;
        }
    }
}
