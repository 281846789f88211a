/*
 * Turns a shape's outlines into a list of ranges, each pairing a top and bottom bitmap with a path
 * whose mesh is built from layout values and then rotated, and draws them through either the
 * stroked or the layered geometry path. Bounds for the same shape are computed by a parallel route
 * that builds one rectangle range, transforms it and grows the rectangle by the resulting extents
 * and depth. Offsets and centers travel between helpers through one-element arrays used as
 * out-parameters. In deferred mode one canvas is cached and the bitmap draw is stored as a
 * callback, so flushDeferred must run to draw it and reset that state.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.core.render.shapes.common.geometry.Canvas;
import com.belvovio.viewer.internal.c.a.s.c.geometry.EdgePair;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.core.render.shapes.common.geometry.ShapeSettings;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Matrix2;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.core.render.shapes.common.stroke.StrokeUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

/**
 * Inherits rendering from BaseRenderer; its own state is only the deferred flag, the cached canvas
 * and the pending draw callback, all three reset together by flushDeferred.
 */
class AnnotationPainter extends BaseRenderer {
    private boolean deferred;
    /**
     * Canvas reused across createCanvas calls in deferred mode; null until the first such call and
     * again after flushDeferred.
     */
    private Canvas cachedElement;
    /**
     * Pending draw stored by drawBitmap in deferred mode; a later call replaces an earlier one, so
     * only the last is drawn.
     */
    private Action<Canvas> deferredCallback;

    /**
     * Delegates with deferred set to false, so drawing happens at once.
     */
    public AnnotationPainter(float unitSize) {
        this(unitSize, false);
    }

    public AnnotationPainter(float unitSize, boolean deferred) {
        super(unitSize, 100f);
        setDeferred(deferred);
    }

    /**
     * Returns false when there are no shapes, the shape has no fill style, or no adjusted dash
     * values result; once those pass it returns true, even when no range was built and nothing was
     * drawn.
     */
    public final boolean drawAnnotations(BaseTextRenderer renderer, ShapeRenderContext context, PathShape shape, ChartShape2[] shapes, ShapeBounds2 bounds, TextFormat format) {
        if (shapes.length == 0)
            return false;
        StrokeStyle2 stroke = ShapeTable.getFillFromShape(shape);
        if (stroke == null)
            return false;
        // One-element array acting as an out-parameter for the shaded flag set by
        // LayoutResolver.resolve.
        boolean[] shaded = {false};
        ChartLayoutData layout = LayoutResolver.resolve(shape, shaded);
        boolean shapeShaded = shaded[0];
        float[] dashes = ShapeTable.getAdjustedShape(stroke.getLineCap(), stroke.getDashPattern(), stroke.getLineWidth(), shapeShaded);
        if (dashes == null)
            return false;
        // With no layout the brush is an empty Nullable, so invertRgb below is false.
        Nullable<ArgbColor> brush = (layout != null ? layout.getXValues() : new Nullable<ArgbColor>()).copy();
        int bitmapMode = computeStyleCode(layout, false);
        // invertRgb needs both a brush value and a style code for which isBlendMode is true.
        boolean invertRgb = Nullable.notEqual(brush, null) && this.isBlendMode(bitmapMode);
        Matrix4x4 rotation = createRotationMatrix(dashes).copy();
        Vector3F offsets = new Vector3F();
        Vector2F offsetScale = new Vector2F();
        // Arrays let buildItems replace the offsets and center; the values are copied back into
        // the locals right after the call.
        Vector3F[] offsets_ = {offsets};
        Vector2F[] offsetScale_ = {offsetScale};
        ItemList<StartEndRange> meshes = this.buildItems(shape, bounds, shapes, format, bitmapMode, renderer, context, layout, rotation.copy(), invertRgb, offsets_, offsetScale_);
        offsets_[0].copyTo(offsets);
        offsetScale_[0].copyTo(offsetScale);
        // No visible range is not a failure: true is returned without drawing.
        if (meshes.size() == 0)
            return true;
        // A missing layout or a layout index of 6 selects the stroked path; any other index goes
        // through shape settings and the layered path.
        if (layout == null || layout.getIndex() == 6)
            drawStrokedGeometry(renderer, shape, meshes, rotation.copy(), offsetScale.copy(), offsets.copy(), dashes);
        else {
            ShapeSettings settings = ShapeSettingsFactory.getSettings(layout);
            drawLayeredGeometry(renderer, shape, meshes, rotation.copy(), offsetScale.copy(), offsets.copy(), bitmapMode, dashes, settings);
        }
        return true;
    }

    /**
     * Starts from the shape's own box, swaps in the text rectangle when a non-empty text frame has
     * both fill and layout, then builds a single rectangle range, lets the rotation grow its
     * offsets, and returns a rectangle of twice the grown half-size plus 1 per side, centered on
     * the original center.
     */
    final RectangleF2 calculateBounds(PathShape shape, ShapeBounds2 bounds) {
        RectangleF2 result = new RectangleF2(shape.getX(), shape.getY(), shape.getWidth(), shape.getHeight());
        StrokeStyle2 fillStyle = ShapeTable.getFillFromShape(shape);
        AutoShape2 autoShape = TypeUtil.cast(shape, AutoShape2.class);
        StrokeStyle2 textFillStyle = null;
        ChartLayoutData textLayout = null;
        if (autoShape != null && autoShape.hasTextFrame()) {
            TextFrame2 textFrame = autoShape.getFrame();
            // Text styles are looked up only when the text source has non-empty text; otherwise
            // textLayout stays null and the shape box is kept.
            if (textFrame != null && !StringUtil.isEmpty(autoShape.getTextSource().getText())) {
                textFillStyle = ShapeTable.getFillFromFrame(textFrame);
                textLayout = LayoutResolver.resolveFromFrame(textFrame);
            }
            if (textLayout != null && textFillStyle != null) {
                ShapeBounds2 frame = null;
                RectangleF2 textRect = new RectangleF2();
                ShapeBounds2[] frameNullable = {frame};
                RectangleF2[] textRectNullable = {textRect};
                // Layout fills the text rectangle through the array; the frame result is read back
                // but not used further here.
                ShapeLayoutHelper.layoutShapeInto(textFrame.textProvider, frameNullable, textRectNullable, null);
                frame = frameNullable[0];
                textRectNullable[0].copyTo(textRect);
                PageRenderer5 engine = textFrame.textProvider;
                PointF2 textOffset = engine.getPrimaryFont().copy();
                Bounds insets = textFrame.getBounds().getInsets();
                // Start is the shape origin plus frame insets plus the primary font offset; endPos
                // holds a width and a height, not a corner, since the rectangle below takes them
                // as size.
                Vector2F startPos
                        = new Vector2F(shape.getX() + insets.left + textOffset.X, shape.getY() + insets.top + textOffset.Y);
                Vector2F endPos
                        = new Vector2F(engine.getSecondaryFont().X, ShapeLayoutHelper.measureTextHeight(engine));
                result = new RectangleF2(startPos.getX(), startPos.getY(), endPos.getX(), endPos.getY());
            }
        }

        // Neither a shape nor a text fill style means no depth, so the plain box is the bounds.
        if (fillStyle == null && textFillStyle == null)
            return result;
        if (fillStyle == null)
            fillStyle = textFillStyle;
        boolean[] shaded = {false};
        ChartLayoutData layout = LayoutResolver.resolve(shape, shaded);
        boolean shapeShaded = shaded[0];
        // The text layout stands in only when the shape itself resolves no layout.
        if (layout == null)
            layout = textLayout;
        float[] dashes = ShapeTable.getAdjustedShape(fillStyle.getLineCap(), fillStyle.getDashPattern(), fillStyle.getLineWidth(), shapeShaded);
        if (dashes == null)
            return result;

        // Layout width feeds the depth and layout height the second mesh value; both are 0 without
        // a layout.
        float dashPattern = layout != null ? layout.getWidth() : 0f;
        float lineCap = layout != null ? layout.getHeight() : 0f;
        Nullable<ArgbColor> shapeFill = (layout != null ? layout.getXValues() : new Nullable<ArgbColor>()).copy();
        int bitmapMode = computeStyleCode(layout, false);
        // autoPaint is set only for style codes 2 and 3 with a fill value present.
        boolean autoPaint = Nullable.notEqual(shapeFill, null) && (bitmapMode == 2 || bitmapMode == 3);
        Matrix4x4 rotation = createRotationMatrix(dashes).copy();
        // Flip matrix: a horizontal flip maps x to 2*centerX - x, so with centerX 50 a point at x
        // 30 lands at 70; the vertical axis works the same way.
        TransformMatrix shapeMatrix = new TransformMatrix(bounds.getHorizontalFlip() == 1 ? -1 : 1, 0, 0, bounds.getVerticalFlip() == 1 ? -1 : 1, bounds.getHorizontalFlip() == 1 ? bounds.getCenterX() * 2 : 0, bounds.getVerticalFlip() == 1 ? bounds.getCenterY() * 2 : 0);
        StartEndRange range = new StartEndRange();
        range.setEndColumn(bitmapMode);
        GraphicsPath path0 = new GraphicsPath();
        path0.addRectangle(result.copy());
        path0.addMatrix(shapeMatrix);
        range.setStyles(new ItemList<GraphicsPath>());
        range.getStyles().addItem(path0);
        // Row flags 6 are bits 4 and 2 together, matching what buildItems sets on a stroked range.
        range.setStartRow(6);
        range.setStartColumn(0);
        // Half width, half height and layout width as depth seed the offsets that transformItems
        // grows below.
        Vector3F offsets = new Vector3F(result.getWidth() / 2, result.getHeight() / 2, dashPattern);
        Vector2F offsetScale = new Vector2F(result.getX() + result.getWidth() / 2, result.getY() + result.getHeight() / 2);
        ItemList<StartEndRange> meshes = new ItemList<>();
        meshes.addItem(range);
        this.applyStyle(meshes, layout, lineCap, dashPattern, offsetScale.copy(), autoPaint);
        EffectsCollection fillProps = shape.getShapeProps().getEffects();
        // Effects add a second range whose mesh covers the effect-enlarged path bounds.
        if (fillProps != null && !fillProps.isEmpty()) {
            ShapeBounds2 frame = bounds;
            if (this.isMirrored())
                frame = shape.getContext().resolveFrame(true);

            RectangleF2 rect = TextLayoutHelper2.applyEffects(fillProps, path0.getBounds42().copy()).copy();
            Vector2F sweep = new Vector2F(0, 0);
            // sweep is zero, so the translation terms are zero and this matrix only flips.
            Matrix2 size = new Matrix2(frame.getHorizontalFlip() == 1 ? -1 : 1, 0, 0, frame.getVerticalFlip() == 1 ? -1 : 1, frame.getHorizontalFlip() == 1 ? -sweep.getX() * 2 : 0, frame.getVerticalFlip() == 1 ? sweep.getY() * 2 : 0);
            // Depth for the effects mesh is layout height minus layout width, lowered further by
            // the x-axis height when present.
            float shape_ = (float) (lineCap - dashPattern);
            if (layout != null && layout.getXAxis() != null)
                shape_ -= (float) layout.getXAxis().getHeight();
            StartEndRange fillRange = new StartEndRange();
            range.setEndColumn(bitmapMode);
            fillRange.setFill(this.createMeshGeometry(offsetScale.copy(), shape_, rect.copy(), false, this.unitSize, size));
            meshes.addItem(fillRange);
        }
        Vector3F[] offsets_ = {offsets};
        this.transformItems(meshes, rotation.copy(), offsets_);
        offsets_[0].copyTo(offsets);
        Vector2 sweep = new Vector2(0, 0);
        // Each side is 2*(offset + depth*|matrix term| + 1); offset x 40, depth 10 and |M00| 0.5
        // give (40+5+1)*2 = 92, then passed through TypeUtil.castNumber.
        Matrix4x4 size = this.createAngleOffset(dashes).copy();
        float shape_ = 1;
        sweep.setX(TypeUtil.castNumber((offsets.getX() + offsets.getZ() * MathUtils.absFloat(size.getM00()) + shape_) * 2, 13));
        sweep.setY(TypeUtil.castNumber((offsets.getY() + offsets.getZ() * MathUtils.absFloat(size.getM01()) + shape_) * 2, 13));
        // Centers the result: a center x of 100 and a width of 92 give x 54.
        float x = offsetScale.getX() - sweep.getX() / 2;
        float y = offsetScale.getY() - sweep.getY() / 2;
        return new RectangleF2(x, y, sweep.getX(), sweep.getY());
    }

    /**
     * Builds one range per shape with a non-empty outline and at least one bitmap, then sets
     * offsets to half the frame size with the layout width as depth, adds an optional marker
     * range, applies styles and rotation, and updates the offsets by the transformed extents.
     */
    private ItemList<StartEndRange> buildItems(PathShape shape, ShapeBounds2 bounds, ChartShape2[] shapes, TextFormat format, int bitmapMode, BaseTextRenderer renderer, ShapeRenderContext context, ChartLayoutData layout, Matrix4x4 rotation, boolean invertRgb, Vector3F[] newOffsets, Vector2F[] newScale) {
        // Out-parameters start at zero so a caller sees zeros when no range is built.
        newOffsets[0] = new Vector3F(0, 0, 0);
        newScale[0] = new Vector2F(0, 0);
        float height = layout != null ? layout.getWidth() : 0f;
        float strokeWidth = layout != null ? layout.getHeight() : 0f;
        Nullable<ArgbColor> fg0 = (layout != null ? layout.getXValues() : new Nullable<ArgbColor>()).copy();
        // Six-slot array shared by every resolveDrawState call in the loop.
        DrawState[] lineFormats = new DrawState[6];
        // Padding for the marker starts at 1 and grows to the largest shorter side of any stroked
        // path's bounds.
        float padding = 1f;
        Vector2F range1 = new Vector2F(0, 0);
        TransformMatrix shapeMatrix = new TransformMatrix(bounds.getHorizontalFlip() == 1 ? -1 : 1, 0, 0, bounds.getVerticalFlip() == 1 ? -1 : 1, bounds.getHorizontalFlip() == 1 ? bounds.getCenterX() * 2 : 0, bounds.getVerticalFlip() == 1 ? bounds.getCenterY() * 2 : 0);
        ShapeBounds2 frame = bounds;
        // When mirrored, the resolved frame replaces the bounds and the matrix also rotates about
        // its center by the shape angle minus the animation angle.
        if (this.isMirrored()) {
            frame = shape.getContext().resolveFrame(true);
            shapeMatrix.rotateAround(shape.getRotationAngle() - shape.getAnimation().getRotationAngle(), new FloatPoint(frame.getCenterX(), frame.getCenterY()));
        }
        Nullable<ArgbColor> brush0 = (layout != null ? layout.getYValues() : new Nullable<ArgbColor>()).copy();
        float size = layout != null ? layout.getScale() : 0f;
        // rgb needs a non-empty Y-values brush and a positive scale; it changes how top and bottom
        // bitmaps are assigned below.
        boolean rgb = brush0.hasValue() && !brush0.getValue().isEmpty() && size > 0f;
        ItemList<StartEndRange> meshes = new ItemList<>();
        for (ChartShape2 border : shapes) {
            if (border.outline.getPointCount() == 0)
                continue;
            StartEndRange range = new StartEndRange();
            range.setEndColumn(bitmapMode);
            LineFormat2 fillFmt = shape.getShapeImpl().resolveLineFormat(frame, renderer.getTransform(), border.outline, context);
            boolean flag = false;
            // Only a non-zero kind asks for a draw state; a state of mode 0 or -1 leaves flag
            // false and no top bitmap from it.
            if (border.getKind() != 0) {
                DrawState state = shape.getShapeImpl().resolveDrawState(renderer, frame, border.outline, lineFormats, border.getKind(), format, context);
                if (state != null && state.getMode() != 0 && state.getMode() != -1) {
                    // A visible line wider than 1 on a border with non-zero mode renders the top
                    // with that line's mark.
                    if (state.getMode() != 0 && border.getMode() != 0 && fillFmt != null && fillFmt.isVisible() && fillFmt.getWidth() > 1.0)
                        range.setBorderTop(this.renderBitmapWithMark(renderer, border.getFormat(), state, fillFmt));
                    else {
                        range.setBorderTop(state.getMode() != 1 ? this.renderBitmapFull(renderer, border.getFormat(), state, null, shapeMatrix) : this.createSolidBitmap(state.getFillColor().duplicate()));
                        if (rgb) {
                            range.setBorderBottom(range.getBorderTop());
                            LineFormat2 lineFmt = new LineFormat2(brush0.getValue().duplicate(), 0.3f * size);
                            range.setBorderTop(this.renderBitmapWithMark(renderer, border.getFormat(), state, lineFmt));
                        }
                    }
                    // flag marks that the top came from the draw state; it later sets row bit 2,
                    // enables path growth and skips the stroke branch.
                    flag = true;
                }
            }
            // Without rgb the bottom is a solid X-values color when present, or else the same
            // bitmap as the top.
            if (!rgb)
                range.setBorderBottom(Nullable.notEqual(fg0, null)
                        ? this.createSolidBitmap(fg0.getValue().duplicate()) : range.getBorderTop());
            // A visible line whose paint mode is neither 0 nor -1 supplies the missing bitmaps
            // from its paint.
            if (border.getMode() != 0 && fillFmt != null && fillFmt.isVisible() && fillFmt.getPaint() != null && fillFmt.getPaint().getMode() != 0 && fillFmt.getPaint().getMode() != -1)
                if (Nullable.notEqual(fg0, null)) {
                    if (range.getBorderTop() == null)
                        if (fillFmt.getPaint().getMode() != 1) {
                            Pen line = fillFmt.toLine();
                            line.setDashStyle(0);
                            // The stroke is applied to a deep clone, leaving the border's own
                            // format path as is.
                            GraphicsPath path = (GraphicsPath) border.getFormat().deepClone();
                            StrokeUtils.applyStroke(path, line);
                            range.setBorderTop(this.renderBitmapFull(renderer, path, fillFmt.getPaint(), null, shapeMatrix));
                        } else
                            range.setBorderTop(this.createSolidBitmap(fillFmt.getColor().duplicate()));
                } else {
                    if (fillFmt.getPaint().getMode() != 1) {
                        Pen line = fillFmt.toLine();
                        line.setDashStyle(0);
                        GraphicsPath path = (GraphicsPath) border.getFormat().deepClone();
                        StrokeUtils.applyStroke(path, line);
                        range.setBorderBottom(this.renderBitmapFull(renderer, path, fillFmt.getPaint(), null, shapeMatrix));
                    } else
                        range.setBorderBottom(this.createSolidBitmap(fillFmt.getColor().duplicate()));
                    if (range.getBorderTop() == null)
                        range.setBorderTop(range.getBorderBottom());
                }
            // A range with no bitmap on either face is dropped.
            if (range.getBorderTop() == null && range.getBorderBottom() == null)
                continue;
            GraphicsPath path = (GraphicsPath) border.outline.deepClone();
            // Growing by the line width applies only to a top from the draw state.
            if (flag && fillFmt != null && fillFmt.isVisible())
                this.applyRotation(path, fillFmt);
            path.addMatrix(shapeMatrix);
            range.setStyles(new ItemList<GraphicsPath>());
            range.getStyles().addItem(path);
            // Bit 4 is always set; bit 2 is added when flag is set.
            range.setStartRow((flag ? 2 : 0) | 4);
            range.setStartColumn(0);
            // A non-flagged range with a line width or any arrow is turned into a stroked outline:
            // merged, row bit 2, column 1.
            if (!flag && fillFmt != null && (fillFmt.getWidth() > 0.0 || fillFmt.getStartArrowType() > 0 || fillFmt.getEndArrowType() > 0)) {
                Pen stroke = fillFmt.toLine();
                // A non-zero depth forces dash style 0 before stroking.
                if (height != 0.0F)
                    stroke.setDashStyle(0);
                // The high-bit test runs on the path before stroking, so it reflects the original
                // outline.
                boolean highBit = hasHighBit(path);
                StrokeUtils.applyStroke(path, stroke);
                RectangleF2 bounds0 = path.getBounds42().copy();
                padding = MathUtils.maxFloat(padding, MathUtils.minFloat(bounds0.getWidth(), bounds0.getHeight()));
                range.setMerged(true);
                range.setStartRow(range.getStartRow() | 2);
                range.setStartColumn(1);
                // Arrow offsets are computed against the frame size; their difference is kept in
                // range1 to shift a single range's center.
                Vector2F max = new Vector2F(bounds.getWidth(), bounds.getHeight());
                Vector2F position1 = this.computeShadowOffset(fillFmt.getEndArrow(), fillFmt.getStartArrowType(), max.copy()).copy();
                Vector2F position2 = this.computeShadowOffset(fillFmt.getStartArrow(), fillFmt.getEndArrowType(), max.copy()).copy();
                Vector2F.subtract(position2, position1).copyTo(range1);
                // A stroked path with no high-bit point type is split into one path per figure.
                if (!highBit)
                    range.setStyles(this.splitIntoLines(path));
            }
            meshes.addItem(range);
        }
        if (meshes.size() == 0)
            return meshes;
        newOffsets[0] = new Vector3F(bounds.getBounds().getWidth() / 2, bounds.getBounds().getHeight() / 2, height);
        newScale[0] = new Vector2F(bounds.getCenterX(), bounds.getCenterY());
        // With exactly one range the center moves by range1, negated on flipped axes: range1
        // (4,-2) with a horizontal flip becomes (-4,-2), moving center (100,50) to (96,48).
        if (meshes.size() == 1) {
            if (bounds.getHorizontalFlip() == 1)
                range1.setX(-range1.getX());

            if (bounds.getVerticalFlip() == 1)
                range1.setY(-range1.getY());

            Vector2F.add(newScale[0], range1).copyTo(newScale[0]);
        }
        this.applyStyle(meshes, layout, strokeWidth, height, newScale[0].copy(), invertRgb);
        boolean txMarker = true;
        // For OText the marker is kept when the group layout kind equals the default kind or
        // TxMarkerGeometry accepts the wrapper type.
        if (TypeUtil.isInstance(shape, OText.class)) {
            OText _shape = (OText) shape;
            txMarker = _shape.getSourceNode().getGroup().getLayout().getKind() == _shape.getSourceNode().getDefaultKind() || (this.TxMarkerGeometry(_shape.getSourceNode().getGroup().getLayout().getWrapper()));
        }
        if (txMarker) {
            StartEndRange range = this.buildCommentMarker(shape, bounds, renderer, context, shapes, padding, layout, strokeWidth, newScale[0].copy(), range1.copy());
            if (range != null)
                meshes.addItem(range);
        }
        // Rotation runs after the marker is added, so its extents also count toward the offsets.
        this.transformItems(meshes, rotation.copy(), newOffsets);
        return meshes;
    }

    /**
     * Rejects the five listed wrapper types and accepts every other.
     */
    private boolean TxMarkerGeometry(GroupWrapper wrapper) {
        switch (wrapper.getType()) {
            case 13:
            case 40:
            case 91:
            case 116:
            case 132:
                return false;
            default:
                return true;
        }
    }

    private void applyRotation(GraphicsPath path, LineFormat2 fillFmt) {
        // Only a visible line with paint mode 1 and width above 2 grows the path.
        boolean stoke = fillFmt != null && fillFmt.isVisible() && fillFmt.getPaint() != null && fillFmt.getPaint().getMode() == 1;
        if (!stoke || !(fillFmt.getWidth() > 2.0))
            return;
        RectangleF2 bounds = path.getBounds42().copy();
        float centerX = bounds.getX() + bounds.getWidth() / 2;
        float centerY = bounds.getY() + bounds.getHeight() / 2;
        // Grows the path around its center by the line width.
        TransformMatrix mt = new TransformMatrix();
        mt.translate16(centerX, centerY);
        // Bounds 100x50 with width 4 give scale factors 1.04 and 1.08, so each side grows by the
        // line width.
        mt.scale((bounds.getWidth() + (float) fillFmt.getWidth()) / bounds.getWidth(), (bounds.getHeight() + (float) fillFmt.getWidth()) / bounds.getHeight());
        mt.translate16(-centerX, -centerY);
        path.addMatrix(mt);
    }

    // Builds the mesh of every range from its paths.
    private void applyStyle(ItemList<StartEndRange> meshes, ChartLayoutData layout, float strokeWidth, float height, Vector2F offsetScale, boolean invertRgb) {
        // No layout means a null range is passed to every mesh builder.
        EdgePair range = layout != null ? PageSizeResolver.resolveLayout(layout) : null;
        Iterator<StartEndRange> meshIterator = meshes.iterator();
        try {
            while (meshIterator.hasNext()) {
                StartEndRange mesh = meshIterator.next();
                // The first path creates the mesh; later paths are added to it, and UVs are
                // remapped to the unit square only when there are several.
                mesh.setFill(new MeshBuilder(mesh.getStyles().get_Item(0), strokeWidth, height, mesh.getStartRow(), mesh.getStartColumn(), range, invertRgb, mesh.isMerged(), new Nullable<Vector2F>(offsetScale.copy())));
                for (int i = 1; i < mesh.getStyles().size(); i++)
                    mesh.getFill().addMesh(mesh.getStyles().get_Item(i), strokeWidth, height, mesh.getStartRow(), mesh.getStartColumn(), range, invertRgb, mesh.isMerged(), new Nullable<Vector2F>(offsetScale.copy()));
                if (mesh.getStyles().size() > 1)
                    mesh.getFill().mapUvs(new Vector2F(0, 0), new Vector2F(1, 1));
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, even if building
            // a mesh throws.
            if (TypeUtil.isAssignable(meshIterator, Disposable.class))
                ((Disposable) meshIterator).dispose();
        }
    }

    /**
     * Returns null unless effects carry a top, bottom or fill; otherwise renders the shape with
     * its effects into one raster used on both faces and builds a mesh over the rendered region.
     */
    private StartEndRange buildCommentMarker(PathShape shape, ShapeBounds2 bounds, BaseTextRenderer renderer, ShapeRenderContext context, ChartShape2[] shapes, float padding, ChartLayoutData layout, float height, Vector2F offsetScale, Vector2F size1) {
        EffectsCollection effects = shape.getShapeProps().getEffects();
        boolean flag = effects != null && (effects.getBorderTop() != null || effects.getBorderBottom() != null || effects.getFill() != null);
        if (!flag)
            return null;
        RectangleF2 source = new RectangleF2();
        ShapeBounds2 frame = bounds;
        if (this.isMirrored())
            frame = shape.getContext().resolveFrame(true);
        RectangleF2[] sourceNullable = {source};
        // renderWithEffects reports the rendered region through sourceNullable; it sizes the mesh
        // below.
        RasterBitmap renderRaster = this.renderWithEffects(renderer, context, shape, shapes, frame, padding, (byte) 2, sourceNullable);
        sourceNullable[0].copyTo(source);
        StartEndRange range = new StartEndRange();
        range.setBorderTop(renderRaster);
        range.setBorderBottom(renderRaster);
        // Flip matrix offset by size1: a horizontal flip with size1.x 4 gives an x translation of
        // -8.
        Matrix2 size = new Matrix2(frame.getHorizontalFlip() == 1 ? -1 : 1, 0, 0, frame.getVerticalFlip() == 1 ? -1 : 1, frame.getHorizontalFlip() == 1 ? -size1.getX() * 2 : 0, frame.getVerticalFlip() == 1 ? size1.getY() * 2 : 0);
        float sz;
        // With no layout the width counts as 0. The depth is lowered by the layout width plus 0.5
        // and by the x-axis height, which is doubled when below 2, so 1.5 subtracts 3.
        float y = (float) (height - ((layout != null ? layout.getWidth() : 0f) + 0.5F));
        if (layout != null && layout.getXAxis() != null) {
            if ((sz = (float) layout.getXAxis().getHeight()) < 2f)
                sz = 2f * sz;
            y -= sz;
        }
        // Mesh unit is a third of the shorter source side, so a 30x60 region gives 10.
        sz = MathUtils.minFloat(source.getWidth(), source.getHeight()) / 3f;
        range.setFill(this.createMeshGeometry(offsetScale.copy(), y, source.copy(), false, sz, size));
        // Column value 1 is set after the fill is built.
        range.setEndColumn(1);
        return range;
    }

    // Updates the offsets from the extents of every transformed mesh.
    private void transformItems(ItemList<StartEndRange> meshes, Matrix4x4 rotation, Vector3F[] newOffsets) {
        Iterator<StartEndRange> meshIterator = meshes.iterator();
        try {
            while (meshIterator.hasNext()) {
                StartEndRange mesh = meshIterator.next();
                Vector3F offsets = new Vector3F();
                Vector3F offsets_ = new Vector3F();
                Vector3F[] offsetsNullable = {offsets};
                Vector3F[] offsets_Nullable = {offsets_};
                // Each mesh reports two extent vectors; their absolute values are fed with the
                // running offsets into GeometryUtils.lerp per axis.
                mesh.getFill().transform(rotation.copy(), offsetsNullable, offsets_Nullable);
                offsetsNullable[0].copyTo(offsets);
                offsets_Nullable[0].copyTo(offsets_);
                newOffsets[0].setX(GeometryUtils.lerp(newOffsets[0].getX(), MathUtils.absFloat(offsets.getX()), MathUtils.absFloat(offsets_.getX())));
                newOffsets[0].setY(GeometryUtils.lerp(newOffsets[0].getY(), MathUtils.absFloat(offsets.getY()), MathUtils.absFloat(offsets_.getY())));
                newOffsets[0].setZ(GeometryUtils.lerp(newOffsets[0].getZ(), MathUtils.absFloat(offsets.getZ()), MathUtils.absFloat(offsets_.getZ())));
            }
        } finally {
            if (TypeUtil.isAssignable(meshIterator, Disposable.class))
                ((Disposable) meshIterator).dispose();
        }
    }

    /**
     * In deferred mode the first call sizes and creates the canvas and later calls reuse it
     * whatever size or style they pass; styles 2 to 5 set the constructor's boolean.
     */
    @Override
    protected Canvas createCanvas(BaseTextRenderer renderer, Vector2F size, int style) {
        if (this.isDeferred()) {
            if (this.cachedElement == null) {
                IntSize size_ = this.toPixelSize(size.copy(), renderer).copy();
                this.cachedElement = new Canvas(size_.getWidth(), size_.getHeight(), style == 2 || style == 3 || style == 4 || style == 5);
                this.cachedElement.setCacheKey(0L);
                this.cachedElement.setBrush(this.createBrush());
            }
            return this.cachedElement;
        } else
            return super.createCanvas(renderer, size.copy(), style);
    }

    /**
     * Deferred mode ignores sourceMap and stores a callback that renders whichever canvas
     * flushDeferred passes, then draws it with the captured matrix, size and offsets.
     */
    @Override
    protected void drawBitmap(BaseTextRenderer renderer, Canvas sourceMap, Matrix2 matrix, Vector2F size, Vector2 offsets) {
        // In deferred mode the drawing waits until flushDeferred is called.
        if (this.isDeferred())
            this.deferredCallback = new Action() {
                public void apply(Canvas canvas) {
                    PixelFormats colorCache = AnnotationPainter.this.renderImage(canvas);
                    // Hands the rendered image to drawBitmap with the captured renderer, matrix,
                    // size and offsets.
                    AnnotationPainter.this.drawBitmap(renderer, colorCache, matrix, size.copy(), offsets.copy());
                }

                @Override
                public void invoke(Object value) {
                    apply((Canvas) value);
                }
            };
        else
            super.drawBitmap(renderer, sourceMap, matrix, size.copy(), offsets.copy());
    }

    // True when any point type has the 0x80 flag set.
    protected static boolean hasHighBit(GraphicsPath path) {
        byte[] types = path.getPointTypes();
        for (byte type : types)
            if ((((type & 0xFF) & 0x80)) == 0x80)
                return true;
        return false;
    }

    // Splits the path into one path per figure; a point type with 0 in its low three bits starts a figure.
    protected static ItemList<GraphicsPath> splitIntoLines(GraphicsPath path) {
        // First pass counts figures: types whose low bits are 0 at positions 0 and 3 of
        // [0,1,1,0,1] give two figures.
        byte[] types = path.getPointTypes();
        int frameCount = 0;
        int index = 0;
        for (byte type : types) {
            if (((type & 0xFF) & 0x7) == 0x0)
                if (index > 0) {
                    frameCount++;
                    index = 0;
                }
            index++;
        }
        if (index > 0)
            frameCount++;
        ItemList<GraphicsPath> result = new ItemList<GraphicsPath>(frameCount);
        // With fewer than two figures the same path object is returned, not a copy.
        if (frameCount < 2) {
            result.addItem(path);
            return result;
        }
        FloatPoint[] coords = path.getPoints();
        ItemList<FloatPoint> coords1 = new ItemList<FloatPoint>();
        ItemList<Byte> types1 = new ItemList<Byte>();
        // Second pass copies points and types into a new path at each figure start, keeping the
        // winding rule.
        for (int i = 0; i < path.getPointCount(); i++) {
            if (((types[i] & 0xFF) & 0x7) == 0x0)
                if (coords1.size() > 0) {
                    result.addItem(new GraphicsPath(coords1.toArray(new FloatPoint[0]), CommonUtil.byteListToArray(types1), path.getWindingRule()));
                    coords1.clear();
                    types1.clear();
                }
            coords1.addItem(coords[i].copy());
            types1.addItem(types[i]);
        }
        if (coords1.size() > 0) {
            result.addItem(new GraphicsPath(coords1.toArray(new FloatPoint[0]), CommonUtil.byteListToArray(types1), path.getWindingRule()));
        }
        return result;
    }

    /**
     * True when the border style from the frame cache yields adjusted values and at least one of
     * the first four, or fewer if shorter, is non-zero.
     */
    public static boolean hasNonZeroData(RangeSet range) {
        StrokeStyle2 fillStyle = ShapeTable.getBorderFromStyle(range.getFrameCache());
        if (fillStyle == null)
            return false;
        // This overload takes no shaded flag, unlike the calls in the drawing methods.
        float[] dashes = ShapeTable.getAdjustedShape(fillStyle.getLineCap(), fillStyle.getDashPattern(), fillStyle.getLineWidth());
        if (dashes == null)
            return false;
        for (int i = 0; i < MathUtils.minInt(4, dashes.length); i++) {
            if (dashes[i] != 0f)
                return true;
        }
        return false;
    }

    /**
     * Needs deferred mode, a stored callback and a cached canvas; it then draws once and clears
     * both, so the next createCanvas makes a fresh canvas.
     */
    public final void flushDeferred() {
        if (this.isDeferred() && this.deferredCallback != null && this.cachedElement != null) {
            this.deferredCallback.invoke(this.cachedElement);
            this.cachedElement = null;
            this.deferredCallback = null;
        }
    }

    public final boolean isDeferred() {
        return this.deferred;
    }

    protected final void setDeferred(boolean value) {
        this.deferred = value;
    }
}
