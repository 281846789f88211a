/*
 * InvalidStateException subtype that ZlibInflater throws for a bad window size, a null input
 * buffer or a bad state.
 */
package com.belvovio.viewer.internal.c.a.s.c.zlib;

import com.belvovio.viewer.internal.components.base.shared.exceptions.InvalidStateException;

public class InflateException extends InvalidStateException {
    public InflateException() {
    }

    public InflateException(String message) {
        super(message);
    }

}
