/*
 * Rotates blocks of 32-bit pixels about the image centre onto a destination canvas using
 * nearest-neighbour lookup. create fixes the canvas size. process forward-maps a block's corners
 * to bound the destination area, then for each pixel there maps back to the source and copies the
 * value if it falls inside the block. Values go to the raster, or, without one, to the stream as
 * 4-byte items.
 */
package com.belvovio.viewer.internal.rendering;

import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.drawing3.internal.conversion.Convert;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Imports rasterized content with rotation transformation applied.
 */
public class RotationTransform extends AbstractRasterWriter {

    /**
     * Maps source points to destination points; it is used only to bound the area that process
     * must visit.
     */
    private final Mapper forwardMapper;
    /**
     * Maps destination pixels back to source pixels, which decides the value each destination
     * pixel takes.
     */
    private final Mapper inverseMapper;

    private RotationTransform(Size2 srcSize, Size2 dstSize, double angleInDegrees, int backgroundArgb) {
        super(dstSize, backgroundArgb);
        double angle = angleInDegrees * Math.PI / 180.0;
        this.forwardMapper = new ForwardMapper(srcSize, dstSize, angle);
        this.inverseMapper = new InverseMapper(srcSize, dstSize, angle);
    }

    public static RotationTransform create(int imageWidth, int imageHeight, float rotationAngle, boolean expand, int backgroundColor) {
        Size2 srcSize = new Size2(imageWidth, imageHeight);
        // With expand, the canvas grows to hold the whole rotated image; for example, 100x50 at 30
        // degrees gives 112x93. Without it, the canvas keeps the source size and rotated corners
        // that fall outside are dropped.
        if (expand) {
            Size2 dstSize = computeRotatedSize(imageWidth, imageHeight, rotationAngle);
            return new RotationTransform(srcSize, dstSize, rotationAngle, backgroundColor);
        }

        return new RotationTransform(srcSize, srcSize, rotationAngle, backgroundColor);
    }

    /**
     * Brings an angle into [0, 360) by whole turns, for example -90 to 270 and 725 to 5. foldAngle
     * only yields a 0..90 result for angles in that range.
     */
    public static float normalizeAngle(float angle) {
        if (angle < 0) {
            do {
                angle += 360;
            } while (angle < 0);
        } else {
            while (angle >= 360) {
                angle -= 360;
            }
        }
        return angle;
    }

    @Override
    public void process(Rectangle2 srcRect, int[] pixels, Point2 scale, Point2 location) {
        // Start offsets of each row in pixels, which holds srcRect row by row.
        int[] rowCache = computeRowOffsets(srcRect.getWidth(), srcRect.getHeight());
        // The setter is chosen once per call, so the inner loop does not recheck whether a raster
        // exists.
        final PixelSetter pixelSetter = getImage() != null ? new PixelSetter() {
            @Override public void apply(int x, int y, int argbValue) {
                setPixel(x, y, argbValue);
            }
        } : new PixelSetter() {
            @Override public void apply(int x, int y, int argbValue) {
                writePixel(x, y, argbValue);
            }
        };

        // The forward-mapped corners give the destination box the block can reach, and
        // intersecting it with the canvas keeps every visited pixel inside the canvas.
        Rectangle2 boundingRect = forwardMapper.transformRect(srcRect);
        Rectangle2 destCanvas = new Rectangle2(Point2.getEmpty(), getBounds());
        Rectangle2 dstRect = Rectangle2.intersect(destCanvas, boundingRect);
        final int[] srcX = { 0 };
        final int[] srcY = { 0 };
        final int maxY = dstRect.getBottom();
        final int maxX = dstRect.getRight();
        final int minX = dstRect.getLeft();
        final int minY = srcRect.getTop();
        final int boundX = srcRect.getLeft();
        for (int dstY = dstRect.getTop(); dstY < maxY; dstY++) {
            for (int dstX = minX; dstX < maxX; dstX++) {
                // Each destination pixel is mapped back and rounded to a source pixel. Pixels
                // whose source lies outside srcRect are not written by this call; minY and boundX
                // rebase the source position into the block's own array.
                inverseMapper.mapPoint(dstX, dstY, srcX, srcY);
                if (srcRect.contains(srcX[0], srcY[0])) {
                    pixelSetter.apply(dstX, dstY, pixels[rowCache[srcY[0] - minY] + srcX[0] - boundX]);
                }
            }
        }
    }

    private static Size2 computeRotatedSize(int imageWidth, int imageHeight, float rotationAngle) {
        // Folds the angle to its 0..90 equivalent, so that the sine and cosine below are
        // non-negative.
        float angle = foldAngle(rotationAngle);
        float radians = (float) (angle * Math.PI / 180.0);
        // At 90 degrees with a 100x50 image, height is round(100*1+50*0)=100 and width is 50, so
        // the two sides swap.
        int heightDelta = Convert.toInt32((double) Math.round(MathHelper.Abs(imageWidth * Math.sin(radians) + imageHeight * Math.cos(radians))));
        int widthDelta = Convert.toInt32((double) Math.round(MathHelper.Abs(imageWidth * Math.cos(radians) + imageHeight * Math.sin(radians))));
        return new Size2(widthDelta, heightDelta);
    }

    /**
     * For angles from 0 to 360 this returns a value in 0..90; for example, 200 becomes 160 and
     * then 20, and 100 becomes 80.
     */
    private static float foldAngle(float angle) {
        float foldedAngle = angle <= 180f ? angle : 360f - angle;
        if (foldedAngle > 90f) foldedAngle = 180f - foldedAngle;
        return foldedAngle;
    }

    private static int[] computeRowOffsets(int width, int height) {
        // Entry i is i*width; for example, width 5 gives 0, 5, 10.
        int[] result = new int[height];
        int offset = 0;
        for (int i = 0; i < result.length; i++) {
            result[i] = offset;
            offset += width;
        }
        return result;
    }

    private void setPixel(int x, int y, int argbValue) {
        Size2 bounds = getBounds();
        int itemIndex = x + y * bounds.getWidth();
        getImage().setItem(itemIndex, argbValue);
    }

    private void writePixel(int x, int y, int argbValue) {
        Size2 bounds = getBounds();
        int itemIndex = x + y * bounds.getWidth();
        // Each pixel takes 4 bytes, so the byte offset is the row-major canvas index times 4, and
        // a seek precedes every write.
        getStream().seek(itemIndex << 2, 0);
        getStream().write(ByteConverter2.getBytesInt32(argbValue), 0, 4);
    }

    private interface PixelSetter {
        void apply(int x, int y, int argbValue);
    }

    /**
     * Holds half the source and destination sizes, so a mapper rotates about one centre and
     * re-centres on the other.
     */
    private abstract static class Mapper {
        protected final double halfWidth;
        protected final double halfHeight;
        protected final double halfNewWidth;
        protected final double halfNewHeight;

        protected Mapper (Size2 srcSize, Size2 dstSize) {
            this.halfWidth = srcSize.getWidth() / 2.0;
            this.halfHeight = srcSize.getHeight() / 2.0;
            this.halfNewWidth = dstSize.getWidth() / 2.0;
            this.halfNewHeight = dstSize.getHeight() / 2.0;
        }

        public abstract void mapPoint(int x, int y, int[] outX, int[] outY);

        // Bounding box of the four mapped corners of the rectangle.
        public final Rectangle2 transformRect(Rectangle2 rect) {
            // These start values are placeholders; the four corner mappings below overwrite every
            // slot.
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

            // The box spans from the smallest to the largest mapped corner, so its right and
            // bottom edges equal those maxima.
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
    private static final class ForwardMapper extends Mapper {

        private final double sinA;
        private final double cosA;

        public ForwardMapper(Size2 srcSize, Size2 dstSize, double angle) {
            super(srcSize, dstSize);
            this.sinA = MathHelper.Sin(angle);
            this.cosA = MathHelper.Cos(angle);
        }

        @Override
        public void mapPoint(int x, int y, int[] outX, int[] outY) {
            // Translates by the source centre, rotates by the angle, then moves to the destination
            // centre. RoundToEven sends ties such as 2.5 to 2.
            double xT = x - super.halfWidth;
            double yT = y - super.halfHeight;
            outX[0] = Convert.toInt32(MathHelper.RoundToEven(xT * this.cosA - yT * this.sinA + super.halfNewWidth));
            outY[0] = Convert.toInt32(MathHelper.RoundToEven(xT * this.sinA + yT * this.cosA + super.halfNewHeight));

        }
    }

    // Maps destination pixel centers back to source coordinates.
    private static final class InverseMapper extends Mapper {

        private final double sinA;
        private final double cosA;

        public InverseMapper(Size2 srcSize, Size2 dstSize, double angle) {
            super(srcSize, dstSize);
            this.sinA = MathHelper.Sin(-angle);
            this.cosA = MathHelper.Cos(-angle);
        }

        @Override
        public void mapPoint(int x, int y, int[] outX, int[] outY) {
            // Adds half a pixel so the destination pixel centre is rotated, then removes it on the
            // source side so the result indexes a source pixel. At 90 degrees with a 4x2 source
            // and a 2x4 canvas, destination (0,0) maps to source (0,1).
            double xT = x - super.halfNewWidth + 0.5;
            double yT = y - super.halfNewHeight + 0.5;
            outX[0] = Convert.toInt32(MathHelper.RoundToEven(xT * this.cosA - yT * this.sinA + super.halfWidth - 0.5));
            outY[0] = Convert.toInt32(MathHelper.RoundToEven(xT * this.sinA + yT * this.cosA + super.halfHeight - 0.5));

        }
    }
}
