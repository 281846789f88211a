/*
 * Turns a shape's fill description into gradient fill objects for drawing. createFill picks one of
 * three shape builders by gradient type, and each of them (radial, centred, rectangular) follows
 * the same steps. It widens the fill bounds from the shape's geometry when needed. It builds a
 * linear brush through createLinearFill, draws an ellipse or rectangle path with its own centre
 * point, and wraps both in a MetafileObject together with a list of colour stops. createLinearFill
 * sets the brush angle from the gradient data, then applies the preset angle, blend weights and
 * colour stops in that fixed order, so each later step can overwrite an earlier one. The class
 * holds no state, and every call works only on the objects passed in.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.drawing.style.ColorConverter2;
import com.belvovio.viewer.internal.drawing.style.PointF2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.drawing.style.SizeF2;
import com.belvovio.viewer.internal.pdf.objects3.AngleUtil;
import com.belvovio.viewer.internal.pdf.objects3.ArcToBezier;
import com.belvovio.viewer.internal.pdf.objects3.GraphicsPath;
import com.belvovio.viewer.internal.pdf.objects3.LineStyle;
import com.belvovio.viewer.internal.pdf.objects3.MetafileObject;
import com.belvovio.viewer.internal.pdf.objects3.PathCommand;
import com.belvovio.viewer.internal.pdf.objects3.PathFill;
import com.belvovio.viewer.internal.pdf.objects3.PathShape;
import com.belvovio.viewer.internal.pdf.objects3.PdfColor;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;

import java.util.ArrayList;

/**
 * Static helpers only, and no method keeps data between calls, so concurrent calls on distinct
 * inputs share nothing in this class.
 */
class FillBuilder {
    /**
     * Always passes usePreset as false, so each builder reads its type from the gradient info
     * rather than the preset type.
     */
    public static PathFill createFill(FillInfoReader fillInfo, ShapeConverter converter) throws Exception {
        // Reads getGradientInfo() without a null check, so the fill info must carry gradient info
        // on this path.
        switch (fillInfo.getGradientInfo().getGradientType().getValue()) {
            case 0:
                return createLinearFill(fillInfo, converter, false);
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                return createRadialFill(fillInfo, converter, false);
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                return createRectangularFill(fillInfo, converter, false);
            case 13:
                return createCenteredFill(fillInfo, converter, false);
            // Any gradient type outside 0 to 13 falls back to the linear brush, the same result as
            // type 0.
            default:
                return createLinearFill(fillInfo, converter, false);
        }
    }

    /**
     * Returns the box that holds every drawn segment of one geometry, or an empty rectangle if the
     * geometry draws nothing. Each segment's box spans the previous pen point and the segment's
     * end point, and these boxes are merged with union. For example, MoveTo(1,1) then LineTo(3,2)
     * gives left 1, top 1, right 3, bottom 2.
     */
    private static RectangleF2 getGeometryBounds(ConnectionFilter geometry, ShapeConverter converter) throws Exception {
        RectangleF2 bounds = new RectangleF2();
        // The pen starts at the origin, so a line drawn before any move also stretches the box to
        // include (0,0).
        double prevX = 0.0;
        double prevY = 0.0;
        // Relative coordinates are scaled by the fill style's bounds. With width 4, a relative x
        // of 0.5 becomes 2.
        float width = converter.getFillStyle().getBounds().getWidth();
        float height = converter.getFillStyle().getBounds().getHeight();
        for (int i = 0; i < geometry.getCoordinates().getCount(); i++) {
            Coordinate coordinate = geometry.getCoordinates().get(i);
            // Absolute coordinates are used as they are, with no scaling.
            if (coordinate instanceof LineTo) {
                LineTo lineTo = (LineTo) coordinate;
                RectangleF2 segmentBounds = RectangleF2.fromLTRB((float) Math.min(prevX, lineTo.getX().getValue()),
                        (float) Math.min(prevY, lineTo.getY().getValue()), (float) Math.max(prevX, lineTo.getX().getValue()),
                        (float) Math.max(prevY, lineTo.getY().getValue()));
                // The first segment replaces the empty start box rather than being merged with it,
                // so the box does not reach back to a default location.
                bounds = bounds.isEmpty() ? segmentBounds : RectangleF2.union(bounds, segmentBounds);
                prevX = lineTo.getX().getValue();
                prevY = lineTo.getY().getValue();
            } else if (coordinate instanceof MoveTo) {
                MoveTo moveTo = (MoveTo) coordinate;
                prevX = moveTo.getX().getValue();
                prevY = moveTo.getY().getValue();
            } else if (coordinate instanceof RelLineSegment) {
                RelLineSegment relLine = (RelLineSegment) coordinate;
                RectangleF2 segmentBounds = RectangleF2
                        .fromLTRB((float) Math.min(prevX, relLine.getX().getValue() * width),
                                (float) Math.min(prevY, relLine.getY().getValue() * height),
                                (float) Math.max(prevX, relLine.getX().getValue() * width),
                                (float) Math.max(prevY, relLine.getY().getValue() * height));
                bounds = bounds.isEmpty() ? segmentBounds : RectangleF2.union(bounds, segmentBounds);
                prevX = relLine.getX().getValue() * width;
                prevY = relLine.getY().getValue() * height;
            } else if (coordinate instanceof RelMoveTo) {
                RelMoveTo relMove = (RelMoveTo) coordinate;
                prevX = relMove.getX().getValue() * width;
                prevY = relMove.getY().getValue() * height;
            }
        }
        return bounds;
    }

    // Grows the rectangle so that an ellipse drawn in it covers the original rectangle's corners.
    private static RectangleF2 inflateForEllipse(RectangleF2 rect) {
        // An empty rectangle comes back unchanged, so zero-size bounds never get inflated.
        if (rect.isEmpty()) {
            return rect;
        }
        // Both sides grow by the same fraction, sqrt(2) − 1 (about 0.414), of their own size. For
        // a 10 × 4 rectangle the amounts passed are about 4.14 and 1.66.
        return RectangleF2.inflate(rect, (float) (rect.getWidth() * (Math.sqrt(2.0) - 1.0)),
                (float) (rect.getHeight() * (Math.sqrt(2.0) - 1.0)));
    }

    /**
     * Builds a radial fill with its gradient stops scaled toward the centre. The type comes from
     * the preset type when usePreset is set, otherwise from the gradient info. The type decides
     * where the centre sits (a corner, an edge midpoint or the middle) and whether the outline is
     * an inflated ellipse or a plain rectangle.
     */
    public static PathFill createRadialFill(FillInfoReader fillInfo, ShapeConverter converter, boolean usePreset) throws Exception {
        int type = usePreset ? fillInfo.getPresetType() : fillInfo.getGradientInfo().getGradientType().getValue();
        RectangleF2 newBounds = fillInfo.getBounds();
        // When the stored bounds have zero width or height, or the shape is locked, the bounds are
        // merged with the box of every geometry of the converter, so the fill still covers the
        // drawn outline.
        if (newBounds.getHeight() == 0.0F || newBounds.getWidth() == 0.0F || isLocked(converter)) {
            GeometryCollection geometries = converter.getGeometryList();
            for (int i = 0; i < geometries.getCount(); i++) {
                newBounds = RectangleF2.union(newBounds, getGeometryBounds(geometries.getGeometry(i), converter));
            }
        }
        PathCommand brush;
        // The linear brush is built first. It becomes the fill style, and its stops are used later
        // only if it came back with none.
        brush = createLinearFill(fillInfo, converter, usePreset);
        PointF2 center;
        PdfColor startColor = getStartColor(fillInfo);
        PdfColor endColor = getEndColor(fillInfo);
        GraphicsPath path = new GraphicsPath();

        // Each case pairs a centre point with an outline. Where the centre is a corner or an edge,
        // the outline is doubled across that point so the centre lies at its middle. The centre
        // coordinates are multiplied by 72, while the outline and bounds keep their unscaled
        // units.
        switch (type) {
            // Centre at the right edge, top. For bounds (0,0,2,1) the centre is (144, 0), and the
            // ellipse starts from the doubled rectangle (0,−1,4,2) before it is inflated.
            case 1:
            case 39:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        newBounds.getLocation().getY() * 72.0F);
                RectangleF2 arcBounds = inflateForEllipse(
                        new RectangleF2(newBounds.getX(), newBounds.getY() - newBounds.getHeight(),
                                newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            // Centre at the top-left corner; the doubled rectangle is shifted left and up by one
            // full size.
            case 2:
            case 38:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F, newBounds.getLocation().getY() * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY() - newBounds.getHeight(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 3:
            case 40:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                arcBounds = inflateForEllipse(newBounds);
                path.addPath(new ArcToBezier(arcBounds));
                break;
            // Centre at the top edge midpoint. Only the height is doubled, so the ellipse keeps
            // the shape's width.
            case 4:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        newBounds.getLocation().getY() * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX(), newBounds.getY() - newBounds.getHeight(), newBounds.getWidth(),
                        newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            // Centre at the bottom edge midpoint. The doubled-height rectangle starts at the
            // shape's top, so its middle lies on the bottom edge.
            case 5:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX(), newBounds.getY(), newBounds.getWidth(),
                        newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 6:
            case 37:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX(), newBounds.getY(), newBounds.getWidth() * 2.0F,
                        newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 7:
            case 36:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            // From here to case 12 the outline is a rectangle with zero corner radius, not an
            // ellipse, and the same doubling places the centre at its middle.
            case 8:
            case 34:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        newBounds.getLocation().getY() * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX(), newBounds.getY() - newBounds.getHeight(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F), 0.0F);
                break;
            case 9:
            case 33:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F, newBounds.getLocation().getY() * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX() - newBounds.getWidth(),
                        newBounds.getY() - newBounds.getHeight(), newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F),
                        0.0F);
                break;
            case 10:
            case 35:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                path.addRoundedRectangle(newBounds, 0.0F);
                break;
            case 11:
            case 32:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX(), newBounds.getY(), newBounds.getWidth() * 2.0F,
                        newBounds.getHeight() * 2.0F), 0.0F);
                break;
            case 12:
            case 31:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F), 0.0F);
                break;
            // Types without a case, including 0, get an ellipse around the middle of the bounds.
            default:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                arcBounds = inflateForEllipse(newBounds);
                path.addPath(new ArcToBezier(arcBounds));
                break;
        }

        PathShape shape = new PathShape();
        shape.setPath(path);
        // The fill keeps the widened bounds. The brush keeps the bounds from createLinearFill,
        // which reads fillInfo.getBounds() directly.
        MetafileObject fill = new MetafileObject(shape, center);
        fill.setFillStyle(brush);
        fill.setBounds(newBounds);
        // For elliptical types the stops are compressed by 1/sqrt(2), about 0.707, so the colour
        // change ends where the inflated ellipse meets the original bounds. Rectangle types keep a
        // scale of 1.
        double scale = 1.0;
        // Types 36 and above, and 1 to 7, count as elliptical here. The listed cases 31 to 35 draw
        // rectangles and stay unscaled.
        if (type >= 36 || type == 3 || type == 6 || type == 7 || type == 1 || type == 2 || type == 4 || type == 5) {
            scale = 1.0 / Math.sqrt(2.0);
        }

        // Stops from the document are used only when not in preset mode. Otherwise the two-colour
        // start and end fallback below applies.
        if (!usePreset && fillInfo.getGradientInfo() != null) {
            ArrayList<LineStyle> list = new ArrayList<LineStyle>();
            // With one stop or none, setPatterns is never called on the fill, and only the brush's
            // own patterns remain.
            if (fillInfo.getGradientInfo().getStops().size() > 1) {
                PdfColor color = new PdfColor(0, 0, 0);
                // A stop is skipped when its colour or start is default or comes from the theme.
                // Such a stop adds no entry, yet the next stop may still reuse the colour
                // variable.
                for (Comment2 stop : (Iterable<Comment2>) fillInfo.getGradientInfo().getStops()) {
                    if (!stop.getColor().isDefault() && !stop.getColor().hasThemeValue() && !stop.getStart().isDefault()
                            && !stop.getStart().hasThemeValue()) {
                        // A colour containing '#' is parsed as text. A numeric colour is resolved
                        // against the diagram's default font. Any other value keeps the previous
                        // stop's colour, or black for the first stop.
                        if (stop.getColor().getValue().indexOf("#") != -1) {
                            // The first argument is 255 minus the stop's end value times 255,
                            // truncated. An end of 0.25 gives 255 − 63 = 192.
                            color = new PdfColor(255 - (int) (stop.getEnd().getValue() * 255.0),
                                    PdfColor.fromColor(ColorConverter2.parse(stop.getColor().getValue())));
                        } else if (PdfHelper.isValidNumber(stop.getColor().getValue())) {
                            color = new PdfColor(255 - (int) (stop.getEnd().getValue() * 255.0),
                                    PdfColor.fromColor(
                                            FontMeasurer.resolveColor(stop.getColor().getValue(), converter.getSourceShape().getDiagram().getDefaultFont())));
                        }

                        // A stop's position is its start value times the scale. A start of 1.0
                        // lands at about 0.707 for ellipses.
                        list.add(new LineStyle(color, (float) (stop.getStart().getValue() * scale)));
                    }
                }

                // After compression the last document stop ends at most at about 0.707. This adds
                // an entry at 1.0 with the last used colour, so the rest of the shape stays solid.
                if (scale < 1.0) {
                    list.add(new LineStyle(color, 1.0F));
                }

                // The list is copied into a fresh array of the same length, in document order. No
                // sorting takes place.
                fill.setPatterns(new LineStyle[list.size()]);

                for (int i = 0; i < list.size(); ++i) {
                    fill.getPatterns()[i] = list.get(i);
                }
            }
        } else {
            // Two-colour fallback: start at 0 and end at 1. For elliptical types the end colour is
            // also pinned at the scale, so it already reaches full strength at about 0.707.
            ArrayList<LineStyle> list = new ArrayList<LineStyle>();
            list.add(new LineStyle(startColor, 0.0F));
            if (scale < 1.0) {
                list.add(new LineStyle(endColor, (float) scale));
            }

            list.add(new LineStyle(endColor, 1.0F));
            fill.setPatterns(new LineStyle[list.size()]);

            for (int i = 0; i < list.size(); ++i) {
                fill.getPatterns()[i] = list.get(i);
            }
        }

        // The brush gets the fill's stops only when it has none of its own, such as the empty
        // array that applyGradientStops leaves when the gradient info has no stops.
        if (brush.getPatterns() == null || brush.getPatterns().length == 0) {
            brush.setPatterns(fill.getPatterns());
        }

        return fill;
    }

    /**
     * Returns whether the lock state equals 2. A shape whose own lock state is default takes the
     * master shape's value, and a shape without a master uses its own default value.
     */
    private static boolean isLocked(ShapeConverter converter) {
        Shape shape;
        shape = converter.getSourceShape();
        Shape masterShape = shape.getMasterShape();
        final ConditionalOperand lockState = shape.getProtection().getLockState();
        if (lockState.isDefault() && masterShape != null) {
            return masterShape.getProtection().getLockState().getValue() == 2;
        }

        return lockState.getValue() == 2;
    }

    /**
     * Builds the linear brush that every fill builder also uses. It sets the angle from the
     * gradient info, then lets the preset type adjust the angle, the blend and the stops, in that
     * order.
     */
    public static PathCommand createLinearFill(FillInfoReader fillInfo, ShapeConverter converter, boolean usePreset) {
        // All three conditions must hold: preset types 25 to 30 in preset mode use fixed angles
        // and stops instead of document data.
        if (fillInfo.getPresetType() >= 25 && fillInfo.getPresetType() < 31 && usePreset) {
            return createPresetLinearFill(fillInfo, converter);
        }

        PdfColor startColor = getStartColor(fillInfo);
        PdfColor endColor = getEndColor(fillInfo);
        PathShape shape = PathShape.fromInchSegment(fillInfo.getBounds());
        // The brush starts with the fill bounds and the two end colours. The later steps only
        // change its angle, blend and pattern array.
        PathCommand brush = new PathCommand(shape, fillInfo.getBounds(), startColor, endColor);
        // A missing or default angle leaves the brush's starting weight untouched. The angle value
        // is converted to degrees before convertAngle remaps it.
        if (fillInfo.getGradientInfo() != null && fillInfo.getGradientInfo().getAngle() != null
                && !fillInfo.getGradientInfo().getAngle().isDefault()) {
            brush.setWeight(convertAngle(AngleUtil.toDegrees(fillInfo.getGradientInfo().getAngle().getValue())));
        }

        // This runs after the document angle, so a preset angle replaces it unless
        // applyPresetAngle returns early for mode 2 with a non-zero angle.
        applyPresetAngle(brush, fillInfo);
        applyBlend(brush, fillInfo.getPresetType());
        // Stops come last, because applyGradientStops compares the weight already set against 90
        // and may replace it.
        applyGradientStops(brush, fillInfo, converter, startColor, endColor);
        return brush;
    }

    /**
     * Builds one of six fixed two- or three-stop gradients. Types 25 to 27 use angle 0, which
     * convertAngle turns into 180. Types 28 to 30 use 90, which stays 90.
     */
    private static PathCommand createPresetLinearFill(FillInfoReader fillInfo, ShapeConverter converter) {
        PdfColor val1 = getStartColor(fillInfo);
        PdfColor val2 = getEndColor(fillInfo);
        PathCommand brush = new PathCommand(fillInfo.getBounds(), val1, val2);
        ArrayList<LineStyle> list = new ArrayList<LineStyle>();
        // 25 and 28 run start to end. 26 and 29 mirror the gradient, with the start colour at 0.5
        // between end colours. 27 and 30 run end to start.
        switch (fillInfo.getPresetType()) {
            case 25:
                brush.setWeight(convertAngle(0.0));
                list.add(new LineStyle(val1, 0.0F));
                list.add(new LineStyle(val2, 1.0F));
                break;
            case 26:
                brush.setWeight(convertAngle(0.0));
                list.add(new LineStyle(val2, 0.0F));
                list.add(new LineStyle(val1, 0.5f));
                list.add(new LineStyle(val2, 1.0F));
                break;
            case 27:
                brush.setWeight(convertAngle(0.0));
                list.add(new LineStyle(val2, 0.0F));
                list.add(new LineStyle(val1, 1.0F));
                break;
            case 28:
                brush.setWeight(convertAngle(90.0));
                list.add(new LineStyle(val1, 0.0F));
                list.add(new LineStyle(val2, 1.0F));

                break;
            case 29:
                brush.setWeight(convertAngle(90.0));
                list.add(new LineStyle(val2, 0.0F));
                list.add(new LineStyle(val1, 0.5f));
                list.add(new LineStyle(val2, 1.0F));
                break;
            case 30:
                brush.setWeight(convertAngle(90.0));
                list.add(new LineStyle(val2, 0.0F));
                list.add(new LineStyle(val1, 1.0F));
                break;
            // Any other type gets no stops, and the brush ends up with a zero-length pattern
            // array.
            default:
                break;
        }

        brush.setPatterns(new LineStyle[list.size()]);
        for (int i = 0; i < list.size(); i++) {
            brush.getPatterns()[i] = list.get(i);
        }
        return brush;
    }

    /**
     * An opacity of exactly 1.0 gives a transparent colour. Any other opacity uses the stored
     * colour as it is, without applying the opacity to it.
     */
    private static PdfColor getStartColor(FillInfoReader fillInfo) {
        return fillInfo.getStartOpacity() == 1.0 ? PdfColor.fromColor(Color.getTransparent())
                : PdfColor.fromColor(fillInfo.getStartColorValue());
    }

    /**
     * Same rule as getStartColor, applied to the end opacity and end colour.
     */
    private static PdfColor getEndColor(FillInfoReader fillInfo) {
        return fillInfo.getEndOpacity() == 1.0 ? PdfColor.fromColor(Color.getTransparent())
                : PdfColor.fromColor(fillInfo.getEndColorValue());
    }

    /**
     * Remaps an angle as (540 − val) mod 360. For example, 0 gives 180, 90 gives 90 and 250 gives
     * 290.
     */
    public static double convertAngle(double val) {
        double val1 = (540.0 - val);
        // Java's % keeps the sign of the left side, so inputs above 540 give negative results. For
        // example, 600 gives −60.
        double val2 = val1 % 360.0;
        return val2;
    }


    /**
     * Follows the same steps as createRadialFill but never compresses the stops. Stop positions
     * are used exactly as given.
     */
    public static PathFill createCenteredFill(FillInfoReader fillInfo, ShapeConverter converter, boolean usePreset) throws Exception {
        int type = usePreset ?
                fillInfo.getPresetType() : fillInfo.getGradientInfo().getGradientType().getValue();
        RectangleF2 newBounds = fillInfo.getBounds();
        if (newBounds.getHeight() == 0.0F || newBounds.getWidth() == 0.0F || isLocked(converter)) {
            GeometryCollection geometries = converter.getGeometryList();
            for (int i = 0; i < geometries.getCount(); i++) {
                newBounds = RectangleF2.union(newBounds, getGeometryBounds(geometries.getGeometry(i), converter));
            }
        }

        PathCommand brush = createLinearFill(fillInfo, converter, usePreset);
        PdfColor startColor = getStartColor(fillInfo);
        PdfColor endColor = getEndColor(fillInfo);
        GraphicsPath path = new GraphicsPath();
        PointF2 center;
        // Types 4 and 5 have no case here, so they fall to the default ellipse around the middle.
        switch (type) {
            case 1:
            case 39:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        newBounds.getLocation().getY() * 72.0F);
                RectangleF2 arcBounds = inflateForEllipse(
                        new RectangleF2(newBounds.getX(), newBounds.getY() - newBounds.getHeight(),
                                newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 2:
            case 38:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F, newBounds.getLocation().getY() * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY() - newBounds.getHeight(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 3:
            case 40:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                arcBounds = inflateForEllipse(newBounds);
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 6:
            case 37:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX(), newBounds.getY(), newBounds.getWidth() * 2.0F,
                        newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 7:
            case 36:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 8:
            case 34:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        newBounds.getLocation().getY() * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX(), newBounds.getY() - newBounds.getHeight(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F), 0.0F);
                break;
            case 9:
            case 33:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F, newBounds.getLocation().getY() * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX() - newBounds.getWidth(),
                        newBounds.getY() - newBounds.getHeight(), newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F),
                        0.0F);
                break;
            case 10:
            case 35:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                path.addRoundedRectangle(newBounds, 0.0F);
                break;
            case 11:
            case 32:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX(), newBounds.getY(), newBounds.getWidth() * 2.0F,
                        newBounds.getHeight() * 2.0F), 0.0F);
                break;
            case 12:
            case 31:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F), 0.0F);
                break;
            // Type 13, the one createFill routes here, draws a plain rectangle around the middle
            // of the bounds.
            case 13:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                path.addRoundedRectangle(newBounds, 0.0F);
                break;
            default:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                arcBounds = inflateForEllipse(newBounds);
                path.addPath(new ArcToBezier(arcBounds));
                break;
        }

        PathShape shape = new PathShape();
        shape.setPath(path);
        MetafileObject fill = new MetafileObject(shape, center);
        fill.setFillStyle(brush);
        fill.setBounds(newBounds);
        // Skips a stop when its colour is default or themed or its start is default. Unlike the
        // radial builder, it keeps a stop whose start comes from the theme.
        if (!usePreset && fillInfo.getGradientInfo() != null) {
            ArrayList<LineStyle> list = new ArrayList<>();
            if (fillInfo.getGradientInfo().getStops().size() > 1) {
                PdfColor color = new PdfColor(0, 0, 0);
                for (Comment2 stop : (Iterable<Comment2>) fillInfo.getGradientInfo().getStops()) {
                    if (stop.getColor().isDefault() || stop.getColor().hasThemeValue() || stop.getStart().isDefault()) {
                        continue;
                    }
                    if (stop.getColor().getValue().indexOf("#") != -1) {
                        color = new PdfColor(255 - (int) (stop.getEnd().getValue() * 255.0),
                                PdfColor.fromColor(ColorConverter2.parse(stop.getColor().getValue())));
                    } else if (PdfHelper.isValidNumber(stop.getColor().getValue())) {
                        color = new PdfColor(255 - (int) (stop.getEnd().getValue() * 255.0),
                                PdfColor.fromColor(
                                        FontMeasurer.resolveColor(stop.getColor().getValue(), converter.getSourceShape().getDiagram().getDefaultFont())));
                    }

                    // Positions are taken as they are, and no closing stop at 1.0 is added, so the
                    // last document position marks where the gradient ends.
                    list.add(new LineStyle(color, (float) stop.getStart().getValue()));
                }

                fill.setPatterns(new LineStyle[list.size()]);
                for (int i = 0; i < list.size(); i++) {
                    fill.getPatterns()[i] = list.get(i);
                }
            }
        } else {
            // Preset mode, or no gradient info, gives a plain two-stop gradient from the start
            // colour at 0 to the end colour at 1.
            ArrayList<LineStyle> list = new ArrayList<>();
            list.add(new LineStyle(startColor, 0.0F));
            list.add(new LineStyle(endColor, 1.0F));
            fill.setPatterns(new LineStyle[list.size()]);
            for (int i = 0; i < list.size(); i++) {
                fill.getPatterns()[i] = list.get(i);
            }
        }
        return fill;
    }

    /**
     * Structured exactly like createCenteredFill except that it has no case 13. Here type 13 would
     * fall to the default ellipse, while createFill routes types 8 to 12 to this method.
     */
    public static PathFill createRectangularFill(FillInfoReader fillInfo, ShapeConverter converter, boolean usePreset) throws Exception {
        int type = usePreset ? fillInfo.getPresetType() : fillInfo.getGradientInfo().getGradientType().getValue();
        RectangleF2 newBounds = fillInfo.getBounds();
        if (newBounds.getHeight() == 0.0F || newBounds.getWidth() == 0.0F || isLocked(converter)) {
            GeometryCollection geometries = converter.getGeometryList();
            for (int i = 0; i < geometries.getCount(); i++) {
                newBounds = RectangleF2.union(newBounds, getGeometryBounds(geometries.getGeometry(i), converter));
            }
        }

        PathCommand brush = createLinearFill(fillInfo, converter, usePreset);
        PdfColor startColor = getStartColor(fillInfo);
        PdfColor endColor = getEndColor(fillInfo);
        GraphicsPath path = new GraphicsPath();
        PointF2 center;
        switch (type) {
            case 1:
            case 39:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        newBounds.getLocation().getY() * 72.0F);
                RectangleF2 arcBounds = inflateForEllipse(
                        new RectangleF2(newBounds.getX(), newBounds.getY() - newBounds.getHeight(),
                                newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 2:
            case 38:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F, newBounds.getLocation().getY() * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY() - newBounds.getHeight(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 3:
            case 40:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                arcBounds = inflateForEllipse(newBounds);
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 6:
            case 37:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX(), newBounds.getY(), newBounds.getWidth() * 2.0F,
                        newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 7:
            case 36:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                arcBounds = inflateForEllipse(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F));
                path.addPath(new ArcToBezier(arcBounds));
                break;
            case 8:
            case 34:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        newBounds.getLocation().getY() * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX(), newBounds.getY() - newBounds.getHeight(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F), 0.0F);
                break;
            case 9:
            case 33:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F, newBounds.getLocation().getY() * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX() - newBounds.getWidth(),
                        newBounds.getY() - newBounds.getHeight(), newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F),
                        0.0F);
                break;
            case 10:
            case 35:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                path.addRoundedRectangle(newBounds, 0.0F);
                break;
            case 11:
            case 32:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth()) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX(), newBounds.getY(), newBounds.getWidth() * 2.0F,
                        newBounds.getHeight() * 2.0F), 0.0F);
                break;
            case 12:
            case 31:
                center = new PointF2(newBounds.getLocation().getX() * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight()) * 72.0F);
                path.addRoundedRectangle(new RectangleF2(newBounds.getX() - newBounds.getWidth(), newBounds.getY(),
                        newBounds.getWidth() * 2.0F, newBounds.getHeight() * 2.0F), 0.0F);
                break;
            default:
                center = new PointF2((newBounds.getLocation().getX() + newBounds.getWidth() / 2.0F) * 72.0F,
                        (newBounds.getLocation().getY() + newBounds.getHeight() / 2.0F) * 72.0F);
                arcBounds = inflateForEllipse(newBounds);
                path.addPath(new ArcToBezier(arcBounds));
                break;
        }

        PathShape shape = new PathShape();
        shape.setPath(path);
        MetafileObject fill = new MetafileObject(shape, center);
        fill.setFillStyle(brush);
        fill.setBounds(newBounds);
        // The stop handling matches createCenteredFill: the same skip rule, the same colour
        // parsing and unscaled positions.
        if (!usePreset && fillInfo.getGradientInfo() != null) {
            ArrayList<LineStyle> list = new ArrayList<>();
            if (fillInfo.getGradientInfo().getStops().size() > 1) {
                PdfColor color = new PdfColor(0, 0, 0);
                for (Comment2 stop : (Iterable<Comment2>) fillInfo.getGradientInfo().getStops()) {
                    if (stop.getColor().isDefault() || stop.getColor().hasThemeValue() || stop.getStart().isDefault()) {
                        continue;
                    }

                    if (stop.getColor().getValue().indexOf("#") != -1) {
                        color = new PdfColor(255 - (int) (stop.getEnd().getValue() * 255.0),
                                PdfColor.fromColor(ColorConverter2.parse(stop.getColor().getValue())));
                    } else if (PdfHelper.isValidNumber(stop.getColor().getValue())) {
                        color = new PdfColor(255 - (int) (stop.getEnd().getValue() * 255.0),
                                PdfColor.fromColor(
                                        FontMeasurer.resolveColor(stop.getColor().getValue(), converter.getSourceShape().getDiagram().getDefaultFont())));
                    }

                    list.add(new LineStyle(color, (float) stop.getStart().getValue()));
                }

                fill.setPatterns(new LineStyle[list.size()]);
                for (int i = 0; i < list.size(); i++) {
                    fill.getPatterns()[i] = list.get(i);
                }
            }
        } else {
            ArrayList<LineStyle> list = new ArrayList<>();
            list.add(new LineStyle(startColor, 0.0F));
            list.add(new LineStyle(endColor, 1.0F));
            fill.setPatterns(new LineStyle[list.size()]);
            for (int i = 0; i < list.size(); i++) {
                fill.getPatterns()[i] = list.get(i);
            }
        }
        return fill;
    }

    /**
     * Fills the brush's pattern array from the gradient stops, or falls back to start and end
     * colours. val1 and val2 are the start and end colours used by the fallback lists.
     */
    private static void applyGradientStops(PathCommand brush, FillInfoReader fillInfo, ShapeConverter converter, PdfColor val1, PdfColor val2) {
        boolean reachedEnd = false;
        ArrayList<LineStyle> list = new ArrayList<LineStyle>();
        if (fillInfo.getGradientInfo() != null) {
            if (fillInfo.getGradientInfo().getStops().size() > 1) {
                PdfColor color = new PdfColor(0, 0, 0);
                for (Comment2 stop : (Iterable<Comment2>) fillInfo.getGradientInfo().getStops()) {
                    // Also skips a stop whose start is -Double.MAX_VALUE. Themed colours are not
                    // skipped here, unlike in the shape builders.
                    if (stop.getColor().isDefault()
                            || stop.getStart().isDefault()
                            || stop.getStart().getValue() == -Double.MAX_VALUE) {
                        continue;
                    }
                    // The colour rules match the shape builders: parse a '#' colour, resolve a
                    // numeric one, otherwise keep the previous colour.
                    if (stop.getColor().getValue().indexOf("#") != -1) {
                        Color parsed = ColorConverter2.parse(stop.getColor().getValue());
                        color = new PdfColor(255 - (int) (stop.getEnd().getValue() * 255.0), PdfColor.fromColor(parsed));
                    } else if (PdfHelper.isValidNumber(stop.getColor().getValue())) {
                        color = new PdfColor(255 - (int) (stop.getEnd().getValue() * 255.0),
                                PdfColor.fromColor(FontMeasurer.resolveColor(stop.getColor().getValue(), converter.getSourceShape().getDiagram().getDefaultFont())));
                    }

                    LineStyle item = new LineStyle(color, (float) stop.getStart().getValue());
                    if (list.size() == 0 && stop.getStart().getValue() > 0.0) {
                        list.add(new LineStyle(color, 0.0F));
                    }

                    // Once a stop sits at exactly 1.0, later stops are skipped. The colour
                    // variable still takes their values, but the closing check below never adds
                    // them, because the last entry is already at 1.0.
                    if (reachedEnd) continue;
                    list.add(item);
                    if (stop.getStart().getValue() == 1.0) {
                        reachedEnd = true;
                    }

                }

                // Extends the last colour to position 1 when the stops end short of it. An empty
                // list gets nothing.
                if (list.size() > 0 && list.get(list.size() - 1).getWidth() < 1.0F) {
                    list.add(new LineStyle(color, 1.0F));
                }

                // Shapes of style kind 102 with gradient mode 2 get a fixed angle.
                if (((converter.getSourceShape().getStyleInfo() != null && converter.getSourceShape().getStyleInfo().getStyleKind().getValue() == 102)
                        || (converter.getSourceShape().getMasterShape() != null && converter.getSourceShape().getMasterShape().getStyleInfo() != null && converter.getSourceShape().getMasterShape().getStyleInfo().getStyleKind().getValue() == 102))
                        && converter.getSourceShape().getFill().getGradientFill().getMode().getValue() == 2
                        && Math.abs(brush.getWeight() - 90.0) < 1e-05) {
                    // convertAngle(250) is 290. This only replaces a weight within 1e-05 of 90.
                    brush.setWeight(convertAngle(250.0));
                }
            } else {
                // Shapes of style kind 102 with gradient mode 2 get four fixed stops and a fixed angle.
                if (((converter.getSourceShape().getStyleInfo() != null
                        && converter.getSourceShape().getStyleInfo().getStyleKind().getValue() == 102)
                        || (converter.getSourceShape().getMasterShape() != null
                        && converter.getSourceShape().getMasterShape().getStyleInfo() != null
                        && converter.getSourceShape().getMasterShape().getStyleInfo().getStyleKind().getValue() == 102))
                        && converter.getSourceShape().getFill().getGradientFill().getMode().getValue() == 2) {
                    // This path reads stops 0 to 3 for their end values and uses fixed colours for
                    // all four entries. It sets the brush's fill style to the end colour and its
                    // line style to the start colour, then returns before the shared copy at the
                    // end.
                    brush.setPatterns(new LineStyle[4]);
                    brush.setFillStyle(PdfColor.fromColor(fillInfo.getEndColorValue()));
                    brush.setLineStyle(PdfColor.fromColor(fillInfo.getStartColorValue()));
                    brush.getPatterns()[0] = new LineStyle(
                            new PdfColor(255 - (int) (fillInfo.getGradientInfo().getStops().getStop(0).getEnd().getValue() * 255.0), PdfColor.fromColor(ColorConverter2.parse("#3b64ac"))), 0.0F);
                    brush.getPatterns()[1] = new LineStyle(
                            new PdfColor(255 - (int) (fillInfo.getGradientInfo().getStops().getStop(1).getEnd().getValue() * 255.0), PdfColor.fromColor(ColorConverter2.parse("#3b64ac"))), 0.48f);
                    brush.getPatterns()[2] = new LineStyle(
                            new PdfColor(255 - (int) (fillInfo.getGradientInfo().getStops().getStop(2).getEnd().getValue() * 255.0), PdfColor.fromColor(ColorConverter2.parse("#4472c4"))), 0.82f);
                    brush.getPatterns()[3] = new LineStyle(
                            new PdfColor(255 - (int) (fillInfo.getGradientInfo().getStops().getStop(3).getEnd().getValue() * 255.0), PdfColor.fromColor(ColorConverter2.parse("#4472c4"))), 1.0f);
                    brush.setWeight(convertAngle(250.0));
                    return;
                }
                // With exactly one stop, the start and end colours form the gradient. With no
                // stops, the list stays empty and the brush gets a zero-length array.
                if (fillInfo.getGradientInfo().getStops().size() == 1) {
                    list.add(new LineStyle(val1, 0.0F));
                    list.add(new LineStyle(val2, 1.0F));
                }
            }
        } else if (fillInfo.getPresetType() != 29 && fillInfo.getPresetType() != 26) {
            // Without gradient info, presets 26 and 29 get the mirrored end-start-end stops and
            // every other type gets start to end.
            list.add(new LineStyle(val1, 0.0F));
            list.add(new LineStyle(val2, 1.0F));
        } else {
            list.add(new LineStyle(val2, 0.0F));
            list.add(new LineStyle(val1, 0.5f));
            list.add(new LineStyle(val2, 1.0F));
        }
        // Each branch that reaches here replaces the brush's patterns. Only the four-stop branch
        // above skips this copy.
        brush.setPatterns(new LineStyle[list.size()]);
        for (int i = 0; i < list.size(); i++) {
            brush.getPatterns()[i] = list.get(i);
        }
    }

    /**
     * Sets or rotates the brush according to the preset type. This runs after the document angle
     * in createLinearFill, so it overrides that angle for the listed types.
     */
    private static void applyPresetAngle(PathCommand brush, FillInfoReader fillInfo) {
        int presetType = fillInfo.getPresetType();
        fillInfo.getBounds();
        // With gradient mode 2 and a non-zero angle, the document angle is kept and the preset is
        // ignored. This reads getAngle() without the null check that createLinearFill makes.
        if (fillInfo.getGradientInfo() != null && fillInfo.getGradientInfo().getMode().getValue() == 2
                && fillInfo.getGradientInfo().getAngle().getValue() != 0.0) {
            return;
        }

        // Types 25 to 30 and 35/40 write the weight directly. 31 to 34 and 36 to 39 leave the
        // weight alone and instead square the transform and rotate the contents about its centre.
        switch (presetType) {
            case 25:
                brush.setWeight(180.0);
                break;
            case 26:
            case 27:
                brush.setWeight(0.0);
                break;
            case 28:
                brush.setWeight(90.0);
                break;
            case 29:
            case 30:
                brush.setWeight(270.0);
                break;
            // The centre is read after squareAndGetDiagonalAngle has made the transform square. A
            // 4 × 3 transform becomes 5 × 5, so the centre is (2.5, 2.5).
            case 31:
            case 36:
                // For a 4 × 3 transform this returns about 36.87 degrees, and these types rotate
                // by −36.87.
                float angle = squareAndGetDiagonalAngle(brush);
                PointF2 center = new PointF2(brush.getTransform().getWidth() / 2.0F, brush.getTransform().getHeight() / 2.0F);
                brush.getContents().rotate(-angle, center);
                break;
            // These types rotate by the diagonal angle plus 180 degrees, which points the gradient
            // the opposite way along the same diagonal.
            case 32:
            case 37:
                angle = squareAndGetDiagonalAngle(brush);
                center = new PointF2(brush.getTransform().getWidth() / 2.0F, brush.getTransform().getHeight() / 2.0F);
                brush.getContents().rotate(angle + 180.0F, center);
                break;
            // These types rotate by the diagonal angle itself.
            case 33:
            case 38:
                angle = squareAndGetDiagonalAngle(brush);
                center = new PointF2(brush.getTransform().getWidth() / 2.0F, brush.getTransform().getHeight() / 2.0F);
                brush.getContents().rotate(angle, center);

                break;
            // These types rotate by 180 degrees minus the diagonal angle, mirroring the case above
            // across the vertical.
            case 34:
            case 39:
                angle = squareAndGetDiagonalAngle(brush);
                center = new PointF2(brush.getTransform().getWidth() / 2.0F, brush.getTransform().getHeight() / 2.0F);
                brush.getContents().rotate(180.0F - angle, center);
                break;
            // These types only set weight 90 and leave the transform unchanged.
            case 35:
            case 40:
                brush.setWeight(90.0);
                break;
            default:
                break;
        }
    }

    // Makes the transform a square of the diagonal's size, centres it and returns the diagonal's angle in degrees.
    private static float squareAndGetDiagonalAngle(PathCommand brush) {
        // The diagonal and the offsets must come from the original width and height, so they are
        // computed before setSquareTransform changes them.
        float diagonal = (float) Math.sqrt(brush.getTransform().getWidth() * brush.getTransform().getWidth()
                + brush.getTransform().getHeight() * brush.getTransform().getHeight());
        // acos(width / diagonal) is the diagonal's angle from the horizontal: 4 / 5 gives about
        // 36.87 degrees. A 0 × 0 transform makes this 0 / 0, so the angle comes out as NaN.
        float angle = (float) AngleUtil
                .toDegrees((float) Math.acos(brush.getTransform().getWidth() / diagonal));
        // Half the growth on each axis. For a 4 × 3 transform that becomes 5 × 5, dx is 0.5 and dy
        // is 1.
        float dx = (diagonal - brush.getTransform().getWidth()) / 2.0F;
        float dy = (diagonal - brush.getTransform().getHeight()) / 2.0F;
        setSquareTransform(brush);
        // Shifts the contents back by half the growth so they stay centred in the larger square.
        brush.getContents().translate(-dx, -dy);
        return angle;
    }

    /**
     * Sets blend weights and offsets for preset types. The parameter receives the preset type from
     * createLinearFill, and each case sets two arrays of the same length.
     */
    private static void applyBlend(PathCommand brush, int gradientType) {
        switch (gradientType) {
            // A symmetric dip: the weight falls from 1 at offset 0 to 0 at 0.5, then rises back to
            // 1. These offsets are uneven at the ends (0, 0.2, 0.3).
            case 26:
            case 29:
                brush.setWeights(new float[]{1f, 0.6f, 0.4f, 0.2f, 0f, 0.2f, 0.4f, 0.6f, 1f});
                brush.setOffsets(new float[]{0f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 1F});
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                // Weights rise steadily from 0 to 1 across 11 evenly spaced offsets.
                brush.setWeights(new float[]{0, 0.1f, 0.23f, 0.35f, 0.46f, 0.57f, 0.68f, 0.79f, 0.85f, 0.95f, 1});
                brush.setOffsets(new float[]{0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1F});
                break;
            case 35:
            case 40:
                // A symmetric valley that bottoms out at 0.08 in the middle, over 11 even offsets.
                brush.setWeights(new float[]{1, 0.85f, 0.65f, 0.45f, 0.2f, 0.08f, 0.2f, 0.45f, 0.65f, 0.85f, 1});
                brush.setOffsets(new float[]{0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1F});
                break;
            case 36:
            case 37:
            case 38:
            case 39:
                // Weights rise to 1 by offset 0.7 and then stay there, so the last 30 percent is
                // flat.
                brush.setWeights(new float[]{0, 0.15f, 0.3f, 0.45f, 0.55f, 0.7f, 0.85f, 1, 1, 1, 1});
                brush.setOffsets(new float[]{0f, 0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f, 1F});
                break;
            // Other types clear both arrays to null, so a brush reused from an earlier call keeps
            // no old blend.
            default:
                brush.setWeights((float[]) null);
                brush.setOffsets((float[]) null);
                break;
        }
    }

    /**
     * Keeps the transform's location and sets both sides to the diagonal length, sqrt(w² + h²). A
     * 4 × 3 transform becomes 5 × 5.
     */
    private static void setSquareTransform(PathCommand brush) {
        brush.setTransform(new RectangleF2(brush.getTransform().getLocation(),
                new SizeF2((float) Math.sqrt(
                        brush.getTransform().getWidth() * brush.getTransform().getWidth()
                                + brush.getTransform().getHeight() * brush.getTransform().getHeight()),
                        (float) Math.sqrt(brush.getTransform().getWidth() * brush.getTransform().getWidth()
                                + brush.getTransform().getHeight() * brush.getTransform().getHeight()))));
    }
}
