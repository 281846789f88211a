/*
 * Rotates an image by an angle in degrees around its centre, taking the nearest source pixel for
 * each destination pixel. Each process call gets one rectangle of source pixels: the forward
 * mapper turns its corners into a destination bounding box, and for each destination pixel in that
 * box the inverse mapper finds the source pixel, which is copied only if it lies in the given
 * rectangle. A destination pixel is thus written by whichever call delivers its source, whatever
 * the order of the calls. The destination keeps the source size, or with expand takes the size of
 * the rotated bounding box.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.transform;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.Size2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ByteArrays;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public class Rotator extends PixelProcessorBase {
    /**
     * In the code shown it is used only through mapBounds, to limit which destination pixels each
     * process call visits.
     */
    private final CoordinateMapper forwardMapper;
    private final CoordinateMapper inverseMapper;

    private Rotator(Size2 srcSize, Size2 dstSize, double angle, int palette) {
        super(dstSize, palette);
        double radians = 3.141592653589793 * angle / 180.0;
        this.forwardMapper = new Rotator.ForwardMapper(srcSize, dstSize, radians);
        this.inverseMapper = new Rotator.InverseMapper(srcSize, dstSize, radians);
    }

    /**
     * With expand false the destination keeps the source size, and rotated content outside it is
     * dropped by the clipping in process; the angle is passed on without normalizing.
     */
    public static Rotator create(int width, int height, float angle, boolean expand, int palette) {
        Size2 srcSize = new Size2(width, height);
        if (expand) {
            Size2 dstSize = rotatedSize(width, height, angle);
            return new Rotator(srcSize, dstSize, (double) angle, palette);
        } else {
            return new Rotator(srcSize, srcSize, (double) angle, palette);
        }
    }

    /**
     * Adds or subtracts 360 until the angle lies in [0, 360): -30 becomes 330 and 725 becomes 5.
     * NaN fails both comparisons and is returned unchanged.
     */
    public static float normalizeAngle(float angle) {
        if ((double) angle < 0.0) {
            do {
                angle += 360.0F;
            } while ((double) angle < 0.0);
        } else {
            while ((double) angle >= 360.0) {
                angle -= 360.0F;
            }
        }

        return angle;
    }

    @Override
    public void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 start, Point2 end) {
        // Start index of each band row in pixels: row r begins at r times the band width, e.g. {0,
        // 5, 10} for a band 5 wide and 3 tall.
        int[] rowAddress = createFilledStream(pixelsRectangle.getWidth(), pixelsRectangle.getHeight());
        PixelWriter writer;
        if (this.getBuffer() != null) {
            writer = (x, y, pixel) -> {
                this.setPixel(x, y, pixel);
            };
        } else {
            writer = (x, y, pixel) -> {
                this.writePixelToStream(x, y, pixel);
            };
        }

        // Clipping to the destination bounds keeps every dstX and dstY a valid index even when
        // rotated corners fall outside the destination.
        Rectangle2 rectToMap = Rectangle2.intersect(new Rectangle2(Point2.getEmpty(), this.getBounds()), this.forwardMapper.mapBounds(pixelsRectangle));
        // One-element arrays serve as out parameters for map and are reused for every pixel.
        int[] mappedX = new int[]{0};
        int[] mappedY = new int[]{0};
        int bottom = rectToMap.getBottom();
        int right = rectToMap.getRight();
        int left = rectToMap.getLeft();
        int top = pixelsRectangle.getTop();
        int srcLeft = pixelsRectangle.getLeft();

        // For each destination pixel, look up its source pixel and copy it if it lies in the given rectangle.
        for (int dstY = rectToMap.getTop(); dstY < bottom; ++dstY) {
            for (int dstX = left; dstX < right; ++dstX) {
                this.inverseMapper.map(dstX, dstY, mappedX, mappedY);
                if (pixelsRectangle.contains(mappedX[0], mappedY[0])) {
                    // Source coordinates are made band-relative: with a band at left 0 and top 10
                    // that is 5 wide, source (3, 12) reads pixels[3 - 0 + rowAddress[2]], which is
                    // pixels[13].
                    writer.write5(dstX, dstY, pixels[mappedX[0] - srcLeft + rowAddress[mappedY[0] - top]]);
                }
            }
        }

    }

    // Reduces the angle to the range 0..90 degrees for size calculation.
    private static float foldAngle(float angle) {
        // For inputs in 0..360: 300 becomes 60, 120 becomes 60, and 200 becomes 160 and then 20.
        if ((double) angle > 180.0) {
            angle = 360.0F - angle;
        }

        if ((double) angle > 90.0) {
            angle = 180.0F - angle;
        }

        return angle;
    }

    /**
     * Bounding box of a width by height rectangle turned by the folded angle: new width = w cos +
     * h sin, new height = w sin + h cos. A 100 by 50 image at 30 degrees becomes 86.6 + 25 =
     * 111.6, rounded to 112 wide, and 50 + 43.3 = 93.3, rounded to 93 tall; at 90 degrees the
     * sides swap to 50 by 100.
     */
    private static Size2 rotatedSize(int width, int height, float angle) {
        float radians = (float) (3.141592653589793 * (double) foldAngle(angle) / 180.0);
        int rotatedHeight = TypeHelper.toInt((double) Math.round(MathUtils.abs((double) width * Math.sin((double) radians) + (double) height * Math.cos((double) radians))));
        int rotatedWidth = TypeHelper.toInt((double) Math.round(MathUtils.abs((double) width * Math.cos((double) radians) + (double) height * Math.sin((double) radians))));
        return new Size2(rotatedWidth, rotatedHeight);
    }

    private static int[] createFilledStream(int width, int height) {
        int[] stream = new int[height];
        int address = 0;

        for (int i = 0; i < stream.length; ++i) {
            stream[i] = address;
            address += width;
        }

        return stream;
    }

    private void setPixel(int x, int y, int pixel) {
        int stride = this.getBounds().getWidth();
        this.getBuffer().set(y * stride + x, pixel);
    }

    /**
     * Same row-major index as setPixel, times 4 for the byte offset of a 4-byte pixel.
     */
    private void writePixelToStream(int x, int y, int pixel) {
        int stride = this.getBounds().getWidth();
        this.getStream().seek((y * stride + x) << 2, 0);
        this.getStream().write(ByteArrays.fromInt(pixel), 0, 4);
    }

    private interface PixelWriter {
        void write5(int x, int y, int pixel);
    }

    // Maps a destination pixel back to its source pixel.
    private static final class InverseMapper extends CoordinateMapper {
        /**
         * Sine and cosine of the negated angle, so map turns destination points back by the angle
         * ForwardMapper applies.
         */
        private final double sinAngle;
        private final double cosAngle;

        public InverseMapper(Size2 srcSize, Size2 dstSize, double angle) {
            super(srcSize, dstSize);
            this.sinAngle = MathUtils.sin(-angle);
            this.cosAngle = MathUtils.cos(-angle);
        }

        @Override
        public void map(int x, int y, int[] mappedX, int[] mappedY) {
            // Adding 0.5 moves to the pixel centre before rotating, and subtracting 0.5 turns the
            // result back into an index before rounding. At 90 degrees with a 4 by 2 source and a
            // 2 by 4 destination, dst (0, 0) is centred to (-0.5, -1.5) and maps to source (0, 1),
            // so the source's bottom-left corner ends up at the top-left.
            double centeredX = (double) x - halfDstWidth + 0.5;
            double centeredY = (double) y - halfDstHeight + 0.5;
            mappedX[0] = TypeHelper.toInt(MathUtils.round(this.cosAngle * centeredX - this.sinAngle * centeredY + halfSrcWidth - 0.5));
            mappedY[0] = TypeHelper.toInt(MathUtils.round(this.sinAngle * centeredX + this.cosAngle * centeredY + halfSrcHeight - 0.5));
        }
    }

    // Maps a source pixel to its destination pixel.
    private static final class ForwardMapper extends CoordinateMapper {
        private final double sinAngle;
        private final double cosAngle;

        public ForwardMapper(Size2 srcSize, Size2 dstSize, double angle) {
            super(srcSize, dstSize);
            this.sinAngle = MathUtils.sin(angle);
            this.cosAngle = MathUtils.cos(angle);
        }

        @Override
        public void map(int x, int y, int[] mappedX, int[] mappedY) {
            // Rotates the corner coordinates that mapBounds passes, without a half-pixel shift: at
            // 90 degrees with a 4 by 2 source and a 2 by 4 destination, (4, 0) is centred to (2,
            // -1) and maps to (2, 4).
            double centeredX = (double) x - halfSrcWidth;
            double centeredY = (double) y - halfSrcHeight;
            mappedX[0] = TypeHelper.toInt(MathUtils.round(this.cosAngle * centeredX - this.sinAngle * centeredY + halfDstWidth));
            mappedY[0] = TypeHelper.toInt(MathUtils.round(this.sinAngle * centeredX + this.cosAngle * centeredY + halfDstHeight));
        }
    }

    private abstract static class CoordinateMapper {
        /**
         * Half sizes of source and destination; both mappers rotate around these centres.
         */
        protected final double halfSrcWidth;
        protected final double halfSrcHeight;
        protected final double halfDstWidth;
        protected final double halfDstHeight;

        protected CoordinateMapper(Size2 srcSize, Size2 dstSize) {
            this.halfSrcWidth = (double) srcSize.getWidth() / 2.0;
            this.halfSrcHeight = (double) srcSize.getHeight() / 2.0;
            this.halfDstWidth = (double) dstSize.getWidth() / 2.0;
            this.halfDstHeight = (double) dstSize.getHeight() / 2.0;
        }

        public abstract void map(int x, int y, int[] mappedX, int[] mappedY);

        // Bounding box of the four mapped corners of the rectangle.
        public final Rectangle2 mapBounds(Rectangle2 bounds) {
            int[] leftTopX = new int[]{0};
            int[] leftTopY = new int[]{0};
            this.map(bounds.getLeft(), bounds.getTop(), leftTopX, leftTopY);
            int[] rightTopX = new int[]{0};
            int[] rightTopY = new int[]{0};
            this.map(bounds.getRight(), bounds.getTop(), rightTopX, rightTopY);
            int[] rightBottomX = new int[]{0};
            int[] rightBottomY = new int[]{0};
            this.map(bounds.getRight(), bounds.getBottom(), rightBottomX, rightBottomY);
            int[] leftBottomX = new int[]{0};
            int[] leftBottomY = new int[]{0};
            this.map(bounds.getLeft(), bounds.getBottom(), leftBottomX, leftBottomY);
            int[] mappedX = new int[]{leftTopX[0], rightTopX[0], rightBottomX[0], leftBottomX[0]};
            int[] mappedY = new int[]{leftTopY[0], rightTopY[0], rightBottomY[0], leftBottomY[0]};
            int minX = Integer.MAX_VALUE;
            int minY = Integer.MAX_VALUE;
            int maxX = Integer.MIN_VALUE;
            int maxY = Integer.MIN_VALUE;

            for (int i = 0; i < 4; ++i) {
                if (minX > mappedX[i]) {
                    minX = mappedX[i];
                }

                if (minY > mappedY[i]) {
                    minY = mappedY[i];
                }

                if (maxX < mappedX[i]) {
                    maxX = mappedX[i];
                }

                if (maxY < mappedY[i]) {
                    maxY = mappedY[i];
                }
            }

            // Right and bottom are passed as the corners, so the box spans the whole rectangle: a
            // 4 by 2 rectangle at (0, 0) at 90 degrees maps to (2, 0), (2, 4), (0, 4) and (0, 0),
            // which gives (0, 0, 2, 4).
            return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
        }
    }
}
