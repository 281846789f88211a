/*
 * Binds text-indent and code 254 to the parsing inherited from DefaultHandler without overriding
 * it.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.DefaultHandler;

public class TextIndentCssProperty extends DefaultHandler {
    @Override
    public String getKeyword() {
        return "text-indent";
    }

    @Override
    public int getCode() {
        return 254;
    }
}
