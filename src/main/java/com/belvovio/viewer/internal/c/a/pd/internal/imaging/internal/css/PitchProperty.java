/*
 * Defines the inherited pitch property, whose default is medium. It accepts five keywords, from
 * x-low to x-high. The keyword map is static: it is filled once when the class loads and shared by
 * every instance. getValueCache hands out that same map, so a change made through it is seen
 * everywhere.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.ValueParserBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class PitchProperty extends ValueParserBase {
    /**
     * Keys are lowercase spellings. BorderTopProperty in this package normalizes component text
     * before it queries maps like this one.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("x-low", Keywords.xLow);
        keywords.put("low", Keywords.low);
        keywords.put("medium", Keywords.medium);
        keywords.put("high", Keywords.high);
        keywords.put("x-high", Keywords.xHigh);
    }

    @Override
    public String getName() {
        return "pitch";
    }

    @Override
    public CssPropertyKind getPropertyId() {
        return CssPropertyKind.PITCH;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CssValue getDefaultValue() {
        return Keywords.medium;
    }

    @Override
    public KeywordMap<CssValue> getValueCache() {
        return keywords;
    }
}
