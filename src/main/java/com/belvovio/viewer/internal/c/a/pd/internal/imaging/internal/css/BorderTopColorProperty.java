/*
 * Describes the border-top-color property to the style resolver: it is not inherited and its
 * initial value is the currentColor keyword. During resolution, an explicit color goes through
 * CssColorParser's own resolution. A missing value, currentColor or initial is instead replaced by
 * the resolved value of the color property for the same context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.CssColorParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cascade.CssMode;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class BorderTopColorProperty extends CssColorParser
{
    @Override
    public String getName()
    {
        return "border-top-color";
    }

    @Override
    public CssPropertyKind getPropertyId()
    {
        return CssPropertyKind.borderTopColor;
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
        // Keywords are compared by reference against the shared NamedColors instances. initial is
        // handled here along with currentColor because getInitialValue returns currentColor, so
        // both end at the color lookup below.
        if (computedValue != null &&
            NamedColors.Keywords.currentColorValue != computedValue &&
            NamedColors.Keywords.initial != computedValue)
        {
            return super.resolveValue(ctx, r, propertyName, mode, computedValue, propertyIndex);
        }

        // Missing, currentColor and initial values take the computed color.
        return r.computeValue(ctx, propertyName, r.getIndexOf(CssPropertyKind.color));
    }
}
