/*
 * Turns decoded drawing records into shape trees, resolving fonts, text formats, paths, regions
 * and pens by id through the listener's object table. Image shapes are wrapped in a group with a
 * mapping transform and a rectangular clip. Text is stripped of control characters, laid out by
 * TextShapeBuilder and optionally clipped. Glyph runs get one shape per code point. Geometric
 * primitives are built into a DecorationRenderer and passed to renderPath, which applies the brush
 * from DrawState and the pen, converts the path with its stroke style, and returns a single shape
 * or a group.
 */
package com.belvovio.viewer.internal.common.api.words.internal;

import java.util.ArrayList;

final class ShapeFactory {
    private EventListener listener;

    public ShapeFactory(EventListener listener) {
        this.listener = listener;
    }

    public final DrawingShape createShape(PointValue pointValue, BoundsRect rect, int scene, BoundsRect frame) throws Exception {
        // The rectangle is first converted by the listener's unit converter using scene, and both
        // the transform to frame and the clip use the converted rectangle.
        rect = listener.getUnitConverter().convert(rect, scene);
        DrawingShape renderModelConvertContext2 = new DrawingShape();
        renderModelConvertContext2.addChild(pointValue.toShape());
        Matrix3 transformMatrix = Matrix3.mapRect(rect, frame);
        renderModelConvertContext2.setTransform(transformMatrix);
        renderModelConvertContext2.setClip(PathFactory.fromRect(rect));
        return renderModelConvertContext2;
    }

    public final DrawingShape createShape(PointValue pointValue, BoundsRect rect, int scene, long[] translation) throws Exception {
        rect = listener.getUnitConverter().convert(rect, scene);

        DrawingShape renderModelConvertContext2 = new DrawingShape();
        renderModelConvertContext2.addChild(pointValue.toShape());

        // Same as the frame overload, but the transform maps the rectangle onto the points in
        // translation instead of onto a rectangle.
        Matrix3 transformMatrix = Matrix3.mapRectToPoints(rect, translation);
        renderModelConvertContext2.setTransform(transformMatrix);

        renderModelConvertContext2.setClip(PathFactory.fromRect(rect));

        return renderModelConvertContext2;
    }

    public final DrawingShape createText(String text, BoundsRect bounds, int metaStyle, DrawState s, int scene) throws Exception {
        ThreeDSceneSerializer clippingRegion;
        // A missing font object ends text creation with null, while a missing text format falls
        // back to a default TextFormat.
        if ((clippingRegion = listener.getObjectTable().getFontObject(scene)) == null) {
            return null;
        }

        ClipPath clipPath = clippingRegion.createFont(listener);
        TextFormat textStyle;

        if ((textStyle = listener.getObjectTable().getTextFormat(metaStyle)) == null) {
            textStyle = new TextFormat();
        }

        Node3 fontVersionMapper = s.getBrush();

        text = toPrintable(text);
        // Right-to-left handling is enabled either by the format or by right-to-left characters
        // found in the cleaned text.
        boolean textRemoveOverlapEnabled = textStyle.isRightToLeft() || BidiText.containsRightToLeft(text);

        TextLayoutSource scenePath = new TextLayoutSource(
                text,
                textStyle,
                fontVersionMapper,
                clipPath,
                clippingRegion.getUnit(),
                textRemoveOverlapEnabled
        );

        // A zero width or height makes that dimension Float.MAX_VALUE, so layout is unbounded in
        // it. A no-wrap format does the same to both. Example: bounds of 200 by 0 give a layout
        // size of 200 by Float.MAX_VALUE.
        long baseLine = GeometryMath.pack(textStyle.isNoWrap() || DoubleComparer.isZero(bounds.getWidth()) ? Float.MAX_VALUE : bounds.getWidth(), textStyle.isNoWrap() || DoubleComparer.isZero(bounds.getHeight()) ? Float.MAX_VALUE : bounds.getHeight());

        BoundsRect layoutBounds = bounds;
        if (textStyle.isVertical()) {
            // Vertical text is laid out with width and height swapped.
            baseLine = GeometryMath.pack(GeometryMath.getHeight(baseLine), Float.intBitsToFloat((int) baseLine));
            layoutBounds = new BoundsRect(layoutBounds.getLocation(), GeometryMath.pack(layoutBounds.getHeight(), layoutBounds.getWidth()));
        }

        TextLayoutSettings emfPlusScene = new TextLayoutSettings(baseLine, layoutBounds, textStyle, listener.getOptions().getTextOptions(), listener.getFontSettings());

        TextShapeBuilder shapeFactsConvertContext = new TextShapeBuilder();
        shapeFactsConvertContext.build(scenePath, emfPlusScene);

        DrawingShape ctx2 = shapeFactsConvertContext.getResult();
        if (textStyle.isVertical()) {
            Matrix3 transform = ctx2.getTransform();
            // The built shape may have no transform, so one is attached before the rotation and
            // shift are applied to it.
            if (transform == null) {
                ctx2.setTransform(new Matrix3());
            }

            // The swapped layout is rotated 90 degrees about the bounds' location and then shifted
            // by the original width.
            ctx2.getTransform().rotateAt(90.f, bounds.getLocation(), 0);
            ctx2.getTransform().translate(bounds.getWidth(), 0.0f, 1);
        }

        // Clipping uses the original, unswapped bounds, and is skipped when the format disables it
        // or the bounds are empty.
        if (!textStyle.isNoClip() && !bounds.isEmpty()) {
            DrawingShape container = new DrawingShape();
            container.setClip(PathFactory.fromRect(bounds));
            container.addChild(ctx2);
            return container;
        }
        return ctx2;
    }

    /**
     * Removes code points 0x00 to 0x1F except CR and LF, walking whole code points so surrogate
     * pairs survive. Example: A, tab, B, LF, C becomes A, B, LF, C.
     */
    private static String toPrintable(String text) {
        StringBuilder str = new StringBuilder();

        for (int codePoint : new CodePoints(text)) {
            String show = isControlChar(codePoint) ? "" : ArchiveUtil.codePointToString(codePoint);
            ArchiveUtil.append(str, show);
        }

        return str.toString();
    }

    private static boolean isControlChar(int codePoint) {
        if (codePoint == 0xD || codePoint == 0xA) return false;
        return codePoint >= 0 && codePoint <= 0x1F;
    }

    /**
     * Creates one glyph shape per code point, placed at the given or accumulated positions.
     */
    public static DrawingShape createTextPath(String text, ClipPath font, long[] outWidths, DrawState state, int flags, Matrix3 queueTransform) {
        // Only the linear part of queueTransform is used below, with its offsets set to zero. A
        // singular matrix or empty text yields null.
        if (queueTransform.isSingular()) return null;
        if (!StringUtils.isNotEmpty(text)) return null;

        Node3 fontVersionMapper = state.getBrush();

        Matrix3 mediaBuildContext2 = new Matrix3(
                queueTransform.getM11(),
                queueTransform.getM12(),
                queueTransform.getM21(),
                queueTransform.getM22(),
                0,
                0
        );

        // When flags & 2 is set, advances and glyphs follow a text matrix rotated by 90 degrees.
        boolean vertical = (flags & 2) != 0;

        Matrix3 textMatrix = mediaBuildContext2.deepClone();
        if (vertical)
            textMatrix.rotate(90, 0);

        LongList positionsPath = new LongList();
        if ((flags & 4) != 0) {
            // Only the first position is given; the rest follow from the glyph advance widths.
            long currentPoint = outWidths[0];
            // Positions are packed longs with x as float bits in the low 32 bits. Example: a start
            // of (10, 0), an identity matrix and advances of 5 and 7 give positions (10, 0) and
            // (15, 0) for a two-character text.
            for (int codePoint : new CodePoints(text)) {
                positionsPath.add(currentPoint);
                long correction = textMatrix.transformVector(PointMath.pack(font.getAdvanceWidth(codePoint), 0));
                currentPoint = PointMath.pack(Float.intBitsToFloat((int) currentPoint) + Float.intBitsToFloat((int) correction), PointMath.getY(currentPoint) + PointMath.getY(correction));
            }
        } else {
            int pos = 0;
            // Here outWidths holds one position per UTF-16 unit, so a supplementary code point
            // skips its second slot. For a, then a supplementary character, then b, the entries at
            // 0, 1 and 3 are used.
            for (int codePoint : new CodePoints(text)) {
                positionsPath.add(outWidths[pos]);
                pos += ArchiveUtil.isSupplementary(codePoint) ? 2 : 1;
            }
        }

        DrawingShape ctx2 = new DrawingShape();
        int pos = 0;
        for (int codePoint : new CodePoints(text)) {
            long offset = positionsPath.get(pos++);

            GlyphShape path = new GlyphShape(
                    font,
                    fontVersionMapper,
                    0L,
                    ArchiveUtil.codePointToString(codePoint),
                    0
            );

            path.setTransform(new Matrix3());

            // Upright code points are shifted using ascent and line spacing. Other code points are
            // shifted by the descent and rotated 90 degrees. Every glyph then takes the linear
            // matrix and its own position.
            if (vertical) {
                if (ArchiveUtil.isUprightInVertical(codePoint)) {
                    path.getTransform().translate(-font.getLineSpacingPoints() + font.getAscentPoints(), font.getAscentPoints(), 1);
                } else {
                    path.getTransform().translate(0, font.getDescentPoints(), 1);
                    path.getTransform().rotate(90, 1);
                }
            }

            path.getTransform().multiply(mediaBuildContext2, 1);
            path.getTransform().translate(Float.intBitsToFloat((int) offset), PointMath.getY(offset), 1);

            ctx2.addChild(path);
        }

        return ctx2;
    }

    /**
     * The int argument is passed on as the pen id and no DrawState is given, so this curve gets a
     * stroke but no brush.
     */
    public final RenderContext2 render(long[] points, int offset, int length, float tolerance, int state) throws Exception {
        DecorationRenderer path = new DecorationRenderer(ArchiveUtil.createCurve(points, offset, length, tolerance));

        return renderPath(path, state, null);
    }

    public final RenderContext2 render(long[] points, float tolerance, int metaStyle, DrawState state) throws Exception {
        DecorationRenderer path = new DecorationRenderer(ArchiveUtil.createClosedCurve(points, tolerance));

        return renderPath(path, metaStyle, state);
    }

    public final RenderContext2 render(long[] points, int metaStyle, DrawState s) throws Exception {
        DecorationRenderer path = new DecorationRenderer(ArchiveUtil.createBeziers(points));

        return renderPath(path, metaStyle, s);
    }

    public final RenderContext2 render(BoundsRect rectangle, float tolerance, float cornerRadius, int metaStyle, DrawState s) throws Exception {
        DecorationRenderer path = new DecorationRenderer(ArchiveUtil.createArc(rectangle, tolerance, cornerRadius));

        return renderPath(path, metaStyle, s);
    }

    public final RenderContext2 renderAlt(BoundsRect rectangle, float arcWidth, float arcHeight, int metaStyle, DrawState s) throws Exception {
        DecorationRenderer path = new DecorationRenderer(ArchiveUtil.createPie(rectangle, arcWidth, arcHeight));

        return renderPath(path, metaStyle, s);
    }

    public final RenderContext2 render(BoundsRect rectangle, int metaStyle, DrawState s) throws Exception {
        DecorationRenderer path = new DecorationRenderer(ArchiveUtil.createEllipse(rectangle));

        return renderPath(path, metaStyle, s);
    }

    /**
     * Returns null when the table has no path under pathMetaStyle. metaStyle is the pen id.
     */
    public final RenderContext2 renderById(int pathMetaStyle, int metaStyle, DrawState state) throws Exception {
        PathFactory emfPlusScene;
        if ((emfPlusScene = listener.getObjectTable().getPath(pathMetaStyle)) == null) {
            return null;
        }

        DecorationRenderer path = new DecorationRenderer(emfPlusScene.toGeometry());

        return renderPath(path, metaStyle, state);
    }

    /**
     * Region outlines get only the brush: no pen is applied and the path is returned without
     * conversion. Returns null when the region id is missing.
     */
    public final DecorationRenderer buildPath(int metaStyle, DrawState state) throws Exception {
        RegionData emfPlusScene;
        if ((emfPlusScene = listener.getObjectTable().getRegion(metaStyle)) == null) return null;

        DecorationRenderer path = new DecorationRenderer(RegionConverter.toPath(emfPlusScene));

        applyState(path, state);
        return path;
    }

    /**
     * The fillMode argument is passed on as the pen id.
     */
    public final RenderContext2 render(long[] points, boolean closed, int fillMode, DrawState state) throws Exception {
        DecorationRenderer path = new DecorationRenderer(ArchiveUtil.createLines(points, closed));

        return renderPath(path, fillMode, state);
    }

    public final RenderContext2 render(BoundsRect[] regions, int metaStyle, DrawState state) throws Exception {
        DecorationRenderer path = new DecorationRenderer();

        // All rectangles become figures of one path, so they share one brush and one pen.
        for (BoundsRect rectF : regions) {
            ListUtil.addRange(path.getGeometry().getFigures(), ListData.fromRect(rectF));
        }

        return renderPath(path, metaStyle, state);
    }

    private RenderContext2 renderPath(DecorationRenderer path, int metaStyle, DrawState state) throws Exception {
        applyState(path, state);
        applyPen(path, metaStyle);

        // A path without a stroke is still converted, using a default StrokeStyle.
        StrokeStyle pathConvertContext = path.getStroke() == null
                ? new StrokeStyle()
                : path.getStroke().toStrokeStyle();

        PathConvertResult context = ArchiveUtil.convertPath(path, new PathConvertOptions(pathConvertContext, false, false, false));

        ArrayList<RenderContext2> ctx2s = context.getShapes();
        // With no converted shapes, the DecorationRenderer itself is returned. A single shape is
        // returned unwrapped, and several are grouped.
        if (ctx2s == null) return path;
        if (ctx2s.size() == 1) return ctx2s.get(0);

        DrawingShape thrContext = new DrawingShape();
        thrContext.addChildren(ctx2s);

        return thrContext;
    }

    private static void applyState(DecorationRenderer path, DrawState s) {
        if (s == null) {
            path.setBrush(null);
            return;
        }

        path.setBrush(s.getBrush());
    }

    private void applyPen(DecorationRenderer path, int metaPenId) {
        // Integer.MAX_VALUE marks a draw with no pen, so the stroke is cleared.
        if (metaPenId == Integer.MAX_VALUE) {
            path.setStroke((Content2) null);
            return;
        }

        PenObject emfPlusScene = listener.getObjectTable().getPen(metaPenId);

        path.setStroke(emfPlusScene.toStroke());

        // The reported flag lives on the pen object, so the warning appears once per pen rather
        // than once per draw.
        if (emfPlusScene.hasUnsupportedFeatures() && !emfPlusScene.isWarningReported()) {
            listener.warn("EmfPlusPen object uses unsupported features.");
            emfPlusScene.setWarningReported(true);
        }
    }
}
