/*
 * Base font mapper holding a font program and mapping characters; by default each character maps
 * to itself, and subclasses override mapChar.
 */
package com.belvovio.viewer.internal.c.a.pd.common;

import com.belvovio.viewer.internal.c.a.pd.internal.font.FontProgram2;

public class FontMapper {

    private FontProgram2 font;

    public FontProgram2 getFont() {
        return this.font;
    }

    public void setFont(FontProgram2 font) {
        this.font = font;
    }

    public char mapChar(char character) {
        return character;
    }
}
