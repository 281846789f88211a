/*
 * Declares text-emphasis-color, whose values are parsed by the inherited ColorParser without
 * changes.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class TextEmphasisColorProperty extends ColorParser {
    @Override
    public String getKeyword() {
        return "text-emphasis-color";
    }

    @Override
    public int getCode() {
        return 250;
    }
}
