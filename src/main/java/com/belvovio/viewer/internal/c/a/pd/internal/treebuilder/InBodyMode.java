/*
 * Dispatches tokens by type. Whitespace character tokens are inserted at once, start tags (type 0)
 * and end tags (type 1) are matched against fixed groups of tag names, comments (type 3) are
 * inserted, and type 4 tokens are rejected. Some start tags insert and immediately pop their
 * element, while others retry in a numbered tokenizer state or switch the insertion mode.
 * Unmatched tokens fall to anythingElse, which pops the current node and reprocesses the token in
 * inHeadMode2.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.stylesheet.ScriptProcessor;

public class InBodyMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, DomBuilder builder) {
        // A whitespace character token: insert the token's character.
        if (token.getType() == 2 && (((Token.CharacterToken) token).isWhitespace())) {
            builder.processToken((Token.CharacterToken) token);
            // Returning here skips the switch, so whitespace never reaches anythingElse and never
            // closes the current node.
            return true;

        }



        switch (token.getType()) {
            case 0: {
                final Token.StartTag startTag = (Token.StartTag) token;
                final TagName tagName = startTag.getCachedName();

                // An HTML start tag is handed to Instance rather than handled here.
                if (ObjectHelper.areEqual(MimeTypes.TagNames.HTML, tagName))
                    return Instance.processToken(startTag, builder);

                else if (ObjectHelper.areEqual(MimeTypes.TagNames.BASE, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.BASEFONT, tagName)
                        || ObjectHelper.areEqual(MimeTypes.TagNames.BGSOUND, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.LINK, tagName)
                        || ObjectHelper.areEqual(MimeTypes.TagNames.META, tagName)
                        ) {
                    // These elements are popped right after insertion, so they never become the
                    // parent of later nodes, and any self-closing flag on the tag is acknowledged.
                    builder.insertHtmlElement(startTag);
                    builder.popOpenElement();
                    builder.acknowledgeSelfClosing();


                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.AREA, tagName)) {
                    builder.insertHtmlElement(startTag);
                    builder.popOpenElement();
                    builder.doNothing();

                }

                else if (ObjectHelper.areEqual(MimeTypes.TagNames.PRE, tagName)) {

                    // PRE, ADDRESS and NOFRAMES are not built here; switchToStateAndRetry passes
                    // them on with the numeric state given.
                    builder.switchToStateAndRetry(40);
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.ADDRESS, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.NOFRAMES, tagName)) {
                    builder.switchToStateAndRetry(62);
                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.NOSCRIPT, tagName)) {
                    // NOSCRIPT takes the retry route only when scripting is allowed; otherwise its
                    // element is inserted and inHtmlMode takes over.
                    if (builder.isScriptingAllowed())
                        builder.switchToStateAndRetry(62);

                    else {
                        builder.insertHtmlElement(startTag);

                        builder.setState(inHtmlMode);
                    }


                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.SCRIPT, tagName)) {
                    // The script element is created rather than inserted directly, so its flags
                    // are set before it enters the tree.
                    final Element element = builder.createHtmlElement(startTag);

                    element.flags.mark(ScriptProcessor.ScriptFlags.PARSER_INSERTED);

                    element.flags.unmark(ScriptProcessor.ScriptFlags.NON_BLOCKING);

                    // The current mode is saved before switching to textMode, so a later
                    // restoreOriginalState returns to this mode instead of to textMode.
                    builder.getTokenizer().setState(44);
                    builder.insertNode(element);
                    builder.saveOriginalState();
                    builder.setState(InsertionMode.textMode);

                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.TEMPLATE, tagName)) {
                    // A TEMPLATE start tag pushes a formatting marker, turns off frameset-ok, and
                    // makes inTemplateMode both current and the top of the template mode stack,
                    // which the TEMPLATE end tag below pops.
                    builder.insertHtmlElement(startTag);
                    builder.addFormattingMarker();
                    builder.setFramesetOk(false);
                    builder.setState(inTemplateMode);

                    builder.getTemplateModes().add(inTemplateMode);
                }
                // A start tag whose tag name is "head"
                // Parse error. Ignore the token.
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.HEAD, tagName)) {
                    builder.reportUnexpectedToken(this);
                    return false;

                }

                else

                    // Any other start tag
                    return anythingElse(token, builder);

                break;
            }
            case 1: {
                final Token.EndTag endTag = (Token.EndTag) token;
                final TagName tagName = endTag.getCachedName();
                // A HEAD end tag pops the current node and continues in inHeadMode2.
                if (ObjectHelper.areEqual(MimeTypes.TagNames.HEAD, tagName)) {
                    builder.popOpenElement();
                    builder.setState(inHeadMode2);


                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.BODY, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.HTML, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.BR, tagName)) {

                    // BODY, HTML and BR end tags are treated like unmatched tokens, so the current
                    // node is closed first.
                    return anythingElse(token, builder);

                } else if (ObjectHelper.areEqual(tagName, MimeTypes.TagNames.TEMPLATE)) {
                    // With no active template mode, the TEMPLATE end tag is reported and ignored,
                    // and the method still returns true.
                    if (builder.currentTemplateMode() == null) {
                        builder.reportUnexpectedToken(this);
                        return true;
                    }

                    // Otherwise the open elements are cleared back to the table body context, and
                    // a mismatch at the current node is reported without stopping the close.
                    // Formatting entries are then cleared and the template mode stack is popped
                    // before the mode is reset.
                    builder.clearToTableBodyContext();

                    if (!ObjectHelper.areEqual(builder.currentNode()._Tag, MimeTypes.TagNames.TEMPLATE))
                        builder.reportUnexpectedToken(this);

                    builder.openElementsContainAny(new TagName[]{MimeTypes.TagNames.TEMPLATE});
                    builder.clearFormattingEntries();
                    builder.getTemplateModes().pop();
                    builder.resetInsertionMode(false);

                } else {
                    // any other end element
                    builder.reportUnexpectedToken(this);
                    // Any other end tag is reported and dropped.
                    return false;
                }
                break;
            }
            case 3: {
                builder.insertComment((Token.CommentToken) token);
                break;

            }
            case 4: {
                // Type 4 tokens are reported and dropped.
                builder.reportUnexpectedToken(this);
                return false;
            }
            default:
                // Remaining token types, including non-whitespace character tokens, go to
                // anythingElse.
                return anythingElse(token, builder);


        }
        return true;
    }

    @Override
    public boolean anythingElse(Token token, DomBuilder builder) {
        // The pop comes before the switch, so inHeadMode2 reprocesses the token with the former
        // current node's parent as current.
        builder.popOpenElement();

        builder.setState(inHeadMode2);
        return builder.processToken(token);

    }
}
