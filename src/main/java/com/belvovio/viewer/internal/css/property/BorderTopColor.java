/*
 * Declares the border-top-color longhand by its name and grammar code; all parsing of the color
 * value comes from CssColorParser.
 */
package com.belvovio.viewer.internal.css.property;

public class BorderTopColor extends com.belvovio.viewer.internal.c.a.cd.g.converters.CssColorParser {
    public BorderTopColor() {
    }

    @Override
    public String getName() {
        return "border-top-color";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_TOP_COLOR;
    }
}
