/*
 * JPEG exception built on XmpException; the second constructor passes a RuntimeException to the
 * superclass along with the message.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.jpeg;

import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpException;

public class JpegException extends XmpException {
    public JpegException(String message) {
        super(message);
    }

    public JpegException(String message, RuntimeException inner) {
        super(message, inner);
    }
}
