/*
 * Declares the font-variant-caps longhand as an inherited property whose initial value is normal
 * and whose accepted identifiers are the seven entries of its keyword table; parsing itself is
 * left to ValueParser.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.borders;

import com.belvovio.viewer.internal.core.engine.ps.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.Color2;
import com.belvovio.viewer.internal.core.engine.ps.internal.model.constants.NamedColors;
import com.belvovio.viewer.internal.css.internal.color2.ValueParser;
import com.belvovio.viewer.internal.core.engine.ps.internal.properties.PropertyId;

public class FontVariantCapsProperty extends ValueParser {
    /**
     * Built once in the static block; the font-variant shorthand also looks identifiers up here,
     * right after the alternates table, to route them to this longhand.
     */
    private static Dictionary2<Color2> capsKeywords = new Dictionary2<Color2>();

    static {
        capsKeywords.put("normal", NamedColors.NORMAL);
        capsKeywords.put("small-caps", NamedColors.SMALL_CAPS);
        capsKeywords.put("all-small-caps", NamedColors.ALL_SMALL_CAPS);
        capsKeywords.put("petite-caps", NamedColors.PETITE_CAPS);
        capsKeywords.put("all-petite-caps", NamedColors.ALL_PETITE_CAPS);
        capsKeywords.put("unicase", NamedColors.UNICASE);
        capsKeywords.put("titling-caps", NamedColors.TITLING_CAPS);
    }

    @Override
    public String getName() {
        return "font-variant-caps";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.FONT_VARIANT_CAPS;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public Color2 getInitialValue() {
        // This is the same constant stored under normal, so the default is itself an accepted
        // keyword.
        return NamedColors.NORMAL;
    }

    @Override
    public Dictionary2<Color2> getKeywords() {
        return capsKeywords;
    }
}
