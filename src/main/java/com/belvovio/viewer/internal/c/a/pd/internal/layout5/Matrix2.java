/*
 * Affine 2D transform stored as six doubles in the order scaleX, shearY, shearX, scaleY,
 * translateX, translateY. A point maps to (x*scaleX + y*shearX + translateX, x*shearY + y*scaleY +
 * translateY). multiply, rotate, translate and scale return new matrices; only the setters change
 * a matrix in place. forRotatedBox builds the placement matrix for a rectangle under a rotation
 * and page kind, and writes the box size into a caller's Bounds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout5;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.TransformState;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle3;
import com.belvovio.viewer.internal.c.a.pd.internal.sizing.Bounds;
import com.belvovio.viewer.internal.c.a.pd.internal.layout11.Page;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class Matrix2 {
    private double scaleX;
    private double shearY;
    private double shearX;
    private double scaleY;
    private double translateX;
    private double translateY;
    /**
     * These templates are only copied, through the copy constructor, so results can be changed
     * without altering them.
     */
    private static Matrix2 IDENTITY = new Matrix2(1, 0, 0, 1, 0, 0);
    private static Matrix2 IDENTITY_ALT = new Matrix2(1, 0, 0, 1, 0, 0);
    private static Matrix2 ROTATE_90 = new Matrix2(0, 1, -1, 0, 0, 0);

    public double getScaleX() {
        return scaleX;
    }

    public void setScaleX(double value) {
        scaleX = value;
    }

    public double getShearY() {
        return shearY;
    }

    public void setShearY(double value) {
        shearY = value;
    }

    public double getShearX() {
        return shearX;
    }

    public void setShearX(double value) {
        shearX = value;
    }

    public double getScaleY() {
        return scaleY;
    }

    public void setScaleY(double value) {
        scaleY = value;
    }

    public double getTranslateX() {
        return translateX;
    }

    public void setTranslateX(double value) {
        translateX = value;
    }

    public double getTranslateY() {
        return translateY;
    }

    public void setTranslateY(double value) {
        translateY = value;
    }

    public Matrix2() {
        scaleX = 1;
        shearY = 0;
        shearX = 0;
        scaleY = 1;
        translateX = 0;
        translateY = 0;
    }

    public Matrix2(double scaleX, double shearY, double shearX, double scaleY, double translateX,
                   double translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public Matrix2(double x, double y) {
        scaleX = 1;
        shearY = 0;
        shearX = 0;
        scaleY = 1;
        translateX = x;
        translateY = y;
    }

    protected Matrix2(Matrix2 matrix) {
        this.scaleX = matrix.scaleX;
        this.shearY = matrix.shearY;
        this.shearX = matrix.shearX;
        this.scaleY = matrix.scaleY;
        this.translateX = matrix.translateX;
        this.translateY = matrix.translateY;
    }

    /**
     * Reads the first six elements of the TransformState in the same field order as toArray.
     */
    public Matrix2(TransformState transform) {
        float[] e = new float[6];
        e = transform.getElements();
        scaleX = e[0];
        shearY = e[1];
        shearX = e[2];
        scaleY = e[3];
        translateX = e[4];
        translateY = e[5];
    }

    /**
     * Kinds 'O' and 'y' give an identity copy. Kinds 140 and 205 give a quarter-turn with
     * translateX set to pageHeight, so a point (x, y) maps to (pageHeight - y, x). Any other kind
     * returns null, and pageWidth is not read.
     */
    public static Matrix2 forPageSize(Page page, int pageWidth, int pageHeight) {
        switch (page.getKind()) {
            case 'O':
                return new Matrix2(IDENTITY);
            case 'y':
                return new Matrix2(IDENTITY_ALT);
            case 140:
            case 205:
                Matrix2 m = new Matrix2(ROTATE_90);
                m.translateX = pageHeight;
                return m;
            default:
                return null;
        }
    }

    /**
     * Returns the argument followed by this matrix: a point passes through the argument first.
     * Example: this (2,0,0,2,0,0) times a translation by (3, 4) gives translateX 3*2 + 4*0 + 0 =
     * 6, so the shift is scaled as well.
     */
    public Matrix2 multiply(Matrix2 matrix) {
        return new Matrix2(
            (matrix.scaleX * scaleX) + (matrix.shearY * shearX),
            (matrix.scaleX * shearY) + (matrix.shearY * scaleY),
            (matrix.shearX * scaleX) + (matrix.scaleY * shearX),
            (matrix.shearX * shearY) + (matrix.scaleY * scaleY),
            (matrix.translateX * scaleX) + (matrix.translateY * shearX) + translateX,
            (matrix.translateX * shearY) + (matrix.translateY * scaleY) + translateY);
    }

    /**
     * The angle is in degrees. 90, 180, 270 and their negatives use exact sine and cosine values.
     * Other angles are multiplied by the fixed factor before MathHelper.cos and sin. As in
     * multiply, the rotation acts on points before this matrix does.
     */
    public Matrix2 rotate(double angle) {
        double cosa;
        double sina;
        // right angles use exact values to avoid rounding noise
        if (angle == 90 || angle == -270) {
            cosa = 0;
            sina = 1;
        } else if (angle == 270 || angle == -90) {
            cosa = 0;
            sina = -1;
        } else if (angle == 180 || angle == -180) {
            cosa = -1;
            sina = 0;
        } else {
            angle *= 0.017444;
            cosa = MathHelper.cos(angle);
            sina = MathHelper.sin(angle);
        }

        return multiply(new Matrix2(cosa, -sina, sina, cosa, 0, 0));
    }

    /**
     * translate and scale, like rotate, prepend their step, so it applies to points before the
     * existing transform.
     */
    public Matrix2 translate(double x, double y) {
        return multiply(new Matrix2(1, 0, 0, 1, x, y));
    }

    public Matrix2 scale(double dx, double dy) {
        return multiply(new Matrix2(dx, 0, 0, dy, 0, 0));
    }

    /**
     * Only the corners (x, y) and (x + width, y + height) are mapped, each rounded through
     * TypeHelper.roundFixed. Swapping makes width and height non-negative. Example: [0 1 -1 0 0 0]
     * maps box (0, 0, 10, 5) to corners (0, 0) and (-5, 10), giving x -5, y 0, width 5, height 10.
     */
    public Rectangle2 transformRect(Rectangle2 box) {
        final int figurePrecision = 14;
        int x1 = TypeHelper.roundFixed(
            (box.getX() * scaleX) + (box.getY() * shearX) + translateX, figurePrecision);
        int y1 = TypeHelper.roundFixed(
            (box.getX() * shearY) + (box.getY() * scaleY) + translateY, figurePrecision);
        int x2 = TypeHelper.roundFixed(
            ((box.getX() + box.getWidth()) * scaleX) + ((box.getY() + box.getHeight()) * shearX) +
            translateX, figurePrecision);
        int y2 = TypeHelper.roundFixed(
            ((box.getX() + box.getWidth()) * shearY) + ((box.getY() + box.getHeight()) * scaleY) +
            translateY, figurePrecision);

        if (x1 > x2) {
            int tmp = x1;
            x1 = x2;
            x2 = tmp;
        }

        if (y1 > y2) {
            int tmp = y1;
            y1 = y2;
            y2 = tmp;
        }

        return Rectangle2.of(new Rectangle3(x1, y1, x2 - x1, y2 - y1));
    }

    /**
     * Lists the six elements space-separated inside square brackets, in toArray order.
     */
    @Override
    public String toString() {
        return StringHelper.concat(new String[] {
            "[",
            DoubleHelper.toString(scaleX), " ",
            DoubleHelper.toString(shearY), " ",
            DoubleHelper.toString(shearX), " ",
            DoubleHelper.toString(scaleY), " ",
            DoubleHelper.toString(translateX), " ",
            DoubleHelper.toString(translateY), "]"
        });
    }

    public double[] toArray() {
        return new double[] {
            scaleX, shearY, shearX, scaleY, translateX, translateY
        };
    }

    /**
     * Each element goes through TypeHelper.roundFixedDouble, in toArray order, before the
     * TransformState is built.
     */
    public TransformState toRoundedMatrix() {
        final int figurePrecision = 14;
        double[] values = toArray();
        return new TransformState(
            TypeHelper.roundFixedDouble(Double.valueOf(values[0]), figurePrecision),
            TypeHelper.roundFixedDouble(Double.valueOf(values[1]), figurePrecision),
            TypeHelper.roundFixedDouble(Double.valueOf(values[2]), figurePrecision),
            TypeHelper.roundFixedDouble(Double.valueOf(values[3]), figurePrecision),
            TypeHelper.roundFixedDouble(Double.valueOf(values[4]), figurePrecision),
            TypeHelper.roundFixedDouble(Double.valueOf(values[5]), figurePrecision));
    }

    /**
     * rotate must be 0, 90, 180, 270, -90, -180 or -270; any other value throws
     * ArgumentException2. Odd quarter-turns swap width and height. The matrix shifts to the
     * rectangle's origin, adds an offset built from the box size, then rotates. Example: rotate 90
     * with a 100 x 50 rectangle at the origin gives boxWidth 50, boxHeight 100 and [0 -1 1 0 0 50]
     * before the page step.
     */
    public static Matrix2 forRotatedBox(int rotate, Page page, Rectangle2 rect, Bounds boxSize) {
        int boxWidth;
        int boxHeight;
        if (rotate % 180 == 0) {
            boxWidth = TypeHelper.roundFixed(rect.getWidth(), 13);
            boxHeight = TypeHelper.roundFixed(rect.getHeight(), 13);
        } else {
            boxWidth = TypeHelper.roundFixed(rect.getHeight(), 13);
            boxHeight = TypeHelper.roundFixed(rect.getWidth(), 13);
        }

        Matrix2 m = new Matrix2(rect.getX(), rect.getY());
        if (rotate != 0) {
            Matrix2 translateMatrix;
            switch (rotate) {
                case 90:
                case -270:
                    translateMatrix = m.translate(0, boxWidth);
                    break;
                case 180:
                case -180:
                    translateMatrix = m.translate(boxWidth, boxHeight);
                    break;
                case -90:
                case 270:
                    translateMatrix = m.translate(boxHeight, 0);
                    break;
                default:
                    throw new ArgumentException2();
            }

            m = translateMatrix.rotate(rotate);
        }

        // rotated page kinds swap the box dimensions
        switch (page.getKind()) {
            case 140:
            case 205:
                boxSize.width = boxHeight;
                boxSize.height = boxWidth;
                break;
            default:
                boxSize.width = boxWidth;
                boxSize.height = boxHeight;
        }

        // boxSize is filled first because its height, after any swap, is the shift forPageSize
        // applies for kinds 140 and 205.
        m = m.multiply(Matrix2.forPageSize(page, boxSize.width, boxSize.height));
        return m;
    }
}
