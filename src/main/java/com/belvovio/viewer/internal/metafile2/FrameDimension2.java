/*
 * Names a frame dimension by a Guid3 and a display name, with three shared instances for page,
 * resolution and time, each created on first request. Equality and hashing use only the guid, so
 * two instances with the same guid but different names compare equal and hash alike.
 */
package com.belvovio.viewer.internal.metafile2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Guid3;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;

public final class FrameDimension2 {
    private Guid3 guid = new Guid3();
    private String name;
    static FrameDimension2 page;
    static FrameDimension2 resolution;
    static FrameDimension2 time;

    FrameDimension2(Guid3 guid3, String str) {
        guid3.copyTo(this.guid);
        this.name = str;
    }

    /**
     * Each getter builds its instance once and returns that object afterwards; the check and
     * assignment are not synchronized, so concurrent first calls may each build one, and those
     * still compare equal by guid.
     */
    public static FrameDimension2 getPage() {
        if (page == null) {
            page = new FrameDimension2(new Guid3("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }
        return page;
    }

    public static FrameDimension2 getResolution() {
        if (resolution == null) {
            resolution = new FrameDimension2(new Guid3("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }
        return resolution;
    }

    public static FrameDimension2 getTime() {
        if (time == null) {
            time = new FrameDimension2(new Guid3("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }
        return time;
    }

    @Override
    public boolean equals(Object obj) {
        FrameDimension2 frameDimension2 = obj instanceof FrameDimension2 ? (FrameDimension2) obj : null;
        return frameDimension2 != null && Guid3.isEqual(this.guid, frameDimension2.guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // Without a name, toString builds a bracketed label from the guid's boxed value and stores
        // it; the three shared instances always have a name, so only the package constructor given
        // a null name reaches this path.
        if (this.name == null) {
            this.name = StringUtils.format("[FrameDimension: {0}]", new Object[]{this.guid.boxedValue()});
        }
        return this.name;
    }
}
