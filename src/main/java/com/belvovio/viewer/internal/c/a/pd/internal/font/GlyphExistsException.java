/*
 * Font exception raised when a glyph ID is already present in a named list. Both constructors
 * build the same message, and the second also keeps the ArgumentException2 that caused it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

class GlyphExistsException extends FontException2 {

    public GlyphExistsException(Paint2 glyphId, String listName) {
        super(buildMessage(glyphId, listName));
    }

    public GlyphExistsException(Paint2 glyphId, String listName, ArgumentException2 innerException) {
        super(buildMessage(glyphId, listName), innerException);
    }

    /**
     * Puts glyphId.toString() in place of {0} and listName in place of {1}.
     */
    static String buildMessage(Paint2 glyphId, String listName) {

        return
            StringHelper.format("Glyph with ID = {0} already exists in {1} list",
                new Object[]{glyphId.toString(), listName});
    }
}
