/*
 * Names the text-decoration-color property and its code 245, leaving all value parsing to the
 * inherited ColorParser.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.ColorParser;

public class TextDecorationColorProperty extends ColorParser
{
    @Override
    public String getKeyword() {
        return "text-decoration-color";
    }
    
    @Override
    public int getCode() {
        return 245;
    }
}
