/*
 * Declares the non-inherited target-new property, which accepts three keywords and has window as
 * its initial value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.collections.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TargetNewProperty extends IdentifierValueParser
{
    /**
     * TargetProperty reads this table through getValueCache. A shorthand keyword is routed to
     * target-new only if its normalized text is a key here.
     */
    private static KeywordMap<CssValue> valueMap;

    static
    {
        valueMap = new KeywordMap<CssValue>();

        valueMap.put("window", NamedColors.Keywords.window);
        valueMap.put("tab", NamedColors.Keywords.tab);
        valueMap.put("none", NamedColors.Keywords.none);
    }

    @Override public String getName()
    {
        return "target-new";
    }

    @Override public CssPropertyKind getKind()
    {
        return CssPropertyKind.TARGET_NEW;
    }

    @Override public boolean isInherited()
    {
        return false;
    }

    @Override public CssValue getInitialValue()
    {
        // window is also a key in the table, so the initial value is one of the accepted keywords
        // and is the same instance.
        return NamedColors.Keywords.window;
    }

    @Override public KeywordMap<CssValue> getValueCache()
    {
        return valueMap;
    }
}
