/*
 * Wraps one font name, set once by the constructor.
 */
package com.belvovio.viewer.internal.shapes3;

class FontNameHolder {

    private String fontName;

    FontNameHolder(String fontName) {
        this.fontName = fontName;
    }
}
