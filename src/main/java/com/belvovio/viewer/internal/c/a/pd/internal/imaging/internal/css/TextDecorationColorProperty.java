/*
 * Describes text-decoration-color, which is not inherited and whose initial value is currentColor.
 * At resolution, a missing value or currentColor is replaced by the resolved value of the color
 * property for the same context. Every other value goes through CssColorParser's own resolution.
 * Unlike border-top-color, the initial keyword is not mapped here, so it is passed on to the
 * parent.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cascade.CssMode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextDecorationColorProperty extends CssColorParser
{
    @Override
    public String getName()
    {
        return "text-decoration-color";
    }

    @Override
    public CssPropertyKind getPropertyId()
    {
        return CssPropertyKind.textDecorationColor;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        return NamedColors.Keywords.currentColorValue;
    }

    @Override
    public CssValue resolveValue(CssValueContext ctx, StyleResolver r, String propertyName, CssMode mode, CssValue computedValue, int propertyIndex)
    {
        // Missing and currentColor values take the computed color.
        if (computedValue == null || NamedColors.Keywords.currentColorValue == computedValue)
        {
            return r.computeValue(ctx, propertyName, r.getIndexOf(CssPropertyKind.color));
        }
        else
        {
            // Reached for explicit colors and for any other keyword, including initial, since the
            // test above compares only against the currentColor instance.
            return super.resolveValue(ctx, r, propertyName, mode, computedValue, propertyIndex);
        }
    }
}
