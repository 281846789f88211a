/*
 * Turns brush fills into nested HyperlinkField containers of vector shapes. Linear gradients
 * become a row of polygons, one per pair of adjacent stops. Each polygon is painted with a
 * two-color LinearGradient. The polygons are either rotated about the brush center or mapped
 * through the brush transform, then optionally repeated as translated copies until the clip
 * rectangle is reached. Path gradients become concentric, progressively scaled copies of the
 * brush's source path, stroked in interpolated colors. Image fills become one rendered PNG image
 * for bitmaps or image elements for metafiles, with brush geometry converted from pixels to points
 * at 96 per inch through UnitConverter.pixelsToPoints.
 */
package com.belvovio.viewer.internal.pdf.content;

import com.belvovio.viewer.internal.shapes.ArgbColor;
import com.belvovio.viewer.internal.shapes.ImageFileType;
import com.belvovio.viewer.internal.util.DebugLog;
import com.belvovio.viewer.internal.core.render.shapes.system.drawing.Casts;
import com.belvovio.viewer.internal.core.render.shapes.system.drawing.collections.ListUtils;
import com.belvovio.viewer.internal.color.Bitmap2;
import com.belvovio.viewer.internal.color.Canvas2;
import com.belvovio.viewer.internal.color.GraphicsRenderer;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.Rectangle2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;
import com.belvovio.viewer.internal.drawing2.GradientStops;
import com.belvovio.viewer.internal.drawing2.LinearGradientBrush2;
import com.belvovio.viewer.internal.drawing2.Matrix2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;
import com.belvovio.viewer.internal.core.render.shapes.system.drawing.color.imaging.MetafileImage;
import com.belvovio.viewer.internal.core.render.shapes.system.drawing.io.ByteStream;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds shape containers for gradient, pattern and image fills.
 */
public class ShapeBuilder {

    /**
     * Builds a color ramp from startColor to endColor.
     *
     * @param startColor Start color
     * @param endColor   End color
     * @param bounds     Rectangular area
     * @param divisionsX Divisions along the x axis
     * @param divisionsY Divisions along the y axis
     */
    public static ArrayList buildColorRamp(ArgbColor startColor, ArgbColor endColor, RectangleF2 bounds, int divisionsX, int divisionsY) {
        // Passes all arguments straight to ShapeFactory.buildShapes and returns its list
        // unchanged.
        return ShapeFactory.buildShapes(startColor, endColor, bounds, divisionsX, divisionsY);
    }

    /**
     * Returns an empty container when the brush has no color blend. The angle branch works in
     * points from the start, while the transform branch lays out points in pixels, transforms
     * them, and only then converts them to points.
     */
    public static HyperlinkField buildGradientShapes(LinearGradientBrush2 gradientBrush, RectangleF2 clipRectangle) {
        HyperlinkField stack = new HyperlinkField();

        GradientStops colorMap = gradientBrush.getColorBlend();
        if (colorMap == null)
            return stack;

        RectangleF2 brushRect = gradientBrush.getRect();
        // Point-space copy of the brush rectangle, used only by the angle branch; a 96×48 px rect
        // becomes 72×36 pt.
        RectangleF2 drawRect = new RectangleF2((float) UnitConverter.pixelsToPoints(brushRect.getX()), (float) UnitConverter.pixelsToPoints(brushRect.getY()),
                (float) UnitConverter.pixelsToPoints(brushRect.getWidth()), (float) UnitConverter.pixelsToPoints(brushRect.getHeight()));

        // The angle is given in degrees
        if (gradientBrush.getAngle() != null) {

            double angle = (gradientBrush.getAngle()).doubleValue();

            // Getting center point of the rect for rotation
            Point2D rotationPoint = new Point2D.Double(drawRect.getX() + ((float) (drawRect.getWidth() / 2)), drawRect.getY() + ((float) (drawRect.getHeight() / 2)));

            // We need to enlarge the brush rect to make space for the rotatetransform
            double rotatedWidth = ((drawRect.getWidth() * Math.abs(Math.cos((angle * Math.PI) / 180))) + (drawRect.getHeight() * Math.abs(Math.sin((angle * Math.PI) / 180))));
            double rotatedHeight = ((drawRect.getHeight() * Math.abs(Math.cos((angle * Math.PI) / 180))) + (drawRect.getWidth() * Math.abs(Math.sin((angle * Math.PI) / 180))));

            // The enlarged rect is the bounding box of the rotated brush rect, centered on the
            // same point: a 100×50 rect at 90° gives 50×100, and at 45° about 106×106, so the
            // rotated stripes still reach the corners.
            Rectangle2D newRect = new Rectangle2D.Double(rotationPoint.getX() - (rotatedWidth / 2), rotationPoint.getY() - (rotatedHeight / 2), rotatedWidth, rotatedHeight);

            Matrix2 greatTransform = new Matrix2();
            // Segments are laid out axis-aligned inside newRect, and this single rotation about
            // the center then turns all of them to the gradient angle.
            greatTransform.rotateAt((float) angle, new PointF2(rotationPoint.getX(), rotationPoint.getY()));

            double segmentX = newRect.getX();
            float[] posns = colorMap.getPositions();
            ArgbColor[] colors = colorMap.getColors();

            // Each pass covers stops gs-1 and gs, so n colors yield n-1 segments; posns must have
            // at least as many entries as colors.
            for (int gs = 1; gs < colorMap.getColors().length; gs++) {
                // Segment width is the stop gap times the enlarged width, so stops 0.25 and 0.75
                // across 200 give 100.
                double segmentWidth = newRect.getWidth() * (posns[gs] - posns[gs - 1]);

                // All but the last segment are drawn one unit wider so that neighbouring segments overlap
                double drawnWidth = gs != colorMap.getColors().length - 1 ? segmentWidth + 1 : segmentWidth;

                Rectangle2D segmentRect = new Rectangle2D.Double(segmentX, newRect.getY(), drawnWidth, rotatedHeight);

                // Points 0 to 3 are the corners in top-left, bottom-left, bottom-right, top-right
                // order; points 4 and 5 sit on the left and right edges at the center height and
                // define the gradient axis.
                PointF2[] rectPoints = { new PointF2(segmentRect.getX(), segmentRect.getY()), new PointF2(segmentRect.getX(), segmentRect.getY() + segmentRect.getHeight()),
                        new PointF2(segmentRect.getX() + segmentRect.getWidth(), segmentRect.getY() + segmentRect.getHeight()),
                        new PointF2(segmentRect.getX() + segmentRect.getWidth(), segmentRect.getY()), new PointF2(segmentRect.getX(), rotationPoint.getY()),
                        new PointF2(segmentRect.getX() + segmentRect.getWidth(), rotationPoint.getY()) };

                // Rotates all six points in place, so the polygon and its gradient axis turn
                // together.
                greatTransform.transformPoints(rectPoints);

                PathElement segmentPath = PathElement.createPolygon(new PointF2[] { rectPoints[0], rectPoints[1], rectPoints[2], rectPoints[3] }, true);

                // The two-color gradient runs from the rotated left-middle point to the
                // right-middle point, so color changes only across the segment's width.
                LinearGradient pathPaint = new LinearGradient(rectPoints[4], rectPoints[5], (colors[gs - 1]), (colors[gs]), 1.0f);
                segmentPath.setPaint(pathPaint);

                stack.add(segmentPath);
                // Advances by the undrawn width so the one-unit overlap never pushes later
                // segments along.
                segmentX += segmentWidth;
            }
        } else {
            Matrix2 brushToSegment = gradientBrush.getTransform();
            ArgbColor[] colors = colorMap.getColors();
            float[] posns = colorMap.getPositions();
            // With two or more stops, runs of equal positions collapse to one stop. Walking
            // backwards and keeping a stop only when its position differs from the last one kept,
            // positions 0, .5, .5, 1 with colors A, B, C, D become 0, .5, 1 with A, C, D.
            if (posns.length > 1) {
                java.util.ArrayList newPosns = new java.util.ArrayList();
                java.util.ArrayList newColors = new java.util.ArrayList();

                newPosns.add(posns[posns.length - 1]);
                newColors.add(colors[posns.length - 1]);
                float lastValue = posns[posns.length - 1];
                for (int index = posns.length - 2; index >= 0; index--) {
                    float curValue = posns[index];
                    if (curValue != lastValue) {
                        newPosns.add(posns[index]);
                        newColors.add(colors[index]);
                        lastValue = curValue;
                    }
                }
                Collections.reverse(newPosns);
                Collections.reverse(newColors);

                for (int i = 0; i < newPosns.size(); i++) {
                    posns[i] = ((Float) newPosns.get(i)).floatValue();
                }
                // colors is replaced by the kept list, so the polygon loop below counts only the
                // kept stops.
                colors = Casts.cast(ListUtils.copyAs(newColors, ArgbColor.class), ArgbColor[].class);
            }
            // End stops get one point and inner stops two, so n stops need 2n−2 points; three
            // stops give four.
            PointF2[] topPosns = new PointF2[(2 * posns.length) - 2];
            PointF2[] bottomPosns = new PointF2[(2 * posns.length) - 2];

            int pointIndex = 0;
            for (int i = 0; i < posns.length; i++) {

                // Inner stops get two points one unit apart so that neighbouring polygons overlap
                if ((i > 0) && (i < posns.length - 1)) {
                    // For a stop at 0.5 on a rect at x 0 with width 200, this slot gets x 101 and
                    // the next slot x 100. The earlier polygon therefore ends at 101 and the later
                    // one starts at 100.
                    topPosns[pointIndex] = new PointF2(brushRect.getLeft() + (posns[i] * brushRect.getWidth()) + 1, brushRect.getTop());
                    bottomPosns[pointIndex] = new PointF2(brushRect.getLeft() + (posns[i] * brushRect.getWidth()) + 1, brushRect.getBottom());
                    pointIndex += 1;
                    topPosns[pointIndex] = new PointF2(topPosns[pointIndex - 1].getX() - 1, topPosns[pointIndex - 1].getY());
                    bottomPosns[pointIndex] = new PointF2(bottomPosns[pointIndex - 1].getX() - 1, bottomPosns[pointIndex - 1].getY());
                    pointIndex += 1;
                } else {
                    topPosns[pointIndex] = new PointF2(brushRect.getLeft() + (posns[i] * brushRect.getWidth()), brushRect.getTop());
                    bottomPosns[pointIndex] = new PointF2(brushRect.getLeft() + (posns[i] * brushRect.getWidth()), brushRect.getBottom());
                    pointIndex += 1;
                }
            }

            // Both edges are mapped through the brush transform while still in pixels.
            brushToSegment.transformPoints(topPosns);
            brushToSegment.transformPoints(bottomPosns);
            // Snaps values left near zero by the transform, such as 1e-7 from a rotation, to
            // exactly zero.
            clampNearZero(topPosns);
            clampNearZero(bottomPosns);

            for (int i = 0; i < topPosns.length; i++) {
                // Converts each transformed point from pixels to points, so 200 px becomes 150 pt.
                topPosns[i] = new PointF2((float) UnitConverter.pixelsToPoints(topPosns[i].getX()), (float) UnitConverter.pixelsToPoints(topPosns[i].getY()));
                bottomPosns[i] = new PointF2((float) UnitConverter.pixelsToPoints(bottomPosns[i].getX()), (float) UnitConverter.pixelsToPoints(bottomPosns[i].getY()));
            }

            // calculate posns for each polygon
            int colorIndex = 0;
            // One polygon per adjacent color pair. colorIndex steps by two because each inner stop
            // owns two points, so with three stops the polygons use points 0–1 and 2–3.
            for (int index = 0; (index < colors.length - 1); index++) {
                // The gradient axis follows the polygon's top edge.
                LinearGradient gradientBrush1 = new LinearGradient(topPosns[colorIndex], topPosns[colorIndex + 1], (colors[index]), (colors[index + 1]), 1.0f);

                PathElement path = PathElement.createPolygon(new PointF2[] { topPosns[colorIndex], topPosns[colorIndex + 1], bottomPosns[colorIndex + 1], bottomPosns[colorIndex] }, true);
                path.setPaint(gradientBrush1);
                stack.add(path);
                colorIndex += 2;
            }

            // Tiling happens only when the clip rect is non-empty and the wrap mode is not 4;
            // otherwise the bare stack is returned.
            if (!clipRectangle.isEmpty()) {
                if (gradientBrush.getWrapMode() != 4) {
                    // The container holds the original stack once, plus wrappers that each refer
                    // to the same stack object.
                    HyperlinkField container = new HyperlinkField();
                    container.add(stack);
                    PathBuilder gp = new PathBuilder();
                    gp.addRectangle(brushRect);

                    // The tile size is the bounds of the brush rect after the brush transform,
                    // converted to points.
                    RectangleF2 path = gp.getBounds(brushToSegment);
                    brushRect = new RectangleF2((float) UnitConverter.pixelsToPoints(path.getX()), (float) UnitConverter.pixelsToPoints(path.getY()),
                            (float) UnitConverter.pixelsToPoints(path.getWidth()), (float) UnitConverter.pixelsToPoints(path.getHeight()));

                    // Add the left gradients
                    int i = 0;
                    // Adds copies shifted left until one reaches the clip's left edge. For a brush
                    // at x 100 with width 40 and a clip at x 0, the tests are 99, 59, 19 and −21,
                    // giving three copies shifted by 40, 80 and 120.
                    while ((brushRect.getX() - 1 - (i * brushRect.getWidth())) > clipRectangle.getX()) {
                        i += 1;

                        HyperlinkField decorationContainer = new HyperlinkField();
                        decorationContainer.add(new Matrix2(1, 0, 0, 1, -i * brushRect.getWidth(), 0));
                        decorationContainer.add(stack);
                        container.add(decorationContainer);
                    }

                    // Add the right gradients
                    i = 0;
                    // Each of the four loops moves along one axis only, so the copies form a cross
                    // through the brush rect.
                    while ((brushRect.getRight() + 1 + (i * brushRect.getWidth())) < clipRectangle.getRight()) {
                        i += 1;

                        HyperlinkField decorationContainer = new HyperlinkField();
                        decorationContainer.add(new Matrix2(1, 0, 0, 1, (i * brushRect.getWidth()), 0));
                        decorationContainer.add(stack);
                        container.add(decorationContainer);
                    }

                    // Add the upper gradients
                    i = 0;
                    while ((brushRect.getY() - 1 - (i * brushRect.getHeight())) > clipRectangle.getY()) {
                        i += 1;

                        HyperlinkField decorationContainer = new HyperlinkField();
                        decorationContainer.add(new Matrix2(1, 0, 0, 1, 0, -i * brushRect.getHeight()));
                        decorationContainer.add(stack);
                        container.add(decorationContainer);
                    }

                    // Add the bottom gradients
                    i = 0;
                    while ((brushRect.getBottom() + 1 + (i * brushRect.getHeight())) < clipRectangle.getBottom()) {
                        i += 1;

                        HyperlinkField decorationContainer = new HyperlinkField();
                        decorationContainer.add(new Matrix2(1, 0, 0, 1, 0, i * brushRect.getHeight()));
                        decorationContainer.add(stack);
                        container.add(decorationContainer);
                    }

                    return container;
                }
            }
        }

        return stack;
    }

    /**
     * Delegates to buildNodeShape with the same brush.
     */
    public static HyperlinkField buildFromStyle(PatternPaint gradientBrush) {
        return buildNodeShape(gradientBrush);
    }

    /**
     * Zeroes each coordinate below 0.0001 in magnitude, so (0.00005, 50) becomes (0, 50), and
     * writes a new point into the array when either coordinate changed.
     */
    private static void clampNearZero(PointF2[] points) {
        for (int i = 0; i < points.length; i++) {
            PointF2 curPoint = points[i];
            boolean changeMade = false;

            if (Math.abs(curPoint.getX()) < 0.0001f) {
                curPoint.setX(0);
                changeMade = true;
            }
            if (Math.abs(curPoint.getY()) < 0.0001f) {
                curPoint.setY(0);
                changeMade = true;
            }
            if (changeMade) {
                points[i] = new PointF2(curPoint.getX(), curPoint.getY());
            }
        }
    }

    /**
     * Returns an empty container when the brush has no path state. Otherwise it reverses the stops
     * and passes a center and radius in points to buildGradientStrip.
     */
    private static HyperlinkField buildNodeShape(PatternPaint gradientBrush) {
        HyperlinkField fillContainer = new HyperlinkField();

        GradientStops colorMap = gradientBrush.getPathState();
        if (colorMap != null) {
            RectangleF2 nextBounds = gradientBrush.getBounds();
            RectangleF2 sourceBounds = new RectangleF2((float) UnitConverter.pixelsToPoints(nextBounds.getX()), (float) UnitConverter.pixelsToPoints(nextBounds.getY()),
                    (float) UnitConverter.pixelsToPoints(nextBounds.getWidth()), (float) UnitConverter.pixelsToPoints(nextBounds.getHeight()));

            boolean flipColors = ((boolean) true);

            ArgbColor[] colors = new ArgbColor[colorMap.getColors().length];
            float[] posns = new float[colorMap.getColors().length];

            // flipColors is true, so stops are reversed and each position p becomes 1−p, which
            // keeps them ascending: positions 0, .3, 1 with A, B, C become 0, .7, 1 with C, B, A.
            for (int index = 0; (index < colors.length); index++) {
                int colorIndex = ((flipColors) ? (colors.length - index - 1) : index);
                colors[index] = (colorMap.getColors()[colorIndex]);
                posns[index] = (flipColors ? (1 - colorMap.getPositions()[colorIndex]) : colorMap.getPositions()[colorIndex]);
            }

            PointF2 center = new PointF2(sourceBounds.getX() + ((float) (sourceBounds.getWidth() / 2)), sourceBounds.getY() + ((float) (sourceBounds.getHeight() / 2)));
            // The radius is half the larger side, so a 200×100 pt rect gives 100.
            float radius = ((sourceBounds.getWidth() < sourceBounds.getHeight()) ? ((float) (sourceBounds.getHeight() / 2)) : ((float) (sourceBounds.getWidth() / 2)));
            fillContainer.add(buildGradientStrip(center, radius, posns, colors, gradientBrush));

        }
        return fillContainer;
    }

    /**
     * Draws rings outward from the center, one per step. currentRadius keeps growing across all
     * stops, and each ring is the brush's source path scaled by currentRadius/radius and stroked
     * in the color interpolated for that step.
     */
    public static HyperlinkField buildGradientStrip(PointF2 center, float radius, float[] gradientPosns, ArgbColor[] gradientColors, PatternPaint brush) {
        HyperlinkField shapeContainer = new HyperlinkField();
        try {
            // Start at the center and work outwards
            double currentRadius = 0.0;
            double currentX = center.getX() - currentRadius;
            double currentY = center.getY() - currentRadius;

            // Stripes shorter than this are drawn in proportionally smaller steps
            double maxStripeSize = 30;
            // Factor by which each ring's pen is widened so that neighbouring rings overlap
            double wideness = 1.5;
            for (int index = 1; (index < gradientColors.length); index++) {
                // the color at the start of the current stripe
                int startColorRed, startColorGreen, startColorBlue, endColorRed, endColorGreen, endColorBlue;
                ArgbColor startColor = gradientColors[index - 1];
                ArgbColor endColor = gradientColors[index];

                // Only red, green and blue are read from the stops, so their alpha plays no part
                // in ring colors.
                startColorRed = (startColor.getR() & 0xff);
                startColorGreen = (startColor.getG() & 0xff);
                startColorBlue = (startColor.getB() & 0xff);
                endColorRed = (endColor.getR() & 0xff);
                endColorGreen = (endColor.getG() & 0xff);
                endColorBlue = (endColor.getB() & 0xff);

                // the distance to move each step
                double stripeSize = ((gradientPosns[index] - gradientPosns[index - 1]) * radius);
                // Stripes of 30 or more step by 1; shorter ones step by a thirtieth of their
                // length, so a 20-unit stripe steps by about 0.667 and still gets about 31 rings.
                double stepSize = ((stripeSize >= (double) maxStripeSize) ? 1.0 : (stripeSize / (double) maxStripeSize));
                double stripePosition = 0.0;
                // The half-step margin lets the step that lands on stripeSize still run despite
                // rounding, so the end color is drawn. Interpolation is linear: at 10 of 20, going
                // from red 0 to 200 gives 100, and clampColor catches a ratio slightly past 1.
                while (stripePosition < stripeSize + (stepSize / 2.0)) {
                    // put the color on the pen
                    ArgbColor curColor = clampColor((int) (startColorRed + ((endColorRed - startColorRed) * (stripePosition / stripeSize))), (int) (startColorGreen + ((endColorGreen - startColorGreen)
                            * (stripePosition / stripeSize))), (int) (startColorBlue + ((endColorBlue - startColorBlue) * (stripePosition / stripeSize))));

                    // No ring is drawn at radius zero, where the scale would be zero and the pen
                    // width would divide by it.
                    if (currentRadius > 0) {
                        float newScale = (float) (currentRadius / (double) radius);

                        // Dividing by the scale offsets the scale transform: step 1 at scale 0.5
                        // gives pen 3, which scales back to 1.5, the widened step that lets rings
                        // overlap.
                        float myPenWidth = (float) Math.abs(((stepSize * wideness) / newScale));

                        TextState circlePen = new TextState(curColor, myPenWidth);
                        HyperlinkField shapeSegment = new HyperlinkField();
                        // With offsets of center×(1−s), the center maps to itself, so the path
                        // shrinks toward it: center 100 at scale 0.5 gives 50 + 50 = 100.
                        shapeSegment.add(new Matrix2(newScale, 0, 0, newScale, center.getX() * (1 - newScale), center.getY() * (1 - newScale)));

                        PathElement path = brush.getSourceCopy();
                        path.setPath(circlePen);

                        shapeSegment.add(path);

                        shapeContainer.add(shapeSegment);
                    }

                    stripePosition = stripePosition + stepSize;
                    currentX = currentX - stepSize;
                    currentY = currentY - stepSize;
                    // Not reset between stops, so each stripe continues outward from where the
                    // previous one ended.
                    currentRadius += stepSize;
                }
            }
        } catch (Exception ex) {
            // On failure, the rings built so far are still returned.
            DebugLog.logException(ex);
        } finally {
        }
        return shapeContainer;
    }

    // Handle when component values are out of range for actual colors.
    private static ArgbColor clampColor(int r, int g, int b) {
        // Clamps each component to 0..255, so (260, −3, 128) becomes (255, 0, 128).
        if (r < 0)
            r = 0;
        if (r > 255)
            r = 255;
        if (g < 0)
            g = 0;
        if (g > 255)
            g = 255;
        if (b < 0)
            b = 0;
        if (b > 255)
            b = 255;

        return ArgbColor.fromRgb(r, g, b);
    }

    /**
     * Returns an empty container when the surface is neither a Bitmap2 nor a MetafileImage.
     */
    public static HyperlinkField buildImageFill(TilingBrush pattern, RectangleF2 clip) {
        HyperlinkField result = new HyperlinkField();
        Canvas2 img = pattern.getSurface();
        RectangleF2 dest = pattern.getBounds();
        RectangleF2 drawRect = new RectangleF2((float) UnitConverter.pixelsToPoints(dest.getX()), (float) UnitConverter.pixelsToPoints(dest.getY()),
                (float) UnitConverter.pixelsToPoints(dest.getWidth()), (float) UnitConverter.pixelsToPoints(dest.getHeight()));
        // Tile counts round up, so a 250 px wide area with a 100 px image needs 3 columns.
        int numberTimesX = (int) (Math.ceil(dest.getWidth() / img.getWidth()));
        int numberTimesY = (int) (Math.ceil(dest.getHeight() / img.getHeight()));

        if (img instanceof Bitmap2) {
            ByteStream pngStream = new ByteStream();
            // The bitmap is the destination size in pixels, truncated to whole pixels, and takes
            // the source image's resolution.
            Bitmap2 brushBitmap = new Bitmap2(((int) dest.getWidth()), ((int) dest.getHeight()));
            brushBitmap.setResolution(img.getDpiX(), img.getDpiY());
            GraphicsRenderer imageGraphics = GraphicsRenderer.createFor(brushBitmap);
            // Index 0 tiles the image at native size from the bitmap's origin, and the last row
            // and column may run past the edge. Any other index draws the whole image once,
            // stretched over the bitmap.
            if (pattern.getIndex() == 0) {
                int moveNextX = 0;
                int moveNextY = 0;
                for (int index = 0; (index < numberTimesX); index++) {
                    moveNextY = 0;
                    for (int index2 = 0; (index2 < numberTimesY); index2++) {
                        imageGraphics.drawImage(img, new Rectangle2(moveNextX, moveNextY, img.getWidth(), img.getHeight()));
                        moveNextY += img.getHeight();
                    }
                    moveNextX += img.getWidth();
                }
            } else {
                imageGraphics.drawImageRegion(img, new RectangleF2(0, 0, (float) brushBitmap.getWidth(), (float) brushBitmap.getHeight()), new RectangleF2(0, 0, (float) img.getWidth(),
                        (float) img.getHeight()), 2);
            }
            imageGraphics.dispose();

            try {
                // The bitmap is encoded to PNG and placed at the destination's position and size
                // in points. If encoding or loading throws, the error is logged and nothing is
                // added.
                brushBitmap.save(pngStream, ImageFileType.getPng());
                brushBitmap.finish();
                FontFile nextDrawing = FontFile.load(new PointF2(drawRect.getX(), drawRect.getY()), new TextSize(drawRect.getWidth(), drawRect.getHeight()), pngStream);
                pngStream.dispose();
                result.add(nextDrawing);
            } catch (Exception ex) {
                DebugLog.logException(ex);
            }
        } else if (img instanceof MetafileImage) {
            // Metafile tiles are placed at native size converted to points, starting at the
            // destination origin, so with rounded-up counts the last ones can extend past the
            // destination. Other index values place one image stretched to the destination.
            if (pattern.getIndex() == 0) {
                float moveNextX = drawRect.getX();
                float moveNextY = 0;
                for (int index = 0; (index < numberTimesX); index++) {
                    moveNextY = drawRect.getY();
                    for (int index2 = 0; (index2 < numberTimesY); index2++) {
                        PointF2 next = new PointF2(moveNextX, moveNextY);
                        TextSize destSize = new TextSize((float) UnitConverter.pixelsToPoints(img.getWidth()), (float) UnitConverter.pixelsToPoints(img.getHeight()));
                        FontFile metaImage = new FontFile(next, destSize, img.getImageData());
                        result.add(metaImage);
                        moveNextY += (float) UnitConverter.pixelsToPoints(img.getHeight());
                    }
                    moveNextX += (float) UnitConverter.pixelsToPoints(img.getWidth());
                }
            } else {
                PointF2 next = new PointF2(drawRect.getX(), drawRect.getY());
                TextSize destSize = new TextSize(drawRect.getWidth(), drawRect.getHeight());
                FontFile metaImage = new FontFile(next, destSize, img.getImageData());
                result.add(metaImage);
            }
        }
        return result;
    }
}
