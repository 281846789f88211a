/*
 * Ties the border-left-color name and code 48 to the color parsing inherited from ColorParser,
 * with no rules of its own.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class BorderLeftColorCssProperty extends ColorParser {
    @Override
    public String getKeyword() {
        return "border-left-color";
    }

    @Override
    public int getCode() {
        return 48;
    }
}
