/*
 * Performs the same nearest-neighbour rotation as the 32-bit transform, but for 64-bit pixels. The
 * int entry point throws on every call, and process64 copies long values into a long buffer or,
 * when there is none, into the stream as 8-byte records. The canvas is sized at creation. Each
 * call bounds its work by forward-mapping the block's corners, then fills each destination pixel
 * through the inverse mapping.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.drawing3.internal.conversion.Convert;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Imports rasterized content with rotation transformation applied.
 */
public class RotationTransform64 extends PixelProcessor {

    /**
     * Used only by process64 to find the destination box that the block can reach.
     */
    private final Mapper64 forwardMapper;
    /**
     * Picks the source pixel, if any, that each destination pixel in that box copies.
     */
    private final Mapper64 inverseMapper;

    private RotationTransform64(Size2 srcSize, Size2 dstSize, double angleInDegrees, long backgroundColor) {
        super(dstSize, backgroundColor);
        // The angle is converted to radians once, and the inverse mapper negates it to undo the
        // rotation.
        double angle = angleInDegrees * Math.PI / 180.0;
        this.forwardMapper = new ForwardMapper64(srcSize, dstSize, angle);
        this.inverseMapper = new InverseMapper64(srcSize, dstSize, angle);
    }

    public static RotationTransform64 create(int imageWidth, int imageHeight, float rotationAngle, boolean expand, long backgroundColor) {
        Size2 srcSize = new Size2(imageWidth, imageHeight);
        // expand sizes the canvas from the folded angle; for example, 100x50 at 90 degrees becomes
        // 50x100. Without expand, the canvas keeps the source size and rotated corners outside it
        // are dropped.
        if (expand) {
            Size2 dstSize = computeRotatedSize(imageWidth, imageHeight, rotationAngle);
            return new RotationTransform64(srcSize, dstSize, rotationAngle, backgroundColor);
        }

        return new RotationTransform64(srcSize, srcSize, rotationAngle, backgroundColor);
    }

    @Override
    public void process(Rectangle2 srcRect, int[] pixels, Point2 scale, Point2 location) {
        throw new NotSupportedException();
    }

    @Override
    public void process64(Rectangle2 srcRect, long[] pixels, Point2 scale, Point2 location) {
        // Row start offsets into pixels, which holds srcRect row by row.
        int[] rowCache = computeRowOffsets(srcRect.getWidth(), srcRect.getHeight());
        // The buffer check runs once per call rather than once per pixel.
        final PixelSetter64 pixelSetter = getBuffer() != null ? new PixelSetter64() {
            @Override public void apply(int x, int y, long argbValue) {
                setPixel(x, y, argbValue);
            }
        } : new PixelSetter64() {
            @Override public void apply(int x, int y, long argbValue) {
                writePixel(x, y, argbValue);
            }
        };

        // Intersecting the forward-mapped box with the canvas confines both loops to destination
        // pixels the block can reach that also lie on the canvas.
        Rectangle2 boundingRect = forwardMapper.transformRect(srcRect);
        Rectangle2 destCanvas = new Rectangle2(Point2.getEmpty(), getBounds());
        Rectangle2 dstRect = Rectangle2.intersect(destCanvas, boundingRect);
        final int[] srcX = { 0 };
        final int[] srcY = { 0 };
        // minY and minX turn absolute source coordinates into positions inside the block's own
        // array.
        final int minY = srcRect.getTop();
        final int minX = srcRect.getLeft();
        final int maxY = dstRect.getBottom();
        final int maxX = dstRect.getRight();
        final int boundX = dstRect.getLeft();
        for (int dstY = dstRect.getTop(); dstY < maxY; dstY++) {
            for (int dstX = boundX; dstX < maxX; dstX++) {
                inverseMapper.mapPoint(dstX, dstY, srcX, srcY);
                // Destination pixels whose inverse-mapped source falls outside srcRect are not
                // written in this call.
                if (srcRect.contains(srcX[0], srcY[0])) {
                    pixelSetter.apply(dstX, dstY, pixels[rowCache[srcY[0] - minY] + srcX[0] - minX]);
                }
            }
        }
    }

    /**
     * Rounds the final sizes with RoundToEven, so exact halves go to the even integer; for
     * example, 92.5 gives 92.
     */
    private static Size2 computeRotatedSize(int imageWidth, int imageHeight, float rotationAngle) {
        float angle = foldAngle(rotationAngle);
        float radians = (float) (angle * Math.PI / 180.0);
        // At 30 degrees with 100x50, height is |100*0.5+50*0.866|=93.3, giving 93, and width is
        // |86.6+25|=111.6, giving 112.
        int heightDelta = Convert.toInt32(MathHelper.RoundToEven(MathHelper.Abs(imageWidth * MathHelper.Sin(radians) + imageHeight * MathHelper.Cos(radians))));
        int widthDelta = Convert.toInt32(MathHelper.RoundToEven(MathHelper.Abs(imageWidth * MathHelper.Cos(radians) + imageHeight * MathHelper.Sin(radians))));
        return new Size2(widthDelta, heightDelta);
    }

    /**
     * Valid for 0..360: 270 becomes 90 and 135 becomes 45, so both sine and cosine stay
     * non-negative.
     */
    private static float foldAngle(float angle) {
        float foldedAngle = angle <= 180f ? angle : 360f - angle;
        if (foldedAngle > 90f) foldedAngle = 180f - foldedAngle;
        return foldedAngle;
    }

    /**
     * Row i starts at i*width in the block's array.
     */
    private static int[] computeRowOffsets(int width, int height) {
        int[] result = new int[height];
        int offset = 0;
        for (int i = 0; i < result.length; i++) {
            result[i] = offset;
            offset += width;
        }
        return result;
    }

    /**
     * Stores one 64-bit value at the row-major canvas index.
     */
    private void setPixel(int x, int y, long argbValue) {
        Size2 bounds = getBounds();
        int itemIndex = x + y * bounds.getWidth();
        getBuffer().setLong(itemIndex, argbValue);
    }

    private void writePixel(int x, int y, long argbValue) {
        Size2 bounds = getBounds();
        int itemIndex = x + y * bounds.getWidth();
        OffsetStream stream = getStream();

        // The index is widened to long before the shift, so the byte offset for 8-byte pixels is
        // computed in long arithmetic. The seek is skipped when the stream already stands at that
        // offset.
        long offset = ((long)itemIndex) << 3;
        if (stream.getPosition() != offset)
            stream.seek(offset, 0);

        stream.write(ByteConverter2.getBytesInt64(argbValue), 0, 8);
    }

    private interface PixelSetter64 {
        void apply(int x, int y, long argbValue);
    }

    /**
     * Stores half the source and canvas sizes, so a mapping rotates around one centre and
     * re-centres on the other.
     */
    private abstract static class Mapper64 {
        protected final double halfWidth;
        protected final double halfHeight;
        protected final double halfNewWidth;
        protected final double halfNewHeight;

        protected Mapper64 (Size2 srcSize, Size2 dstSize) {
            this.halfWidth = srcSize.getWidth() / 2.0;
            this.halfHeight = srcSize.getHeight() / 2.0;
            this.halfNewWidth = dstSize.getWidth() / 2.0;
            this.halfNewHeight = dstSize.getHeight() / 2.0;
        }

        public abstract void mapPoint(int x, int y, int[] outX, int[] outY);

        // Bounding box of the four mapped corners of the rectangle.
        public final Rectangle2 transformRect(Rectangle2 rect) {
            // These are placeholders only; each corner mapping below overwrites one slot of xs and
            // ys.
            int outX = 0, outY = 0;
            int[] currentX = { 0 };
            int[] currentY = { 0 };
            int[] xs = { outX, 0, 0, outX };
            int[] ys = { outY, outY, 0, 0 };

            mapPoint(rect.getLeft(), rect.getTop(), currentX, currentY);
            xs[0] = currentX[0];
            ys[0] = currentY[0];

            mapPoint(rect.getRight(), rect.getTop(), currentX, currentY);
            xs[1] = currentX[0];
            ys[1] = currentY[0];

            mapPoint(rect.getRight(), rect.getBottom(), currentX, currentY);
            xs[2] = currentX[0];
            ys[2] = currentY[0];

            mapPoint(rect.getLeft(), rect.getBottom(), currentX, currentY);
            xs[3] = currentX[0];
            ys[3] = currentY[0];

            // Scans the four corners for their extremes. Width and height are the differences, so
            // the box's right and bottom edges land on the largest corner coordinates.
            int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE;
            for (int index = 0; index < xs.length; index++) {
                if (minX > xs[index]) minX = xs[index];
                if (minY > ys[index]) minY = ys[index];
                if (maxX < xs[index]) maxX = xs[index];
                if (maxY < ys[index]) maxY = ys[index];
            }
            return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
        }
    }

    // Maps source coordinates to destination coordinates.
    private static final class ForwardMapper64 extends Mapper64 {

        private final double sinA;
        private final double cosA;

        public ForwardMapper64(Size2 srcSize, Size2 dstSize, double angle) {
            super(srcSize, dstSize);
            this.sinA = MathHelper.Sin(angle);
            this.cosA = MathHelper.Cos(angle);
        }

        @Override
        public void mapPoint(int x, int y, int[] outX, int[] outY) {
            // Subtracts the source centre, rotates, adds the canvas centre and rounds ties to
            // even. With 90 degrees, a 4x2 source and a 2x4 canvas, corner (0,0) maps to (2,0).
            double xT = x - super.halfWidth;
            double yT = y - super.halfHeight;
            outX[0] = Convert.toInt32(MathHelper.RoundToEven(xT * this.cosA - yT * this.sinA + super.halfNewWidth));
            outY[0] = Convert.toInt32(MathHelper.RoundToEven(xT * this.sinA + yT * this.cosA + super.halfNewHeight));

        }
    }

    // Maps destination pixel centers back to source coordinates.
    private static final class InverseMapper64 extends Mapper64 {

        private final double sinA;
        private final double cosA;

        public InverseMapper64(Size2 srcSize, Size2 dstSize, double angle) {
            super(srcSize, dstSize);
            this.sinA = MathHelper.Sin(-angle);
            this.cosA = MathHelper.Cos(-angle);
        }

        @Override
        public void mapPoint(int x, int y, int[] outX, int[] outY) {
            // The +0.5 and -0.5 treat each canvas pixel by its centre, so rounding picks the
            // source pixel whose centre is nearest. At 90 degrees with a 4x2 source and a 2x4
            // canvas, canvas pixel (1,0) reads source (0,0).
            double xT = x - super.halfNewWidth + 0.5;
            double yT = y - super.halfNewHeight + 0.5;
            outX[0] = Convert.toInt32(MathHelper.RoundToEven(xT * this.cosA - yT * this.sinA + super.halfWidth - 0.5));
            outY[0] = Convert.toInt32(MathHelper.RoundToEven(xT * this.sinA + yT * this.cosA + super.halfHeight - 0.5));

        }
    }
}
