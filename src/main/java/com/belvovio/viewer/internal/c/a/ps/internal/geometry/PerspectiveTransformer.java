/*
 * Warps a packed source pixel buffer into a caller-supplied destination buffer so that the source
 * rectangle lands on a four-cornered destination shape. The constructor fixes the source pixels
 * and size, and the destination shape is copied into the transformer's own Quadrilateral.
 * transformPixels validates the output buffer and calls warpPixels. warpPixels works backwards:
 * for each destination pixel in the shape's clipped bounding box it computes a source position and
 * copies the nearest source pixel, leaving all other pixels untouched.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.geometry;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.drawing7.common.errors.ArgumentValueException;
import com.belvovio.viewer.internal.drawing7.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.drawing7.internal.runtime.TypeHelper;

public class PerspectiveTransformer {
    /**
     * Held by reference, not copied, so later edits to the caller's array show up in the next
     * warp; rows are packed, index = y * width + x.
     */
    private final int[] sourcePixels;
    private final Size2 sourceSize;
    private boolean smoothing;
    private Quadrilateral destination = new Quadrilateral();

    public PerspectiveTransformer(int[] pixels, Size2 size) {
        smoothing = true;

        // Requires a tightly packed buffer, e.g. a 4x3 size needs exactly 12 ints; size is
        // dereferenced with no null check, so a null size throws NullPointerException.
        if (pixels == null || size.getWidth() * size.getHeight() != pixels.length) {
            throw new ArgumentValueException("Source pixels must be not null and correspond to the given size.");
        }

        sourcePixels = pixels;
        sourceSize = size;
    }

    public PerspectiveTransformer(int[] pixels, Size2 size, Quadrilateral destinationQuad) {
        this(pixels, size);
        // copyFrom writes the receiver's corners into its argument, so destinationQuad's corners
        // overwrite the transformer's own destination; unlike setDestination, an empty shape is
        // accepted here.
        destinationQuad.copyFrom(destination);
    }

    public final Quadrilateral getDestination() {
        return destination;
    }

    public final void setDestination(Quadrilateral destinationQuad) {
        if (destinationQuad == null || destinationQuad.isEmpty()) {
            throw new ArgumentValueException("Destination quadrilateral must be not null or empty.");
        }

        // Only values are copied, so the caller's quadrilateral stays unlinked from the
        // transformer afterwards.
        destinationQuad.copyFrom(destination);
    }

    public final boolean isSmoothing() {
        return smoothing;
    }

    public final void setSmoothing(boolean value) {
        smoothing = value;
    }

    public final void transformPixels(int[] pixels, Size2 size) {
        if (destination == null) {
            throw new NullReferenceException("Destination quadrilateral was not set.");
        }

        // Only pixels covered by the destination shape are written; the rest keep whatever the
        // caller put there.
        if (pixels == null || size.getWidth() * size.getHeight() != pixels.length) {
            throw new ArgumentValueException("Destination pixels must be not null and correspond to the given size.");
        }

        warpPixels(pixels, size, sourcePixels, sourceSize);
    }

    private void warpPixels(int[] destinationPixels, Size2 destinationSize,
                            int[] sourcePixels, Size2 sourceSize) {
        int sourceWidth = sourceSize.getWidth();
        int sourceHeight = sourceSize.getHeight();
        int destinationWidth = destinationSize.getWidth();
        int destinationHeight = destinationSize.getHeight();
        int sourceStride = sourceSize.getWidth();
        int destinationStride = destinationSize.getWidth();
        Point2 start = new Point2();
        Point2 end = new Point2();

        Point2[] corners = destination.getCorners();
        Point2[] startRef = {start};
        Point2[] endRef = {end};
        CellType.getBounds(Array2.unwrap(corners), startRef, endRef);
        startRef[0].copyTo(start);
        endRef[0].copyTo(end);

        // A bounding box wholly outside the output means nothing can be drawn, so this returns
        // before any matrix is built.
        if (end.getX() < 0 || end.getY() < 0 || (start.getX() >= destinationWidth ||
                                                 start.getY() >= destinationHeight)) {
            return;
        }

        if (start.getX() < 0) {
            start.setX(0);
        }

        if (start.getY() < 0) {
            start.setY(0);
        }

        if (end.getX() >= destinationWidth) {
            end.setX(destinationWidth - 1);
        }

        if (end.getY() >= destinationHeight) {
            end.setY(destinationHeight - 1);
        }

        int startX = TypeHelper.toInt(MathUtils.floor(start.getX()));
        int startY = TypeHelper.toInt(MathUtils.floor(start.getY()));
        // End bounds become exclusive: an end x of 9.3 floors 10.3 to 10, so column 9 is the last
        // visited; the clamping above keeps endX at most the output width.
        int endX = TypeHelper.toInt(MathUtils.floor(end.getX() + 1));
        int endY = TypeHelper.toInt(MathUtils.floor(end.getY() + 1));
        // Jump from one row's last visited pixel to the next row's first, e.g. stride 100 with x
        // from 10 to 30 gives 80, taking offset y*100+30 to (y+1)*100+10.
        int offsetIncrement = destinationStride - (endX - startX);

        Quadrilateral c = new Quadrilateral(new Point2(0, 0), new Point2(sourceWidth, 0),
                                            new Point2(sourceWidth, sourceHeight), new Point2(0, sourceHeight));
        // Maps destination coordinates back onto the source image.
        double[][] matrix = CellType.computeMatrix(destination.getCorners(), c.getCorners());
        int destinationOffset = (startY * destinationStride) + startX;

        for (int y = startY; y < endY; y++) {
            for (int x = startX; x < endX; x++) {
                // Homogeneous projection: wp is the matrix's third row applied to (x, y, 1), and
                // dividing the first two rows' results by it yields source coordinates u and v; if
                // wp is 0 the divisions give NaN or infinity, which fail the range test below.
                double wp = (x * matrix[2][0] + y * matrix[2][1] + matrix[2][2]);
                double u = ((x * matrix[0][0] + y * matrix[0][1] + matrix[0][2]) / wp);
                double v = ((x * matrix[1][0] + y * matrix[1][1] + matrix[1][2]) / wp);

                // Nearest-neighbour sampling: the int casts truncate, which equals flooring since
                // u and v are non-negative here; outside the source the pixel is left as it was,
                // but the offset still advances so it stays aligned with x.
                if (u >= 0 && v >= 0 && u < sourceWidth && v < sourceHeight) {
                    int sourceOffset = ((int) v * sourceStride) + (int) u;
                    destinationPixels[destinationOffset++] = sourcePixels[sourceOffset];
                } else {
                    destinationOffset++;
                }
            }

            destinationOffset += offsetIncrement;
        }
    }


}
