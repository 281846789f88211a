/*
 * Holds a record's bounding rectangle, a 64-bit flag word and an array of points, and gives the
 * record value equality. equals rejects null and objects whose type handle differs, and accepts
 * the same instance. Otherwise it defers to isEqualTo, which compares inherited state first and
 * then these three fields. hashCode mixes the same fields into the inherited hash.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Point2;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ControlProperties extends BoundedRecord {
    /**
     * The bounds.
     */
    private Rect2 bounds;

    /**
     * Sets Bounds.
     */
    public final void setBounds(Rect2 value) {
        bounds = value;
    }

    /**
     * The flags.
     */
    private long dwFlags;

    /**
     * Sets Flags.
     */
    public final void setFlags(long value) {
        dwFlags = value;
    }

    /**
     * The points.
     */
    private Point2[] points2;

    /**
     * Gets Points.
     */
    public final Point2[] getPoints() {
        return points2;
    }

    /**
     * Sets Points.
     */
    public final void setPoints(Point2[] value) {
        // Stores the caller's array itself, so later edits to its elements change what equals and
        // hashCode see.
        points2 = value;
    }

    /**
     * Constructs instance of ControlProperties class.
     *
     * @param parent Parent.
     */
    public ControlProperties(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets Bounds.
     */
    public final Rect2 getBounds() {
        return bounds;
    }


    /**
     * Gets Flags.
     */
    public final long getFlags() {
        return dwFlags;
    }


    /**
     * The && chain stops at the first mismatch, so these fields are compared only after the
     * inherited part matches.
     */
    protected final boolean isEqualTo(ControlProperties other) {
        return super.isEqualTo(other)
                && ObjectUtils.equalsValue(bounds, other.bounds)
                && dwFlags == other.dwFlags
                && GeometryHelper.arraysEqual(points2, other.points2);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((ControlProperties) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = (result * 397) ^ (bounds != null ? bounds.hashCode() : 0);
        // The cast keeps only the low 32 bits: flags 0x100000005 and 0x5 add the same term, though
        // equals still tells them apart.
        result = (result * 397) ^ (int) dwFlags;
        result = (result * 397) ^ (points2 != null ? SystemArray.wrap(points2).hashCode() : 0);
        return result;
    }
}
