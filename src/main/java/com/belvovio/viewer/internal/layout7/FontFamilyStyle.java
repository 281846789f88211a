/*
 * Adds a font-family declaration with the default family value to the token, without reading the
 * table style options.
 */
package com.belvovio.viewer.internal.layout7;

final class FontFamilyStyle extends StyleRule
{
    @Override
    protected final void applyStyle(final TableStyleOptions tableStyleOptions, final StringToken stringToken)
    {
        stringToken.add(new NamedStyle2("font-family", new ValueList(CssValue.FAMILY_DEFAULT)));
    }
}
