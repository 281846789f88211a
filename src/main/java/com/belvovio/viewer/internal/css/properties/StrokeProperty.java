/*
 * Declares the stroke property, whose values are parsed by the inherited ColorParser without
 * changes.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class StrokeProperty extends ColorParser {
    @Override
    public String getKeyword() {
        return "stroke";
    }

    @Override
    public int getCode() {
        return 301;
    }
}
