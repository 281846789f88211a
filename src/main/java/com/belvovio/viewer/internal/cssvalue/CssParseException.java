/*
 * Signals a CSS parse failure and adds only a message constructor to CssException.
 */
package com.belvovio.viewer.internal.cssvalue;

public class CssParseException extends CssException {
    public CssParseException(String message) {
        super(message);
    }
}
