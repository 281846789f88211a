package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmp;

/**
 * XMP Basic XMP Schema namespace.
 */
public final class XmpNamespace {
    /**
     * XMP namespace prefix
     */
    public static final String PREFIX = "xmp";

    /**
     * Prevents from initialization
     */
    private XmpNamespace() {
    }
}
