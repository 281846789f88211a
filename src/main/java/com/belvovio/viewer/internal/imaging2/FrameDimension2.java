/*
 * Identifies a frame dimension by StyleGuid, with lazily created page, resolution and time
 * instances that carry display names. Equality and hash code both come from the guid alone, so a
 * dimension built from a matching guid equals the shared instance.
 */
package com.belvovio.viewer.internal.imaging2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.StyleGuid;

public final class FrameDimension2 {
    private StyleGuid guid = new StyleGuid();
    private String name;
    static FrameDimension2 page;
    static FrameDimension2 resolution;
    static FrameDimension2 time;

    FrameDimension2(StyleGuid guid, String name) {
        // Copies the caller's guid into this object's own StyleGuid instead of keeping the
        // caller's object.
        guid.copyTo(this.guid);
        this.name = name;
    }

    public FrameDimension2(StyleGuid guid) {
        guid.copyTo(this.guid);
    }

    public StyleGuid getGuid() {
        return this.guid;
    }

    public static FrameDimension2 getPage() {
        // Created on the first call and reused afterwards; the other two getters follow the same
        // pattern.
        if (page == null) {
            page = new FrameDimension2(new StyleGuid("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }

        return page;
    }

    public static FrameDimension2 getResolution() {
        if (resolution == null) {
            resolution = new FrameDimension2(new StyleGuid("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }

        return resolution;
    }

    public static FrameDimension2 getTime() {
        if (time == null) {
            time = new FrameDimension2(new StyleGuid("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }

        return time;
    }

    @Override
    public boolean equals(Object o) {
        FrameDimension2 other = (FrameDimension2)(o instanceof FrameDimension2 ? o : null);
        return other != null ? StyleGuid.areEqual(this.guid, other.guid) : false;
    }

    @Override
    public int hashCode() {
        return this.guid.hashCode();
    }

    @Override
    public String toString() {
        // An unnamed dimension formats a label from its guid once and caches it in name.
        if (this.name == null) {
            this.name = StringUtil.format("[FrameDimension: {0}]", this.guid.toGuidString());
        }

        return this.name;
    }
}
