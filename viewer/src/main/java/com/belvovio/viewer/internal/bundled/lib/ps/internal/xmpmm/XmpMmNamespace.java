package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmpmm;

/**
 * XMP media management namespace.
 */
public final class XmpMmNamespace {
    /**
     * XMP namespace prefix
     */
    public static final String PREFIX = "xmpMM";

    /**
     * Prevents from initialization
     */
    private XmpMmNamespace() {
    }
}
