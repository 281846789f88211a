/*
 * Scan-level decode failure that holds an error code given at construction and, optionally, the
 * scan components involved.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding;

import com.belvovio.viewer.internal.jpeg10.ScanComponent;

public class JpegScanException extends DecodeException {
    private int code = 0;
    private ScanComponent[] components;

    public final int getCode() {
        return this.code;
    }

    public final ScanComponent[] getComponents() {
        return this.components;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getComponents.
     */
    public final void setComponents(ScanComponent[] value) {
        this.components = value;
    }

    public JpegScanException(String message, int code) {
        super(message);
        this.code = code;
    }
}
