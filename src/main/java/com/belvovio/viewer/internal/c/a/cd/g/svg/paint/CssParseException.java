/*
 * Exception that passes its message text unchanged to the Text2 base constructor.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.css.style.values.Text2;

public class CssParseException extends Text2 {
    public CssParseException(String text) {
        super(text);
    }
}
