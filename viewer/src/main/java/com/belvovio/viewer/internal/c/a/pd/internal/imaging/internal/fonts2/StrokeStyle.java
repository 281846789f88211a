/*
 * Holds stroke settings built only through three factory methods: a solid stroke with base flags
 * 0, one whose base flags come from a ShapeKind value, and a dashed one with base flags 7 and a
 * non-empty dash array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.DrawMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ImageFlags;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.enums.ShapeKind;

/**
 * Stroke settings: flags, width and an optional dash pattern.
 */
public final class StrokeStyle implements Cloneable {
    /*package*/ int flags;
    /*package*/ int width;
    /*package*/ int[] dashes;

    /**
     * ImageFlags and DrawMode values are ORed into the base flags, so overlapping bits merge and a
     * null for either adds nothing; for example, base 7 with a DrawMode whose value is 8 gives 15.
     */
    private StrokeStyle(int flags, int width, ImageFlags imageFlags, DrawMode drawOptons, int[] dashes) {
        this.flags = flags;
        if (imageFlags != null) {
            this.flags |= imageFlags.getValue();
        }
        if (drawOptons != null) {
            this.flags |= drawOptons.getValue();
        }
        this.width = width;
        this.dashes = dashes;
    }

    public static StrokeStyle createSolid(int width, ImageFlags imageFlags, DrawMode drawMode) {
        return new StrokeStyle(0, width, imageFlags, drawMode, null);
    }

    public static StrokeStyle createFromDashStyle(int width, ShapeKind dashStyle, ImageFlags imageFlags, DrawMode drawMode) {
        if (dashStyle == null) {
            throw new IllegalArgumentException("DashStyle can't be null");
        }
        return new StrokeStyle(dashStyle.getValue(), width, imageFlags, drawMode, null);
    }

    /**
     * Rejects a null or empty dash array with IllegalArgumentException; the array is kept by
     * reference, not copied.
     */
    public static StrokeStyle createDashed(int width, int[] dashes, ImageFlags imageFlags, DrawMode drawMode) {
        if (dashes == null) {
            throw new IllegalArgumentException("dashArray can't be null");
        }
        if (dashes.length == 0) {
            throw new IllegalArgumentException("dashArray can't be empty");
        }
        return new StrokeStyle(7, width, imageFlags, drawMode, dashes);
    }

    public int getFlags() {
        return flags;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Returns the stored array itself, which is null for solid and ShapeKind strokes.
     */
    public int[] getDashesArray() {
        return dashes;
    }
}
