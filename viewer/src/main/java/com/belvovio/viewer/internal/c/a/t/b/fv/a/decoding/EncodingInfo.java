/*
 * Holds one encoding's metadata, fixed once through the constructor. Only the web name and the
 * display name are exposed by getters.
 */
package com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding;

public class EncodingInfo {

    private final int codePage;
    private final int maxByteCount;
    private final String webName;
    private final String description;
    private final String displayName;
    private final String aliases;
    private final long dataSize;

    public final String getWebName() {
        return webName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    /**
     * Stores each argument exactly as given, without validation or null checks.
     */
    public EncodingInfo(int codePage, int maxByteCount, String webName, String description, String displayName, String aliases, long dataSize) {
        this.codePage = codePage;
        this.maxByteCount = maxByteCount;
        this.webName = webName;
        this.description = description;
        this.displayName = displayName;
        this.aliases = aliases;
        this.dataSize = dataSize;

    }
}
