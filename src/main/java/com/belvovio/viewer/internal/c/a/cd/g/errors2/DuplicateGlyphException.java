/*
 * Render error for a glyph already present in a named list, keeping the triggering runtime
 * exception as its cause.
 */
package com.belvovio.viewer.internal.c.a.cd.g.errors2;

import com.belvovio.viewer.internal.render.model.GlyphCode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class DuplicateGlyphException extends RenderException {


    public DuplicateGlyphException(GlyphCode glyph, String listName, RuntimeException innerException) {
        super(formatMessage(glyph, listName), innerException);
    }

    private static String formatMessage(GlyphCode glyph, String listName) {
        // A null glyph throws NullPointerException here, before the superclass constructor runs.
        return Strings.format("Glyph with ID = {0} already exists in {1} list", new Object[]{glyph.toString(), listName});
    }

}
