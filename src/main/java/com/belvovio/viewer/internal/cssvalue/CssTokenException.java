/*
 * Signals a CSS tokenizing failure and carries only a message.
 */
package com.belvovio.viewer.internal.cssvalue;

public class CssTokenException extends CssException {
    public CssTokenException(String message) {
        super(message);
    }
}
