/*
 * Mutable record that FontMatcher merges into its registry: key is the registry key, familyName is
 * the name lookups compare case-insensitively, and source is what the font is loaded from.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cff;

class FontEntry {
    private String familyName;
    private String key;
    private BaseObject source;
    /**
     * The constructor leaves this false and source null; when true, this entry replaces an
     * existing registry entry with the same key.
     */
    private boolean preferred;

    String getFamilyName() {
        return this.familyName;
    }

    void setFamilyName(String value) {
        this.familyName = value;
    }

    String getKey() {
        return this.key;
    }

    void setKey(String value) {
        this.key = value;
    }

    BaseObject getSource() {
        return this.source;
    }

    void setSource(BaseObject value) {
        this.source = value;
    }

    boolean isPreferred() {
        return this.preferred;
    }

    void setPreferred(boolean value) {
        this.preferred = value;
    }

    FontEntry(String familyName, String key) {
        this.familyName = familyName;
        this.key = key;
    }
}
