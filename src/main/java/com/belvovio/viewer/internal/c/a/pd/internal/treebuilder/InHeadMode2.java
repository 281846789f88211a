/*
 * Handles tokens that arrive before any head element exists. Whitespace is skipped, comments are
 * inserted, and an explicit head start tag opens the head; most other tokens create an implied
 * head and are re-submitted. Both the explicit and the implied path end in inHeadBase, while html
 * start tags go to inBody without a state change.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class InHeadMode2 extends InsertionMode {
    @Override
    public boolean processToken(Token token, DomBuilder domBuilder) {
        TagName tagName;
        // Whitespace-only character tokens are dropped without insertion; any other character
        // token falls through to anythingElse and implies a head.
        if (token.getType() == 2 && ((Token.CharacterToken) token).isWhitespace()) {
            return true;
        }
        if (token.getType() == 3) {
            domBuilder.insertComment((Token.CommentToken) token);
        } else if (token.getType() == 4) {
            domBuilder.reportUnexpectedToken(this);
            return false;
        } else if (token.getType() == 0) {
            tagName = ((Token.Tag) token).getCachedName();
            if (ObjectHelper.equals(MimeTypes.TagNames.HTML, tagName)) {
                return inBody.processToken(token, domBuilder);
            }
            if (ObjectHelper.equals(MimeTypes.TagNames.HEAD, tagName)) {
                // The inserted element is recorded as the head element, which InHtmlMode later
                // reads back with getHeadElement.
                domBuilder.setHeadElement(domBuilder.insertHtmlElement((Token.StartTag) token));
                domBuilder.setState(inHeadBase);
            } else {
                return anythingElse(token, domBuilder);
            }
        } else if (token.getType() != 1) {
            return anythingElse(token, domBuilder);
        } else {
            tagName = ((Token.Tag) token).getCachedName();
            // Only end tags for head, body, html and br imply a head; any other end tag is
            // reported and dropped, and false is returned.
            if (!ObjectHelper.equals(MimeTypes.TagNames.HEAD, tagName)) {
                if (!ObjectHelper.equals(MimeTypes.TagNames.BODY, tagName)) {
                    if (!ObjectHelper.equals(MimeTypes.TagNames.HTML, tagName)) {
                        if (!ObjectHelper.equals(MimeTypes.TagNames.BR, tagName)) {
                            domBuilder.reportUnexpectedToken(this);
                            return false;
                        }
                    }
                }
            }
            return anythingElse(token, domBuilder);
        }
        return true;
    }

    @Override
    public boolean anythingElse(Token token, DomBuilder domBuilder) {
        // setState runs before processToken, so the re-submitted token meets inHeadBase rather
        // than returning to this mode.
        domBuilder.setHeadElement(domBuilder.insertElement(MimeTypes.TagNames.HEAD.getName()));
        domBuilder.setState(inHeadBase);
        return domBuilder.processToken(token);
    }
}
