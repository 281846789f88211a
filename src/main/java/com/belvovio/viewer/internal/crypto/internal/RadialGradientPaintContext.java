/*
 * Computes per-pixel colors for a path gradient whose colors spread from a center point out to a
 * gradient path. fillRegion maps each device pixel through the inherited affine coefficients, may
 * wrap it into the path's bounding box, and then chooses a color. Points outside the shapes get
 * flat background or foreground colors. Points outside the bounds path get a gradient color from
 * their fractional distance between the bounds-path and gradient-path intersections. The result is
 * written into the pixel array, or, when raster output is off, into pixelMap keyed by device
 * position for points inside clipShape.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class RadialGradientPaintContext extends GradientPaintContextBase {
    private double centerX;
    private double centerY;
    private GeneralPath gradientPath;
    private GeneralPath boundsPath;
    private int backgroundRgb;
    private int foregroundRgb;
    private double radiusSquared;
    private double radius;
    private boolean hasFractions;

    private Map<Color, Integer> colorIndices = new HashMap<Color, Integer>();
    private Map<Point2D, Color> pointColors;
    private Rectangle2D bounds;

    protected RadialGradientPaintContext(PathGradientPaint paint, ColorModel model, Rectangle deviceBounds, Rectangle2D bounds,
                                         AffineTransform transform, RenderingHints hints, double centerX, double centerY, GeneralPath gradientPath, Color[] colors,
                                         int cycleMethod, float[] fractions, Color[] fractionColors) {
        super(paint, deviceBounds, bounds, transform, hints, colors, cycleMethod,
                fractions, fractionColors);

        // The loop starts at 1, so colors[i] maps to i - 1 and colors[0] gets no entry of its own;
        // a repeated color keeps the index of its last occurrence.
        for (int i = 1; i < colors.length; i++) {
            colorIndices.put(colors[i], i - 1);
        }

        // This flag picks between colorForFraction and endpoint blending for every gradient pixel.
        this.hasFractions = fractions != null;
        this.pointColors = paint.getPointColors();
        this.centerX = centerX;
        this.centerY = centerY;
        this.gradientPath = gradientPath;
        // Even-odd winding makes overlapping subpaths of the bounds shape cancel out in contains
        // tests.
        this.boundsPath = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        this.boundsPath.append(paint.getBoundsShape(), true);

        this.backgroundRgb = paint.getBackgroundRgb();
        this.foregroundRgb = PathGradientPaint.toRgb(paint.getForegroundColor());
        Point2D.Double center = new Point2D.Double(this.centerX, this.centerY);
        // The radius is the center's distance to the gradient path; fillRegion projects each pixel
        // direction out to this length.
        this.radiusSquared = GeometryUtil.distanceSqToPath(this.gradientPath, center);
        this.radius = Math.sqrt(this.radiusSquared);
        // These bounds give the span and limits used by wrapX and wrapY.
        this.bounds = this.gradientPath.getBounds2D();
    }

    @Override
    protected final void fillPixels(int[] pixels, int offset, int scanlineStride, int x0, int y0, int width, int height) {
        this.fillRegion(pixels, offset, scanlineStride, x0, y0, width, height);
    }

    /**
     * Each channel is weighted by the other color's distance, so the nearer endpoint dominates.
     * Example: dist1 2, dist2 6 gives w1 0.75 and w2 0.25, so red 200 and 40 blend to 160.
     */
    private static int blendColors(int color1, int color2, double dist1, double dist2) {
        // The unsigned shift keeps alpha in 0-255; the other channels are masked to one byte.
        int a1 = (color1 >>> 24);
        int r1 = ((color1 >> 16) & 0xFF);
        int g1 = ((color1 >> 8) & 0xFF);
        int b1 = (color1 & 0xFF);

        int a2 = (color2 >>> 24);
        int r2 = ((color2 >> 16) & 0xFF);
        int g2 = ((color2 >> 8) & 0xFF);
        int b2 = (color2 & 0xFF);

        double w1, w2;
        w1 = dist2 / (dist1 + dist2);
        w2 = dist1 / (dist1 + dist2);

        int a = (int) (a1 * w1 + a2 * w2);
        int r = (int) (r1 * w1 + r2 * w2);
        int g = (int) (g1 * w1 + g2 * w2);
        int b = (int) (b1 * w1 + b2 * w2);

        return ((a << 24) | (r << 16) | (g << 8) | b);
    }

    private void fillRegion(int[] pixels, int offset, int scanlineStride, int x0, int y0, int width, int height) {
        // Offset in the raster array for the current row of pixels.
        int rowOffset = offset;
        // rowOffset advances by width plus scanlineStride per row, so the stride here counts only
        // the gap after each row.
        int w = width + scanlineStride;

        // For every row in this tile...
        double rowX, rowY;
        int col;

        // Maps the tile's top-left device pixel into gradient space; each later pixel adds a00 and
        // a10 per column, and each row adds a01 and a11 to this origin.
        rowX = a00 * x0 + a01 * y0 + a02;
        rowY = a10 * x0 + a11 * y0 + a12;

        Point2D center = new Point2D.Double(centerX, centerY);
        Point2D gradientPoint = new Point2D.Double();
        Point2D point = new Point2D.Double();

        for (int y = 0; y < height; y++) {
            double x;
            // Start at leftmost column
            x = a01 * y + rowX;
            double y2;
            y2 = a11 * y + rowY;

            // For every pixel on this row...
            for (col = 0; col < width; col++) {
                double dX, dY;
                // containsPath is true on gradientPath's outline, and containsBounds is true in
                // its interior.
                boolean containsPath = GeometryUtil.isOnOutline(gradientPath, x, y2);
                boolean containsBounds = gradientPath.contains(x, y2);

                // Wrapping applies only with raster output and only to points off the outline;
                // otherwise the mapped coordinates are used unchanged.
                dX = containsPath || !rasterOutput ? x : wrapX(x);
                dY = containsPath || !rasterOutput ? y2 : wrapY(y2);

                // Points off and outside gradientPath with fillOutside set get a flat color. For
                // the map, they get background inside clipShape. For raster output, they get
                // foreground within the radius box of a one-row tile and background otherwise.
                if (fillOutside && !containsBounds && !containsPath) {
                    if (!rasterOutput) {
                        if (clipShape.contains(dX, dY)) {
                            pixelMap.put(new PixelKey(x0 + col, y0 + y), backgroundRgb);
                        }
                    } else {
                        if (isInsideCircle(height, dX, dY)) {
                            pixels[rowOffset + col] = foregroundRgb;
                        } else {
                            pixels[rowOffset + col] = backgroundRgb;
                        }
                    }
                } else if (boundsPath.contains(new Point2D.Double(dX, dY)) == false) {
                    // Find distance to center
                    float fractionalDistance;
                    // Reached only for points outside boundsPath. A point within nearlyEqual of
                    // the center gets fraction 0 and the center as its gradient point.
                    if (GeometryUtil.nearlyEqual(dX, centerX) && GeometryUtil.nearlyEqual(dY, centerY)) {
                        fractionalDistance = 0.0f;
                        gradientPoint.setLocation(centerX, centerY);
                    } else {
                        point.setLocation(dX, dY);

                        // Find the point at the radius distance from the center
                        // in the direction of this pixel.
                        double interceptX, interceptY;

                        // Avoid division by zero in these cases.
                        if (GeometryUtil.nearlyEqual(dX, centerX)) {
                            // When the point is vertically aligned with the center, the intercept
                            // lies straight up or down by the radius, which avoids a zero
                            // horizontal difference.
                            interceptX = centerX;
                            interceptY = (dY > centerY) ? (centerY + radius) : (centerY - radius);
                        } else if (GeometryUtil.nearlyEqual(dY, centerY)) {
                            interceptX = (dX > centerX) ? (centerX + radius) : (centerX - radius);
                            interceptY = centerY;
                        } else {
                            // General case: the center-to-point vector is scaled to length radius.
                            // Example: center (0,0), point (3,4), radius 10 gives scale 2 and
                            // intercept (6,8).
                            double slopeY = dY - centerY;
                            double slopeX = dX - centerX;

                            double scale = radius / point.distance(centerX, centerY);
                            interceptX = scale * slopeX + centerX;
                            interceptY = scale * slopeY + centerY;
                        }
                        gradientPoint.setLocation(interceptX, interceptY);

                        // Find the farthest intersection with the gradient path.
                        Point2D pointOnGradient = findFarthestIntersection(center, gradientPoint, gradientPath);

                        // Fall back to the pixel itself
                        if (pointOnGradient == null) {
                            // Without an intersection, the pixel itself is used when it is on or
                            // inside the gradient path or fillOutside is off.
                            if ((containsPath || containsBounds) || !fillOutside) {
                                pointOnGradient = point;
                            }
                        }

                        // Find point of intersection to outer bounds
                        Point2D pointOnBounds = findFarthestIntersection(center, gradientPoint, boundsPath);
                        // With no bounds intersection, distances are measured from the center
                        // instead.
                        if (pointOnBounds == null) {
                            pointOnBounds = center;
                        }

                        // Find distance from gradient point to path bounds
                        double adjustedRadiusSq = pointOnGradient.distanceSq(pointOnBounds);

                        // The fraction is distance(pixel, bounds point) over distance(gradient
                        // point, bounds point). Example: bounds point 0 away, gradient point 10
                        // away, pixel 4 away gives sqrt(16/100) = 0.4.
                        double pointDistanceSq = point.distanceSq(pointOnBounds);

                        fractionalDistance = (float) Math.sqrt(pointDistanceSq / adjustedRadiusSq);
                    }

                    // colorForFraction receives 1 minus the fraction, so 0.4 looks up 0.6.
                    if (hasFractions) {
                        if (!rasterOutput) {
                            // store the color in the map
                            if (clipShape.contains(dX, dY)) {
                                // Map output keeps only points whose mapped coordinates fall in
                                // clipShape, but keys them by device position x0 + col, y0 + y.
                                pixelMap.put(new PixelKey(x0 + col, y0 + y), colorForFraction(1f - fractionalDistance));
                            }
                        } else {
                            // write the color to the array
                            pixels[rowOffset + col] = colorForFraction(1f - fractionalDistance);
                        }
                    } else {
                        // Find the gradient path segment for the mapped point and
                        // blend the colors of its endpoints by their distances
                        // to that point.
                        Line2D gradientSegment = GeometryUtil.findSegment(gradientPath, gradientPoint);

                        // Segment endpoints.
                        Point2D start = gradientSegment.getP1();
                        Point2D end = gradientSegment.getP2();

                        // Distances from endpoints to mapped point.
                        double startToPoint = gradientPoint.distance(start);
                        double endToPoint = gradientPoint.distance(end);

                        // Colors at the endpoints for this fraction.
                        int colorIndex;

                        // Each endpoint's color goes through pointColors and then colorIndices;
                        // both ends use the same fraction, so only the blend weights vary along
                        // the segment.
                        colorIndex = colorIndices.get(pointColors.get(start));
                        int startColor = colorAt(colorIndex,
                                (float) fractionalDistance);

                        colorIndex = colorIndices.get(pointColors.get(end));
                        int endColor = colorAt(colorIndex,
                                (float) fractionalDistance);

                        // Calculate color for the pixel.
                        if (!rasterOutput) {
                            // store the color in the map
                            if (clipShape.contains(dX, dY)) {
                                pixelMap.put(new PixelKey(x0 + col, y0 + y), blendColors(startColor, endColor, startToPoint, endToPoint));
                            }
                        } else {
                            // write the color to the array
                            pixels[rowOffset + col] = blendColors(startColor, endColor, startToPoint, endToPoint);
                        }
                    }
                } else {
                    // Reached when the possibly wrapped point lies inside boundsPath; it gets the
                    // flat foreground color.
                    if (!rasterOutput) {
                        if (clipShape.contains(dX, dY)) {
                            pixelMap.put(new PixelKey(x0 + col, y0 + y), foregroundRgb);
                        }
                    } else {
                        pixels[rowOffset + col] = foregroundRgb;
                    }
                }

                // Incrementally compute x position in gradient.
                x += a00;
                // Per-column steps keep x and y2 in gradient space without redoing the full
                // transform.
                y2 += a10;
            }

            // Advance to the next row in the raster.
            rowOffset += w;
        }
    }

    /**
     * Tests the axis-aligned square of side 2 * radius around the center, and only when height is
     * 1; taller tiles always get false. Example: center (0,0), radius 5: (4,4) is inside, (6,0) is
     * not.
     */
    private boolean isInsideCircle(int height, double x, double y) {
        if (height == 1) {
            if (x >= (this.centerX - this.radius) && x <= (this.centerX + this.radius) && y >= (this.centerY - this.radius)
                    && y <= (this.centerY + this.radius)) {
                return true;
            }
        }

        return false;
    }

    private double wrapX(double x) {
        // Mirroring is used for x when wrapMode is 1 or 3, and for y when it is 2 or 3; other
        // modes repeat.
        boolean needFlip = this.wrapMode == 1 || this.wrapMode == 3;
        return wrapCoordinate(x, this.bounds.getWidth(), bounds.getMinX(), bounds.getMaxX(), needFlip);
    }

    private double wrapY(double y) {
        boolean needFlip = this.wrapMode == 2 || this.wrapMode == 3;
        return wrapCoordinate(y, this.bounds.getHeight(), bounds.getMinY(), bounds.getMaxY(), needFlip);
    }

    /**
     * Folds a coordinate into [minValue, maxValue). Example with min 0 and span 10: 12 repeats to
     * 2 and mirrors to 8. 22 gives 2 either way.
     */
    private static double wrapCoordinate(double coordinate, double bounds, double minValue, double maxValue,
                                         boolean needFlip) {
        // Below the minimum, only one span is handled: repeating adds the span and mirroring
        // reflects about minValue. Example: min 0, span 10, -3 gives 7 repeated or 3 mirrored.
        if (coordinate < minValue) {
            return needFlip ? minValue * 2 - coordinate : bounds + coordinate;
        } else if (coordinate >= minValue && coordinate < maxValue) {
            return coordinate;
        }

        coordinate -= minValue;

        // numFlip counts whole spans passed, and an odd count mirrors. Example: min 0, span 10, 25
        // gives numFlip 2 and remainder 5, kept as 5 even when mirroring.
        int numFlip = (int) Math.floor(coordinate / bounds);

        coordinate %= bounds;

        if (needFlip) {
            boolean reverse = Math.round(numFlip / 2F) != numFlip / 2F;

            if (reverse) {
                coordinate = bounds - coordinate;
            }
        }

        coordinate += minValue;

        return coordinate;
    }

    /**
     * Finds the intersection of the line from {@code point} to {@code radiusPoint}
     * with the path that is farthest from {@code point}.
     *
     * @param point Point from which distance is measured.
     *
     * @param radiusPoint Other end of the line.
     *
     * @param path The path to test for point intersections.
     *
     * @return The farthest intersection point, or {@code null} if there is none.
     */
    private static Point2D findFarthestIntersection(Point2D point, Point2D radiusPoint, GeneralPath path) {
        ArrayList intersects = GeometryUtil.findIntersections(new Line2D.Double(point, radiusPoint), path);

        if (intersects.size() == 0) {
            return null;
        }

        Point2D pointOnBounds = (Point2D) intersects.get(0);
        double pointDistanceSq = pointOnBounds.distanceSq(point);

        // Only a strictly greater distance replaces the current best, so among equally distant
        // intersections the first one found is returned.
        for (int i = 1; i < intersects.size(); i++) {
            Point2D tempPoint = (Point2D) intersects.get(i);
            double tempDistSq = tempPoint.distanceSq(point);

            if (tempDistSq > pointDistanceSq) {
                pointDistanceSq = tempDistSq;
                pointOnBounds = tempPoint;
            }
        }

        return pointOnBounds;
    }
}
