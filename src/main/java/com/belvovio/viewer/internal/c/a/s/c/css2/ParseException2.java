/*
 * Exception for a parse failure that passes its message to NamedElement and keeps the position
 * where parsing failed.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.shapes3.ExceptionMarker;

public final class ParseException2 extends NamedElement implements ExceptionMarker {
    private int position;

    public ParseException2(String message, int position) {
        super(message);
        this.position = position;
    }
}
