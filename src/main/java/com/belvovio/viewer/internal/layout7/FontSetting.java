/*
 * Color source that derives its color from stored strings: computeColor first parses fontName as a
 * color, and when that has the same ARGB as DrColor2.EMPTY it converts the display name through
 * ColorItem.toColor instead, or returns EMPTY if the display name is empty. Equality and hashing
 * add only fontName to the base class's checks, so two instances that differ only in display name
 * compare equal. copy duplicates both strings and then the base transforms.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ObjectUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FontSetting extends ColorTransform {
    private String fontName = "";
    private String displayName;

    @Override
    protected final DrColor2 computeColor(ResourceTable resources) {
        DrColor2 color;
        if (DrColor2.sameArgb(color = DrColor2.parse(this.fontName), DrColor2.EMPTY)) {
            color = this.getDisplayName().length() > 0 ? ColorItem.toColor(this.getDisplayName()) :
                    DrColor2.EMPTY;
        }

        return color;
    }

    @Override
    public final ColorTransform copy() {
        FontSetting colorItem = new FontSetting();
        colorItem.fontName = this.fontName;
        colorItem.displayName = this.getDisplayName();
        // Base transforms are copied onto the clone after its own fields are set.
        this.copyTransformsTo(colorItem);
        return colorItem;
    }

    @Override
    public final boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        } else {
            FontSetting other = (FontSetting) obj;
            return ObjectUtil.areEqual(other.fontName, this.fontName);
        }
    }

    @Override
    public final int hashCode() {
        int hashCode = super.hashCode();
        hashCode ^= this.fontName.hashCode();
        return hashCode;
    }

    @Override
    public final int getKind() {
        return 6;
    }

    final String getFontName() {
        return this.fontName;
    }

    final void setFontName(String value) {
        this.fontName = value;
    }

    final String getDisplayName() {
        // A null display name is lazily replaced by an empty string, so computeColor can call
        // length() without a null check.
        if (this.displayName == null) {
            this.displayName = "";
        }

        return this.displayName;
    }

    final void setDisplayName(String value) {
        this.displayName = value;
    }

    @Override
    final boolean isEmpty() {
        // Emptiness depends on fontName alone; a display name set on its own still leaves the
        // instance empty.
        return !StringUtils.hasText(this.fontName);
    }
}
