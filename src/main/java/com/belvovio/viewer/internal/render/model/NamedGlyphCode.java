/*
 * Glyph code identified by a name string, compared and hashed by that name.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.system.StringExtensions;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class NamedGlyphCode extends GlyphCode {

    private String name;

    public NamedGlyphCode(String value) {
        this.name = value;
    }

    public final String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Matches only another NamedGlyphCode, so a NumericGlyphCode never equals a named one.
     */
    @Override
    public boolean equals(Object other) {
        NamedGlyphCode another = TypeHelper.as(other, NamedGlyphCode.class);
        if (another != null)
            return StringExtensions.areEqual(this.name, another.name);

        return false;
    }

    /**
     * Needs a non-null name; with a null name this throws NullPointerException.
     */
    @Override
    public int hashCode() {
        return name.hashCode();
    }

    /**
     * Shared code for the .notdef glyph name.
     */
    public static NamedGlyphCode NOTDEF = new NamedGlyphCode(".notdef");

}
