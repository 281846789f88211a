/*
 * Handles tokens while a colgroup element is expected to be the current node. Whitespace and
 * comments are inserted, col start tags become empty elements, and a colgroup end tag that matches
 * the current node closes the group and moves to inTableBody. Anything else closes an open
 * colgroup implicitly and re-submits the token. If the current node is not a colgroup, the token
 * is reported and dropped.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class InTableMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, DomBuilder domBuilder) {
        if (token.getType() == 2 && ((Token.CharacterToken) token).isWhitespace()) {
            domBuilder.insertCharacter((Token.CharacterToken) token);
        } else if (token.getType() == 3) {
            domBuilder.insertComment((Token.CommentToken) token);
        } else if (token.getType() == 4) {
            domBuilder.reportUnexpectedToken(this);
        } else if (token.getType() == 6) {
            // Token type 6 is passed to inBody unchanged instead of closing the colgroup first.
            return inBody.processToken(token, domBuilder);
        } else {
            TagName tagName;
            if (token.getType() == 0) {
                Token.StartTag startTag = (Token.StartTag) token;
                tagName = startTag.getCachedName();
                if (ObjectHelper.equals(MimeTypes.TagNames.HTML, tagName)) {
                    return inBody.processToken(token, domBuilder);
                }
                if (ObjectHelper.equals(MimeTypes.TagNames.COL, tagName)) {
                    // col is popped right after insertion, so later tokens are never placed inside
                    // it.
                    domBuilder.insertHtmlElement(startTag);
                    domBuilder.popOpenElement();
                    domBuilder.acknowledgeSelfClosing();
                } else {
                    if (!ObjectHelper.equals(MimeTypes.TagNames.TEMPLATE, tagName)) {
                        return anythingElse(token, domBuilder);
                    }
                    return inHeadBase.processToken(token, domBuilder);
                }
            } else if (token.getType() != 1) {
                // Non-whitespace character tokens reach this branch, because the first test
                // accepts only whitespace.
                return anythingElse(token, domBuilder);
            } else {
                tagName = ((Token.EndTag) token).getCachedName();
                if (!ObjectHelper.equals(MimeTypes.TagNames.COLGROUP, tagName)) {
                    if (ObjectHelper.equals(MimeTypes.TagNames.COL, tagName)) {
                        // A col end tag is always dropped, since col elements are popped at
                        // insertion and never stay open.
                        domBuilder.reportUnexpectedToken(this);
                        return false;
                    }
                    if (ObjectHelper.equals(MimeTypes.TagNames.TEMPLATE, tagName)) {
                        return inHeadBase.processToken(token, domBuilder);
                    }
                    return anythingElse(token, domBuilder);
                } else if (ObjectHelper.equals(domBuilder.currentNode()._Tag, tagName)) {
                    domBuilder.popOpenElement();
                    domBuilder.setState(inTableBody);
                } else {
                    domBuilder.reportUnexpectedToken(this);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean anythingElse(Token token, DomBuilder domBuilder) {
        // Example: with colgroup current, a text token 'x' pops it, switches to inTableBody and is
        // re-submitted there. With any other element current, the same token is reported and
        // discarded.
        if (ObjectHelper.equals(domBuilder.currentNode()._Tag, MimeTypes.TagNames.COLGROUP)) {
            domBuilder.popOpenElement();
            domBuilder.setState(inTableBody);
            return domBuilder.processToken(token);
        }
        domBuilder.reportUnexpectedToken(this);
        return false;
    }
}
