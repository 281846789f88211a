/*
 * Holds one viewport's rendering state: a source and a target Region, the surface Matrix2, a dpi
 * and a scale, captured from a Renderer or passed in directly. createTransform builds an
 * AffineTransform from these values, copy duplicates the regions and matrix, and equals and
 * hashCode cover all five fields.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2d.Matrix2;
import com.belvovio.viewer.internal.shaded.lib.pdf.internal.imaging.internal.util.DefaultValues;

import java.awt.geom.AffineTransform;

final class ViewportState {

    Region sourceRegion;
    Region targetRegion;
    Matrix2 surface;
    int dpi;
    float scale;

    public ViewportState(Renderer renderer) {
        // Starts with two new empty Regions and takes the remaining values from the renderer.
        this(new Region(), new Region(), renderer);
    }

    public ViewportState(Region source, Region target, Renderer renderer) {
        // The renderer's dpi and scale are read once here, so later changes on the renderer are
        // not seen by this state.
        this(source, target, renderer.getMatrix(), renderer.getDpi(), renderer.getScale());
    }

    public ViewportState(Region sourceRegion, Region targetRegion, Matrix2 surface, int dpi, float scale) {
        this.sourceRegion = sourceRegion;
        this.targetRegion = targetRegion;
        this.setParameters(surface, dpi, scale);
    }

    /**
     * Replaces only the matrix, dpi and scale; both regions are left as they are.
     */
    public void setParameters(Matrix2 surface, int dpi, float scale) {
        this.surface = surface;
        this.dpi = dpi;
        this.scale = scale;
    }

    public Region getTargetRegion() {
        return targetRegion;
    }

    public AffineTransform createTransform() {
        // A new transform is built on every call from the current matrix elements, dpi and scale.
        return DefaultValues.toAffineTransform(surface.getElements(), dpi, scale);
    }

    public Matrix2 getSurface() {
        return surface;
    }

    public int getDpi() {
        return dpi;
    }

    public float getScale() {
        return scale;
    }

    public Region getSourceRegion() {
        return sourceRegion;
    }

    public ViewportState copy() {
        // Calls copy on both regions and on the matrix, so all three must be non-null here.
        return new ViewportState(sourceRegion.copy(), targetRegion.copy(), surface.copy(), dpi, scale);
    }

    @Override
    public int hashCode() {
        // Null fields contribute 0, and scale is hashed through floatToIntBits, the same bit view
        // that equals uses.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((sourceRegion == null) ? 0 : sourceRegion.hashCode());
        result = prime * result + Float.floatToIntBits(scale);
        result = prime * result + dpi;
        result = prime * result + ((surface == null) ? 0 : surface.hashCode());
        result = prime * result + ((targetRegion == null) ? 0 : targetRegion.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof ViewportState))
            return false;
        ViewportState other = (ViewportState) obj;
        // Regions are compared with Region.areEqual rather than their equals method.
        if (sourceRegion == null) {
            if (other.sourceRegion != null)
                return false;
        } else if (!Region.areEqual(sourceRegion, other.sourceRegion))
            return false;
        // Comparing raw float bits makes NaN equal to NaN and keeps 0.0f and -0.0f apart.
        if (Float.floatToIntBits(scale) != Float.floatToIntBits(other.scale))
            return false;
        if (dpi != other.dpi)
            return false;
        if (surface == null) {
            if (other.surface != null)
                return false;
        } else if (!surface.equals(other.surface))
            return false;
        if (targetRegion == null) {
            if (other.targetRegion != null)
                return false;
        } else if (!Region.areEqual(targetRegion, other.targetRegion))
            return false;
        return true;
    }
}
