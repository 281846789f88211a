/*
 * Declares the border-right-color longhand by its name and grammar code; all parsing of the color
 * value comes from CssColorParser.
 */
package com.belvovio.viewer.internal.css.property;

public class BorderRightColor extends com.belvovio.viewer.internal.c.a.cd.g.converters.CssColorParser {
    public BorderRightColor() {
    }

    @Override
    public String getName() {
        return "border-right-color";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_RIGHT_COLOR;
    }
}
