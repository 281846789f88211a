/*
 * Exception carrying an integer code and a details string next to the message; the two-argument
 * form sets details to an empty string, which the three-argument form then replaces.
 */
package com.belvovio.viewer.internal.svg.style2;

import com.belvovio.viewer.internal.core.InvalidStateException;

public class SvgException extends InvalidStateException {
    private int code;
    private String details;
    private final String message;

    public SvgException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
        this.details = "";
    }

    public SvgException(int code, String message, String details) {
        this(code, message);
        this.details = details;
    }
}
