/*
 * Describes text-decoration-style, which is not inherited and whose initial value is solid. Its
 * keywords are solid, double, dotted, dashed and wavy, held in a shared table that
 * IdentifierValueParser reads through getValueCache. The text-decoration shorthand fetches the
 * same table to decide which identifiers belong to this longhand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextDecorationStyleProperty extends IdentifierValueParser
{
    /**
     * Filled once at class load. The shorthand checks the color table first, so a word also listed
     * there would never reach this property through text-decoration.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("solid", NamedColors.Keywords.solidValue);
        keywords.put("double", NamedColors.Keywords.doubleValue);
        keywords.put("dotted", NamedColors.Keywords.dottedValue);
        keywords.put("dashed", NamedColors.Keywords.dashedValue);
        keywords.put("wavy", NamedColors.Keywords.wavy);
    }

    @Override
    public String getName()
    {
        return "text-decoration-style";
    }

    @Override
    public CssPropertyKind getPropertyId()
    {
        return CssPropertyKind.textDecorationStyle;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        return NamedColors.Keywords.solidValue;
    }

    @Override
    public KeywordMap<CssValue> getValueCache()
    {
        return keywords;
    }
}
