/*
 * Style rule that puts a display declaration into the token, replacing any entry already there.
 */
package com.belvovio.viewer.internal.layout7;

final class DisplayShapeHandler extends StyleRule
{
    @Override
    protected final void applyStyle(TableStyleOptions tcl, StringToken l)
    {
        l.addOrReplace(new NamedStyle2("display", CssValue.DISPLAY_VALUE));
    }
}
