/*
 * Carries image-drawing attributes: a version number, a wrap-mode code, a clamp color, a
 * clamp-type code and a reserved word. These sit on top of VersionedObject's own state, which
 * equality, hashing and toString fold in through their super calls. The serialized size is a fixed
 * 24 bytes. createPoint turns the wrap mode and clamp color into an ImageSettings.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.core.platform.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.gdiplus.enums2.ClampType;
import com.belvovio.viewer.internal.gdiplus.enums2.WrapMode2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ImageAttributes2 extends VersionedObject {
    private int version2;
    private long wrapMode;
    private ArgbColor clampColor;
    private int objectClamp;
    /**
     * setReserved keeps this at 0 by rejecting any other value.
     */
    private int reserved;

    public final int getVersion() {
        return version2;
    }

    public final void setVersion(int value) {
        version2 = value;
    }

    public final long getWrapMode() {
        return wrapMode;
    }

    public final void setWrapMode(long value) {
        wrapMode = value;
    }

    public final ArgbColor getClampColor() {
        return clampColor;
    }

    public final void setClampColor(ArgbColor value) {
        clampColor = value;
    }

    public final int getObjectClamp() {
        return objectClamp;
    }

    public final void setObjectClamp(int value) {
        objectClamp = value;
    }

    public final int getReserved() {
        return reserved;
    }

    public final void setReserved(int value) {
        // The check throws before the assignment, so a rejected value leaves the previous reserved
        // value in place.
        if (value != 0) throw new ArgumentOutOfRangeException2("value");
        reserved = value;
    }

    protected final boolean equalsFields(ImageAttributes2 other) {
        // The VersionedObject comparison runs first, so two instances whose own fields match still
        // differ if their inherited state differs.
        return super.equalsFields(other)
                && version2 == other.version2
                && wrapMode == other.wrapMode
                && ObjectUtils.equalsValue(this.clampColor, other.clampColor)
                && objectClamp == other.objectClamp
                && reserved == other.reserved;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
            return false;
        return equalsFields((ImageAttributes2) obj);
    }

    @Override
    public int hashCode() {
        int hashCode = super.hashCode();
        hashCode = (hashCode * 397) ^ version2;
        // The cast keeps only the low 32 bits of the wrap mode, so codes that differ only above
        // bit 31 hash the same. Equality still compares the full long.
        hashCode = (hashCode * 397) ^ (int) wrapMode;
        hashCode = (hashCode * 397) ^ (this.clampColor != null ? this.clampColor.hashCode() : 0);
        hashCode = (hashCode * 397) ^ objectClamp;
        hashCode = (hashCode * 397) ^ reserved;
        return hashCode;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, WrapMode: {1}, ClampColor: {2}, ObjectClamp: {3}",
                super.toString(), EnumConverter.getName(WrapMode2.class, wrapMode), clampColor, EnumConverter.getName(ClampType.class, objectClamp));
    }

    @Override
    public int getSerializedSize() {
        // The size stays the same whatever the field values are, even when the clamp color is
        // null.
        return 24;
    }

    public final ImageSettings createPoint() {
        ImageSettings settings = new ImageSettings();
        // The clamp color must be set first, because it is dereferenced to get its ARGB int. The
        // wrap mode is narrowed to int for init.
        settings.init((int) this.getWrapMode(), this.getClampColor().toColor().toArgb());
        return settings;
    }
}
