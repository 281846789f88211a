/*
 * Holds a name and value together with three append-only lists: key/value attributes, key/value
 * patterns where a null value acts as a wildcard, and plain string tags. Each list lives in an
 * array with its own count of used slots and grows on demand. Every lookup is a linear scan over
 * the used slots in insertion order. The start, end, selected, handle, matched and depth fields
 * are plain public state that this class does not read.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.units.HashUtil;
import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.chart.area.render.ValueSupplier;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

class CaretAnnotation {
    static {
        TypeUtil.register(Entry.class, new ValueSupplier() {
            public Entry create() {
                return new Entry();
            }

            @Override
            public Object produce() {
                return create();
            }
        });
    }

    public int start;
    public int end;
    public boolean selected;
    public IndexedHandle handle;
    /**
     * All three arrays start with 8 slots; slots at or beyond the matching count are unused.
     */
    private Entry[] attributes = new Entry[8];
    private Entry[] patterns = new Entry[8];
    private String[] tags = new String[8];
    private int attributeCount = 0;
    private int patternCount = 0;
    private int tagCount = 0;
    public final String name;
    public final String value;
    public boolean matched;
    public int depth = 0;

    public final int getTagCount() {
        return this.tagCount;
    }

    public CaretAnnotation(String str, String val) {
        this.name = str;
        this.value = val;
    }

    public final void addAttribute(String key, String val) {
        if (this.attributeCount >= this.attributes.length) {
            // Growth adds half the old length plus 8, so capacity goes 8, 20, 38; the old slots
            // are copied across before the new entry is stored.
            Entry[] entries = new Entry[this.attributes.length + (this.attributes.length / 2) + 8];
            for (int i = 0; i < this.attributes.length; i++) {
                entries[i] = this.attributes[i];
            }
            this.attributes = entries;
        }
        this.attributes[this.attributeCount] = new Entry(key, val);
        this.attributeCount++;
    }

    public final void addPattern(String key, String val) {
        if (this.patternCount >= this.patterns.length) {
            Entry[] entries = new Entry[this.patterns.length + (this.patterns.length / 2) + 8];
            for (int i = 0; i < this.patterns.length; i++) {
                entries[i] = this.patterns[i];
            }
            this.patterns = entries;
        }
        String value = val;
        // A "*" value matches any value.
        if ("*".equals(value)) {
            value = null;
        }
        // Keys are not deduplicated, so adding the same key again stores a second pattern.
        this.patterns[this.patternCount] = new Entry(key, value);
        this.patternCount++;
    }

    public final void addTag(String str) {
        if (this.tagCount >= this.tags.length) {
            String[] newTags = new String[this.tags.length + (this.tags.length / 2) + 8];
            for (int i = 0; i < this.tags.length; i++) {
                newTags[i] = this.tags[i];
            }
            this.tags = newTags;
        }
        this.tags[this.tagCount] = str;
        this.tagCount++;
    }

    /**
     * Returns the value of the first attribute whose key matches, so a later duplicate key is
     * never returned. Null means either no match or a stored null value.
     */
    public final String getAttribute(String key) {
        for (int i = 0; i < this.attributeCount; i++) {
            if (StringUtil.equals(this.attributes[i].key, key)) {
                return this.attributes[i].value;
            }
        }
        return null;
    }

    /**
     * On a miss the slot is set to Integer.MIN_VALUE and the result is false.
     */
    public final boolean tryGetAttributeIndex(String str, int[] idx) {
        for (int i = 0; i < this.attributeCount; i++) {
            if (StringUtil.equals(this.attributes[i].key, str)) {
                idx[0] = i;
                return true;
            }
        }
        idx[0] = Integer.MIN_VALUE;
        return false;
    }

    /**
     * The index is not checked against the attribute count, so it must be below that count, for
     * example one found by tryGetAttributeIndex.
     */
    public final String getAttributeValue(int i) {
        return this.attributes[i].value;
    }

    public final boolean hasTag(String str) {
        for (int i = 0; i < this.tagCount; i++) {
            if (StringUtil.equals(str, this.tags[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * A pattern matches when its key equals str and its value is either null (stored from a "*" in
     * addPattern) or equal to tag. For example, after addPattern("lang", "*"),
     * matchesPattern("lang", "en") is true.
     */
    public final boolean matchesPattern(String str, String tag) {
        for (int i = 0; i < this.patternCount; i++) {
            if (StringUtil.equals(str, this.patterns[i].key) && (this.patterns[i].value == null || StringUtil.equals(this.patterns[i].value, tag))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Name "a" with value "b" gives "a:b"; an empty name gives just "b".
        return StringUtil.isEmpty(this.name) ? this.value : StringUtil.format("{0}:{1}", new Object[]{this.name, this.value});
    }

    /**
     * Key/value pair used for both attributes and patterns; equality and the hash code both use
     * the two fields, so entries with equal key and value are equal.
     */
    private static class Entry extends AbstractValueProvider {
        public String key = null;
        public String value = null;

        public Entry() {
        }

        public Entry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public void copyTo(Entry dest) {
            dest.key = this.key;
            dest.value = this.value;
        }

        public Entry copy() {
            Entry obj = new Entry();
            copyTo(obj);
            return obj;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean valueEquals(Entry other) {
            return ObjectUtils.equalsValue(other.key, this.key) && ObjectUtils.equalsValue(other.value, this.value);
        }

        @Override
        public int hashCode() {
            return HashUtil.hashOf(this.key, this.value);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Entry)) {
                return false;
            }
            return valueEquals((Entry) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }
    }
}
