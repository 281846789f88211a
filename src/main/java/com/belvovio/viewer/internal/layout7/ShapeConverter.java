/*
 * Turns SVG shape elements into DecorationRenderer nodes. The element's attributes are first
 * copied into a FormattingProperties object stored on the element. That object is then read back
 * to build the figure geometry, the stroke pen, the fill brush and the markers. convertShape
 * appends the shape and then any start or end marker nodes to the render context, while
 * getShapeOutline builds only the geometry of a last child and returns its transformed path. A
 * gradient brush used as a fill is cloned and fitted to the shape's computed bounds: a start and
 * end vector is derived from the gradient's style and every stop offset is remapped along it.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ArcSegment;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.BoundsCalculator;
import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.crypto.internal.Content2;
import com.belvovio.viewer.internal.crypto.internal.DecorationRenderer;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.DrawingShape;
import com.belvovio.viewer.internal.crypto.internal.GeometryMath;
import com.belvovio.viewer.internal.layout7.internal.GradientBrush;
import com.belvovio.viewer.internal.layout7.internal.GradientStop;
import com.belvovio.viewer.internal.crypto.internal.ListData;
import com.belvovio.viewer.internal.crypto.internal.ListEvent;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;
import com.belvovio.viewer.internal.layout7.internal.Matrix3;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Node3;
import com.belvovio.viewer.internal.crypto.internal.PathFactory;
import com.belvovio.viewer.internal.layout7.internal.PathPoint;
import com.belvovio.viewer.internal.layout7.internal.PathSegment;
import com.belvovio.viewer.internal.layout7.internal.PointListBuilder;
import com.belvovio.viewer.internal.crypto.internal.RenderContext2;
import com.belvovio.viewer.internal.layout7.internal.SolidBrush;
import com.belvovio.viewer.internal.layout7.internal.StopsBrush;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.layout7.internal.TwoColorBrush;
import com.belvovio.viewer.internal.crypto.internal.XmlContext;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Converts SVG shapes to {@link DecorationRenderer}.
 */
final class ShapeConverter {
    /**
     * One lookup table serves three switches. Indexes 0 to 6 are the shape tag names used by
     * createShape, 7 to 9 the stroke-linejoin keywords, and 8, 10 and 11 the stroke-linecap
     * keywords, so reordering or inserting names shifts every case label below.
     */
    private static final NameIndex SHAPE_NAMES
            = new NameIndex("path", "rect", "circle", "ellipse", "line", "polyline", "polygon", "miter", "round", "bevel", "butt", "square");

    /**
     * Converts svg shape to decoration
     *
     * @param context Render context
     * @param element Svg shape element
     */
    static void convertShape(SvgRenderContext context, SvgElement element) throws Exception {
        // A null shape, as from a rect with zero width or height, adds nothing to the context, not
        // even markers.
        DecorationRenderer shape;
        if ((shape = buildShape(context, element)) != null) {
            // The shape is appended before its markers, so the marker nodes follow it in the
            // context's node sequence.
            context.appendNode(shape);
            applyMarkers(shape, element, context);
        }
    }

    /**
     * Gets the outline path of the element's last child shape
     *
     * @param context Render context
     * @param element Svg element holding the shapes
     * @return Shape outline path
     */
    static PathFactory getShapeOutline(SvgRenderContext context, SvgElement element) throws Exception {
        // With no children there is nothing to outline; only the last child is used and earlier
        // children are ignored.
        if (element.getChildren().size() == 0) {
            return null;
        }

        // buildShape also stores the child's attributes on it through setStroke, exactly as during
        // normal conversion.
        DecorationRenderer shape = buildShape(context, (SvgElement) element.getChildren().get(element.getChildren().size() - 1));
        if (shape == null) {
            return null;
        }
        Matrix3 transform;
        // The transform is resolved for the outer element with the shape's own transform passed as
        // the starting value, and the result is applied to the path in place before it is
        // returned.
        if ((transform = SvgStyleUtils.getTransform(context, element, shape.getTransform())) != null) {
            shape.getPath().transform(transform);
        }

        return shape.getPath();
    }

    /**
     * readShapeAttributes must run first, because createShape takes all geometry values from the
     * FormattingProperties that this call leaves on the element.
     */
    private static DecorationRenderer buildShape(SvgRenderContext context, SvgElement element) throws Exception {
        readShapeAttributes(context, element);
        return createShape(element, context);
    }

    private static void readShapeAttributes(SvgRenderContext context, SvgElement element) throws Exception {
        // Attributes go into FormattingProperties fields whose names do not match them: points to
        // FontName, d to FontFamily, x2/y2 to Top/BottomPadding, x/y to Left/RightMargin, rx/ry to
        // Left/RightPadding, width/height to Top/BottomMargin, the transform to Shading, and the
        // clip path and markers to the border fields.
        FormattingProperties props;
        (props = new FormattingProperties()).setFontName(SvgStyleUtils.getStringAttribute(element, "points", props.getFontName()));
        props.setFontFamily(SvgStyleUtils.getStringAttribute(element, "d", props.getFontFamily()));

        props.setTopPadding(SvgStyleUtils.getFloatAttribute(context, element, "x2", props.getTopPadding()));
        props.setBottomPadding(SvgStyleUtils.getFloatAttribute(context, element, "y2", props.getBottomPadding()));

        // Each call passes the previous value as its default, so a later attribute wins only when
        // it is present. With x="3" and cx="7" the left margin ends up 7, and an x1 would override
        // both, which lets one field serve rect, circle, ellipse and line.
        props.setLeftMargin(SvgStyleUtils.getFloatAttribute(context, element, "x", props.getLeftMargin()));
        props.setLeftMargin(SvgStyleUtils.getFloatAttribute(context, element, "cx", props.getLeftMargin()));
        props.setLeftMargin(SvgStyleUtils.getFloatAttribute(context, element, "x1", props.getLeftMargin()));

        props.setRightMargin(SvgStyleUtils.getFloatAttribute(context, element, "y", props.getRightMargin()));
        props.setRightMargin(SvgStyleUtils.getFloatAttribute(context, element, "cy", props.getRightMargin()));
        props.setRightMargin(SvgStyleUtils.getFloatAttribute(context, element, "y1", props.getRightMargin()));

        // rx and ry default to 0 rather than to any previous value.
        props.setLeftPadding(SvgStyleUtils.getFloatAttribute(context, element, "rx", 0));
        props.setRightPadding(SvgStyleUtils.getFloatAttribute(context, element, "ry", 0));
        // When both radii are written but either is zero, the rectangle gets square corners. When
        // only one is given, roundedRectPath later copies it to the other.
        if (element.hasAttribute("rx") && element.hasAttribute("ry") &&
                (DoubleComparer.isZero(props.getLeftPadding()) || DoubleComparer.isZero(props.getRightPadding()))) {
            props.setRightPadding(0);
            props.setLeftPadding(0);
        }

        // A non-empty r overrides rx and ry, so both radii become equal: r="4" sets both paddings
        // to 4.
        if (StringUtils.hasText(element.getAttribute("r"))) {
            props.setLeftPadding(SvgStyleUtils.getFloatAttribute(context, element, "r", props.getLeftPadding()));
            props.setRightPadding(props.getLeftPadding());
        }

        props.setShading(SvgStyleUtils.getTransform(context, element, props.getShading()));

        // Width and height are read as lengths and default to 0, which makes createShape drop a
        // rect that omits either.
        props.setTopMargin((float) SvgStyleUtils.getLengthAttribute(context, element, "width", 0));
        props.setBottomMargin((float) SvgStyleUtils.getLengthAttribute(context, element, "height", 0));

        String clipPath;
        // The clip path is looked up by reference id through context.getFont and later passed to
        // setClipPath. Marker references resolve through getStyle into objects that create the
        // marker nodes.
        if (StringUtils.hasText(clipPath = element.getComputedStyle().getReferenceId("clip-path"))) {
            props.setBorder(context.getFont(clipPath));
        }

        String markerStart;
        if (StringUtils.hasText(markerStart = element.getComputedStyle().getReferenceId("marker-start"))) {
            props.setStartBorder(context.getStyle(markerStart));
        }

        String markerEnd;
        if (StringUtils.hasText(markerEnd = element.getComputedStyle().getReferenceId("marker-end"))) {
            props.setEndBorder(context.getStyle(markerEnd));
        }

        // The filled properties are stored on the element, and createShape and applyMarkers read
        // them back through getStroke, so both depend on this call having run.
        element.setStroke(props);
    }

    private static DecorationRenderer createShape(SvgElement element, SvgRenderContext context)
            throws Exception {
        FormattingProperties props;
        element.getStroke();
        // A fresh shape with an empty path; each case adds at most one figure to it.
        DecorationRenderer shape = new DecorationRenderer();

        // The transform attribute is kept on the shape as a matrix and is not baked into the path
        // coordinates.
        if ((props = element.getStroke()).getShading() != null) {
            shape.setTransform(props.getShading());
        }

        switch (SHAPE_NAMES.indexOf(element.getTagName())) {
            case 0: { // path
                // An empty d leaves the path without figures, but the shape is still returned and
                // styled.
                if (StringUtils.hasText(props.getFontFamily())) {
                    SvgPathBuilder builder;
                    (builder = new SvgPathBuilder(shape.getPath())).parse(props.getFontFamily(), context);
                }
                break;
            }

            case 1: { // rect
                // A zero width or height returns null, so the caller appends nothing for this
                // element.
                if (DoubleComparer.isZero(props.getBottomMargin()) || DoubleComparer.isZero(props.getTopMargin())) {
                    return null;
                }

                // The bounds are x, y, width and height in that order, and rx and ry decide
                // whether the corners are rounded.
                ListData data = roundedRectPath(
                        new BoundsRect(props.getLeftMargin(), props.getRightMargin(),
                                props.getTopMargin(), props.getBottomMargin()),
                        props.getLeftPadding(), props.getRightPadding());
                ListUtil.add(shape.getPath().getFigures(), data);

                break;
            }

            case 2: // circle
            case 3: { // ellipse
                // Circle and ellipse share this case because r has already been copied into both
                // radii. The box is the centre minus the radius, sized at twice the radius: cx=10,
                // cy=20, r=4 gives a box at (6,16) measuring 8 by 8.
                ListData data;
                (data = new ListData()).addArc(new ArcSegment(
                        new BoundsRect(
                                props.getLeftMargin() - props.getLeftPadding(),
                                props.getRightMargin() - props.getRightPadding(),
                                props.getLeftPadding() * 2,
                                props.getRightPadding() * 2)));
                ListUtil.add(shape.getPath().getFigures(), data);
                break;
            }

            case 4: { // line
                // The line runs from (x1, y1) to (x2, y2), as stored in the margin and padding
                // fields.
                ListUtil.add(
                        shape.getPath().getFigures(),
                        ListData.createLine(
                                GeometryMath.toPoint(props.getLeftMargin(), props.getRightMargin()),
                                GeometryMath.toPoint(props.getTopPadding(), props.getBottomPadding())
                        ));
                break;
            }

            case 5: { // polyline
                // The points become an open figure. The polygon case differs only in the third
                // argument, which closes the figure.
                ListUtil.add(shape.getPath().getFigures(),
                        ListData.createFromPoints(parsePoints(props.getFontName()), false, false));

                break;
            }

            case 6: { // polygon
                ListUtil.add(shape.getPath().getFigures(),
                        ListData.createFromPoints(parsePoints(props.getFontName()), false, true));

                break;
            }

            // Unknown tags produce a warning but still fall through to styling, so an empty shape
            // is returned and appended.
            default: {
                context.addWarning(
                        16777216,
                        StringUtil.format(
                                "'{0}' shape is unexpected and will be ignored",
                                element.getTagName()));
                break;
            }
        }

        // Stroke and fill are applied after the geometry because a gradient fill measures the
        // finished path's bounds.
        applyFillAndOpacity(shape, element, context);
        // getBorder holds the clip path resolved in readShapeAttributes, or the
        // FormattingProperties default when none was referenced.
        shape.setClipPath(props.getBorder());

        return shape;
    }

    private static void applyMarkers(DecorationRenderer shape, SvgElement element, SvgRenderContext context) {
        FormattingProperties props;
        element.getStroke();
        // There is nothing to do unless the element names a start or an end marker.
        if ((props = element.getStroke()).getStartBorder() == null && props.getEndBorder() == null)
            return;
        String name = element.getTagName();
        // Only these four tags take markers; rect, circle and ellipse never get them.
        if (!("line".equals(name) || "polyline".equals(name) || "polygon".equals(name) || "path".equals(name)))
            return;

        // Markers are scaled by the stroke width, or by 1 when the shape has no pen.
        float scale = shape.getPen() != null ? shape.getPen().getWidth() : 1f;
        // Markers are added for each non-empty figure, not once for the whole path, so a path with
        // two figures gets two start markers.
        for (int i = 0; i < shape.getPath().getFigures().size(); i++) {
            ListData data;
            if ((data = (ListData) shape.getPath().getFigures().get(i)) == null || data.getCount() == 0)
                continue;

            long[] points;
            // Both ends come from the same flattened array, and for a closed figure the last entry
            // repeats the first.
            long[] first = firstPoint(points = flattenPath(data));
            long[] last = lastPoint(points);

            if (props.getStartBorder() != null && first != null)
                context.appendNode(props.getStartBorder().createStartMarker(first[0], first[1], scale));

            if (props.getEndBorder() != null && last != null)
                context.appendNode(props.getEndBorder().createEndMarker(last[0], last[1], scale));
        }
    }

    private static long[] firstPoint(long[] points) {
        // Fewer than two entries gives null, and the caller then skips that marker.
        if (points == null || points.length <= 1)
            return null;
        return new long[]{points[0], points[1]};
    }

    private static long[] lastPoint(long[] points) {
        if (points == null || points.length <= 1)
            return null;
        return new long[]{points[points.length - 2], points[points.length - 1]};
    }

    private static long[] flattenPath(ListData data) {
        // Collects the figure's points in segment order, including both control points of each
        // ListEvent segment.
        PointListBuilder builder = new PointListBuilder();
        for (int i = 0; i < data.getCount(); i++) {
            PathSegment segment;
            PathPoint point;
            // A segment that is neither PathPoint nor ListEvent adds nothing.
            if ((point = ArchiveUtil.safeCast(segment = (PathSegment) data.getSegments().get(i), PathPoint.class)) != null)
                builder.addAll(point.getPoints());

            ListEvent listEvent;
            if ((listEvent = ArchiveUtil.safeCast(segment, ListEvent.class)) != null) {
                builder.add(listEvent.getStartPoint());
                builder.add(listEvent.getFirstControlPoint());
                builder.add(listEvent.getSecondControlPoint());
                builder.add(listEvent.getEndPoint());
            }
        }
        // a closed figure ends where it started
        if (builder.getCount() > 0 && data.isClosed())
            builder.add(builder.get(0));

        return builder.toArray();
    }

    private static ListData roundedRectPath(BoundsRect bounds, float rx, float ry) {
        // Both radii zero gives a plain rectangle. A single zero radius takes the other's value,
        // so rx=6 alone gives corners of 6 by 6.
        if (DoubleComparer.isZero(rx) && DoubleComparer.isZero(ry))
            return ListData.createRectangle(bounds);

        if (DoubleComparer.isZero(rx))
            rx = ry;
        if (DoubleComparer.isZero(ry))
            ry = rx;

        // Each corner is a 90-degree arc drawn inside a 2rx by 2ry box. The boxes sit at left/top,
        // right/top, right/bottom and left/bottom, with start angles 180, 270, 0 and 90. For a
        // rect 100 wide at x=0 with rx=5, the second box starts at x=90.
        ArcSegment arc = new ArcSegment(
                new BoundsRect(bounds.getLeft(), bounds.getTop(), rx * 2, ry * 2),
                180, 90);

        ArcSegment arc1 = new ArcSegment(
                new BoundsRect(bounds.getRight() - rx * 2, bounds.getTop(), rx * 2, ry * 2),
                270, 90);

        ArcSegment arc2 = new ArcSegment(
                new BoundsRect(bounds.getRight() - rx * 2, bounds.getBottom() - ry * 2, rx * 2, ry * 2),
                0, 90);

        ArcSegment arc3 = new ArcSegment(
                new BoundsRect(bounds.getLeft(), bounds.getBottom() - ry * 2, rx * 2, ry * 2),
                90, 90);

        ListData data;
        (data = new ListData()).addArc(arc);
        data.addArc(arc1);
        data.addArc(arc2);
        data.addArc(arc3);

        // Closing the figure also makes flattenPath repeat its first point as the last.
        data.setClosed(true);
        return data;
    }

    private static void applyFillAndOpacity(DecorationRenderer shape, SvgElement element, SvgRenderContext context)
            throws Exception {
        // Stroke is applied first, then fill, and the fill-opacity step runs only when a fill
        // brush was set.
        applyStroke(shape, element);
        applyFillPaint(shape, element, context);
        if (shape.getBrush() != null) {
            applyOpacity(shape.getBrush(), SvgStyleUtils.getOpacity(element, "fill-opacity"));
        }
    }

    private static void applyFillPaint(DecorationRenderer shape, SvgElement element, SvgRenderContext context)
            throws Exception {
        // Lines never get a fill or a fill rule, only a stroke.
        if ("line".equals(element.getTagName()))
            return;

        // evenodd maps to fill mode 0; anything else, including nonzero or no value, maps to 1.
        shape.getPath().setFillMode("evenodd".equals(element.getComputedStyle().getStringValue("fill-rule")) ? 0 : 1);

        // A missing fill declaration means black, which matches the SVG default fill.
        if (element.getComputedStyle().getDeclaration("fill") == null) {
            shape.setBrush(new SolidBrush(DrColor2.BLACK));
        } else {
            CssValueContainer fillValue;
            // none and transparent leave the shape without a brush, so fill-opacity is skipped as
            // well.
            if ((fillValue = element.getComputedStyle().getDeclaration("fill").getValue())
                    .valueEquals(CssValue.NONE) || fillValue.valueEquals(CssValue.TRANSPARENT))
                return;

            String fillRef;
            // A reference is handled completely here. If its target is missing or the brush cannot
            // be loaded, the shape stays unfilled, with no fallback to a colour.
            if (StringUtils.hasText(fillRef = element.getComputedStyle().getReferenceId("fill"))) {
                SvgElement target;
                if ((target = context.findElement(fillRef)) != null) {
                    Node3 paint;
                    BoundsCalculator calculator;
                    // The brush loader receives the shape's computed bounds so the paint can be
                    // sized to the shape.
                    if ((paint = context.loadBrush(target,
                            (calculator = new BoundsCalculator()).calculate((RenderContext2) shape))) == null) {
                        return;
                    }
                    // gradients have to be fitted to the shape bounds
                    if (paint.getBrushType() == 3)
                        paint = applyGradient(shape, context, (GradientBrush) paint, target);

                    shape.setBrush(paint);
                }

                return;
            }

            DrColor2 color;
            // A colour that cannot be read, or an empty one, falls back to black instead of
            // leaving the shape unfilled.
            if ((color = element.getComputedStyle().getColorValue("fill")) == null || color.isEmpty())
                shape.setBrush(new SolidBrush(DrColor2.BLACK));
            else
                shape.setBrush(new SolidBrush(color));
        }
    }

    private static GradientBrush applyGradient(
            DecorationRenderer shape, SvgRenderContext context, GradientBrush brush, SvgElement element)
            throws Exception {
        // The loaded brush is deep-cloned, so fitting it to this shape leaves the source gradient
        // unchanged for other shapes that reference it.
        GradientBrush gradient = (GradientBrush) brush.deepClone();
        ParagraphStyle style = element.getFill();

        RenderContext2 renderable = shape;
        // When the shape has a transform, bounds are measured on a DrawingShape that holds the
        // shape rather than on the shape itself.
        if (shape.getTransform() != null) {
            ((DrawingShape) (renderable = new DrawingShape())).addShape(shape);
        }

        BoundsRect bounds = new BoundsCalculator().calculate(renderable);

        // In isHidden mode the box is replaced by the one from toViewport, so the gradient spans
        // the current element's scale instead of the shape.
        if (style.isHidden()) {
            bounds = toViewport(bounds, context);
        }

        // computeGradientTransform yields the start point, vector, length and angle, and every
        // later step reads them from spacing.
        BoxSpacing spacing = computeGradientTransform(bounds, style);
        gradient.setBounds(bounds);
        gradient.setStops(buildGradientStops(gradient.getStops(), bounds, style, spacing));
        // The final bounds start at (0,0) with the size of the box rotated by the gradient angle;
        // placing it is left to the transform built next.
        gradient.setBounds(padBounds(bounds, spacing.getPaddingLeft()));

        Matrix3 transform = buildGradientPath(bounds, spacing.getPaddingLeft(), spacing.isEnabled(), style);
        // An identity result is stored as a null transform rather than as a matrix.
        gradient.setTransform((Matrix3) null);
        if (!transform.isIdentity()) {
            gradient.setTransform(transform);
        }

        return gradient;
    }

    private static BoundsRect toViewport(BoundsRect bounds, SvgRenderContext context) {
        // The origin keeps negative coordinates of the shape box but clamps positive ones to 0:
        // bounds at (-5, 8) give the origin (-5, 0).
        float x = bounds.getX() < 0 ? bounds.getX() : 0;
        float y = bounds.getY() < 0 ? bounds.getY() : 0;

        return new BoundsRect(x, y,
                (float) context.getCurrentElement().getScaleX(),
                (float) context.getCurrentElement().getScaleY());
    }

    private static BoundsRect padBounds(BoundsRect bounds, float padding) {
        // Only the width and height of the rotated box are kept.
        BoundsRect rect = ArchiveUtil.getRotatedBounds(bounds, padding);
        return new BoundsRect(0, 0, rect.getWidth(), rect.getHeight());
    }

    private static Matrix3 buildGradientPath(BoundsRect bounds, float padding, boolean reverse, ParagraphStyle style) {
        // Starts from the style's matrix when there is one, otherwise from a new identity matrix.
        Matrix3 matrix = style.getMatrix() != null ? style.getMatrix() : new Matrix3();

        // In isShown mode, reverse translates to the top-right corner of the box and otherwise to
        // its top-left corner.
        if (style.isShown()) {
            if (reverse) {
                matrix.translate(bounds.getX() + bounds.getWidth(), bounds.getY(), 0);
            } else {
                matrix.translate(bounds.getX(), bounds.getY(), 0);
            }
        } else {

            // In the other mode, reverse translates to the first corner of the rotated box
            // instead. That corner is a packed point whose x is the float in its low 32 bits and
            // whose y is read by GeometryMath.getY.
            if (!reverse) {
                matrix.translate(bounds.getX(), bounds.getY(), 0);
            } else {
                BoundsRect rect;
                long[] coords = ArchiveUtil.getRotatedCorners((rect = ArchiveUtil.getRotatedBounds(bounds, padding)), padding);
                matrix.translate(
                        Float.intBitsToFloat((int) coords[0]),
                        GeometryMath.getY(coords[0]),
                        0);

            }
        }

        // Rotation by the gradient angle is applied after the translation.
        matrix.rotate(padding, 0);
        return matrix;
    }

    private static GradientStop[] buildGradientStops(GradientStop[] stops, BoundsRect bounds, ParagraphStyle style,
                                                     BoxSpacing spacing) {
        // An empty stop list stays empty, which also keeps result.get(0) below from failing.
        if (stops.length == 0) {
            return new GradientStop[0];
        }

        // Stop distances are measured from the point (width, 0) when both isShown and enabled are
        // set, and from 0 otherwise.
        long origin
                = style.isShown() && spacing.isEnabled()
                ? GeometryMath.toPoint(bounds.getWidth(), 0) : 0;

        GradientStop item;
        ArrayList result = new ArrayList();

        float width;
        // The assignment inside the call replaces bounds with the rotated box, so both the base
        // offset and the width below are measured on the rotated box.
        float baseOffset = gradientOffset(style, spacing, bounds
                = ArchiveUtil.getRotatedBounds(bounds, spacing.getPaddingLeft()));

        width = bounds.getWidth();

        ArrayList source = ListUtil.toList(stops);
        // In visible mode offsets are computed backwards from the start, so walking the stops in
        // reverse keeps the results ascending.
        if (spacing.isVisible()) {
            Collections.reverse(source);
        }


        for (Object o : source) {
            // Each stop is copied before it is repositioned, so the cloned brush's stop objects
            // are not mutated; negative results are clamped to 0.
            item = style.isShown()
                    ? positionStopOnPath(copyStop((GradientStop) o), spacing, width, origin)
                    : positionStopLinear(copyStop((GradientStop) o), spacing, width, baseOffset);
            if (item.getOffset() < 0) item.setOffset(0f);

            ListUtil.add(result, item);
        }

        // the stops must cover the whole range from 0 to 1
        if (((GradientStop) result.get(0)).getOffset() > 0) {
            // Padding example: offsets 0.2 red and 0.7 blue become 0 red, 0.2 red, 0.7 blue and 1
            // blue.
            result.add(0, new GradientStop(((GradientStop) result.get(0)).getColor(), 0f));
        }

        // The last stop is also pulled back to 1 when it overshoots.
        if ((item = (GradientStop) result.get(result.size() - 1)).getOffset() < 1) {
            ListUtil.add(result, new GradientStop(item.getColor(), 1f));
        } else if (item.getOffset() > 1) {
            item.setOffset(1f);
        }

        return (GradientStop[]) result.toArray(new GradientStop[0]);
    }

    private static float gradientOffset(ParagraphStyle style, BoxSpacing spacing, BoundsRect rect) {
        // Only isHidden mode has a base offset: the distance from the gradient's start point to
        // the line through corners 0 and 3 of the rotated box. Otherwise stops are measured from
        // 0.
        if (style.isHidden()) {
            long[] coords = ArchiveUtil.getRotatedCorners(rect, spacing.getPaddingLeft());
            return pointLineDistance(coords[0], coords[3], GeometryMath.toPoint(spacing.getMarginTop(), spacing.getMarginRight()));
        }

        return 0;
    }

    private static GradientStop copyStop(GradientStop stop) {
        // A new stop with the same colour and offset, which the positioning methods then change.
        return new GradientStop(stop.getColor(), stop.getOffset());
    }

    private static GradientStop positionStopOnPath(GradientStop stop, BoxSpacing spacing, float width, long origin) {
        float offset;
        // enabled mirrors the offset, so a stop at 0.25 is placed at 0.75 along the vector.
        if (spacing.isEnabled()) {
            offset = 1 - stop.getOffset();
        } else {
            offset = stop.getOffset();
        }

        float distance;
        float scaleX;
        float scaleY;
        // distance is how far along the vector the stop lies, and scaleX and scaleY are the
        // vector's unit direction, dx/length and dy/length.
        distance = spacing.getPaddingBottom() * offset;
        scaleX = spacing.getPaddingTop() / spacing.getPaddingBottom();
        scaleY = spacing.getPaddingRight() / spacing.getPaddingBottom();

        float value;
        // The stop's point is start + distance × direction, and its new offset is that point's
        // distance from the origin divided by the box width. Example: start (0,0), vector (10,0),
        // offset 0.5 and width 20 give the point (5,0), a distance of 5 from origin 0, and an
        // offset of 0.25.
        value = ArchiveUtil.getDistance(
                origin,
                GeometryMath.toPoint(
                        spacing.getMarginTop() + distance * scaleX,
                        spacing.getMarginRight() + distance * scaleY));

        stop.setOffset(value / width);
        return stop;
    }

    private static GradientStop positionStopLinear(GradientStop stop, BoxSpacing spacing, float width, float start) {
        // Moves from start by the stop's share of the vector length, backwards in visible mode.
        // With start 2, length 10, offset 0.5 and width 20 the result is (2+5)/20 = 0.35, or
        // (2-5)/20 = -0.15 when visible, which the caller clamps to 0.
        float distance = spacing.getPaddingBottom() * stop.getOffset();
        if (spacing.isVisible()) {
            distance = start - distance;
        } else {
            distance = start + distance;
        }

        stop.setOffset(distance / width);
        return stop;
    }

    private static BoxSpacing computeGradientTransform(BoundsRect bounds, ParagraphStyle style) {
        // The start point goes to marginTop/marginRight and the end point to
        // marginBottom/marginLeft. When a coordinate's style flag is set, that coordinate is
        // scaled by the box width or height, so 0.5 with width 200 becomes 100.
        BoxSpacing spacing;
        (spacing = new BoxSpacing()).setMarginTop(style.isBold() ? bounds.getWidth() * style.getMarginLeft() : style.getMarginLeft());
        spacing.setMarginRight(style.isItalic() ? bounds.getHeight() * style.getMarginTop() : style.getMarginTop());
        spacing.setMarginBottom(style.isUnderline() ? bounds.getWidth() * style.getMarginRight() : style.getMarginRight());
        spacing.setMarginLeft(style.isStrike() ? bounds.getHeight() * style.getMarginBottom() : style.getMarginBottom());
        // paddingTop and paddingRight are the vector's dx and dy, and paddingBottom is its length.
        // paddingLeft is the angle in degrees between the vector and the x axis, from 0 to 90
        // before the sign fix below.
        spacing.setPaddingTop(spacing.getMarginBottom() - spacing.getMarginTop());
        spacing.setPaddingRight(spacing.getMarginLeft() - spacing.getMarginRight());
        spacing.setPaddingBottom(hypotenuse(spacing.getPaddingTop(), spacing.getPaddingRight()));
        spacing.setPaddingLeft(
                (float) DoubleComparer.toDegrees(
                        Math.acos(Math.abs(spacing.getPaddingTop() / spacing.getPaddingBottom()))));

        // The vector's quadrant picks the flags. dx<0 with dy>0 negates the angle and sets visible
        // and enabled; dx<=0 with dy<=0 sets only visible; dx>0 with dy<0 negates the angle and
        // sets enabled; other cases keep the defaults. Example: (0,0) to (3,4) gives length 5, an
        // angle of acos(0.6), about 53.13 degrees, and no flags set.
        if (spacing.getPaddingTop() < 0 && spacing.getPaddingRight() > 0) {
            spacing.setPaddingLeft(-spacing.getPaddingLeft());
            spacing.setVisible(true);
            spacing.setEnabled(true);
        } else if (spacing.getPaddingTop() <= 0 && spacing.getPaddingRight() <= 0) {
            spacing.setVisible(true);
        } else if (spacing.getPaddingTop() > 0 && spacing.getPaddingRight() < 0) {
            spacing.setPaddingLeft(-spacing.getPaddingLeft());
            spacing.setVisible(false);
            spacing.setEnabled(true);
        }

        return spacing;
    }

    private static float hypotenuse(double a, double b) {
        // Euclidean length of (a, b): 3 and 4 give 5.
        return (float) Math.sqrt(Math.pow(a, 2.0) + Math.pow(b, 2.0));
    }

    private static float pointLineDistance(long pointA, long pointB, long pointC) {
        float numerator;
        // Distance from C to the line through A and B, using packed points with x from the low 32
        // bits and y from GeometryMath.getY. Example: A(0,0), B(0,10) and C(3,5) give |-30| / 10 =
        // 3.
        numerator = ((GeometryMath.getY(pointA) - GeometryMath.getY(pointB)) * Float.intBitsToFloat((int) pointC))
                - ((Float.intBitsToFloat((int) pointA) - Float.intBitsToFloat((int) pointB)) * GeometryMath.getY(pointC))
                + (Float.intBitsToFloat((int) pointA) * GeometryMath.getY(pointB))
                - (GeometryMath.getY(pointA) * Float.intBitsToFloat((int) pointB));

        float denominator;
        denominator = (float) Math.sqrt(Math.pow(GeometryMath.getY(pointA) - GeometryMath.getY(pointB), 2.0) + Math.pow(Float.intBitsToFloat((int) pointA) - Float.intBitsToFloat((int) pointB), 2.0));

        return Math.abs(numerator) / denominator;
    }

    private static void applyStroke(DecorationRenderer shape, SvgElement element) {
        double strokeWidth;
        // No pen is created when stroke-width has no numeric value or when there is no stroke
        // declaration.
        if (DoubleComparer.isNaN((strokeWidth = element.getComputedStyle().getDoubleValue("stroke-width"))) ||
                element.getComputedStyle().getDeclaration("stroke") == null) {
            return;
        }

        CssValueContainer strokeValue;
        if ((strokeValue = element.getComputedStyle().getDeclaration("stroke").getValue()) == null ||
                strokeValue.valueEquals(CssValue.NONE)) {
            return;
        }

        DrColor2 color;
        // transparent gives a pen with the EMPTY colour, so the stroke still gets width and
        // dashes. Any other colour that cannot be read leaves the shape without a pen.
        if ((color = strokeValue.valueEquals(CssValue.TRANSPARENT) ? DrColor2.EMPTY
                : element.getComputedStyle().getColorValue("stroke")) == null && !strokeValue.valueEquals(CssValue.TRANSPARENT)) {
            return;
        }

        // Width must be set before the dash array because dash lengths are divided by it. The caps
        // must be set before adjustDashForCap, which reads them.
        shape.setPen(new Content2(color));
        applyStrokeWidth(shape, element);
        applyStrokeCap(shape, element);
        applyStrokeJoin(shape, element);
        applyDashArray(shape, element);
        adjustDashForCap(shape.getPen());

        // stroke-opacity is applied to the pen's brush, separately from fill-opacity.
        applyOpacity(shape.getPen().getBrush(), SvgStyleUtils.getOpacity(element, "stroke-opacity"));
    }

    private static void applyStrokeJoin(DecorationRenderer shape, SvgElement element) {
        String value;
        if (StringUtil.isNullOrEmpty(value = element.getComputedStyle().getStringValue("stroke-linejoin"))) {
            return;
        }

        // Values are looked up in the shared table, so shape names or unknown keywords reach
        // default and keep the pen's existing join.
        switch (SHAPE_NAMES.indexOf(value)) {
            case 7: { // miter
                shape.getPen().setLineJoin(0);
                break;
            }

            case 8: { // round
                shape.getPen().setLineJoin(2);
                break;
            }

            case 9: { // bevel
                shape.getPen().setLineJoin(1);
                break;
            }

            default:
                break;
        }
    }

    private static void applyStrokeCap(DecorationRenderer shape, SvgElement element) {
        String capValue;
        if (StringUtil.isNullOrEmpty(capValue = element.getComputedStyle().getStringValue("stroke-linecap"))) {
            return;
        }

        // round and butt give the dash cap the same value as the line caps. An unknown value
        // leaves all three caps untouched.
        switch (SHAPE_NAMES.indexOf(capValue)) {
            case 8: { // round
                shape.getPen().setStartCap(2);
                shape.getPen().setEndCap(2);
                shape.getPen().setDashCap(2);

                break;
            }

            case 10: { // butt
                shape.getPen().setStartCap(0);
                shape.getPen().setEndCap(0);
                shape.getPen().setDashCap(0);
                break;
            }

            // The start and end caps are square here. The dash cap stays 0, and adjustDashForCap
            // lengthens the dashes instead.
            case 11: { // square
                shape.getPen().setStartCap(1);
                shape.getPen().setEndCap(1);
                shape.getPen().setDashCap(0);
                break;
            }

            default: {
                break;
            }
        }
    }

    private static void applyStrokeWidth(DecorationRenderer shape, SvgElement element) {
        double strokeWidth;
        // A missing or near-zero width becomes one pixel converted to points, so the stroke is
        // never invisible.
        if (DoubleComparer.isNaN((strokeWidth = element.getComputedStyle().getDoubleValue("stroke-width")))
                || DoubleComparer.isNearlyZero(strokeWidth)) {
            shape.getPen().setWidth((float) UnitConverter.pixelToPoint(1));
        } else {
            shape.getPen().setWidth((float) strokeWidth);
        }
    }

    private static void applyDashArray(DecorationRenderer shape, SvgElement element) {
        CssDeclaration declaration;
        // No dashes are set when the declaration is absent, is none, or is the single value 0.
        if ((declaration = element.getComputedStyle().getDeclaration("stroke-dasharray")) == null ||
                declaration.getValue().valueEquals(CssValue.NONE) ||
                declaration.getValue().valueEquals(new NumericValue4(0.0))) {
            return;
        }

        float[] dashes = new float[declaration.getValue().getItemCount()];
        for (int i = 0; i < declaration.getValue().getItemCount(); i++) {
            // Each item is converted to a length through CssValueConverter.toFontSize.
            dashes[i] = (float) CssValueConverter.toFontSize(declaration.getValue().getItem(i));
        }

        if (dashes.length > 0) {
            // Dash lengths and the offset are stored in multiples of the pen width. Width 2 with
            // dasharray 4 2 becomes 2, 1, and a dashoffset of 3 becomes 1.5.
            normalizeDashes(dashes, shape.getPen().getWidth());
            shape.getPen().setDashPattern(dashes);

            double dashOffset;
            if (!DoubleComparer.isNearlyZero((dashOffset = element.getComputedStyle().getDoubleValue("stroke-dashoffset")))) {
                shape.getPen().setDashOffset((float) dashOffset / shape.getPen().getWidth());
            }
        }
    }

    private static void normalizeDashes(float[] dashes, float scale) {
        // Divides each entry in place, so the caller's array itself holds the scaled values.
        for (int i = 0; i < dashes.length; i++) {
            dashes[i] = dashes[i] / scale;
        }
    }

    private static long[] parsePoints(String points) {
        float[] values;
        int count;
        // Values are read in pairs, and integer division drops an unpaired last value, so "0,0
        // 10,5 20" gives two points.
        long[] result = new long[count = (values = StringUtil2.parseFloats(points, true)).length / 2];

        for (int i = 0; i < count; i++) {
            // i << 1 is 2i, the index of pair i's x value; the y value follows it.
            result[i] = GeometryMath.toPoint(values[i << 1], values[(i << 1) + 1]);
        }

        return result;
    }

    private static void applyOpacity(Node3 brush, float alpha) {
        // Only alphas from 0 up to but not including 1 change anything. A value of 1, values above
        // it and NaN leave the brush as it is.
        if (brush == null || !(alpha >= 0 && alpha < 1)) {
            return;
        }

        // The alpha is scaled to 0–255 and truncated: 0.5 gives 127.
        int i = (int) (255 * alpha);

        // Types 0, 1, 3 and 4 rebuild each colour with the alpha byte, and type 2 takes the float
        // alpha directly. Other types are left unchanged.
        switch (brush.getBrushType()) {
            case 0: {
                SolidBrush solid;
                (solid = (SolidBrush) brush).setColor(
                        new DrColor2((int) (255 * alpha), solid.getColor()));
                break;
            }

            case 1: {
                TwoColorBrush twoColor;
                (twoColor = (TwoColorBrush) brush).setForegroundColor(
                        new DrColor2(i, twoColor.getForegroundColor()));
                twoColor.setBackgroundColor(
                        new DrColor2(i, twoColor.getBackgroundColor()));
                break;
            }

            case 2: {
                XmlContext xmlContext;
                (xmlContext = (XmlContext) brush).setOpacity(alpha);
                break;
            }

            case 3: {
                GradientBrush gradient;
                (gradient = (GradientBrush) brush).setStartColor(
                        new DrColor2(i, gradient.getStartColor()));
                gradient.setEndColor(
                        new DrColor2(i, gradient.getEndColor()));
                break;
            }

            case 4: {
                StopsBrush stopsBrush;
                GradientStop[] stopArray;
                int length = (stopArray = (stopsBrush = (StopsBrush) brush).getStops()).length;

                // Every stop of a type-4 brush gets its colour replaced in place.
                for (int i1 = 0; i1 < length; i1++) {
                    GradientStop stop;
                    (stop = stopArray[i1]).setColor(
                            new DrColor2(i, stop.getColor()));
                }

                break;
            }

            default:
                break;
        }
    }

    private static void adjustDashForCap(Content2 content) {
        // custom dash style
        if (content.getDashStyle() == 5) {
            // An odd dash list is repeated first, so that dashes and gaps pair up.
            float[] dashes = doubleDashPattern(content.getDashPattern());

            // With round dash and start caps, or with the flat dash cap and square start cap from
            // applyStrokeCap, one pen width is added to every dash and taken from every gap, since
            // the pattern is in pen-width units. For example, 3, 2 becomes 4, 1.
            if ((content.getDashCap() == 2 && content.getStartCap() == 2) ||
                    (content.getDashCap() == 0 && content.getStartCap() == 1)) {
                // The array is cloned first because doubleDashPattern returns the pen's own array
                // when its length is even, and that array would otherwise be edited in place.
                dashes = (float[]) dashes.clone();
                for (int i = 0; i < dashes.length; i++) {
                    if (DoubleComparer.isOdd(i)) {
                        dashes[i] -= 1;
                    } else {
                        dashes[i] += 1;
                    }
                }
            }

            content.setDashPattern(dashes);
        }
    }

    private static float[] doubleDashPattern(float[] dashes) {
        // A null or even-length list is returned as it is. An odd one is written twice, so 5, 2, 1
        // becomes 5, 2, 1, 5, 2, 1.
        if (dashes != null && DoubleComparer.isOdd(dashes.length)) {
            float[] doubled = new float[dashes.length << 1];

            for (int i = 0; i < dashes.length; i++) {
                doubled[i] = dashes[i];
                doubled[i + dashes.length] = dashes[i];
            }

            dashes = doubled;
        }

        return dashes;
    }
}
