package com.belvovio.viewer.internal.font.table2;

/**
 * Describes a font entry in a {@link FontSubstitutor}'s dictionary collection.
 *
 * <p>Each entry maps a key to a font source and family name. The
 * {@code preferred} flag decides whether the entry replaces a stored entry
 * with the same key.</p>
 */
public class FontEntry {
    /** Font family name. */
    private String familyName;

    /** Key used as the dictionary key. */
    private String key;

    /** The font source this entry points to. */
    private FontSource2 source;

    public String getFamilyName() { return familyName; }
    public String getKey() { return key; }

    public FontSource2 getSource() { return source; }
    public void setSource(FontSource2 value) { source = value; }

    public boolean isPreferred() { return preferred; }
    public void setPreferred(boolean value) { preferred = value; }

    /** Whether this entry replaces a stored entry with the same key. */
    private boolean preferred;

    /**
     * Constructs a font entry with the given family name and key.
     * The source and preferred fields are set later.
     *
     * @param familyName the font family name
     * @param key        the dictionary key
     */
    public FontEntry(String familyName, String key) {
        this.familyName = familyName;
        this.key = key;
    }
}
