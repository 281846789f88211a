/*
 * Holds a font version as 16-bit major and minor numbers unpacked from one 32-bit header value.
 * Copy helpers let callers hand out or fill separate instances, and EotHeader relies on them to
 * keep its own version object.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

class FontVersion extends TypedBase implements Cloneable {
    public int majorVersion;
    public int minorVersion;

    public FontVersion() {
    }

    // the high 16 bits hold the major version, the low 16 bits the minor one
    public static FontVersion fromPacked(long packedValue) {
        FontVersion version = new FontVersion();
        // The packed value 0x00020002 gives major 2 and minor 2. Bits above the low 32 are dropped
        // before the shift.
        version.minorVersion = (int) ((packedValue&0xffff)&0xffff);
        version.majorVersion = (int)((((packedValue&0xffffffffL) >> 16 &0xffffffffL)&0xFFFF)&0xffff);
        return version;
    }

    public void copyTo(FontVersion version) {
        version.majorVersion = majorVersion;
        version.minorVersion = minorVersion;
    }

    /**
     * clone and Clone both return this new instance, while CloneTo fills an existing one, which
     * must be a FontVersion or the cast throws.
     */
    public FontVersion copy() {
        FontVersion version = new FontVersion();
        copyTo(version);
        return version;
    }


    public Object clone() {
        return this.copy();
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object instance) {
        copyTo((FontVersion) instance);
    }

    private boolean isSameVersion(FontVersion version) {
        return version.majorVersion == this.majorVersion && version.minorVersion == this.minorVersion;
    }

    public boolean equals(Object obj) {
        // Two versions are equal exactly when both their major and minor numbers match.
        if (this == obj) return true;
        if (!(obj instanceof FontVersion)) return false;
        else return isSameVersion((FontVersion) obj);
        }

    public int hashCode() {
        return super.hashCode();
    }


}
