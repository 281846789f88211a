package com.belvovio.viewer.internal.bundled.lib.ps.internal.xmprights;

/**
 * XMP Rights Management namespace.
 */
public final class XmpRightsNamespace {
    /**
     * XMP namespace prefix
     */
    public static final String PREFIX = "xmpRights";

    /**
     * Prevents from initialization
     */
    private XmpRightsNamespace() {
    }
}
