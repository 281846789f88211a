/*
 * Package-private CssParseException subtype that adds only a message constructor.
 */
package com.belvovio.viewer.internal.css.parser;

class CssValidationException extends CssParseException {
    public CssValidationException(String message) {
        super(message);
    }
}
