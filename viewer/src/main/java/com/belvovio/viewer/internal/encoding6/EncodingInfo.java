/*
 * Holds seven descriptive values for one encoding, all set once in the constructor and final
 * afterwards; getName returns the name exactly as passed in.
 */
package com.belvovio.viewer.internal.encoding6;

public class EncodingInfo {
    private final int codePage;
    private final int maxByteCount;
    private final String name;
    private final String displayName;
    private final String webName;
    private final String description;
    private final long version;

    public final String getName() {
        return this.name;
    }

    /**
     * Stores each argument as given, without checks, so null strings are kept as null.
     */
    public EncodingInfo(int codePage, int maxByteCount, String name, String displayName, String webName, String description, long version) {
        this.codePage = codePage;
        this.maxByteCount = maxByteCount;
        this.name = name;
        this.displayName = displayName;
        this.webName = webName;
        this.description = description;
        this.version = version;
    }
}
