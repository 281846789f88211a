/*
 * Defines the dominant-baseline property, giving the base class its name, the flag true, AUTO as
 * the default, and the nine keywords it accepts.
 */
package com.belvovio.viewer.internal.layout7;

final class DominantBaselineProperty extends ChildSelectorBase
{
    DominantBaselineProperty()
    {
        super("dominant-baseline", true, CssValue.AUTO, CssValueSet.of(
                CssValue.AUTO,
                CssValue.TEXT_BOTTOM,
                CssValue.ALPHABETIC,
                CssValue.IDEOGRAPHIC,
                CssValue.MIDDLE,
                CssValue.CENTRAL,
                CssValue.MATHEMATICAL,
                CssValue.HANGING,
                CssValue.TEXT_TOP));
    }
}
