/*
 * Handles tokens after the head is closed and before a body is open. Whitespace and comments are
 * inserted in place, and a body or frameset start tag opens that element and changes state.
 * Head-only elements go through inHeadBase while the stored head element is briefly back on the
 * open-element stack. Anything else, such as non-whitespace text, opens an implied body, switches
 * to inBody and re-submits the token.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class InHtmlMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, DomBuilder domBuilder) {
        TagName tagName;
        // A character token that is not all whitespace fails this test and reaches the final else,
        // which opens an implied body.
        if (token.getType() == 2 && ((Token.CharacterToken) token).isWhitespace()) {
            domBuilder.insertCharacter((Token.CharacterToken) token);
        } else if (token.getType() == 3) {
            domBuilder.insertComment((Token.CommentToken) token);
        } else if (token.getType() == 4) {
            domBuilder.reportUnexpectedToken(this);
        } else if (token.getType() == 0) {
            Token.StartTag startTag = (Token.StartTag) token;
            tagName = startTag.getCachedName();
            if (ObjectHelper.equals(MimeTypes.TagNames.HTML, tagName)) {
                return inBody.processToken(token, domBuilder);
            }
            if (ObjectHelper.equals(MimeTypes.TagNames.BODY, tagName)) {
                domBuilder.insertHtmlElement(startTag);
                domBuilder.setFramesetOk(false);
                domBuilder.setState(inBody);
            } else if (ObjectHelper.equals(MimeTypes.TagNames.FRAMESET, tagName)) {
                domBuilder.insertHtmlElement(startTag);
                domBuilder.setState(inHead);
            } else if (ObjectHelper.equals(MimeTypes.TagNames.BASE, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.BASEFONT, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.BGSOUND, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.LINK, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.META, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.NOFRAMES, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.SCRIPT, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.STYLE, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.TEMPLATE, tagName) ||
                    ObjectHelper.equals(MimeTypes.TagNames.TITLE, tagName)) {
                // Head content after the head: handle it with the head element temporarily back on the stack
                domBuilder.reportUnexpectedToken(this);
                Element top = domBuilder.getHeadElement();
                // The push must come before inHeadBase runs, so the head element is the current
                // node during that call.
                domBuilder.pushOpenElement(top);
                inHeadBase.processToken(token, domBuilder);
                // removeElement is used instead of popOpenElement because inHeadBase may push or
                // pop elements while handling the token, so the head element need not be on top
                // afterwards.
                domBuilder.getOpenElements().removeElement(top);
            } else if (ObjectHelper.equals(MimeTypes.TagNames.HEAD, tagName)) {
                // A head start tag here is reported and dropped, and false is returned.
                domBuilder.reportUnexpectedToken(this);
                return false;
            } else {
                // The result of anythingElse is discarded here and in the body/html/br end-tag
                // branch, so both paths return true.
                anythingElse(token, domBuilder);
            }
        } else if (token.getType() == 1) {
            tagName = ((Token.Tag) token).getCachedName();
            if (ObjectHelper.equals(MimeTypes.TagNames.TEMPLATE, tagName)) {
                // A template end tag goes to inHeadBase without restoring the head element, unlike
                // the template start tags above.
                return inHeadBase.processToken(token, domBuilder);
            }
            if (ObjectHelper.equals(MimeTypes.TagNames.BODY, tagName) || ObjectHelper.equals(MimeTypes.TagNames.HTML, tagName) || ObjectHelper.equals(MimeTypes.TagNames.BR, tagName)) {
                anythingElse(token, domBuilder);
            } else {
                domBuilder.reportUnexpectedToken(this);
                return false;
            }
        } else {
            return anythingElse(token, domBuilder);
        }
        return true;
    }

    @Override
    public boolean anythingElse(Token token, DomBuilder domBuilder) {
        // The implied body is inserted by name with no attributes, and framesetOk is left
        // unchanged, unlike the explicit body start tag.
        domBuilder.insertElement(MimeTypes.TagNames.BODY.getName());
        domBuilder.setState(inBody);
        return domBuilder.processToken(token);
    }
}
