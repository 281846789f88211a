/*
 * CssParseException subtype that adds only a message constructor; callers tell it apart by its
 * type.
 */
package com.belvovio.viewer.internal.css.parser;

public class CssWarningException extends CssParseException {

    public CssWarningException(String message) {
        super(message);
    }
}
