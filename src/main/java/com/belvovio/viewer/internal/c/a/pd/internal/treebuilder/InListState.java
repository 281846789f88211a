/*
 * Handles tokens for this mode by tag name, using DomBuilder's scope checks before touching the
 * tree. Tags that leave the mode call handleTableElements, switch to inBodyMode or inTableMode,
 * and then either stop or reprocess the token through processToken. A tag that fails its scope
 * check is reported and dropped with false. All unlisted tags and other token types go to
 * inTableMode without a state change here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class InListState extends InsertionMode {

    @Override
    public boolean process(Token token, DomBuilder domBuilder) {
        switch (token.getType()) {
            case 0: // start tag
                Token.StartTag startTag = (Token.StartTag) token;
                TagName startTagName = startTag.getCachedName();
                // A TD start tag is inserted directly and consumed. The switch to inBodyMode comes
                // after the insertion, and the method then reaches return true.
                if (ObjectHelper.areEqual(MimeTypes.TagNames.TD, startTagName)) {
                    domBuilder.handleTableElements();
                    domBuilder.insertHtmlElement(startTag);
                    domBuilder.setState(inBodyMode);
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.TR, startTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TH, startTagName)) {
                    // A TR or TH start tag is reported, and an element named TD is inserted first.
                    // The original token is then reprocessed under inBodyMode, so a TR start tag
                    // yields a TD element and the TR is then handled again in the new mode.
                    domBuilder.reportUnexpectedToken(this);
                    domBuilder.handleTableElements();
                    domBuilder.insertElement(MimeTypes.TagNames.TD.getName());
                    domBuilder.setState(inBodyMode);
                    return domBuilder.processToken(token);
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, startTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.FRAME, startTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TBODY, startTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, startTagName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, startTagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TFOOT, startTagName))
                {
                    // Without a table in scope the token is dropped: it is reported, false is
                    // returned, and neither the tree nor the state changes.
                    if (!domBuilder.inTableScope()) {
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    // This start tag is reprocessed rather than consumed: after
                    // handleTableElements, the same token goes through processToken once
                    // inTableMode is current.
                    domBuilder.handleTableElements();
                    domBuilder.setState(inTableMode);
                    return domBuilder.processToken(token);
                }
                else {
                    return processAnythingElse(token, domBuilder);
                }

                break;
            case 1: // end tag
                Token.EndTag endTag = (Token.EndTag) token;
                TagName tagName = endTag.getCachedName();

                if (ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TFOOT, tagName)) {
                    // Scope is checked against the end tag's own name, so a THEAD end tag needs a
                    // THEAD in scope.
                    if (!domBuilder.inSpecificScope(tagName)) {
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    domBuilder.handleTableElements();
                    // Unlike the TABLE end tag below, this end tag is consumed. One open element
                    // is popped and the method returns true without reprocessing.
                    domBuilder.popOpenElement();
                    domBuilder.setState(inTableMode);
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.TABLE, tagName)) {
                    if (!domBuilder.inTableScope()) {
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }

                    domBuilder.handleTableElements();
                    domBuilder.setState(inTableMode);
                    // The TABLE end tag itself is not popped here. It is reprocessed after the
                    // switch to inTableMode.
                    return domBuilder.processToken(token);
                }
                else if (ObjectHelper.areEqual(MimeTypes.TagNames.HEAD, tagName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, tagName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.FRAME, tagName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.TBODY, tagName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.HTML, tagName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.TH, tagName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.TR, tagName) ||
                        ObjectHelper.areEqual(MimeTypes.TagNames.TD, tagName))
                {
                    // In this mode these end tags are always reported and ignored.
                    domBuilder.reportUnexpectedToken(this);
                    return false;
                }
                else {
                    return processAnythingElse(token, domBuilder);
                }

                break;
            default:
                return processAnythingElse(token, domBuilder);
        }
        return true;
    }

    @Override
    public boolean processAnythingElse(Token token, DomBuilder domBuilder) {
        // Hands the token to inTableMode's process and does not set the state itself.
        return inTableMode.process(token, domBuilder);
    }
}
