/*
 * Holds the fields of a file header record: two checked identifiers, image size, a palette record,
 * resolution, color count and a description. setMagic and setVersion each accept only one fixed
 * value, while the other setters store their input unchecked. equals and hashCode cover every
 * field, including reserved, which has no setter here.
 */
package com.belvovio.viewer.internal.c.a.s.c.records4;

import com.belvovio.viewer.internal.c.a.s.b.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class FileHeader extends DeepCopyable {

    // Backing store for <see cref="Magic"/> property.
    private long magic;

    // Backing store for <see cref="Version"/> property.
    private long version;

    // Backing store for <see cref="Reserved"/> property.
    private long reserved;

    // Backing store for <see cref="Width"/> property.
    private int width;

    // Backing store for <see cref="Height"/> property.
    private int height;

    // Backing store for <see cref="Palette"/> property.
    private TripleRecord palette;

    // Backing store for <see cref="XPelsPerMeter"/> property.
    private int xPelsPerMeter;

    // Backing store for <see cref="YPelsPerMeter"/> property.
    private int yPelsPerMeter;

    // Backing store for <see cref="ColorCount"/> property.
    private int colorCount;

    // Backing store for <see cref="Description"/> property.
    private String description;

    public final long getMagic() {
        return this.magic;
    }

    /**
     * Only the low 32 bits are checked, so a value with extra high bits still passes and is stored
     * as given. Any other low word throws ArgumentOutOfRangeException2 and leaves the field
     * unchanged.
     */
    public final void setMagic(long value) {
        if ((value & 0xffffffffL) != 0x50534F43L) {
            throw new ArgumentOutOfRangeException2("value");
        }

        this.magic = value;
    }

    public final long getVersion() {
        return this.version;
    }

    /**
     * Checked the same way as setMagic, against its own fixed constant.
     */
    public final void setVersion(long value) {
        if ((value & 0xffffffffL) != 0x00000400L) {
            throw new ArgumentOutOfRangeException2("value");
        }

        this.version = value;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final TripleRecord getPalette() {
        return this.palette;
    }

    /**
     * The record reference is stored as given, so later changes made through that reference show
     * up here.
     */
    public final void setPalette(TripleRecord value) {
        this.palette = value;
    }

    public final int getXPelsPerMeter() {
        return this.xPelsPerMeter;
    }

    public final void setXPelsPerMeter(int value) {
        this.xPelsPerMeter = value;
    }

    public final int getYPelsPerMeter() {
        return this.yPelsPerMeter;
    }

    public final void setYPelsPerMeter(int value) {
        this.yPelsPerMeter = value;
    }

    public final int getColorCount() {
        return this.colorCount;
    }

    public final void setColorCount(int value) {
        this.colorCount = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    /**
     * The palette is compared by value and the description by string content, while the numeric
     * fields use ==.
     */
    protected final boolean equalsHeader(FileHeader other) {
        return this.magic == other.magic && this.version == other.version && this.reserved == other.reserved
                && this.width == other.width && this.height == other.height && ObjectUtils.equalsValue(this.palette, other.palette)
                && this.xPelsPerMeter == other.xPelsPerMeter && this.yPelsPerMeter == other.yPelsPerMeter
                && this.colorCount == other.colorCount && StringUtil.equals(this.description, other.description);
    }

    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // The runtime class must match exactly, so a subclass instance is never equal to a
        // FileHeader.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return equalsHeader((FileHeader) obj);
    }

    public int hashCode() {

        {
            // The long fields are cast to int, which keeps only their low 32 bits. Each field is
            // then folded in by multiplying by 397 and xoring, and a null palette or description
            // adds 0.
            int hashCode = (int) this.magic;
            hashCode = (hashCode * 397) ^ (int) this.version;
            hashCode = (hashCode * 397) ^ (int) this.reserved;
            hashCode = (hashCode * 397) ^ this.width;
            hashCode = (hashCode * 397) ^ this.height;
            hashCode = (hashCode * 397) ^ (this.palette != null ? this.palette.hashCode() : 0);
            hashCode = (hashCode * 397) ^ this.xPelsPerMeter;
            hashCode = (hashCode * 397) ^ this.yPelsPerMeter;
            hashCode = (hashCode * 397) ^ this.colorCount;
            hashCode = (hashCode * 397) ^ (this.description != null ? this.description.hashCode() : 0);
            return hashCode;
        }
    }
}
