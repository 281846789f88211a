/*
 * A snapshot of border style values read from a BorderCollection, with value-based equals and
 * hashCode and no setters. read takes the four side borders directly and optional borders 4 to 7
 * only when available, falling back to StyleValue.EMPTY. DEFAULT is a shared instance whose style
 * values are all EMPTY and whose flags are false.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;

class StyleSettings3 {
    private StyleValue left;
    private StyleValue top;
    private StyleValue right;
    private StyleValue bottom;
    private StyleValue selected;
    private StyleValue secondary;
    private StyleValue tertiary;
    private boolean wide;
    private boolean alternate;
    private boolean valid;

    private StyleSettings3() {
    }

    static StyleSettings3 read(BorderCollection borderCollection) throws Exception {
        StyleSettings3 settings = new StyleSettings3();
        settings.left = StyleValue.of(borderCollection.getLeftBorder());
        settings.top = StyleValue.of(borderCollection.getTopBorder());
        settings.right = StyleValue.of(borderCollection.getRightBorder());
        settings.bottom = StyleValue.of(borderCollection.getBottomBorder());
        // Border ids 5 and 4 feed secondary and tertiary; an unavailable id yields
        // StyleValue.EMPTY rather than null.
        settings.secondary = readOptional(borderCollection, 5);
        settings.tertiary = readOptional(borderCollection, 4);
        StyleValue alternateValue = readOptional(borderCollection, 6);
        settings.alternate = alternateValue.getValue() != 0;
        StyleValue wideValue = readOptional(borderCollection, 7);
        settings.wide = wideValue.getValue() != 0;
        // selected takes the alternate border whenever its value is non-zero, and otherwise the
        // wide border, even if that is zero too; e.g. alternate 0 and wide 3 select the wide
        // value.
        settings.selected = settings.alternate ? alternateValue : wideValue;
        settings.valid = true;
        return settings;
    }

    private static StyleValue readOptional(BorderCollection borderCollection, int borderId) throws Exception {
        return borderCollection.isAvailable(borderId) ? StyleValue.of(borderCollection.getBorder(borderId)) : StyleValue.EMPTY;
    }

    @Override
    public boolean equals(Object obj) {
        // Null is unequal and identity is equal. The exact class check means an instance of a
        // subclass never equals a StyleSettings3.
        if (ArchiveUtil.referenceEquals((Object) null, obj)) {
            return false;
        } else if (ArchiveUtil.referenceEquals((Object) this, obj)) {
            return true;
        } else if (obj.getClass() != StyleSettings3.class) {
            return false;
        } else {
            StyleSettings3 other = (StyleSettings3) obj;
            // All ten fields are compared, the same set that hashCode mixes, so equal objects hash
            // equally.
            return ArchiveUtil.objectEquals(other.left, this.left) && ArchiveUtil.objectEquals(other.top, this.top) && ArchiveUtil.objectEquals(other.right, this.right) && ArchiveUtil.objectEquals(other.bottom, this.bottom) && ArchiveUtil.objectEquals(other.selected, this.selected) && ArchiveUtil.objectEquals(other.secondary, this.secondary) && ArchiveUtil.objectEquals(other.tertiary, this.tertiary) && other.wide == this.wide && other.alternate == this.alternate && other.valid == this.valid;
        }
    }

    @Override
    public int hashCode() {
        // Fields are folded in a fixed order by multiplying by 397 and XOR-ing in the next hash,
        // with null counting as 0; e.g. left hash 1 and top hash 2 give 1*397 ^ 2 = 399.
        int hash = this.left != null ? this.left.hashCode() : 0;
        hash = hash * 397 ^ (this.top != null ? this.top.hashCode() : 0);
        hash = hash * 397 ^ (this.right != null ? this.right.hashCode() : 0);
        hash = hash * 397 ^ (this.bottom != null ? this.bottom.hashCode() : 0);
        hash = hash * 397 ^ (this.selected != null ? this.selected.hashCode() : 0);
        hash = hash * 397 ^ (this.secondary != null ? this.secondary.hashCode() : 0);
        hash = hash * 397 ^ (this.tertiary != null ? this.tertiary.hashCode() : 0);
        hash = hash * 397 ^ HashUtils.hashBoolean(this.wide);
        hash = hash * 397 ^ HashUtils.hashBoolean(this.alternate);
        hash = hash * 397 ^ HashUtils.hashBoolean(this.valid);
        return hash;
    }

    /**
     * Every style value is EMPTY and both flags are false, while valid is true, just as read sets
     * it.
     */
    private static StyleSettings3 createDefault() {
        StyleSettings3 settings = new StyleSettings3();
        settings.left = StyleValue.EMPTY;
        settings.top = StyleValue.EMPTY;
        settings.right = StyleValue.EMPTY;
        settings.bottom = StyleValue.EMPTY;
        settings.tertiary = StyleValue.EMPTY;
        settings.secondary = StyleValue.EMPTY;
        settings.selected = StyleValue.EMPTY;
        settings.alternate = false;
        settings.wide = false;
        settings.valid = true;
        return settings;
    }

    final StyleValue getLeft() {
        return this.left;
    }

    final StyleValue getTop() {
        return this.top;
    }

    final StyleValue getRight() {
        return this.right;
    }

    final StyleValue getBottom() {
        return this.bottom;
    }

    final StyleValue getSelected() {
        return this.selected;
    }

    final StyleValue getSecondary() {
        return this.secondary;
    }

    final StyleValue getTertiary() {
        return this.tertiary;
    }

    final boolean isWide() {
        return this.wide;
    }

    final boolean isAlternate() {
        return this.alternate;
    }

    final boolean isValid() {
        return this.valid;
    }

    static StyleSettings3 DEFAULT = createDefault();
}
