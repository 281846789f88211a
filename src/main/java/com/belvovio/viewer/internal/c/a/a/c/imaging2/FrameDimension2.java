package com.belvovio.viewer.internal.c.a.a.c.imaging2;

import com.belvovio.viewer.internal.c.a.a.c.misc.Guid2;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Identifies a dimension of an image's frames (page, resolution or time).
 */
public final class FrameDimension2 {
    /**
     * The unique id associated with the frame dimension object.
     */
    private Guid2 guid = new Guid2();

    /**
     * The description.
     */
    private String description;
    /**
     * Created lazily without locking. Concurrent first calls may build separate instances, but
     * these still compare equal because equality uses only the id.
     */
    static FrameDimension2 pageDimension;
    static FrameDimension2 resolutionDimension;
    static FrameDimension2 timeDimension;

    FrameDimension2(Guid2 guid, String description) {
        guid.copyTo(this.guid);
        this.description = description;
    }

    /**
     * Specifies that the dimension is a page.
     */
    public static FrameDimension2 getPage() {
        if (pageDimension == null) {
            pageDimension = new FrameDimension2(new Guid2("7462dc86-6180-4c7e-8e3f-ee7333a7a483"), "Page");
        }

        return pageDimension;
    }

    /**
     * Specifies that the dimension is a resolution.
     */
    public static FrameDimension2 getResolution() {
        if (resolutionDimension == null) {
            resolutionDimension = new FrameDimension2(new Guid2("84236f7b-3bd3-428f-8dab-4ea1439ca315"), "Resolution");
        }

        return resolutionDimension;
    }

    /**
     * Specifies that the dimension is a time.
     */
    public static FrameDimension2 getTime() {
        if (timeDimension == null) {
            timeDimension = new FrameDimension2(new Guid2("6aedbd6d-3fb5-418a-83a6-7f45229dc872"), "Time");
        }

        return timeDimension;
    }

    /**
     * Compares the equality of this frame dimension with the frame dimension that is contained in the obj parameter.
     *
     * @param obj The object to compare with.
     * @return Whether obj is a frame dimension with the same id.
     */
    @Override
    public boolean equals(Object obj) {
        FrameDimension2 v = obj instanceof FrameDimension2 ? (FrameDimension2) obj : null;
        // Only the ids are compared. The description plays no part, so instances with different
        // descriptions but the same id are equal.
        return v != null && Guid2.areEqual(guid, v.guid);
    }

    /**
     * Returns the hash code for this frame dimension object.
     */
    @Override
    public int hashCode() {
        return guid.hashCode();
    }

    /**
     * Converts an object to its String representation.
     */
    @Override
    public String toString() {
        if (description == null) {
            // Built once and cached in description, so later calls return the same text.
            // Dimensions with a description never reach this branch.
            description = StringUtils.format("[FrameDimension: {0}]", new Object[]{guid.copy()});
        }

        return description;
    }
}
