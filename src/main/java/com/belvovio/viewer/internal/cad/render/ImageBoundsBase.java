package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.c.a.cd.fileformats.ObserverPoint;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ad;

/**
 * Holds per-axis extremes as doubles, starting from inverted float extremes so the first point
 * sets each axis. Getters narrow to float.
 */
public abstract class ImageBoundsBase {
    /// <summary>
    /// The source image object
    /// </summary>
    protected final com.belvovio.viewer.internal.c.a.cd.SavableDrawing sourceImage;

    /// <summary>
    /// Minimum X axis coordinate 
    /// </summary>
    protected double minX = Float.MAX_VALUE;

    /// <summary>
    /// Minimum Y axis coordinate 
    /// </summary>
    protected double minY = Float.MAX_VALUE;

    /// <summary>
    /// Minimum Z axis coordinate
    /// </summary>
    protected double minZ = Float.MAX_VALUE;

    /// <summary>
    /// Maximum X axis coordinate
    /// </summary>
    protected double maxX = -Float.MAX_VALUE;

    /// <summary>
    /// Maximum Y axis coordinate
    /// </summary>
    protected double maxY = -Float.MAX_VALUE;

    /// <summary>
    /// Maximum Z axis coordinate
    /// </summary>
    protected double maxZ = -Float.MAX_VALUE;

    /// <summary>
    /// Observer point for bounds rectangle which will be created.
    /// </summary>
    protected final ObserverPoint observer;

    /// <summary>
    /// Initializes a new instance of the <see cref="ImageBoundsBase"/> class.
    /// </summary>
    /// <param name="sourceImage">The source image.</param>
    /// <param name="observer">The observer point.</param>
    protected ImageBoundsBase(com.belvovio.viewer.internal.c.a.cd.SavableDrawing sourceImage, ObserverPoint observer) {
        // Both values are stored as given. Subclasses change only the min and max fields.
        this.sourceImage = sourceImage;
        this.observer = observer;
    }

    /// <summary>
    /// Gets X axis range, at least 1.
    /// </summary>
    public final float getScaleX() {
        // On untouched bounds the difference is taken in float: -Float.MAX_VALUE minus
        // Float.MAX_VALUE gives negative infinity.
        return (float) ad.a(1.0F, (getMaxX() - getMinX()));
    }

    /// <summary>
    /// Gets Y axis range, at least 1.
    /// </summary>
    public final float getScaleY() {
        return (float) ad.a(1.0F, (getMaxY() - getMinY()));
    }

    /// <summary>
    /// Gets Z axis range.
    /// </summary>
    public final float getZRange() {
        return (float) (ad.c(this.minZ, this.maxZ) - ad.d(this.minZ, this.maxZ));
    }

    /// <summary>
    /// Gets the minimum X coordinate.
    /// </summary>
    public final float getMinX() {
        // The start values Float.MAX_VALUE and -Float.MAX_VALUE fit in float, so they survive the
        // cast unchanged.
        return (float) ad.d(this.minX, this.maxX);
    }

    /// <summary>
    /// Gets the maximum X coordinate.
    /// </summary>
    public final float getMaxX() {
        return (float) ad.c(this.minX, this.maxX);
    }

    /// <summary>
    /// Gets the minimum Y coordinate.
    /// </summary>
    public final float getMinY() {
        return (float) ad.d(this.minY, this.maxY);
    }

    /// <summary>
    /// Gets the maximum Y coordinate.
    /// </summary>
    public final float getMaxY() {
        return (float) ad.c(this.minY, this.maxY);
    }
}
