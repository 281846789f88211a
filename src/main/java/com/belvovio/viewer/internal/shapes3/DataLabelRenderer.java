/*
 * Renders the 3D shape behind a chart data label in up to two passes, one for the fill and one for
 * the outline. drawDataLabels hands each pass to drawLabelShapes. That method picks bitmaps from
 * the styles, clones the label path into a StartEndRange and tessellates it into a mesh. It then
 * clamps the extrusion extents to the rotated mesh bounds and builds view and orthographic
 * matrices from the frame parameters. The fill pass goes on to renderFrame. The outline pass goes
 * to drawLeaderArrows, which projects every mesh triangle into an off-screen bitmap, fills it with
 * the line brush and hands the bitmap to the renderer.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.shapes3.core.geometry.Mat4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Mesh2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.MeshBuilder;
import com.belvovio.viewer.internal.shapes3.core.geometry.MeshData;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.shapes3.core.strokes.StrokeUnits;

import java.util.Iterator;

/**
 * Renders 3D data labels.
 */
class DataLabelRenderer extends FrameRenderer {

    /**
     * Creates a new data label renderer.
     *
     * @param canvas
     *            Clipped canvas.
     */
    public DataLabelRenderer(ClippedCanvas canvas) {
        super(canvas);
    }

    /**
     * Draws the data labels.
     *
     * @param bounds
     *            Label bounds.
     * @param fillStyle
     *            Fill style.
     * @param lineStyle
     *            Line style.
     * @param path
     *            Graphics path.
     * @param depth
     *            Extrusion depth.
     * @param zoom
     *            Zoom factor.
     */
    public final void drawDataLabels(RectangleF2 bounds, DrawState fillStyle, LineFormat2 lineStyle, GraphicsPath path, float depth, float zoom) {
        // Fill and outline are separate passes. Each pass gets its own copy of the bounds and null
        // for the other style, so one pass cannot change the rectangle the other sees. A fill mode
        // of 0 skips the fill pass.
        if (fillStyle != null && fillStyle.getMode() != 0) {
            drawLabelShapes(getRenderer().getCanvas(), bounds.copy(), fillStyle, null, path, depth, zoom);
        }
        if (lineStyle != null && lineStyle.isVisible()) {
            drawLabelShapes(getRenderer().getCanvas(), bounds.copy(), null, lineStyle, path, depth, zoom);
        }
    }

    /**
     * Draws any shapes for 3D labels.
     *
     * @param layout
     *            Layout.
     * @param bounds
     *            Label bounds.
     * @param fillStyle
     *            Fill style.
     * @param lineStyle
     *            Line style.
     * @param path
     *            Graphics path.
     * @param depth
     *            Extrusion depth.
     * @param zoom
     *            Zoom factor.
     */
    private void drawLabelShapes(ChartLayout3 layout, RectangleF2 bounds, DrawState fillStyle, LineFormat2 lineStyle, GraphicsPath path, float depth, float zoom) {
        // An empty path yields no mesh, so nothing is drawn.
        if (path.getPointCount() == 0) {
            return;
        }

        ShapeFlags2 frameSettings = layout.getChartElement().getFrameFlags();
        float[] parameters = toFloatArray(buildFrameParams(frameSettings));
        // Without frame parameters there is no rotation or view to build, so the label is skipped.
        if (parameters == null) {
            return;
        }

        Mat4 baseTransform = buildTranslation(frameSettings).copy();
        Mat4 rotation = buildRotation(parameters).copy();
        // labelShape carries the bitmaps, paths and build flags. borderTop holds the fill bitmap
        // or, failing that, the line colour. borderBottom holds the resolved source colour, the
        // line colour or borderTop.
        StartEndRange labelShape = new StartEndRange();
        boolean hasFill = false;

        // Modes 0 and -1 both count as no fill here. Mode 1 becomes a solid bitmap of the fill
        // colour, and any other mode renders the path with the fill style into a bitmap.
        if (fillStyle != null && fillStyle.getMode() != 0 && fillStyle.getMode() != -1) {
            labelShape.setBorderTop(
                    fillStyle.getMode() != 1 ? BaseRenderer.renderBitmap(layout.getChartStyle(), path, fillStyle)
                            : BaseRenderer.createSolidBitmap(fillStyle.getFillColor().duplicate()));
            hasFill = true;
        }

        // When resolveSource yields a colour, borderBottom gets a solid bitmap of it. Otherwise it
        // reuses the fill bitmap, which may still be null at this point.
        Nullable<ArgbColor> sourceColor = resolveSource(fillStyle, lineStyle).copy();
        labelShape.setBorderBottom(Nullable.notEqual(sourceColor, null)
                ? BaseRenderer.createSolidBitmap(sourceColor.getValue().duplicate())
                : labelShape.getBorderTop());

        boolean hasLine = false;
        // A visible line whose paint mode is neither 0 nor -1 fills in missing bitmaps. With a
        // source colour, the line colour supplies borderTop only when there is no fill. Without
        // one, a non-empty line colour replaces borderBottom and borderTop falls back to it.
        if (lineStyle != null && lineStyle.isVisible() && lineStyle.getPaint() != null && lineStyle.getPaint().getMode() != 0 && lineStyle.getPaint().getMode() != -1) {
            if (Nullable.notEqual(sourceColor, null)) {
                if (labelShape.getBorderTop() == null) {
                    labelShape.setBorderTop(BaseRenderer.createSolidBitmap(lineStyle.getColor().duplicate()));
                }
            } else {
                if (ArgbColor.isNotEqual(lineStyle.getColor(), ArgbColor.empty)) {
                    labelShape.setBorderBottom(BaseRenderer.createSolidBitmap(lineStyle.getColor().duplicate()));
                }
                if (labelShape.getBorderTop() == null) {
                    labelShape.setBorderTop(labelShape.getBorderBottom());
                }
            }
            hasLine = true;
        }

        // With neither bitmap set, both styles were off or empty and there is nothing to paint.
        if (labelShape.getBorderTop() == null && labelShape.getBorderBottom() == null) {
            return;
        }

        // The path is cloned because applyPen below works on this copy, so the caller's path stays
        // as it was for the other pass.
        GraphicsPath shapePath = (GraphicsPath) path.deepClone();
        labelShape.setStyles(new ItemList<GraphicsPath>());
        labelShape.getStyles().addItem(shapePath);
        // Start row is a bit set: 4 always, plus 2 when filled. A filled label therefore builds
        // with 6 and column 0.
        labelShape.setStartRow(4 | (hasFill ? 2 : 0));
        labelShape.setStartColumn(0);

        Vector2F mixOffset = new Vector2F(0, 0);
        // An outline-only label applies the pen to the path and builds it merged, with bit 2 added
        // and column 1. With a nonzero depth the dash style is reset to 0 before the pen is
        // applied.
        if (!hasFill && lineStyle != null) {
            Pen pen = lineStyle.toLine();
            if (depth != 0) {
                pen.setDashStyle(0);
            }
            StrokeUnits.applyPen(shapePath, pen);
            labelShape.setMerged(true);
            labelShape.setStartRow(labelShape.getStartRow() | 2);
            labelShape.setStartColumn(1);
        }

        // Size starts as the half extents of the bounds plus the full depth, and the center is the
        // middle of the bounds. For example, a 100 by 40 box at (10, 20) gives size (50, 20,
        // depth) and center (60, 40).
        Vector3F size = new Vector3F(((bounds.getWidth()) / 2), ((bounds.getHeight()) / 2), depth);
        Vector2F center = new Vector2F(bounds.getX() + ((bounds.getWidth()) / 2), bounds.getY() + ((bounds.getHeight()) / 2));
        Vector2F.add(center, mixOffset).copyTo(center);

        // The first path seeds the mesh builder, and each further path is tessellated into it with
        // the same flags, depth and center. UVs are remapped over the unit square only when more
        // than one path went in.
        labelShape.setFill(new MeshBuilder(labelShape.getStyles().get_Item(0), zoom, depth, labelShape.getStartRow(), labelShape.getStartColumn(), null, false, labelShape.isMerged(), new Nullable<Vector2F>(center.copy())));
        for (int i = 1; i < labelShape.getStyles().size(); i++) {
            labelShape.getFill().tessellate(labelShape.getStyles().get_Item(i), zoom, depth, labelShape.getStartRow(), labelShape.getStartColumn(), null, false, labelShape.isMerged(), new Nullable<Vector2F>(center.copy()));
        }
        if (labelShape.getStyles().size() > 1) {
            labelShape.getFill().mapUvs(new Vector2F(0, 0), new Vector2F(1, 1));
        }

        Vector3F boundsMin = new Vector3F();
        Vector3F boundsMax = new Vector3F();
        // Single-element arrays act as out parameters for the rotated mesh bounds, which are
        // copied back after the call.
        Vector3F[] outBoundsMin = new Vector3F[]{boundsMin};
        Vector3F[] outBoundsMax = new Vector3F[]{boundsMax};
        labelShape.getFill().computeBounds(rotation.copy(), outBoundsMin, outBoundsMax);
        outBoundsMin[0].copyTo(boundsMin);
        outBoundsMax[0].copyTo(boundsMax);
        // Each extent is clamped to the smallest of itself and the absolute rotated bounds on that
        // axis. For example, a half width of 50 with X bounds -30 to 40 becomes 30.
        size.setX(GeometryUtils.minOfAll(size.getX(), MathUtils.absFloat(boundsMin.getX()), MathUtils.absFloat(boundsMax.getX())));
        size.setY(GeometryUtils.minOfAll(size.getY(), MathUtils.absFloat(boundsMin.getY()), MathUtils.absFloat(boundsMax.getY())));
        size.setZ(GeometryUtils.minOfAll(size.getZ(), MathUtils.absFloat(boundsMin.getZ()), MathUtils.absFloat(boundsMax.getZ())));

        // The viewport is the chart style's size. buildViewMatrix derives the orthographic matrix
        // from it and reports the camera scale and screen offset through the one-element arrays.
        Vector2 viewport = new Vector2(layout.getChartStyle().getWidth(), layout.getChartStyle().getHeight());
        float scale = 0;
        Vector2 screenOffset = new Vector2();
        float[] outScale = new float[]{scale};
        Vector2[] outScreenOffset = new Vector2[]{screenOffset};
        Mat4 orthoView = buildViewMatrix(parameters, baseTransform.copy(), size.copy(), viewport.copy(), outScale, outScreenOffset).copy();
        scale = outScale[0];
        outScreenOffset[0].copyTo(screenOffset);

        // The camera sits on the Z axis at a distance equal to the scale, looking at the origin
        // with Y up.
        Vector3F eye = new Vector3F(0, 0, scale);
        Vector3F target = new Vector3F(0, 0, 0);
        Vector3F up = new Vector3F(0, 1, 0);
        Mat4 view = Mat4.lookAt(eye.copy(), target.copy(), up.copy()).copy();
        // The light direction depends on the frame settings, on which passes are active and on the
        // depth.
        Vector3F lightDir = createLightDirection(frameSettings, hasFill, hasLine, depth).copy();

        // The fill is rendered first, then the outline, each with its own copies of the matrices
        // and points.
        if (hasFill) {
            renderFrame(labelShape, rotation.copy(), baseTransform.copy(), view.copy(), orthoView.copy(), lightDir.copy(), center.copy(), screenOffset.copy());
        }
        if (hasLine) {
            drawLeaderArrows(labelShape, rotation.copy(), baseTransform.copy(), view.copy(), orthoView.copy(), center.copy(), screenOffset.copy(), lineStyle);
        }
    }

    /**
     * Draws any shapes for 3D labels.
     *
     * @param frame
     *            Frame.
     * @param rotation
     *            Rotation matrix.
     * @param translation
     *            Translation matrix.
     * @param view
     *            View matrix.
     * @param ortho
     *            Orthographic matrix.
     * @param center
     *            Center.
     * @param offset
     *            Offset.
     * @param leaderLine
     *            Leader line style.
     */
    private void drawLeaderArrows(StartEndRange frame, Mat4 rotation, Mat4 translation, Mat4 view, Mat4 ortho, Vector2F center, Vector2 offset, LineFormat2 leaderLine) {
        // The combined matrix is built once from rotation, translation, view and ortho, in that
        // nesting, and is applied to every vertex.
        Mat4 combined = Mat4.multiply(Mat4.multiply(rotation, Mat4.multiply(translation, view)), ortho).copy();
        // Bitmap size in pixels is the screen offset times base scale times zoom, cast to int. For
        // example, an offset of (40, 25) at a total scale of 2 gives an 80 by 50 bitmap.
        float scale = getRenderer().getBaseScale() * getRenderer().getZoomFactor();
        int width = TypeUtil.castToInt(offset.getX() * scale, 13);
        int height = TypeUtil.castToInt(offset.getY() * scale, 13);
        TransformablePaint brush = null;

        if (leaderLine != null && leaderLine.isVisible()) {
            brush = leaderLine.toLine().getBrush();
        }

        // Without a visible line there is no brush and nothing to draw.
        if (brush == null) {
            return;
        }

        // Each resource is released in its own finally, innermost first. The bitmap therefore
        // outlives the graphics that draws into it and stays alive until drawPart has used it.
        RasterBitmap bitmap = new RasterBitmap(width, height);
        try {
            Graphics2 g = Graphics2.create(bitmap);
            try {
                g.setLineJoin(4);
                // The bitmap is cleared to the ARGB value 0 before any triangle is filled.
                g.clear(ArgbColor.fromInt(0).duplicate());

                // Every triangle of every mesh in the builder is drawn. Iterators that implement
                // Disposable are disposed even if drawing throws.
                Iterator meshIterator = frame.getFill().meshIterator();
                try {
                    while (meshIterator.hasNext()) {
                        Mesh2 mesh = (Mesh2) meshIterator.next();
                        Iterator triIterator = mesh.getIterator();
                        try {
                            while (triIterator.hasNext()) {
                                MeshData.Triangle tri = (MeshData.Triangle) triIterator.next();
                                Vector4 v1 = combined.transform(tri.vertex1.position.copy()).copy();
                                Vector4 v2 = combined.transform(tri.vertex2.position.copy()).copy();
                                Vector4 v3 = combined.transform(tri.vertex3.position.copy()).copy();

                                // A triangle with any vertex whose third clip component is
                                // negative is skipped whole rather than clipped.
                                if (v1.getValueC() < 0 || v2.getValueC() < 0 || v3.getValueC() < 0) {
                                    continue;
                                }

                                // Each vertex is divided by its fourth component and then mapped
                                // onto the width-by-height bitmap.
                                Vector2 s0 = GeometryUtils.toScreenPoint(Vector4.divide(v1, v1.getValueD()).copy(), width, height).copy();
                                Vector2 s1 = GeometryUtils.toScreenPoint(Vector4.divide(v2, v2.getValueD()).copy(), width, height).copy();
                                Vector2 s2 = GeometryUtils.toScreenPoint(Vector4.divide(v3, v3.getValueD()).copy(), width, height).copy();

                                // The triangle's three edges form a closed path, which is filled
                                // with the line brush and disposed at once.
                                GraphicsPath path = new GraphicsPath();
                                try {
                                    path.addLine(s0.getX(), s0.getY(), s1.getX(), s1.getY());
                                    path.addLine(s1.getX(), s1.getY(), s2.getX(), s2.getY());
                                    path.addLine(s2.getX(), s2.getY(), s0.getX(), s0.getY());
                                    g.fillPath(brush, path);
                                } finally {
                                    if (path != null) {
                                        path.dispose();
                                    }
                                }
                            }
                        } finally {
                            if (TypeUtil.isAssignable(triIterator, Disposable.class)) {
                                ((Disposable) triIterator).dispose();
                            }
                        }
                    }
                } finally {
                    if (TypeUtil.isAssignable(meshIterator, Disposable.class)) {
                        ((Disposable) meshIterator).dispose();
                    }
                }

                // The finished bitmap is handed to the renderer at the label center while the
                // graphics is still open. The bitmap is disposed only after this call.
                getRenderer().drawPart(bitmap, center.copy(), offset.copy(), scale);
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }
}
