/*
 * Maps one point through rotate, flip or crop operations about a fixed centre. A caller sets the
 * input point, calls rotateFlip or crop, then reads outputPoint. Each call derives a fresh output
 * from the input, so calls do not chain. The resize and rotate methods leave the output untouched,
 * and the static computeFlipPoint gives a corner for a rotate-flip type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.Color2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.arguments.UnknownValueException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ImageTransformHandler;

/**
 * Maps a point through a rotate/flip operation around a center.
 */
public class RotateFlipTransform implements ImageTransformHandler {

    /**
     * Must be set before rotateFlip or crop, which dereference it without a null check.
     */
    private PointF2 inputPoint;

    public final PointF2 getInputPoint() {
        return inputPoint;
    }

    public final void setInputPoint(PointF2 value) {
        inputPoint = value;
    }

    /**
     * Stays null until rotateFlip or crop runs.
     */
    private PointF2 outputPoint;

    public final PointF2 getOutputPoint() {
        return outputPoint;
    }

    private void setOutputPoint(PointF2 value) {
        outputPoint = value;
    }

    private float centerX;
    private float centerY;

    /**
     * Initializes a new Instance of the RotateFlipTransform class.
     */
    public RotateFlipTransform(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
    }

    /**
     * Returns a corner of a width by height image for types 0 to 15 and throws
     * UnknownValueException for any other type. Types 0, 5, 11 and 14 give (0,0); 1 and 15 give
     * (height,0); 2 and 12 give (width,height); 3 and 13 give (0,width); 4 and 10 give (width,0);
     * 6 and 8 give (0,height); 7 and 9 give (height,width).
     */
    public static Point2 computeFlipPoint(int width, int height, int type) {
        switch (type) {
            case 0:
                return new Point2(0, 0);
            case 1:
                return new Point2(height, 0);
            case 2:
                return new Point2(width, height);
            case 3:
                return new Point2(0, width);
            case 4:
                return new Point2(width, 0);
            case 5:
                return new Point2(0, 0);
            case 6:
                return new Point2(0, height);
            case 7:
                return new Point2(height, width);
            case 8:
                return new Point2(0, height);
            case 9:
                return new Point2(height, width);
            case 10:
                return new Point2(width, 0);
            case 11:
                return new Point2(0, 0);
            case 12:
                return new Point2(width, height);
            case 13:
                return new Point2(0, width);
            case 14:
                return new Point2(0, 0);
            case 15:
                return new Point2(height, 0);
            default:
                throw new UnknownValueException("Unknown RotateFlip Type");
        }
    }

    /**
     * Types map in pairs: 1 and 15, 2 and 12, 3 and 13, 4 and 10, 5 and 11, 6 and 8, 7 and 9.
     * Types 0 and 14 and any other value throw NotSupportedException.
     */
    @Override
    public final void rotateFlip(int rotateFlipType) {
        switch (rotateFlipType) {
            case 1:
                rotate90(getInputPoint());
                break;
            case 2:
                rotate180(getInputPoint());
                break;
            case 3:
                rotate270FlipY(getInputPoint());
                break;
            case 4:
                flipHorizontal(getInputPoint());
                break;
            case 5:
                rotate270(getInputPoint());
                break;
            case 6:
                flipVertical(getInputPoint());
                break;
            case 7:
                rotate90FlipY(getInputPoint());
                break;
            case 8:
                flipVertical(getInputPoint());
                break;
            case 9:
                rotate90FlipY(getInputPoint());
                break;
            case 10:
                flipHorizontal(getInputPoint());
                break;
            case 11:
                rotate270(getInputPoint());
                break;
            case 12:
                rotate180(getInputPoint());
                break;
            case 13:
                rotate270FlipY(getInputPoint());
                break;
            case 15:
                rotate90(getInputPoint());
                break;
            default:
                throw new NotSupportedException("Unsupported rotate flip operation.");
        }
    }

    /**
     * Does nothing, so the output point keeps its last value.
     */
    @Override
    public final void resize(int newWidth, int newHeight, int resizeType) {

    }

    @Override
    public final void resizeByFactor(double widthFactor, double heightFactor, int resizeType) {

    }

    @Override
    public final void rotate(float angle, boolean resizeProportionally, Color2 backgroundColor) {

    }

    /**
     * Moves the point into the crop rectangle's coordinates. Example: (12,11) with a rectangle at
     * left 5, top 3 gives (7,8).
     */
    @Override
    public final void crop(Rectangle2 rectangle) {
        setOutputPoint(new PointF2(getInputPoint().getX() - rectangle.getLeft(),
                getInputPoint().getY() - rectangle.getTop()));
    }

    /**
     * The examples below use centre (10,10) and input (12,11), an offset (dx,dy) of (2,1). Here
     * the offset becomes (dy,dx), giving (11,12).
     */
    private void rotate270(PointF2 inputPoint) {
        setOutputPoint(new PointF2(centerX - ((centerX - centerX) - (inputPoint.getY() - centerY)),
                centerY + (inputPoint.getX() - centerX)));
    }

    /**
     * The offset becomes (-dy,dx), giving (9,12).
     */
    private void rotate90(PointF2 inputPoint) {
        setOutputPoint(new PointF2(centerX - (inputPoint.getY() - centerY),
                centerY + (inputPoint.getX() - centerX)));
    }

    /**
     * The offset becomes (-dy,-dx), giving (9,8).
     */
    private void rotate90FlipY(PointF2 inputPoint) {
        setOutputPoint(new PointF2(centerX - (inputPoint.getY() - centerY),
                centerY + ((centerY - centerY) - (inputPoint.getX() - centerX))));
    }

    /**
     * The offset becomes (dy,-dx), giving (11,8).
     */
    private void rotate270FlipY(PointF2 inputPoint) {
        setOutputPoint(new PointF2(centerX - ((centerX - centerX) - (inputPoint.getY() - centerY)),
                centerY + ((centerY - centerY) - (inputPoint.getX() - centerX))));
    }

    /**
     * Mirrors x about centerX, giving (8,11).
     */
    private void flipHorizontal(PointF2 inputPoint) {
        setOutputPoint(new PointF2(centerX + (centerX - inputPoint.getX()),
                inputPoint.getY()));
    }

    /**
     * Mirrors y about centerY, giving (12,9).
     */
    private void flipVertical(PointF2 inputPoint) {
        setOutputPoint(new PointF2(inputPoint.getX(),
                centerY + (centerY - inputPoint.getY())));
    }

    /**
     * Mirrors both coordinates about the centre, giving (8,9).
     */
    private void rotate180(PointF2 inputPoint) {
        setOutputPoint(new PointF2(centerX + (centerX - inputPoint.getX()),
                centerY + (centerY - inputPoint.getY())));
    }

}
