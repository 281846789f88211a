/*
 * Builds an exception for a glyph key that is already present in a named list. Both constructors
 * produce the same message from the key's toString and the list name, and the second also passes
 * an inner exception to FontException2.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class DuplicateGlyphException extends FontException2 {
    public DuplicateGlyphException(GlyphKey glyphKey, String typename) {
        super(buildMessage(glyphKey, typename));
    }

    public DuplicateGlyphException(GlyphKey glyphKey, String typename, com.belvovio.viewer.internal.shared.graphics.fonts.internal.Exceptions.Exception innerException) {
        super(buildMessage(glyphKey, typename), innerException);
    }

    static String buildMessage(GlyphKey key, String tableName) {
        return StringHelper.format("Glyph with ID = {0} already exists in {1} list", new Object[]{key.toString(), tableName});
    }
}
