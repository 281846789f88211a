/*
 * Wraps a glyph name string as a Paint2 value whose equality and hash come from the name alone, so
 * two instances with the same name are equal.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Wrapper for glyph name
 */
public class GlyphName extends Paint2 {

    private String name;
    /**
     * A single shared instance backs getNotdef, and setName is public, so renaming it changes what
     * every caller of getNotdef sees.
     */
    private static final GlyphName NOTDEF = new GlyphName(".notdef");

    public GlyphName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public static GlyphName getNotdef() {
        return NOTDEF;
    }

    public String toString() {
        return this.name;
    }

    /**
     * Only another GlyphName can compare equal; an object of any other type yields false.
     */
    public boolean equals(Object obj) {
        GlyphName glyphName;
        if ((glyphName = TypeHelper.as(obj, GlyphName.class)) != null) return StringHelper.equals(this.name, glyphName.name);
        return false;
    }

    public int hashCode() {
        return this.name.hashCode();
    }

    public GlyphName getStrokeColor() {
        return this;
    }
}
