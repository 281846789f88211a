/*
 * Identifies a frame dimension of a multi-frame image by a Guid2, with three predefined dimensions
 * (page, resolution and time) created on first request and then reused. Equality and hashing look
 * only at the GUID. An instance built through the public constructor therefore equals the
 * predefined one with the same GUID, even though it has no name.
 */
package com.belvovio.viewer.internal.imaging.tiff;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Guid2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public final class FrameDimension2 {
    private final Guid2 guid;
    private String name;
    static FrameDimension2 page;
    static FrameDimension2 resolution;
    static FrameDimension2 time;

    /**
     * Calls copyTo on a new Guid2 owned by this instance instead of keeping the caller's object.
     */
    public FrameDimension2(Guid2 guid) {
        this.guid = new Guid2();
        guid.copyTo(this.guid);
    }

    FrameDimension2(Guid2 guid, String name) {
        this.guid = new Guid2();
        guid.copyTo(this.guid);
        this.name = name;
    }

    public Guid2 getGuid() {
        return this.guid;
    }

    /**
     * Created on the first call and returned on later ones; the name given here is what toString
     * returns.
     */
    public static FrameDimension2 getPage() {
        if (page == null) {
            page = new FrameDimension2(new Guid2("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }

        return page;
    }

    public static FrameDimension2 getResolution() {
        if (resolution == null) {
            resolution = new FrameDimension2(new Guid2("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }

        return resolution;
    }

    public static FrameDimension2 getTime() {
        if (time == null) {
            time = new FrameDimension2(new Guid2("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }

        return time;
    }

    public boolean equals(Object obj) {
        FrameDimension2 dimension = obj instanceof FrameDimension2 ? (FrameDimension2) obj : null;
        return dimension != null && Guid2.areEqual(this.guid, dimension.guid);
    }

    public int hashCode() {
        return this.guid.hashCode();
    }

    /**
     * An unnamed instance builds its text from the GUID on the first call and stores it in name,
     * so later calls return that same string.
     */
    public String toString() {
        if (this.name == null) {
            this.name = StringUtils.format("[FrameDimension: {0}]", new Object[]{this.guid.tString()});
        }

        return this.name;
    }
}
