/*
 * Ties the column-rule-color name and code 77 to the color parsing inherited from ColorParser,
 * adding nothing else.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class ColumnRuleColorCssProperty extends ColorParser {
    @Override
    public String getKeyword() {
        return "column-rule-color";
    }

    @Override
    public int getCode() {
        return 77;
    }
}
