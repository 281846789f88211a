/*
 * Holds an affine matrix and an optional clip rectangle, and reads scale, translation and rotation
 * off the matrix's AffineTransform. The scale getters fall back to the shear terms when a scale
 * term is zero, which is how a 90 or 270 degree rotation shows up. The rotation getters derive
 * whole degrees from scaleX and shearY.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.contentwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;

import java.awt.geom.Rectangle2D;

public class ImageTransform {
    private Matrix2 matrix;
    /**
     * Null means no clip, and isMatrixOnly returns true only while this stays null and the matrix
     * is valid.
     */
    private Rectangle2D.Float clip;

    public ImageTransform() {
        this.matrix = new Matrix2();
        matrix.resetToIdentity();
    }

    public ImageTransform(com.belvovio.viewer.internal.foundation.drawing.Matrix matrix) {
        this.matrix = GeometryConverter.toInternalMatrix(matrix);
    }

    /**
     * Keeps the caller's Matrix2 reference as is, so later changes to that matrix show through
     * here.
     */
    public ImageTransform(Matrix2 matrix) {
        this.matrix = matrix;
    }

    /**
     * For a 90 degree rotation scaleX is 0 and shearX is -1, so -1 is returned. Callers that need
     * a magnitude take Math.abs.
     */
    public float getHorizontalScale() {
        float scale = (float) matrix.getTransform().getScaleX();
        if (scale == 0.0F)
            scale = (float) matrix.getTransform().getShearX();
        return scale;
    }

    public float getVerticalScale() {
        float scale = (float) matrix.getTransform().getScaleY();
        if (scale == 0.0F)
            scale = (float) matrix.getTransform().getShearY();
        return scale;
    }

    public float getTranslationX() {
        return (float) matrix.getTransform().getTranslateX();
    }

    public float getTranslationY() {
        return (float) matrix.getTransform().getTranslateY();
    }

    public float getRotation() {
        float scale = (float) matrix.getTransform().getScaleX();
        float shear = (float) matrix.getTransform().getShearY();
        if (scale == 0.0F && shear > 0.0F)
            return 90.0F;
        if (scale == 0.0F && shear < 0.0F)
            return 270.0F;
        // Arctangent of shearY/scaleX in degrees, rounded. scaleX 1 with shearY 1 gives 45, and
        // scaleX -1 with shearY 0 gives 0, unlike getRotationAngle.
        return Math.round(Math.atan(shear / scale) * 180 / Math.PI);
    }

    public float getRotationAngle() {
        float scale = (float) matrix.getTransform().getScaleX();
        float shear = (float) matrix.getTransform().getShearY();
        if (scale == 0.0F && shear > 0.0F)
            return 90.0F;
        if (scale == 0.0F && shear < 0.0F)
            return 270.0F;
        // A flipped X axis with no shear reports 180 rather than the 0 the arctangent would give.
        if (shear == 0.0F && scale < 0.0F)
            return 180.0F;
        return Math.round(Math.atan(shear / scale) * 180 / Math.PI);
    }

    public Matrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix2 matrix) {
        this.matrix = matrix;
    }

    public Rectangle2D.Float getClip() {
        return clip;
    }

    public void setClip(Rectangle2D.Float clip) {
        this.clip = clip;
    }

    public boolean isMatrixOnly() {
        if (matrix.isValid() && clip == null) {
            return true;
        } else {
            return false;
        }
    }

    public ImageTransform copy() {
        final ImageTransform matrixContent = new ImageTransform(matrix.copy());
        if (clip != null) {
            matrixContent.setClip((Rectangle2D.Float) clip.clone());
        }
        return matrixContent;
    }
}
