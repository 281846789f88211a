/*
 * HeaderedRecord carrying version, major, minor, patch and reserved integers. Only major and minor
 * can be read back through this class, and only setReserved checks its input.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

import com.belvovio.viewer.internal.core.engine.system.base.ArgumentOutOfRangeException2;

public class Flags extends HeaderedRecord {
    private int version;
    private int major;
    private int minor;
    private int patch;
    private int reserved;

    public final void setVersion(int value) {
        this.version = value;
    }

    public final int getMajor() {
        return this.major;
    }

    public final void setMajor(int value) {
        this.major = value;
    }

    public final int getMinor() {
        return this.minor;
    }

    public final void setMinor(int value) {
        this.minor = value;
    }

    public final void setPatch(int value) {
        this.patch = value;
    }

    public final void setReserved(int value) {
        // Accepts only zero, so reserved always holds 0; any other value throws
        // ArgumentOutOfRangeException2 before the field is written.
        if (value != 0) throw new ArgumentOutOfRangeException2("value");
        this.reserved = value;
    }
}
