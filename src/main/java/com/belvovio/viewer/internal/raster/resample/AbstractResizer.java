/*
 * Resizers built on this base act as a PixelSink: source pixels arrive in rectangles through
 * writePixels, and each subclass turns them into resized pixels that it pushes to the sink given
 * at construction. The constructor fixes the scale factor target/source and its inverse for each
 * axis. mapToSourceRect uses both to find which target pixels an incoming source rectangle can
 * produce. The static create method picks the subclass from an integer type code.
 */
package com.belvovio.viewer.internal.raster.resample;

import com.belvovio.viewer.internal.codepages.Color2;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.codepages.ResourceBase;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.imaging.core.drawing.impl.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class AbstractResizer extends ResourceBase implements PixelSink {
    /**
     * Source pixels per target pixel, used to map a target pixel centre back into source
     * coordinates.
     */
    private final double inverseScaleX;
    private final double inverseScaleY;
    /**
     * Target pixels per source pixel; for example, 10 source columns resized to 20 give 2.0 here
     * and 0.5 for inverseScaleX.
     */
    private final double scaleX;
    private final double scaleY;
    private final int targetWidth;
    private final int targetHeight;
    private final int sourceWidth;
    private final int sourceHeight;
    private final PixelSink sink;
    private final MemoryManager output;

    /**
     * Source dimensions must be non-zero: the scales come from double division, so a zero source
     * width yields an infinite or NaN scale rather than an exception.
     */
    protected AbstractResizer(int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, PixelSink sink, MemoryManager output) {
        super();
        this.sink = sink;
        this.output = output;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        scaleX = (double) targetWidth / sourceWidth;
        scaleY = (double) targetHeight / sourceHeight;
        inverseScaleX = 1 / scaleX;
        inverseScaleY = 1 / scaleY;
    }

    public double getInverseScaleX() {
        return inverseScaleX;
    }

    public double getInverseScaleY() {
        return inverseScaleY;
    }

    public PixelSink getSink() {
        return sink;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }

    public int getTargetWidth() {
        return targetWidth;
    }

    public int getTargetHeight() {
        return targetHeight;
    }

    protected final MemoryManager getOutput() {
        return output;
    }

    /**
     * Maps each supported type code to a resizer, and unsupported codes throw ArgumentException.
     * The colour c is read only for codes 1 to 5, where its ARGB value is passed to TileResizer,
     * so no other code calls it.
     */
    public static AbstractResizer create(int type, int sourceWidth, int sourceHeight, int targetWidth, int targetHeight, Color2 c, PixelSink sink, MemoryManager output) {
        AbstractResizer resizer;
        switch (type) {
            case 6:
                resizer = new LanczosResizer(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, output);
                break;
            case 8:
                resizer = new BoxDownscaler(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, output);
                break;
            case 9:
                resizer = new BilinearScaler(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, output);
                break;
            case 10:
                resizer = new ResampleScaler(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, output);
                break;
            case 7:
                resizer = new NearestResizer(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, output);
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                resizer = new ResampleFilter(sourceWidth, sourceHeight, targetWidth, targetHeight, sink, type, output);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                resizer = new TileResizer(type, sourceWidth, sourceHeight, targetWidth, targetHeight, c.toArgb(), sink, output);
                break;
            default:
                throw new ArgumentException("resizeType", "The resize type is not supported.");
        }
        return resizer;
    }

    /**
     * Receives one rectangle of source pixels; subclasses compute and forward the target pixels it
     * covers.
     */
    @Override
    public abstract void writePixels(Rectangle2 rect, int[] pixels, Point2 topLeft, Point2 bottomRight);

    /**
     * Converts a rectangle in source coordinates into the target rectangle of pixels whose centres
     * map back into it. Each edge starts from the edge times the scale plus 0.5. It then moves by
     * at most one pixel, depending on where the centre of the neighbouring target pixel falls once
     * multiplied by the inverse scale and truncated.
     */
    protected final Rectangle2 mapToSourceRect(Rectangle2 rect) {
        int right = TypeHelper.toInt((rect.getRight() * scaleX) + 0.5);
        int left = TypeHelper.toInt((rect.getLeft() * scaleX) + 0.5);
        // Left edge: drop the first target column if its centre maps left of rect, or take one
        // more column if the column before it still maps onto rect's first source column. At scale
        // 2, target column 6 has centre 6.5, which maps to source 3.25, so it belongs to a source
        // rect starting at 3; column 5 maps to 2.75 and does not.
        if (((int) ((left + 0.5) * inverseScaleX)) < rect.getLeft()) {
            left++;
        }
        if (left > 0 && ((int) ((left - 0.5) * inverseScaleX)) == rect.getLeft()) {
            left--;
        }
        // Right edge (exclusive): drop the last column if its centre maps at or past rect's right
        // edge, and add one if the next column still maps inside and stays below targetWidth.
        if (((int) ((right - 0.5) * inverseScaleX)) >= rect.getRight()) {
            right--;
        }
        if (right < targetWidth && ((int) ((right + 0.5) * inverseScaleX)) < rect.getRight()) {
            right++;
        }
        // Same corrections vertically, using the Y scales and targetHeight.
        int bottom = TypeHelper.toInt((rect.getBottom() * scaleY) + 0.5);
        int top = TypeHelper.toInt((rect.getTop() * scaleY) + 0.5);
        if (((int) ((top + 0.5) * inverseScaleY)) < rect.getTop()) {
            top++;
        }
        if (top > 0 && ((int) ((top - 0.5) * inverseScaleY)) == rect.getTop()) {
            top--;
        }
        if (((int) ((bottom - 0.5) * inverseScaleY)) >= rect.getBottom()) {
            bottom--;
        }
        if (bottom < targetHeight && ((int) ((bottom + 0.5) * inverseScaleY)) < rect.getBottom()) {
            bottom++;
        }
        // Width and height come from the exclusive right and bottom edges, so they are zero or
        // negative when no target pixel centre falls in rect; callers check for a positive size.
        return new Rectangle2(left, top, right - left, bottom - top);
    }
}
