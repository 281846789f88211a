/*
 * Value key that bundles a bullet format, a style key, style settings and an optional label so the
 * four together can key a hash map or set. The fields are set only by the constructors. Equality
 * and hash code both take in all four parts, and each part may be null.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;

class ElementKey {
    private BulletFormat first;
    private StyleKey2 second;
    private StyleSettings3 third;
    private String label;

    /**
     * The three-argument form leaves the label null.
     */
    ElementKey(BulletFormat first, StyleKey2 second, StyleSettings3 third) {
        this(first, second, third, null);
    }

    ElementKey(BulletFormat first, StyleKey2 second, StyleSettings3 third, String label) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        if (ArchiveUtil.referenceEquals(null, obj)) return false;

        if (ArchiveUtil.referenceEquals(this, obj)) return true;

        // This is an exact class check, not instanceof, so an instance of a subclass is never
        // equal to an ElementKey.
        if (obj.getClass() != ElementKey.class) return false;

        ElementKey other = (ElementKey) obj;

        return ArchiveUtil.areEqual(other.first, this.first)
                && ArchiveUtil.areEqual(other.second, this.second)
                && ArchiveUtil.areEqual(other.third, this.third)
                && StringUtil.stringEquals(other.label, this.label);
    }

    @Override
    public int hashCode() {
        // Parts are combined by multiply and xor. Multiplication binds tighter than ^, so each
        // step is (hash * 397) ^ next part. A null part adds 0, so a key whose four parts are all
        // null hashes to 0.
        int hash = this.first != null ? this.first.hashCode() : 0;
        hash = hash * 397 ^ (this.second != null ? this.second.hashCode() : 0);
        hash = hash * 397 ^ (this.third != null ? this.third.hashCode() : 0);
        return hash * 397 ^ (this.label != null ? this.label.hashCode() : 0);
    }

    final BulletFormat getFirst() {
        return this.first;
    }

    final StyleKey2 getSecond() {
        return this.second;
    }

    final StyleSettings3 getThird() {
        return this.third;
    }

    final String getLabel() {
        return this.label;
    }
}
