package com.belvovio.viewer.internal.c.a.cd.g.truetype;

/**
 * Font file entry.
 */
public class FontEntry2 {
    /**
     * Font family.
     */
    private String family;

    /**
     * Font key (full font name).
     */
    private String key;

    /**
     * Font source.
     */
    private FontSource2 source;

    /**
     * loadFamily reparses the font from this source using the entry's key.
     */
    public final FontSource2 getSource() {
        return this.source;
    }

    /**
     * Sets font source.
     */
    public final void setSource(FontSource2 value) {
        source = value;
    }

    /**
     * Override flag.
     */
    private boolean override;

    /**
     * Does font override earlier defined font.
     */
    public final boolean isOverride() {
        // When true, FontCache replaces an existing entry with the same key. When false, the first
        // entry for that key is kept.
        return this.override;
    }

    /**
     * Sets does font override earlier defined font.
     */
    public final void setOverride(boolean value) {
        override = value;
    }

    /**
     * Gets font family.
     */
    public final String getFamily() {
        return this.family;
    }

    /**
     * Gets font key (full font name).
     */
    public final String getKey() {
        return this.key;
    }

    /**
     * Initializes a new instance of the {@link FontEntry2}
     * class.
     */
    public FontEntry2(String family, String key) {
        // family is later compared case-insensitively, key ordinally.
        this.family = family;
        this.key = key;
    }
}
