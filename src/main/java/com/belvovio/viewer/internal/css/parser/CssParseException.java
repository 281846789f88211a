/*
 * Exception thrown or reported for CSS parse failures; both constructors pass straight through to
 * BaseException.
 */
package com.belvovio.viewer.internal.css.parser;

import com.belvovio.viewer.internal.exceptions2.BaseException;

public class CssParseException extends BaseException {

    public CssParseException(String message) {
        super(message);
    }

    public CssParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
