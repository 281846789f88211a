package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

/**
 * The border-top-color CSS property sets the color of the top border of an element.
 */
public class BorderTopColorProperty extends ColorParser {

    @Override
    public String getKeyword() {
        return "border-top-color";
    }

    @Override
    public int getCode() {
        // BorderLeftProperty fetches the handler under code 59 to read its color keyword table.
        return 59;
    }
}
