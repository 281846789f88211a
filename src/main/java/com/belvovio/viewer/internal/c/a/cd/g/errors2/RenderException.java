/*
 * Base render exception under ViewerException; the other exceptions shown here extend it, and any
 * cause must be a runtime exception.
 */
package com.belvovio.viewer.internal.c.a.cd.g.errors2;

import com.belvovio.viewer.internal.c.a.cd.support.diagnostics.ViewerException;

public class RenderException extends ViewerException {


    public RenderException() {

    }

    public RenderException(String message) {
        super(message);
    }

    public RenderException(String message, RuntimeException cause) {
        super(message, cause);
    }

}
