/*
 * Holds a border's width, primary color and secondary color as a value object that can be frozen
 * and pooled per ReferenceMaps. Each setter checks the frozen state before it writes. equals and
 * computeHash cover the same three fields, so equal formats hash alike. intern swaps an unfrozen,
 * map-owned instance for the pooled equal one, and copyOf gives an editable copy.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;

final class BorderFormat2 extends RenderContext8 {
    /**
     * Built with no maps and frozen at once, so it stays shared and unchanged.
     */
    static BorderFormat2 emptyFormat = new BorderFormat2(null, true);
    static BorderFormat2 defaultFormat;
    private int width = 0;
    private DrColor2 color = DrColor2.EMPTY;
    private DrColor2 secondaryColor = DrColor2.EMPTY;

    static {
        // With null maps, intern hands back the new format itself, so the freeze on the next line
        // is what makes the shared default read-only.
        defaultFormat = create(null, DrColor2.EMPTY, DrColor2.EMPTY, 0);
        defaultFormat.freeze();
    }

    BorderFormat2(ReferenceMaps maps, boolean readOnly) {
        super(maps);

        if (readOnly) {
            freeze();
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!this.isSameType(obj)) {
            return false;
        }

        final BorderFormat2 otherBorder = (BorderFormat2) obj;

        return ArchiveUtil.areEqual(this.color, otherBorder.color)
                && ArchiveUtil.areEqual(this.secondaryColor, otherBorder.secondaryColor)
                && this.width == otherBorder.width;
    }

    @Override
    protected final void computeHash() {
        addColorHash(this.color);
        addColorHash(this.secondaryColor);
        addIntHash(this.width);
    }

    final boolean isDefault() {
        // Widths 0 and 0xFFFF both count as default. For example, width 0xFFFF with an empty
        // secondary color is default, while width 0 with a set secondary color is not; the primary
        // color is never checked.
        return (width == 0 || width == 0xFFFF) && secondaryColor.isEmpty();
    }

    final int getWidth() {
        return width;
    }

    final void setWidth(int value) {
        checkNotFrozen();
        width = value;
    }

    final DrColor2 getColor() {
        return color;
    }

    final void setColor(DrColor2 value) {
        checkNotFrozen();
        color = value;
    }

    final DrColor2 getSecondaryColor() {
        return secondaryColor;
    }

    final void setSecondaryColor(DrColor2 value) {
        checkNotFrozen();
        secondaryColor = value;
    }

    /**
     * Returns the pooled border format equal to src, adding src to the pool if none is there yet.
     */
    static BorderFormat2 intern(BorderFormat2 src) {
        if (src == null) {
            throw new IllegalArgumentException("src");
        }

        // A format without maps has no pool and a frozen one is already shared, so both come back
        // untouched.
        if (src.getReferenceMaps() == null || src.isFrozen()) {
            return src;
        }

        BorderFormat2 dst = ArchiveUtil.getValue(src.getReferenceMaps().borderFormatPool, src);
        if (dst == null) {
            // On a miss, src itself becomes the pooled instance, so later calls with an equal
            // format return this same object.
            dst = src;

            ArchiveUtil.putValue(src.getReferenceMaps().borderFormatPool, src, dst);
        }

        return dst;
    }

    static BorderFormat2 copyOf(BorderFormat2 format) {
        if (format == null) {
            // A null source yields a fresh empty, frozen format with no maps rather than null.
            return new BorderFormat2(null, true);
        }

        // The copy keeps the source's maps but starts unfrozen, so callers can edit it and intern
        // it afterwards.
        BorderFormat2 newFormat = new BorderFormat2(format.getReferenceMaps(), false);
        newFormat.setColor(format.color);
        newFormat.setSecondaryColor(format.secondaryColor);
        newFormat.setWidth(format.width);
        return newFormat;
    }

    final Stream2 toLegacyFormat() {
        Stream2 result = new Stream2();
        result.setColor(this.color);
        result.setSecondaryColor(this.secondaryColor);
        result.setWidth(this.width);
        return result;
    }

    private static BorderFormat2 create(ReferenceMaps maps, DrColor2 color, DrColor2 secondaryColor, int width) {
        BorderFormat2 newFormat = new BorderFormat2(maps, false);
        newFormat.setColor(color);
        newFormat.setSecondaryColor(secondaryColor);
        newFormat.setWidth(0);
        return BorderFormat2.intern(newFormat);
    }
}
