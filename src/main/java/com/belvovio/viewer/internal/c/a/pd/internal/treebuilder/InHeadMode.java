/*
 * Routes tokens according to both the token and the builder's current node. Character tokens that
 * arrive while the current node is CAPTION, COL, COLGROUP, THEAD or TBODY start the formatting
 * list and go to beforeHeadMode, with this mode saved. Table, style, title and column-related
 * start tags enter the template context and insert elements before switching to inTableMode2,
 * styleTextMode or inHeadNoscriptMode. CAPTION tags close an open caption and reset the mode, and
 * several tags are delegated to Instance3 or Instance. Unmatched tokens reach anythingElse, which
 * reports an error and lets Instance process them with fragment parsing switched on for that one
 * call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class InHeadMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, DomBuilder builder) {
        final TagName currentTagName;

        // The current node's tag is read first because the character-token check below depends on
        // it.
        currentTagName = builder.currentNode()._Tag;

        // The list is initialised and this mode saved before the switch, so beforeHeadMode
        // receives the reprocessed token with both already in place.
        if (token.getType() == 2 && (ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, currentTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.COL, currentTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, currentTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, currentTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TBODY, currentTagName))) {
            builder.initFormattingList();
            builder.saveOriginalState();
            builder.setState(beforeHeadMode);
            return builder.processToken(token);
        }
        switch (token.getType()) {
            case 3: {
                builder.insertComment((Token.CommentToken) token);
                break;
            }
            case 6: {
                // Type 6 tokens are handed to Instance and its result is returned.
                return Instance.processToken(token, builder);
            }
            case 0: {
                final Token.StartTag startTag = (Token.StartTag) token;
                final TagName tagName = startTag.getCachedName();

                if (ObjectHelper.areEqual(MimeTypes.TagNames.TABLE, tagName)) {

                    builder.enterInTemplate();
                    builder.addFormattingMarker();
                    builder.insertHtmlElement(startTag);
                    builder.setState(inTableMode2);
                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.STYLE, tagName)) {
                    builder.enterInTemplate();
                    builder.insertHtmlElement(startTag);
                    builder.setState(styleTextMode);
                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.TITLE, tagName)) {
                    builder.enterInTemplate();
                    // For TITLE, an element is inserted under the STYLE tag's name, and the same
                    // token is then reprocessed in styleTextMode with that element current.
                    builder.insertElement(MimeTypes.TagNames.STYLE.getName());
                    builder.setState(styleTextMode);
                    return builder.processToken(token);

                }

                else if (ObjectHelper.areEqual(MimeTypes.TagNames.COL, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, tagName)) {
                    // COL, COLGROUP and THEAD insert their own element and continue in
                    // inHeadNoscriptMode without reprocessing.
                    builder.enterInTemplate();
                    builder.insertHtmlElement(startTag);
                    builder.setState(inHeadNoscriptMode);


                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.FRAME, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.FRAMESET, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TBODY, tagName)) {

                    // insert an implied col element, then reprocess the token
                    builder.enterInTemplate();
                    // Unlike the branch above, the token is reprocessed after the switch, so it
                    // reaches inHeadNoscriptMode with the col element current.
                    builder.insertElement(MimeTypes.TagNames.COL.getName());
                    builder.setState(inHeadNoscriptMode);
                    return builder.processToken(token);


                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, tagName)) {
                    // A CAPTION start tag is reported in every case. If a caption is in scope, it
                    // is closed, the mode is reset and the tag is reprocessed in the new mode;
                    // otherwise the tag is dropped.
                    builder.reportUnexpectedToken(this);

                    if (builder.inSpecificScope(tagName)) {
                        builder.openElementsContainAny(new TagName[]{MimeTypes.TagNames.CAPTION});
                        builder.resetInsertionMode(false);
                        return builder.processToken(token);


                    }

                    return false;
                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.NOFRAMES, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.SCRIPT, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TEMPLATE, tagName)) {
                    // NOFRAMES, SCRIPT and TEMPLATE start tags, like the TEMPLATE end tag below,
                    // are processed by Instance3, and its result is returned.
                    return Instance3.processToken(token, builder);

                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.INPUT, tagName)) {
                    // Only an INPUT whose type attribute matches "hidden" under
                    // StringHelper.equals is inserted and popped at once; any other INPUT goes to
                    // anythingElse.
                    if (StringHelper.equals("hidden", startTag.attributes.get("type"))) {
                        builder.reportUnexpectedToken(this);
                        builder.insertHtmlElement(startTag);
                        builder.popOpenElement();
                        builder.acknowledgeSelfClosing();
                    } else
                        return anythingElse(token, builder);
                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.FORM, tagName)) {
                    builder.reportUnexpectedToken(this);
                    // A FORM is inserted only when no TEMPLATE is among the open elements and no
                    // form element is recorded. The new element then becomes the form element, so
                    // later FORM start tags outside templates are dropped while it stays recorded.
                    if (!builder.getOpenElements().contains(MimeTypes.TagNames.TEMPLATE) && builder.getFormElement() == null) {
                        final Element element = builder.insertHtmlElement(startTag);
                        builder.setFormElement(element);
                        builder.openElementsContain(element);
                    } else {
                        return false;
                    }

                } else return anythingElse(token, builder);

                break;
            }
            case 1: {
                final Token.EndTag endTag = (Token.EndTag) token;
                final TagName tagName = endTag.getCachedName();
                if (ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, tagName)) {
                    // A CAPTION end tag with no caption in scope is reported and dropped;
                    // otherwise elements are closed through the caption and the mode is reset,
                    // without reprocessing.
                    if (!builder.inSpecificScope(tagName)) {
                        builder.reportUnexpectedToken(this);
                        return false;
                    } else {
                        builder.openElementsContainAny(new TagName[]{MimeTypes.TagNames.CAPTION});

                        builder.resetInsertionMode(false);
                    }


                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.BODY, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TABLE, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TITLE, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.STYLE, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.HTML, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.COL, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.FRAME, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.FRAMESET, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TBODY, tagName)) {
                    // These end tags are reported and ignored.
                    builder.reportUnexpectedToken(this);
                    return false;
                } else if (ObjectHelper.areEqual(MimeTypes.TagNames.TEMPLATE, tagName)) {
                    return Instance3.processToken(token, builder);
                } else {
                    // Every other end tag falls to anythingElse.
                    return anythingElse(token, builder);
                }


                break;

            }
            case 4: {
                // Type 4 tokens are reported and dropped.
                builder.reportUnexpectedToken(this);
                return false;
            }

            default: {// anything else:
                return anythingElse(token, builder);

            }
        }
        return true;
    }

    @Override
    public boolean anythingElse(Token token, DomBuilder builder) {
        builder.reportUnexpectedToken(this);
        // The fragment parsing flag is on only around the Instance call; that call's result is
        // discarded and true is returned.
        builder.setFragmentParsing(true);
        Instance.processToken(token, builder);
        builder.setFragmentParsing(false);
        return true;
    }
}
