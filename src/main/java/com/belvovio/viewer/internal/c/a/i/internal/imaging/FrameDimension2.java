/*
 * Identifies a frame dimension by a BufferSource identifier and keeps three lazily created shared
 * instances named Page, Resolution and Time. Two instances are equal when BufferSource.sameBuffer
 * matches their identifiers, and the hash comes from the identifier, so the label plays no part in
 * equality. toString returns the label if one was given, and otherwise builds one from the
 * identifier text and caches it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imaging;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.BufferSource;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public final class FrameDimension2 {
    private final BufferSource guid;
    private String label;
    static FrameDimension2 pageDimension;
    static FrameDimension2 resolutionDimension;
    static FrameDimension2 timeDimension;


    /**
     * The argument is not stored. A fresh BufferSource is created for this instance and passed to
     * the argument's register method, and the label stays null until toString fills it.
     */
    public FrameDimension2(BufferSource guid) {
        this.guid = new BufferSource();
        guid.register(this.guid);
    }

    FrameDimension2(BufferSource guid, String label) {
        this.guid = new BufferSource();
        guid.register(this.guid);
        this.label = label;
    }

    public BufferSource getGuid() {
        return this.guid;
    }

    /**
     * The instance is created on the first call and reused afterwards, so repeated calls return
     * the same object.
     */
    public static FrameDimension2 getPage() {
        if (pageDimension == null) {
            pageDimension = new FrameDimension2(new BufferSource("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }
        return pageDimension;
    }

    public static FrameDimension2 getResolution() {
        if (resolutionDimension == null) {
            resolutionDimension = new FrameDimension2(new BufferSource("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }
        return resolutionDimension;
    }

    public static FrameDimension2 getTime() {
        if (timeDimension == null) {
            timeDimension = new FrameDimension2(new BufferSource("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }
        return timeDimension;
    }


    @Override
    public boolean equals(Object o) {
        FrameDimension2 other = o instanceof FrameDimension2 ? (FrameDimension2) o : null;
        return other != null && BufferSource.sameBuffer(this.guid, other.guid);
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }


    @Override
    public String toString() {
        // The public constructor leaves the label null, so its instances take this branch once.
        // The shared instances return Page, Resolution or Time.
        if (this.label == null) {
            this.label = StringHelper.format("[FrameDimension: {0}]", this.guid.getText());
        }
        return this.label;
    }
}
