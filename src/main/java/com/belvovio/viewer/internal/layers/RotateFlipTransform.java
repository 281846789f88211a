/*
 * Keeps a six-element transform array and updates it to follow rotate, flip, resize and crop
 * operations on the raster. setElements must be called first: until then transformed is null and
 * rotateFlip, resizing and applyBounds fail on it. After that call, elements and transformed are
 * the same array, so each operation edits it in place. Entries 0 to 3 change sign and position
 * according to the rotate/flip code, and entries 4 and 5, the translation, are mapped through a
 * RotateFlipPoint built from the source size.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.bundled.engine.imaging.errors.ImagingException2;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RasterCache;
import com.belvovio.viewer.internal.drawing3.Color2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.geometry8.RotateFlipPoint;

/**
 * Rotation-and-flip raster operation.
 *
 */
public class RotateFlipTransform implements RasterCache {
    private double[] elements = new double[6];
    private double[] transformed;
    private final int height;
    private final int width;
    private final RotateFlipPoint matrix;

    /**
     * @param width  The source width.
     * @param height The source height.
     */
    public RotateFlipTransform(int width, int height) {
        this.width = width;
        this.height = height;
        this.matrix = new RotateFlipPoint(width, height);
    }

    /**
     * Get the transform matrix
     *
     * @return array with 6 elements
     */
    public final double[] getElements() {
        return elements;
    }

    /**
     * Set the transform matrix
     *
     * @param value array with 6 elements
     */
    public final void setElements(double[] value) {
        // Rejects null or wrong-length input. The array is stored without copying, so later
        // operations edit the caller's array.
        if (value == null || value.length != 6) {
            throw new InvalidOperationException2("Length of Transform Matrix must be 6 and it can not be null");
        }
        this.elements = value;
        this.transformed = elements;
    }

    /**
     * Get the transformed elements
     */
    public final double[] getTransformed() {
        return transformed;
    }

    /**
     * Rotate/flip operation.
     */
    @Override
    public final void rotateFlip(int rotateFlipMethod) {
        // Codes share an operation in pairs, e.g. 1 and 15. Code 14, code 0 and anything outside
        // 1..15 throw ImagingException2.
        switch (rotateFlipMethod) {
            case 1:
            case 15:
                rotate90(getElements());
                break;
            case 2:
            case 12:
                rotate180(getElements());
                break;
            case 3:
            case 13:
                rotate270Mirrored(getElements());
                break;
            case 4:
            case 10:
                flipHorizontal(getElements());
                break;
            case 5:
            case 11:
                rotate90Mirrored(getElements());
                break;
            case 6:
            case 8:
                flipVertical(getElements());
                break;
            case 7:
            case 9:
                rotate270(getElements());
                break;
            default:
                throw new ImagingException2("Unsupported rotate flip operation.");
        }
        // Runs after the matrix step and reads entries 4 and 5, which none of the steps above
        // touch.
        transformOrigin(rotateFlipMethod);
    }

    /**
     * Resize operation.
     */
    @Override
    public final void resize(int newWidth, int newHeight, int interpolationType) {
        // Example: source width 100 resized to 400 gives scaleX 400/200 = 2, so resizeByRatio
        // halves entries 0 to 2.
        double scaleX = (double) newWidth / (width * 2);
        double scaleY = (double) newHeight / (height * 2);
        resizeByRatio(scaleX, scaleY, interpolationType);
    }

    /**
     * Resize operation.
     */
    @Override
    public final void resizeByRatio(double scaleX, double scaleY, int interpolationType) {
        double[] elements = getElements();
        double[] transformedElements = getTransformed();
        // Entries 0 to 2 are divided by scaleX and entries 3 to 5 by scaleY, in place, since both
        // names refer to one array.
        for (int i = 0; i < 3; i++) {
            transformedElements[i] = elements[i] / scaleX;
            transformedElements[i + 3] = elements[i + 3] / scaleY;
        }
    }

    /**
     * Effect operation
     */
    @Override
    public final void applyEffect(float opacity, boolean invertAlpha, Color2 maskColor) {
    }

    /**
     * Bounds operation
     */
    @Override
    public final void applyBounds(Rectangle2 bounds) {
        // Cropping shifts only the translation, by the bounds' top-left corner.
        transformed[4] -= bounds.getLeft();
        transformed[5] -= bounds.getTop();
    }

    private void transformOrigin(int rotateFlipMethod) {
        // Values are narrowed to float for RotateFlipPoint and widened back when stored.
        matrix.setSource(new PointF2((float) getElements()[4], (float) getElements()[5]));
        matrix.rotateFlip(rotateFlipMethod);
        transformed[4] = matrix.getTransformed().getX();
        transformed[5] = matrix.getTransformed().getY();
    }

    private void rotate90Mirrored(double[] nativeElements) {
        // From [a, b, c, d] the swap gives [-b, a, -d, c], and the final negations give [b, a, d,
        // c].
        double val5 = nativeElements[0];
        transformed[0] = -nativeElements[1];
        transformed[1] = val5;

        double val6 = nativeElements[2];
        transformed[2] = -nativeElements[3];
        transformed[3] = val6;

        transformed[0] = -transformed[0];
        transformed[2] = -transformed[2];
    }

    private void rotate90(double[] nativeElements) {
        // val0 is saved because writing transformed[0] overwrites nativeElements[0], which is the
        // same array; [a, b, c, d] becomes [-b, a, -d, c].
        double val0 = nativeElements[0];
        transformed[0] = -nativeElements[1];
        transformed[1] = val0;

        double val1 = nativeElements[2];
        transformed[2] = -nativeElements[3];
        transformed[3] = val1;
    }

    private void rotate270(double[] nativeElements) {
        double val0 = nativeElements[0];
        transformed[0] = -nativeElements[1];
        transformed[1] = val0;

        double val1 = nativeElements[2];
        transformed[2] = -nativeElements[3];
        transformed[3] = val1;

        // These read the already rewritten entries, so [a, b, c, d] ends as [-b, -a, -d, -c].
        transformed[1] = -nativeElements[1];
        transformed[3] = -nativeElements[3];
    }

    private void rotate270Mirrored(double[] nativeElements) {
        double val0 = nativeElements[0];
        transformed[0] = -nativeElements[1];
        transformed[1] = val0;

        double val1 = nativeElements[2];
        transformed[2] = -nativeElements[3];
        transformed[3] = val1;

        transformed[1] = -nativeElements[1];
        transformed[3] = -nativeElements[3];

        // Again reading rewritten values, the result is [b, -a, d, -c].
        transformed[0] = -nativeElements[0];
        transformed[2] = -nativeElements[2];
    }

    private void flipHorizontal(double[] nativeElements) {
        transformed[0] = -nativeElements[0];
        transformed[2] = -nativeElements[2];
    }

    private void rotate180(double[] nativeElements) {
        transformed[0] = -nativeElements[0];
        transformed[1] = -nativeElements[1];
        transformed[2] = -nativeElements[2];
        transformed[3] = -nativeElements[3];
    }

    private void flipVertical(double[] nativeElements) {
        transformed[1] = -nativeElements[1];
        transformed[3] = -nativeElements[3];
    }
}
