/*
 * Common base of the codec, reader and stream exceptions, extending ApplicationException2 with
 * empty, message and message-plus-RuntimeException-cause constructors.
 */
package com.belvovio.viewer.internal.c.a.cd.support.diagnostics;

import com.belvovio.viewer.internal.exceptions2.ApplicationException2;

public class ViewerException extends ApplicationException2 {
    public ViewerException() {
    }

    public ViewerException(String message) {
        super(message);
    }

    public ViewerException(String message, RuntimeException cause) {
        super(message, cause);
    }
}
