package com.belvovio.viewer.internal.bundled.lib.ps.internal.photoshop;

/**
 * Adobe Photoshop specific namespace.
 */
public final class PhotoshopNamespace {
    /**
     * Photoshop namespace prefix
     */
    public static final String PREFIX = "photoshop";

    /**
     * Prevents from initialization
     */
    private PhotoshopNamespace() {
    }
}
