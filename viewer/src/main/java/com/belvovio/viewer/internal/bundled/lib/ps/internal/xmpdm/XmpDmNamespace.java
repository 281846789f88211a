package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmpdm;

/**
 * XMP Dynamic Media namespace.
 */
public final class XmpDmNamespace {
    /**
     * XMP DM namespace prefix
     */
    public static final String PREFIX = "xmpDM";

    /**
     * Prevents from initialization
     */
    private XmpDmNamespace() {
    }
}
