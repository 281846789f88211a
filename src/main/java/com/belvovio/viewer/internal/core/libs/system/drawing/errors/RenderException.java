/*
 * Message-only subclass of InvalidStateException, so handlers of that type also catch it.
 */
package com.belvovio.viewer.internal.core.libs.system.drawing.errors;

import com.belvovio.viewer.internal.core.libs.system.exceptions.InvalidStateException;

public class RenderException extends InvalidStateException {

    public RenderException(String message) {
        super(message);
    }
}
