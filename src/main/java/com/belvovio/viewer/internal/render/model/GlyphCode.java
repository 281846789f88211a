/*
 * Base for glyph identifiers, numeric or named, whose subclasses must supply toString and
 * hashCode.
 */
package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.c.a.cd.support.system.StringExtensions;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class GlyphCode {

    /**
     * Package-private, so subclasses can only be declared in this package.
     */
    GlyphCode() {
    }

    @Override
    public abstract String toString();

    @Override
    public abstract int hashCode();

    /**
     * Two numeric codes match on their integer and two named codes on their name; mixed kinds or
     * other objects give false. Both subclasses shown here override this with their own equals.
     */
    @Override
    public boolean equals(Object glyph) {
        NumericGlyphCode num = TypeHelper.as(this, NumericGlyphCode.class);
        NumericGlyphCode another = TypeHelper.as(glyph, NumericGlyphCode.class);

        if (another != null && num != null)
            return num.getCode() == another.getCode();

        NamedGlyphCode named = TypeHelper.as(this, NamedGlyphCode.class);
        NamedGlyphCode anotherNamed = TypeHelper.as(glyph, NamedGlyphCode.class);

        if (named != null && anotherNamed != null)
            return StringExtensions.areEqual(named.getName(), anotherNamed.getName());

        return false;
    }
}
