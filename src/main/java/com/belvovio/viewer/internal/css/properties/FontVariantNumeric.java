/*
 * Lists the nine font-variant-numeric keywords and binds each to a shared constant node. They are
 * normal plus the figure style, figure spacing, fraction, ordinal and slashed-zero options. The
 * table is handed with the name and code 124 to the NameHandler base.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class FontVariantNumeric extends NameHandler {

    /**
     * Keys are the hyphenated CSS spellings and values are camel-case constants; for example,
     * lining-nums maps to liningNums. The table is filled once and shared.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("normal", CssConstants.Values.normal);
        keywords.put("lining-nums", CssConstants.Values.liningNums);
        keywords.put("oldstyle-nums", CssConstants.Values.oldstyleNums);
        keywords.put("proportional-nums", CssConstants.Values.proportionalNums);
        keywords.put("tabular-nums", CssConstants.Values.tabularNums);
        keywords.put("diagonal-fractions", CssConstants.Values.diagonalFractions);
        keywords.put("stacked-fractions", CssConstants.Values.stackedFractions);
        keywords.put("ordinal", CssConstants.Values.ordinal);
        keywords.put("slashed-zero", CssConstants.Values.slashedZero);
    }

    @Override
    public String getKeyword() {
        return "font-variant-numeric";
    }

    @Override
    public int getCode() {
        return 124;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
