/*
 * Pairs each stretch level with a signed integer and an upper-case label. NORMAL is 0, compressed
 * levels are negative and expanded levels are positive.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font5;

/**
 * Font stretch values with their labels.
 */
public enum FontStretch {

    /**
     * Values run from -5 to 3, and no constant has -1 or 1, so the values are not contiguous and
     * cannot serve as array offsets.
     */
    ULTRA_COMPRESSED(-5, "ULTRA COMPRESSED"),
    EXTRA_COMPRESSED(-4, "EXTRA COMPRESSED"),
    COMPRESSED(-3, "COMPRESSED"),
    CONDENSED(-2, "CONDENSED"),
    NORMAL(0, "NORMAL"),
    EXPANDED(2, "EXPANDED"),
    EXTRA_EXPANDED(3, "EXTRA_EXPANDED");

    int value;
    String label;

    public static FontStretch[] copyValues() {
        return values().clone();
    }

    public static FontStretch fromName(String name) {
        return valueOf(FontStretch.class, name);
    }

    FontStretch(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
