/*
 * XmpException subclass holding a marker code; the one-argument constructor leaves marker at the
 * int default of 0.
 */
package com.belvovio.viewer.internal.components.core.shared.impl.jpeg;

import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpException;

public class JpegMarkerException extends XmpException {
    private int marker;

    public JpegMarkerException(String message) {
        super(message);
    }

    public JpegMarkerException(String message, int marker) {
        super(message);
        this.marker = marker;
    }
}
