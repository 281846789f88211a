package com.belvovio.viewer.internal.bundled.lib.ps.internal.dublincore;

/**
 * Dublin Core namespace.
 */
public final class DublinCoreNamespace {
    /**
     * Dublin Core namespace prefix
     */
    public static final String PREFIX = "dc";

    /**
     * Prevents from initialization
     */
    private DublinCoreNamespace() {
    }
}
