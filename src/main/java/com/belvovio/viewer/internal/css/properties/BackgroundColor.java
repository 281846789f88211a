/*
 * Binds the background-color property name and code 20 to the inherited color parsing.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class BackgroundColor extends ColorParser {
    @Override
    public String getKeyword() {
        return "background-color";
    }

    @Override
    public int getCode() {
        return 20;
    }
}
