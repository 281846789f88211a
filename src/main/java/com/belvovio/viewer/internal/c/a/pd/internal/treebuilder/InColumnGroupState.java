/*
 * Routes each token for this mode: comments are appended to the current node; doctypes, whitespace
 * characters and html start tags are handed to inBodyMode3; end of file calls finish; every other
 * token is reported and reprocessed after the state becomes inBodyMode3.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;

public class InColumnGroupState extends InsertionMode {

    @Override
    public boolean process(Token token, DomBuilder domBuilder) {
        // 3: comment, 4: doctype, 2: character, 0: start tag, 6: end of file
        if (token.getType() == 3) {
            domBuilder.appendComment((Token.CommentToken) token, domBuilder.getCurrentNode());
        }
        else if (token.getType() == 4 || token.getType() == 2 && ((Token.CharacterToken) token).isWhitespace() ||
                token.getType() == 0 && ((Token.Tag) token).isNamed(MimeTypes.TagNames.HTML))
        {
            // Returns the delegate's result and leaves the state unchanged, unlike
            // processAnythingElse.
            return inBodyMode3.process(token, domBuilder);
        }
        else if (token.getType() == 6) {
            domBuilder.finish();
        }
        else {
            return processAnythingElse(token, domBuilder);
        }
        return true;
    }

    @Override
    public boolean processAnythingElse(Token token, DomBuilder domBuilder) {
        domBuilder.reportUnexpectedToken(this);
        // The state is set before processToken, so the reprocessed token meets inBodyMode3 rather
        // than this mode.
        domBuilder.setState(inBodyMode3);
        return domBuilder.processToken(token);
    }
}
