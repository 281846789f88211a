/*
 * Describes text-decoration-skip as an inherited keyword property whose initial value is objects.
 * Its keyword table accepts none, objects, spaces, ink, edges and box-decoration, each mapped to a
 * shared NamedColors keyword. The inherited IdentifierValueParser reads this table through
 * getValueCache.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextDecorationSkipProperty extends IdentifierValueParser
{
    /**
     * Static and shared: filled once when the class loads, so any change made through the map
     * returned by getValueCache is seen by every instance.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("none", NamedColors.Keywords.none);
        keywords.put("objects", NamedColors.Keywords.objects);
        keywords.put("spaces", NamedColors.Keywords.spaces);
        keywords.put("ink", NamedColors.Keywords.ink);
        keywords.put("edges", NamedColors.Keywords.edges);
        keywords.put("box-decoration", NamedColors.Keywords.boxDecoration);
    }

    @Override
    public String getName()
    {
        return "text-decoration-skip";
    }

    @Override
    public CssPropertyKind getPropertyId()
    {
        return CssPropertyKind.textDecorationSkip;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getInitialValue()
    {
        return NamedColors.Keywords.objects;
    }

    @Override
    public KeywordMap<CssValue> getValueCache()
    {
        return keywords;
    }
}
