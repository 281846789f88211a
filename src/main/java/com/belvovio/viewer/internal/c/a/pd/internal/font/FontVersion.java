/*
 * Holds a font version as major and minor parts, each meaningful in 16 bits. It packs them into a
 * single 32-bit value and unpacks them again, and it supports copying and equality on both parts.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

import com.belvovio.viewer.internal.c.a.pd.internal.common.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

class FontVersion extends CloneableBase {
    public int major;
    public int minor;

    public static long pack(FontVersion version) {
        // Major goes in the high 16 bits and minor in the low 16. Example: 2.1 packs to
        // 0x00020001.
        return ((version.major & 0xffff) << 16) | (version.minor & 0xffff);
    }

    /**
     * Bits above the low 32 are ignored. Example: 0x00020001 unpacks to major 2 and minor 1.
     */
    public static FontVersion unpack(long val) {
        FontVersion version = new FontVersion();
        version.minor = (int) (val & 0xffffL); // version.minor
        version.major = (int) ((val & 0xffffffffL) >> 16); // version.major
        return version;
    }

    public FontVersion() {
    }

    public void copyTo(FontVersion to) {
        // copy major and minor
        to.major = this.major;
        to.minor = this.minor;
    }

    public FontVersion copy() {
        FontVersion result = new FontVersion();
        copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean isSameVersion(FontVersion v) {
        return v.major == this.major &&
                v.minor == this.minor;
    }

    @Override
    public boolean equals(Object obj) {
        // With assertions enabled, a null argument fails here with AssertionError; otherwise the
        // next check returns false.
        assert (obj != null);
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof FontVersion)) {
            return false;
        }
        return isSameVersion((FontVersion) obj);
    }

    /**
     * v1 must not be null, or the call throws NullPointerException.
     */
    public static boolean areEqual(FontVersion v1, FontVersion v2) {
        return v1.equals(v2);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    /**
     * The argument must be a FontVersion, or the cast throws ClassCastException.
     */
    @Override
    public void CloneTo(Object obj) {
        copyTo((FontVersion) obj);
    }
}
