/*
 * Resamples a source ARGB pixel array onto a quadrilateral given by four corners, into a new array
 * sized to the corners' largest x and y. For each output pixel, warp draws two lines through it,
 * each aimed at the meeting point of a pair of opposite edges, or parallel to an edge when those
 * edges are parallel. It measures how far along each line the pixel sits between the sides and
 * scales those fractions to a source position. It then reads a 3×3 neighbourhood there with edge
 * clamping, blends it by the fractional offsets, and writes the pixel when the blended alpha is
 * nonzero.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.warp;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.PointF2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ConnectorShape;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;

/**
 * Warps an image.
 */
class ImageWarp {
    private static final double HALF_PI = Math.PI / 2.0d;
    /**
     * Side of the square neighbourhood sampled around each source position; region holds KERNEL ×
     * KERNEL samples of four channels.
     */
    private static final int KERNEL = 3;

    /**
     * Maps the image onto the quadrilateral given by four corner points.
     */
    public static Pair<int[], Rectangle2> warp(Pair<int[], Rectangle2> originalImage, Point2[] fourCorners) {
        // Source pixels are read row-major with the rectangle's width as stride.
        double srcWidth = originalImage.getSecond().getWidth();
        double srcHeight = originalImage.getSecond().getHeight();

        // The output keeps its origin at 0,0 and ends at the largest corner coordinates: corners
        // (10,5), (90,8), (12,70), (95,80) give a 95 × 80 image.
        int width = Integer.MIN_VALUE;
        int height = Integer.MIN_VALUE;

        for (Point2 corner : fourCorners) {
            width = MathUtils.max(width, corner.getX());
            height = MathUtils.max(height, corner.getY());
        }

        int origimageWidth = originalImage.getSecond().getWidth();
        int[] origImgBits = originalImage.getFirst();

        int[] image = new int[width * height];

        // Corner order is top-left, top-right, bottom-left, bottom-right, so index 2 is
        // bottomStart and index 3 bottomEnd.
        PointF2 topStart = Point2.toPointF(fourCorners[0]);
        PointF2 topEnd = Point2.toPointF(fourCorners[1]);
        PointF2 bottomEnd = Point2.toPointF(fourCorners[3]);
        PointF2 bottomStart = Point2.toPointF(fourCorners[2]);

        float tSlope = slope(topStart, topEnd);
        float bSlope = slope(bottomEnd, bottomStart);

        float lSlope = slope(topStart, bottomStart);
        float rSlope = slope(topEnd, bottomEnd);

        // leftV is where the top and bottom edge lines meet and rightV where the left and right
        // ones meet; either is the empty point when those edges have equal slopes, as in a
        // rectangle.
        PointF2 leftV = intersect(new ShapeScale(topEnd, tSlope), new ShapeScale(bottomEnd, bSlope));
        PointF2 rightV = intersect(new ShapeScale(topStart, lSlope), new ShapeScale(topEnd, rSlope));

        int pix;
        // Index of the neighbour that column 0 and row 0 are blended with.
        int spotX = TypeHelper.toInt(KERNEL / 2.0d);
        int size = 4;
        // Allocated once; for every pixel the sampling loop overwrites all of it before any read,
        // so nothing carries over between pixels.
        double[][][] region = new double[KERNEL][][];

        for (int dim0 = 0; dim0 < KERNEL; dim0++) {
            region[dim0] = new double[KERNEL][];
            for (int dim1 = 0; dim1 < KERNEL; dim1++) {
                region[dim0][dim1] = new double[size]; // ARGB
            }
        }

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                PointF2 mouseLocF = new PointF2(x, y);

                // Without a meeting point, the lines through the pixel stay parallel to the top
                // edge (o1) and the right edge (o2); with one, they aim at it and fan out like the
                // sides.
                float o1 = tSlope;
                float o2 = rSlope;

                if (leftV != PointF2.getEmpty()) {
                    o1 = slope(leftV, mouseLocF);
                }
                if (rightV != PointF2.getEmpty()) {
                    o2 = slope(rightV, mouseLocF);
                }

                // The o1 line is cut by the left edge (topEdge) and the right edge (bottomEdge),
                // and the o2 line by the top edge (rightEdge) and the bottom edge (leftEdge); a
                // failed cut falls back to the matching corner.
                PointF2 topEdge = intersect(new ShapeScale(mouseLocF, o1), new ShapeScale(topStart, lSlope));
                if (topEdge == PointF2.getEmpty()) {
                    topEdge = topStart;
                }

                PointF2 bottomEdge = intersect(new ShapeScale(mouseLocF, o1), new ShapeScale(bottomEnd, rSlope));
                if (bottomEdge == PointF2.getEmpty()) {
                    bottomEdge = bottomEnd;
                }

                PointF2 rightEdge = intersect(new ShapeScale(mouseLocF, o2), new ShapeScale(topEnd, tSlope));
                if (rightEdge == PointF2.getEmpty()) {
                    rightEdge = topEnd;
                }

                PointF2 leftEdge = intersect(new ShapeScale(mouseLocF, o2), new ShapeScale(bottomStart, bSlope));
                if (leftEdge == PointF2.getEmpty()) {
                    leftEdge = bottomStart;
                }

                // bottomVD is the pixel's distance from the left edge along o1 and rightVD its
                // distance from the top edge along o2; bottomD and rightD are the full lengths of
                // those lines.
                double rightVD = distance(rightEdge, mouseLocF);
                double bottomVD = distance(topEdge, mouseLocF);

                double rightD = distance(rightEdge, leftEdge);
                double bottomD = distance(topEdge, bottomEdge);

                // A pixel farther from the far side than the whole line length lies beyond the
                // near side, so its offset turns negative.
                if (bottomD < distance(bottomEdge, mouseLocF)) {
                    bottomVD = -bottomVD;
                }
                if (rightD < distance(leftEdge, mouseLocF)) {
                    rightVD = -rightVD;
                }

                // A pixel 30 units down a 60-unit o2 line in a 200-row source gives fh = 100.
                double fh = srcHeight * rightVD / rightD;
                double fw = srcWidth * bottomVD / bottomD;

                // Lowering negative positions by one keeps the integer cell below zero for points
                // left of or above the source.
                if (fw < 0.0) {
                    fw -= 1.0;
                }
                if (fh < 0.0) {
                    fh -= 1.0;
                }

                int floorx = TypeHelper.toInt(fw);
                int floory = TypeHelper.toInt(fh);

                // Sampling runs when either coordinate lies within one cell of the source range;
                // out-of-range samples are clamped or zeroed below.
                if ((floorx >= -1 && !(floorx > srcWidth)) || ((floory >= -1) && !(floory > srcHeight))) {
                    double dx = fw - floorx;
                    double adjDX = 1.0 - dx;
                    double dy = fh - floory;
                    double adjDY = 1.0 - dy;
                    for (int xx = 0; xx < KERNEL; xx++) {
                        for (int yy = 0; yy < KERNEL; yy++) {
                            // Samples past the right or bottom edge repeat the last column or row,
                            // or the last corner when past both; any sample with a negative
                            // coordinate is 0, a fully transparent pixel.
                            if ((floorx + xx >= 0) && (floory + yy >= 0) && (floorx + xx < srcWidth) && (floory + yy < srcHeight)) {
                                pix = origImgBits[index(floorx + xx, floory + yy, origimageWidth)];
                            } else if ((floorx + xx >= srcWidth) && (floory + yy >= 0) && (floory + yy < srcHeight)) {
                                pix = origImgBits[index(origimageWidth - 1, floory + yy, origimageWidth)];
                            } else if ((floorx + xx >= 0) && (floorx + xx < srcWidth) && (floory + yy >= srcHeight)) {
                                pix = origImgBits[index(floorx + xx, TypeHelper.toInt(srcHeight - 1), origimageWidth)];
                            } else if ((floorx + xx >= srcWidth) && (floory + yy >= srcHeight)) {
                                pix = origImgBits[index(TypeHelper.toInt(srcWidth - 1), TypeHelper.toInt(srcHeight - 1), origimageWidth)];
                            } else {
                                pix = 0;
                            }
                            // Indices 0 to 3 hold red, green, blue and alpha as values from 0 to
                            // 255.
                            region[xx][yy][0] = (byte) (pix >> 16 & 0xFF) & 0xFF;
                            region[xx][yy][1] = (byte) (pix >> 8 & 0xFF) & 0xFF;
                            region[xx][yy][2] = (byte) (pix & 0xFF) & 0xFF;
                            region[xx][yy][3] = (byte) (pix >> 24 & 0xff) & 0xFF;
                        }
                    }
                    // Column 0 of each sample row is mixed with column spotX by dx (dx 0.25 turns
                    // 100 and 200 into 125); when column 0 is transparent but column spotX is not,
                    // column 0 copies column 1 instead, so zero channels are not blended in.
                    for (int curX = 0; curX < KERNEL; curX++) {
                        if (region[spotX][curX][3] != 0 && region[0][curX][3] == 0) {
                            region[0][curX][0] = region[1][curX][0];
                            region[0][curX][1] = region[1][curX][1];
                            region[0][curX][2] = region[1][curX][2];
                            region[0][curX][3] = region[1][curX][3];
                        } else {
                            region[0][curX][0] = region[0][curX][0] * adjDX + region[spotX][curX][0] * dx;
                            region[0][curX][1] = region[0][curX][1] * adjDX + region[spotX][curX][1] * dx;
                            region[0][curX][2] = region[0][curX][2] * adjDX + region[spotX][curX][2] * dx;
                            region[0][curX][3] = region[0][curX][3] * adjDX + region[spotX][curX][3] * dx;
                        }
                    }

                    // The same transparent-fill rule is applied down the first column, then only
                    // alpha is blended by dy; the colour channels keep their values from the
                    // horizontal pass.
                    if (region[0][spotX][3] != 0 && region[0][0][3] == 0) {
                        region[0][0][0] = region[0][spotX][0];
                        region[0][0][1] = region[0][spotX][1];
                        region[0][0][2] = region[0][spotX][2];
                        region[0][0][3] = region[0][spotX][3];
                    }
                    region[0][0][3] = region[0][0][3] * adjDY + region[0][spotX][3] * dy;
                    // Pixels whose blended alpha is 0 are skipped and stay 0 in the output.
                    if (region[0][0][3] != 0) {
                        long spot = index(x, y, width);
                        if (spot < image.length && spot >= 0) {
                            // Packs alpha into the top byte, then red, green and blue.
                            image[(int) spot] = (TypeHelper.toByte(region[0][0][0]) & 0xFF) << 16
                                | (TypeHelper.toByte(region[0][0][1]) & 0xFF) << 8
                                | TypeHelper.toByte(region[0][0][2]) & 0xFF
                                | (TypeHelper.toByte(region[0][0][3]) & 0xFF) << 24;
                        }
                    }
                }
            }
        }

        return new Pair<int[], Rectangle2>(image, new Rectangle2(0, 0, width, height));
    }

    private static int index(int x, int y, int width) {
        // Row-major offset: x 3 and y 2 at width 10 give 23.
        return y * width + x;
    }

    /**
     * Distance between two points, taken along one axis when the other difference is small.
     */
    private static double distance(PointF2 p1, PointF2 p2) {
        float dx = p1.getX() - p2.getX();
        float dy = p1.getY() - p2.getY();

        if (dx == 0.0f && dy == 0.0f) {
            return 0.0;
        } else if (dx != 0.0f && (dy == 0.0f || dy < 0.1d && (dy > -0.1d))) {
            return MathUtils.abs(dx);
        } else if (dx == 0.0f || dx < 0.1d && (dx > -0.1d)) {
            return MathUtils.abs(dy);
        } else {
            return MathUtils.sqrt(dx * dx + dy * dy);
        }
    }

    /**
     * Intersection of two lines given by a point and a slope, or the empty point if there is none.
     */
    private static PointF2 intersect(ShapeScale d1, ShapeScale d2) {
        // Two lines through the same point meet there, whatever their slopes, so this test
        // precedes the equal-slope one.
        if (d1.shape.getX() == d2.shape.getX() && d1.shape.getY() == d2.shape.getY()) {
            return d1.shape;
        } else if (d1.scale == d2.scale) {
            return PointF2.getEmpty();
        } else {
            // Float.MIN_VALUE marks x as not yet set, so the general formula runs only when
            // neither slope is infinite.
            float x = Float.MIN_VALUE;
            float y = Float.MIN_VALUE;

            // A vertical first line fixes x at its own x, and y comes from the second line's
            // equation at that x.
            if (ConnectorShape.isInfinity(d1.scale)) {
                x = d1.shape.getX();
                y = d2.shape.getY() + d2.scale * (-d2.shape.getX() + d1.shape.getX());
            }

            if (ConnectorShape.isInfinity(d2.scale)) {
                x = d2.shape.getX();
                y = d1.shape.getY() + d1.scale * (-d1.shape.getX() + d2.shape.getX());
            }

            if (x == Float.MIN_VALUE) {
                // Solves y = m·x + b for both lines: slopes 1 and -1 through (0,0) and (0,4) give
                // b1 0, b2 4, x = (0 − 4)/(−1 − 1) = 2 and y = 2.
                float b1 = d1.shape.getY() - d1.scale * d1.shape.getX();
                float b2 = d2.shape.getY() - d2.scale * d2.shape.getX();
                x = (b1 - b2) / (d2.scale - d1.scale);
                y = d1.scale * x + b1;
            }
            if (ConnectorShape.isInfinity(x) || ConnectorShape.isInfinity(y)) {
                return PointF2.getEmpty();
            } else {
                return new PointF2(x, y);
            }
        }
    }

    /**
     * Turns the direction from p1 to p2 into a slope: within 1e-7 of ±π/2 after reducing modulo π,
     * the matching infinity is returned, which intersect treats as vertical; otherwise tan is
     * used, so (0,0) to (2,1) gives 0.5.
     */
    private static float slope(PointF2 p1, PointF2 p2) {
        double angle = angle(p1, p2);
        double y = angle % Math.PI;

        if (MathUtils.abs(y - HALF_PI) < 1.0E-07d) {
            return Float.POSITIVE_INFINITY;
        } else if (MathUtils.abs(y + HALF_PI) < 1.0E-07d) {
            return Float.NEGATIVE_INFINITY;
        } else {
            return (float) MathUtils.tan(angle);
        }
    }

    /**
     * Horizontal pairs give 0 or π, vertical pairs −π/2 when p2 has the smaller y and π/2
     * otherwise, and other pairs atan of rise over run, which lies strictly between −π/2 and π/2.
     */
    private static double angle(PointF2 p1, PointF2 p2) {
        double angle;

        if (p2.getY() == p1.getY()) {
            if (p1.getX() > p2.getX()) {
                angle = Math.PI;
            } else {
                angle = 0.0;
            }
        } else if (p2.getX() == p1.getX()) {
            if (p2.getY() < p1.getY()) {
                angle = -HALF_PI;
            } else {
                angle = HALF_PI;
            }
        } else {
            angle = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
            angle = MathUtils.atan(angle);

            // When p2's own x is negative, a positive angle is raised by π/2 and any other is
            // lowered by π.
            if (p2.getX() < 0) {
                if (angle > 0.0) {
                    angle += HALF_PI;
                } else {
                    angle -= Math.PI;
                }
            }
        }
        return angle;
    }
}
