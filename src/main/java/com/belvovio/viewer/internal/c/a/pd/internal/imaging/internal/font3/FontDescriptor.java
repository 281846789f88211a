/*
 * Mutable record for one font face found in a source. FontRegistry indexes it by key, matches its
 * name against requested family names, and opens the face from its source and key. The preferred
 * flag lets a later descriptor replace an earlier one that has the same key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.font3;

public class FontDescriptor {
    private String name;
    private String key;
    private FontSource2 source;
    private boolean preferred;

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String value) {
        key = value;
    }

    public final FontSource2 getSource() {
        return source;
    }

    public final void setSource(FontSource2 value) {
        source = value;
    }

    public final boolean isPreferred() {
        return preferred;
    }

    public final void setPreferred(boolean value) {
        preferred = value;
    }

    public FontDescriptor(String name, String key) {
        this.name = name;
        this.key = key;
    }
}
