/*
 * Handles tokens for this mode by checking one shared list of eight table-related tag names. A
 * listed start tag, or a listed end tag whose own name is in scope, is reported. The open elements
 * are then popped up to SELECT, the insertion mode is reset and the token is reprocessed. A listed
 * end tag that is not in scope is reported and dropped, and all other tokens go to inSelectMode.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.treebuilder;

import com.belvovio.viewer.internal.c.a.pd.internal.domparser.DomBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.domparser.Token;
import com.belvovio.viewer.internal.c.a.pd.internal.html.TagName;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

public class InTableCellState extends InsertionMode {

    @Override
    public boolean process(Token token, DomBuilder domBuilder) {
        if (token.getType() == 0) { // start tag
            TagName tagName = ((Token.Tag) token).getCachedName();
            if (ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TABLE, tagName) ||
                    ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, tagName) ||
                    ObjectHelper.areEqual(MimeTypes.TagNames.TFOOT, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TD, tagName) ||
                    ObjectHelper.areEqual(MimeTypes.TagNames.TH, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TR, tagName))
            {
                domBuilder.reportUnexpectedToken(this);
                // popUntil and resetInsertionMode both run before processToken, so the token is
                // reprocessed in the mode chosen after popping up to SELECT.
                domBuilder.popUntil(new TagName[]{MimeTypes.TagNames.SELECT});
                domBuilder.resetInsertionMode(false);
                return domBuilder.processToken(token);
            }
            else {
                return processAnythingElse(token, domBuilder);
            }
        }
        else if (token.getType() == 1) { // end tag
            TagName tagName = ((Token.Tag) token).getCachedName();
            if (ObjectHelper.areEqual(MimeTypes.TagNames.CAPTION, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TABLE, tagName) ||
                    ObjectHelper.areEqual(MimeTypes.TagNames.COLGROUP, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.THEAD, tagName) ||
                    ObjectHelper.areEqual(MimeTypes.TagNames.TFOOT, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TD, tagName) ||
                    ObjectHelper.areEqual(MimeTypes.TagNames.TH, tagName) || ObjectHelper.areEqual(MimeTypes.TagNames.TR, tagName))
            {
                // The report comes before the scope check, so a listed end tag is reported even
                // when it is then reprocessed. If its name is not in scope, nothing is popped and
                // false is returned.
                domBuilder.reportUnexpectedToken(this);
                if (!domBuilder.inSpecificScope(((Token.Tag) token).getCachedName())) {
                    return false;
                }

                domBuilder.popUntil(new TagName[]{MimeTypes.TagNames.SELECT});
                domBuilder.resetInsertionMode(false);
                return domBuilder.processToken(token);
            }
            else {
                return processAnythingElse(token, domBuilder);
            }
        }
        else {
            return processAnythingElse(token, domBuilder);
        }
    }

    @Override
    public boolean processAnythingElse(Token token, DomBuilder domBuilder) {
        // Hands the token to inSelectMode's process without setting the state.
        return inSelectMode.process(token, domBuilder);
    }
}
