/*
 * Identifies a font by name, variant, width, depth and height. Comparison, hashing, equality and
 * printing all go through one key string, built on first use from name, variant, width and depth,
 * and then cached. Height is stored but left out of that string, so two keys that differ only in
 * height are equal and hash alike. The fields are set only in the constructors, so the cached
 * string and hash never go stale. Matcher2 is a callback for testing a key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.fonts3;

import com.belvovio.viewer.internal.c.a.pd.internal.typeutil.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class FontKey {
    private String fontName;
    private String variant;
    private int width;
    private int depth;
    private int height;
    private String cachedKey;
    private static final String KEY_FORMAT = "{0},{1},{2},{3}";
    private boolean hashComputed;
    private int cachedHash;

    /**
     * Leaves variant null and width, depth and height at zero.
     */
    public FontKey(String fontName) {
        this.fontName = fontName;
    }

    public FontKey(String fontName, String variant, int width, int depth) {
        this(fontName, variant, width, depth, FontDefaults.HEIGHT);
    }

    public FontKey(String fontName, String variant, int width, int depth, int height) {
        this(fontName);
        this.variant = variant;
        this.width = width;
        this.depth = depth;
        this.height = height;
    }

    public String getName() {
        return this.fontName;
    }

    public String getVariant() {
        return this.variant;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getDepth() {
        return this.depth;
    }

    /**
     * Name Arial, variant Bold, width 12 and depth 3 fill the four slots, and a height of 10 or 20
     * yields the same string.
     */
    private String buildKey() {
        if (this.cachedKey == null) {
            this.cachedKey = StringHelper.format(KEY_FORMAT, new Object[]{getName(), getVariant(), TypeHelper.box(getWidth()), TypeHelper.box(getDepth())});
        }
        return this.cachedKey;
    }

    public int compareKey(FontKey other) {
        // Order follows the key strings, not the numbers: with the same name and variant, width 12
        // sorts before width 9.
        return StringHelper.compare(buildKey(), other.buildKey());
    }

    @Override
    public int hashCode() {
        // A separate flag is needed because a computed hash of zero is a valid value and cannot
        // mark "not yet computed".
        if (!this.hashComputed) {
            this.cachedHash = buildKey().hashCode();
            this.hashComputed = true;
        }
        return this.cachedHash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FontKey)) {
            return false;
        }
        FontKey other = (FontKey) obj;
        // Distinct instances are equal when their key strings are equal.
        if (this != other) {
            return buildKey().equals(other.buildKey());
        }
        return true;
    }

    @Override
    public String toString() {
        return buildKey();
    }

    public interface Matcher2 {
        boolean matches(FontKey fontKey);
    }
}
