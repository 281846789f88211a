/*
 * Supplies the seven font-variant-caps keywords as a shared lookup table for the NameHandler base
 * class, registered under the name font-variant-caps and code 121. The table is filled once when
 * the class loads.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class FontVariantCapsProperty extends NameHandler {
    /**
     * Static and shared by all instances. Every key is a lowercase keyword.
     */
    private static final StringKeyedCache<Node> fontVariantCapsValues = new StringKeyedCache<Node>();

    static {
        // Each keyword maps to its own Values constant, so repeated lookups return the same
        // object.
        FontVariantCapsProperty.fontVariantCapsValues.put("normal", Values.normal);
        FontVariantCapsProperty.fontVariantCapsValues.put("small-caps", Values.smallCaps);
        FontVariantCapsProperty.fontVariantCapsValues.put("all-small-caps", Values.allSmallCaps);
        FontVariantCapsProperty.fontVariantCapsValues.put("petite-caps", Values.petiteCaps);
        FontVariantCapsProperty.fontVariantCapsValues.put("all-petite-caps", Values.allPetiteCaps);
        FontVariantCapsProperty.fontVariantCapsValues.put("unicase", Values.unicase);
        FontVariantCapsProperty.fontVariantCapsValues.put("titling-caps", Values.titlingCaps);
    }

    @Override
    public String getKeyword() {
        return "font-variant-caps";
    }

    @Override
    public int getCode() {
        return 121;
    }

    @Override
    public StringKeyedCache<Node> getNamedLookup() {
        return FontVariantCapsProperty.fontVariantCapsValues;
    }
}
