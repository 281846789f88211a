/*
 * A 2D affine transform whose six components are stored in the order scaleX, shearY, shearX,
 * scaleY, translateX, translateY, the same order used by the six-argument constructor, toArray and
 * TransformState. multiply composes two matrices into a new one; rotate and translate build a
 * simple matrix and compose it, so none of these changes this instance. forCascadeRect picks a
 * base matrix from a cascade's kind, reports the rounded size through an IndexPair (width and
 * height swapped for the rotated kinds) and then moves the result to the rectangle's origin.
 * transformRect maps a rectangle and returns the rounded box its mapped corners span.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout24;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.indexing.IndexPair;
import com.belvovio.viewer.internal.c.a.pd.internal.style4.Cascade;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class DoubleMatrix {
    /**
     * Shared templates; forCascade always copies them, so callers can edit a returned matrix
     * without touching these.
     */
    private static DoubleMatrix IDENTITY;
    private static DoubleMatrix IDENTITY2;
    private static DoubleMatrix ROTATE_90;
    private double scaleX;
    private double shearY;
    private double shearX;
    private double scaleY;
    private double translateX;
    private double translateY;

    /**
     * Starts as the identity transform.
     */
    public DoubleMatrix() {
        this.scaleX = 1;
        this.shearY = 0;
        this.shearX = 0;
        this.scaleY = 1;
        this.translateX = 0;
        this.translateY = 0;
    }

    public DoubleMatrix(final double scaleX, final double shearY, final double shearX, final double scaleY, final double translateX, final double translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * A pure translation by the given offsets.
     */
    public DoubleMatrix(final double translateX, final double translateY) {
        this.scaleX = 1;
        this.shearY = 0;
        this.shearX = 0;
        this.scaleY = 1;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    /**
     * Field-by-field copy, used by forCascade to keep the static templates unchanged.
     */
    protected DoubleMatrix(final DoubleMatrix coreMatrix) {
        this.scaleX = coreMatrix.scaleX;
        this.shearY = coreMatrix.shearY;
        this.shearX = coreMatrix.shearX;
        this.scaleY = coreMatrix.scaleY;
        this.translateX = coreMatrix.translateX;
        this.translateY = coreMatrix.translateY;
    }

    /**
     * Reads the first six floats of getElements in storage order, so the array must hold at least
     * six values.
     */
    public DoubleMatrix(final TransformState transform) {
        final float[] buffer = new float[6];
        final float[] elements = transform.getElements();
        this.scaleX = elements[0];
        this.shearY = elements[1];
        this.shearX = elements[2];
        this.scaleY = elements[3];
        this.translateX = elements[4];
        this.translateY = elements[5];

    }

    /**
     * The first argument is not read; for the two rotated kinds the second becomes the copy's
     * translateX, and every other kind yields null.
     */
    public static DoubleMatrix forCascade(final Cascade cascade, final int first, final int second) {
        switch (cascade.getKind()) {
            case 79:
                return new DoubleMatrix(DoubleMatrix.IDENTITY);
            case 121: // 'y'
                return new DoubleMatrix(DoubleMatrix.IDENTITY2);
            case 140: // '\214'
            case 205: // '\315'
                // ROTATE_90 with translateX = second maps (x, y) to (second - y, x); with second
                // 100, the point (10, 30) goes to (70, 10).
                final DoubleMatrix matrix = new DoubleMatrix(DoubleMatrix.ROTATE_90);
                matrix.translateX = second;
                return matrix;
            default:
                return null;
        }
    }

    public static DoubleMatrix forCascadeRect(final Cascade cascade, final Rectangle2 rect, final IndexPair pair) {
        // Width and height are rounded to ints through TypeHelper.round before being used as
        // sizes.
        final int i = TypeHelper.round(rect.getWidth(), 13);
        final int j = TypeHelper.round(rect.getHeight(), 13);
        // Translation to the rectangle's origin, placed on the left of the product so the cascade
        // matrix acts first and the offset last.
        final DoubleMatrix imatrix = new DoubleMatrix(rect.getX(), rect.getY());
        switch (cascade.getKind()) {
            // rotated kinds swap width and height
            case 140: // '\214'
            case 205: // '\315'
                // pair is an output parameter, written here for the caller and then passed on to
                // forCascade.
                pair.first = j;
                pair.second = i;
                break;
            default:
                pair.first = i;
                pair.second = j;
                break;
        }
        // Example for a rotated kind with rect at (5, 7), width 100, height 40: pair becomes (40,
        // 100), so (10, 30) maps to (70, 10) and then to (75, 17).
        return imatrix.multiply(DoubleMatrix.forCascade(cascade, pair.first, pair.second));
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public void setScaleX(final double scaleX) {
        this.scaleX = scaleX;
    }

    public double getShearY() {
        return this.shearY;
    }

    public void setShearY(final double shearY) {
        this.shearY = shearY;
    }

    public double getShearX() {
        return this.shearX;
    }

    public void setShearX(final double shearX) {
        this.shearX = shearX;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public void setScaleY(final double scaleY) {
        this.scaleY = scaleY;
    }

    public double getTranslateX() {
        return this.translateX;
    }

    public void setTranslateX(final double translateX) {
        this.translateX = translateX;
    }

    public double getTranslateY() {
        return this.translateY;
    }

    public void setTranslateY(final double translateY) {
        this.translateY = translateY;
    }

    public DoubleMatrix multiply(final DoubleMatrix imatrix) {
        // The product maps a point through imatrix first and through this second; with this =
        // translate(5, 0) and imatrix = scale 2, the point (1, 0) goes to (2, 0) and then to (7,
        // 0).
        return new DoubleMatrix(imatrix.scaleX * this.scaleX + imatrix.shearY * this.shearX, imatrix.scaleX * this.shearY + imatrix.shearY * this.scaleY, imatrix.shearX * this.scaleX + imatrix.scaleY * this.shearX, imatrix.shearX * this.shearY + imatrix.scaleY * this.scaleY, imatrix.translateX * this.scaleX + imatrix.translateY * this.shearX + this.translateX, imatrix.translateX * this.shearY + imatrix.translateY * this.scaleY + this.translateY);
    }

    public DoubleMatrix rotate(final double rate180) {
        double cos;
        double sin;
        // Multiples of 90 get exact values, because cos of 90 degrees computed in radians is about
        // 6e-17, not 0, and would leave tiny shear terms.
        if (rate180 == 90D || rate180 == -270D) {
            cos = 0;
            sin = 1;
        } else if (rate180 == -90D || rate180 == 270D) {
            cos = 0;
            sin = -1;
        } else if (rate180 == -180D || rate180 == 180D) {
            cos = -1;
            sin = 0;
        } else {
            final double rad = rate180 * (Math.PI / 180D);
            cos = MathHelper.cos(rad);
            sin = MathHelper.sin(rad);
        }
        // In storage order this maps (x, y) to (x cos + y sin, y cos - x sin), so 90 sends (1, 0)
        // to (0, -1); the rotation acts before this matrix.
        final DoubleMatrix imatrix = new DoubleMatrix(cos, -sin, sin, cos, 0, 0);
        return multiply(imatrix);
    }

    public DoubleMatrix translate(final double tx, final double ty) {
        // The offset acts before this matrix, so on a matrix scaling by 2, translate(3, 0) moves
        // output points by 6.
        return multiply(new DoubleMatrix(1, 0, 0, 1, tx, ty));
    }

    public Rectangle2 transformRect(final Rectangle2 rect) {
        // Only the corners (x, y) and (x + width, y + height) are mapped, and the result is the
        // box these two points span.
        int x = TypeHelper.round(rect.getX() * this.scaleX + rect
                .getY() * this.shearX + this.translateX, 14);
        int y = TypeHelper.round(rect.getX() * this.shearY + rect
                .getY() * this.scaleY + this.translateY, 14);
        int x2 = TypeHelper.round((rect.getX() + rect.getWidth()) * this.scaleX + (rect
                .getY() + rect.getHeight()) * this.shearX + this.translateX, 14);
        int y2 = TypeHelper.round((rect.getX() + rect.getWidth()) * this.shearY + (rect
                .getY() + rect.getHeight()) * this.scaleY + this.translateY, 14);
        // Mapping can reverse an axis, for instance under a rotation, so the swaps keep the width
        // and height non-negative.
        if (x > x2) {
            final int argh = x;
            x = x2;
            x2 = argh;
        }
        if (y > y2) {
            final int argh = y;
            y = y2;
            y2 = argh;
        }
        return Rectangle2.fromRectangle(new Rectangle3(x, y, x2 - x, y2 - y));
    }

    @Override
    public String toString() {
        // Prints the six components in storage order, separated by spaces and wrapped in brackets.
        return StringHelper.concat(new String[]{"[", DoubleHelper.format(this.scaleX), " ", DoubleHelper.format(this.shearY), " ", DoubleHelper.format(this.shearX), " ", DoubleHelper.format(this.scaleY), " ", DoubleHelper.format(this.translateX), " ", DoubleHelper.format(this.translateY), "]"});
    }

    public double[] toArray() {
        return new double[]{this.scaleX, this.shearY, this.shearX, this.scaleY, this.translateX, this.translateY};
    }

    public TransformState toTransformState() {
        final double[] array = this.toArray();

        // Each double is narrowed to float, so precision beyond float is dropped.
        return new TransformState((float) array[0], (float) array[1], (float) array[2], (float) array[3], (float) array[4], (float) array[5]);
    }

    static {
        DoubleMatrix.IDENTITY = new DoubleMatrix(1, 0, 0, 1, 0, 0);
        DoubleMatrix.IDENTITY2 = new DoubleMatrix(1, 0, 0, 1, 0, 0);
        DoubleMatrix.ROTATE_90 = new DoubleMatrix(0, 1, -1, 0, 0, 0);
    }
}
