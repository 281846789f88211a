/*
 * A ViewerException subtype with no added state; it only forwards an optional message.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

public class CodecException extends ViewerException {
    public CodecException() {
    }

    public CodecException(String message) {
        super(message);
    }
}
