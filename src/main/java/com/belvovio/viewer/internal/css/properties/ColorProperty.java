package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

/**
 * The color CSS property sets the color of an element's text.
 */
public class ColorProperty extends ColorParser {

    @Override
    public String getKeyword() {
        return "color";
    }

    @Override
    public int getCode() {
        // Fixed code for color; parsing comes from the shared ColorParser base.
        return 72;
    }
}
