/*
 * Rotates an image by an angle in degrees, tile by tile, using nearest-neighbour sampling. For
 * each tile, the forward mapper projects the tile's corners into target space to find the target
 * pixels it can reach. For each of those pixels, the inverse mapper finds the source pixel under
 * its centre, and the colour is copied only when that source pixel lies inside the tile. Target
 * pixels that no tile covers keep the colour the buffer started with. Both mappers turn about the
 * source centre and place it on the target centre.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.transforms;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class RotationTransformer extends PixelWriterBase {
    private final RotationMapper forwardMapper;
    private final RotationMapper inverseMapper;

    private RotationTransformer(Size2 source, Size2 target, double rotationAngle, int backgroundColor) {
        super(target, backgroundColor);
        // Converts degrees to radians once, so 90 becomes π/2. With y growing downward, a positive
        // angle turns content clockwise: the forward mapper sends a point right of the centre to
        // below it.
        double radians = (rotationAngle * Math.PI) / 180.0;
        forwardMapper = new ForwardRotationMapper(source, target, radians);
        inverseMapper = new InverseRotationMapper(source, target, radians);
    }

    /**
     * With extend, the target grows to the bounding size of the rotated rectangle, so no corner is
     * cut off. Without it, the target keeps the source size and any corners that fall outside are
     * lost.
     */
    public static RotationTransformer create(int width, int height, float angle, boolean extend, int bgColor) {
        Size2 source = new Size2(width, height);
        if (extend) {
            Size2 target = rotatedSize(width, height, angle);
            return new RotationTransformer(source, target, angle, bgColor);
        } else {
            return new RotationTransformer(source, source, angle, bgColor);
        }
    }

    /**
     * Brings an angle into [0, 360) by adding or removing whole turns. For example, -450 becomes
     * 270 and 725 becomes 5.
     */
    public static float normalizeAngle(float angle) {
        if (angle < 0.0F) {
            do {
                angle += 360.0F;
            } while (angle < 0.0F);
        } else {
            while (angle >= 360.0F) {
                angle -= 360.0F;
            }
        }
        return angle;
    }

    @Override
    public void process(Rectangle2 bounds, int[] pixels, Point2 min, Point2 max) {
        // Table of row starts in the tile, where offsets[r] = r * tile width. It is used to index
        // the row-major pixels array.
        int[] offsets = createStream(bounds.getWidth(), bounds.getHeight());
        PixelConsumer consumer;
        // The consumer is chosen once per call so the inner loop never re-tests which buffer
        // exists. Calling getImage here also triggers creation of the base buffer.
        if (getImage() != null) {
            consumer = (x, y, color) -> setPixel(x, y, color);
        } else {
            consumer = (x, y, color) -> writePixelToStream(x, y, color);
        }

        // srcRect spans the target buffer, because getSize returns the size passed to the base
        // constructor, which is the target size.
        Rectangle2 srcRect = new Rectangle2(Point2.getEmpty(), getSize());
        Rectangle2 target = forwardMapper.boundsOf(bounds);
        // Clipping to the buffer keeps every written x and y inside it, and only this window is
        // scanned rather than the whole target.
        Rectangle2 renderBounds = Rectangle2.intersect(srcRect, target);

        int[] sx = new int[1];
        int[] sy = new int[1];

        int right = renderBounds.getRight();
        int bottom = renderBounds.getBottom();
        int left = renderBounds.getLeft();
        int top = renderBounds.getTop();

        int oy = bounds.getTop();
        int ox = bounds.getLeft();

        for (int y = top; y < bottom; ++y) {
            for (int x = left; x < right; ++x) {
                // sx and sy are one-element arrays that act as out parameters, so the mapper can
                // return two ints without allocating for each pixel.
                inverseMapper.mapPoint(x, y, sx, sy);
                // A target pixel whose centre maps outside this tile is skipped here. It is filled
                // by the tile that holds its source pixel, or it keeps the background.
                if (bounds.contains(sx[0], sy[0])) {
                    consumer.writePixel(x, y, pixels[offsets[sy[0] - oy] + sx[0] - ox]);
                }
            }
        }
    }

    /**
     * Reduces an angle in [0, 360] to an angle in [0, 90] with the same sine and cosine magnitudes
     * for sizing. For example, 135 gives 45, 200 gives 20 and 300 gives 60.
     */
    private static float foldAngle(float angle) {
        float result = (angle <= 180.0F) ? angle : 360.0F - angle;
        if (result > 90.0F) {
            result = 180.0F - result;
        }
        return result;
    }

    private static Size2 rotatedSize(int width, int height, float angle) {
        float radians = (float) ((foldAngle(angle) * Math.PI) / 180.0);
        // Computes the bounding box of the rotated rectangle. For example, 100 x 50 at 30 degrees
        // gives width round(86.6 + 25) = 112 and height round(50 + 43.3) = 93, while at 90 degrees
        // it gives 50 x 100.
        int resultHeight = TypeHelper.toInt((double) Math.round(MathUtils.abs(width * Math.sin(radians) + height * Math.cos(radians))));
        int resultWidth = TypeHelper.toInt((double) Math.round(MathUtils.abs(width * Math.cos(radians) + height * Math.sin(radians))));
        return new Size2(resultWidth, resultHeight);
    }

    /**
     * Builds row start offsets, not a stream. For height 3 and width 10 it returns {0, 10, 20}.
     */
    private static int[] createStream(int width, int height) {
        int[] offsets = new int[height];
        int offset = 0;
        for (int index = 0; index < offsets.length; ++index) {
            offsets[index] = offset;
            offset += width;
        }
        return offsets;
    }

    private void setPixel(int x, int y, int color) {
        // Row-major index in the target buffer. The caller has already clipped x and y to the
        // buffer's bounds.
        int offset = y * getSize().getWidth() + x;
        getImage().setPixel(offset, color);
    }

    private void writePixelToStream(int x, int y, int color) {
        int offset = y * getSize().getWidth() + x;
        // Seeks to the byte offset at 4 bytes per pixel, then writes the colour's 4 bytes.
        getStream().seek(offset << 2, 0);
        getStream().write(ByteConverter2.intToBytes(color), 0, 4);
    }

    private interface PixelConsumer {
        void writePixel(int x, int y, int color);
    }

    /**
     * Maps source coordinates to target coordinates by rotating about the source centre, moving
     * that centre onto the target centre, and flooring the result. It is used only to find tile
     * bounds.
     */
    private static final class ForwardRotationMapper extends RotationMapper {
        private final double sin;
        private final double cos;

        public ForwardRotationMapper(Size2 source, Size2 target, double angle) {
            super(source, target);
            sin = MathUtils.sin(angle);
            cos = MathUtils.cos(angle);
        }

        @Override
        public void mapPoint(int x, int y, int[] targetX, int[] targetY) {
            // Example: at 90 degrees with a 4 x 4 source and target, point (3, 2) gives rx 1 and
            // ry 0, and maps to (2, 3).
            double rx = x - centerX;
            double ry = y - centerY;
            targetX[0] = TypeHelper.toInt(MathUtils.floor((cos * rx - sin * ry) + targetCenterX));
            targetY[0] = TypeHelper.toInt(MathUtils.floor((sin * rx + cos * ry) + targetCenterY));
        }
    }

    /**
     * Maps a target pixel back to a source pixel by rotating the pixel's centre by the negated
     * angle about the target centre, then moving onto the source centre.
     */
    private static final class InverseRotationMapper extends RotationMapper {
        private final double negSin;
        private final double negCos;

        public InverseRotationMapper(Size2 source, Size2 target, double angle) {
            super(source, target);
            negSin = MathUtils.sin(-angle);
            negCos = MathUtils.cos(-angle);
        }

        @Override
        public void mapPoint(int x, int y, int[] targetX, int[] targetY) {
            // The 0.5 shifts sample at the pixel centre. With angle 0 and equal sizes, x maps to
            // floor(x + 0.5 - 0.5) = x, so every pixel maps to itself.
            double rx = x - targetCenterX + 0.5;
            double ry = y - targetCenterY + 0.5;

            targetX[0] = TypeHelper.toInt(MathUtils.floor((negCos * rx - negSin * ry) + centerX - 0.5));
            targetY[0] = TypeHelper.toInt(MathUtils.floor((negSin * rx + negCos * ry) + centerY - 0.5));
        }
    }

    /**
     * Stores the centres of the source and target areas, each at half the width and height. For
     * example, a 5 x 4 source has its centre at (2.5, 2).
     */
    private abstract static class RotationMapper {
        protected final double centerX;
        protected final double centerY;
        protected final double targetCenterX;
        protected final double targetCenterY;

        protected RotationMapper(Size2 source, Size2 target) {
            centerX = source.getWidth() / 2.0;
            centerY = source.getHeight() / 2.0;
            targetCenterX = target.getWidth() / 2.0;
            targetCenterY = target.getHeight() / 2.0;
        }

        public abstract void mapPoint(int x, int y, int[] targetX, int[] targetY);

        /**
         * Maps the four corners, treating right and bottom as the far edges, and returns the
         * smallest rectangle that holds all four mapped points.
         */
        public final Rectangle2 boundsOf(Rectangle2 rectangle) {
            int minX = 0;
            int maxX = 0;
            int minY = 0;
            int maxY = 0;

            int[] x = new int[4];
            int[] y = new int[4];
            int[] targetX = new int[1];
            int[] targetY = new int[1];

            // top-left corner
            mapPoint(rectangle.getLeft(), rectangle.getTop(), targetX, targetY);
            x[0] = targetX[0];
            y[0] = targetY[0];

            // top-right corner
            mapPoint(rectangle.getRight(), rectangle.getTop(), targetX, targetY);
            x[1] = targetX[0];
            y[1] = targetY[0];

            // bottom-right corner
            mapPoint(rectangle.getRight(), rectangle.getBottom(), targetX, targetY);
            x[2] = targetX[0];
            y[2] = targetY[0];

            // bottom-left corner
            mapPoint(rectangle.getLeft(), rectangle.getBottom(), targetX, targetY);
            x[3] = targetX[0];
            y[3] = targetY[0];

            minX = minY = Integer.MAX_VALUE;
            maxX = maxY = Integer.MIN_VALUE;
            for (int i = 0; i < 4; ++i) {
                if (minX > x[i]) {
                    minX = x[i];
                }

                if (minY > y[i]) {
                    minY = y[i];
                }

                if (maxX < x[i]) {
                    maxX = x[i];
                }

                if (maxY < y[i]) {
                    maxY = y[i];
                }
            }

            // Width and height are the spread between the extreme corners. For example, mapped x
            // values of 2 and 9 give left 2 and width 7.
            return new Rectangle2(minX, minY, maxX - minX, maxY - minY);
        }
    }
}
