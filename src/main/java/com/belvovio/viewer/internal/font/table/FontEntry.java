/*
 * Holds one font file's family name and path, fixed at construction, plus a mutable source and
 * override flag that FontResolver uses when it merges entries from several sources.
 */
package com.belvovio.viewer.internal.font.table;

/**
 * A basic entry of font resolver.
 */
public class FontEntry {
    private String family;
    private String path;
    private FontSource2 source;
    /**
     * Lets this entry replace an earlier one that has the same path.
     */
    private boolean override;

    public final String getFamily() {
        return family;
    }

    public final String getPath() {
        return path;
    }

    public final FontSource2 getSource() {
        return source;
    }

    public final void setSource(FontSource2 value)
    {
        source = value;
    }

    public final boolean isOverride() {
        return override;
    }

    public final void setOverride(boolean value) {
        override = value;
    }

    public FontEntry(String family, String path) {
        this.family = family;
        this.path = path;
    }
}
