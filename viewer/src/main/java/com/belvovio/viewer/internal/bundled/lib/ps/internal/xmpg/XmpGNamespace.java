package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmpg;

/**
 * Swatch Groups namespace.
 */
public final class XmpGNamespace {
    /**
     * XMP namespace prefix
     */
    public static final String PREFIX = "xmpG";

    /**
     * Prevents from initialization
     */
    private XmpGNamespace() {
    }
}
