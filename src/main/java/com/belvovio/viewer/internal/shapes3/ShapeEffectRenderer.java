/*
 * Renders a path as an extruded 3D shape. render calls renderShape once for the fill and once for
 * the outline. renderShape derives a frame matrix, a translation and a rotation from the chart
 * element's cell style, and places face and side bitmaps in a StartEndRange. It then builds the
 * solid from a clone of the path, limits the half-size to the solid's bounds, sets up camera and
 * light and passes everything to renderFrame.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Matrix4x4;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector2F;
import com.belvovio.viewer.internal.c.a.s.c.geometry.Vector3F;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.units.UnitConverter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.Nullable;

class ShapeEffectRenderer extends FrameRenderer {
    public ShapeEffectRenderer(ClippedCanvas clipper) {
        super(clipper);
    }

    public final void render(RectangleF2 bounds,  DrawState fill,  LineFormat2 line, GraphicsPath shape, float depth, float z0Scale, Point2F padding) {
        if (fill != null && (fill.getMode() != 0)) {
            // bounds is copied for each pass, so each renderShape call gets its own rectangle.
            renderShape(getRenderer().getCanvas(), bounds.copy(), fill, null, shape, depth, z0Scale, padding);
        }
        if (line != null && line.isVisible()) {
            renderShape(getRenderer().getCanvas(), bounds.copy(), null, line, shape, depth, z0Scale, padding);
        }
    }

    private void renderShape(ChartLayoutInfo canvas, RectangleF2 renderdimension, DrawState fillFormat,  LineFormat2 lineFormat, GraphicsPath originalPath, float depth, float z0Scale, Point2F padding) {
        // An empty path, or a null array from buildFloatMatrix, ends the pass with nothing drawn.
        if (originalPath.getPointCount() == 0) {
            return;
        }
        CellStyle effectIx = canvas.getChartElement().getCellStyle();
        float[] data = buildFloatMatrix(buildFrameParams(effectIx));
        if (data == null) {
            return;
        }
        Matrix4x4 transform = buildTranslation(effectIx).copy();
        Matrix4x4 projection = buildRotation(data).copy();
        StartEndRange buffers = new StartEndRange();
        boolean fill = false;
        // Modes 0 and -1 mean no fill; mode 1 becomes a solid bitmap of the fill colour, and any
        // other mode is rendered from the path into a bitmap.
        if (fillFormat != null && (fillFormat.getMode() != 0) && (fillFormat.getMode() != -1)) {
            fill = true;
            buffers.setBorderTop(fillFormat.getMode() != 1 ? BaseRenderer.renderBitmap(canvas.getChartStyle(), originalPath, fillFormat) : BaseRenderer.createSolidBitmap(fillFormat.getFillColor().duplicate()));
        }
        Nullable<ArgbColor> fillColor = resolveSource(fillFormat, lineFormat).copy();
        // borderBottom gets a solid of the colour from resolveSource when that colour has a value,
        // otherwise it reuses borderTop.
        buffers.setBorderBottom(Nullable.notEqual(fillColor, null) ? BaseRenderer.createSolidBitmap(fillColor.getValue().duplicate()) : buffers.getBorderTop());
        boolean stroke = false;
        if (lineFormat != null && lineFormat.isVisible() && lineFormat.getPaint() != null && lineFormat.getPaint().getMode() != 0 && lineFormat.getPaint().getMode() != -1) {
            stroke = true;
            // A non-empty line colour replaces borderBottom, and borderTop falls back to it when
            // no fill set one.
            if (ArgbColor.isNotEqual(lineFormat.getColor(), ArgbColor.EMPTY)) {
                buffers.setBorderBottom(BaseRenderer.createSolidBitmap(lineFormat.getColor().duplicate()));
            }
            if (buffers.getBorderTop() == null) {
                buffers.setBorderTop(buffers.getBorderBottom());
            }
        }
        if (buffers.getBorderTop() == null && buffers.getBorderBottom() == null) {
            return;
        }
        // Works on a deep clone, so later steps on shape leave originalPath untouched.
        GraphicsPath shape = (GraphicsPath) originalPath.deepClone();
        buffers.setStyles(new ItemList<GraphicsPath>());
        buffers.getStyles().addItem(shape);
        // Flag 4 is always set and 2 is added for a fill, so a filled pass gives 6 with column 0;
        // the outline-only branch below also ends at 6, but with column 1 and merged set.
        buffers.setStartRow((fill ? 2 : 0) | 4);
        buffers.setStartColumn(0);
        float scaleEffect = depth;
        float z0ScaleEffect = z0Scale;
        Vector2F center = new Vector2F(0, 0);
        // without a fill the stroked outline itself becomes the shape
        if (!fill && lineFormat != null) {
            Pen line = lineFormat.toLine();
            if (scaleEffect != 0) {
                // pen is the same object as line, so a nonzero depth clears the dash style of the
                // pen applied next.
                Pen pen = line;
                pen.setDashStyle(0);
            }
            UnitConverter.applyPen(shape, line);
            buffers.setMerged(true);
            buffers.setStartRow(buffers.getStartRow() | 2);
            buffers.setStartColumn(1);
        }
        // Half width, half height and depth form the starting half-extent; a 200 by 100 rectangle
        // with depth 10 gives (100, 50, 10).
        Vector3F areaSize = new Vector3F(renderdimension.getWidth() / 2, renderdimension.getHeight() / 2, scaleEffect);
        Vector2F renderCenter = new Vector2F(renderdimension.getX() + renderdimension.getWidth() / 2, renderdimension.getY() + renderdimension.getHeight() / 2);
        Vector2F.add(renderCenter, center).copyTo(renderCenter);
        // The solid is built from the first path; any further paths are applied onto it with the
        // row, column and merged flags, and only then is it normalized with (0,0) and (1,1).
        buffers.setFill(ShapeFactory2.createFill((GraphicsPath) buffers.getStyles().get_Item(0), z0ScaleEffect, scaleEffect, new Nullable<Vector2F>(renderCenter.copy()), canvas.getChartElement().getType(), padding).build());
        int i = 1;
        while (i < buffers.getStyles().size()) {
            buffers.getFill().applyTo((GraphicsPath) buffers.getStyles().get_Item(i), z0ScaleEffect, scaleEffect, buffers.getStartRow(), buffers.getStartColumn(),  null, false, buffers.isMerged(), new Nullable<Vector2F>(renderCenter.copy()));
            i++;
        }
        if (buffers.getStyles().size() > 1) {
            buffers.getFill().normalize(new Vector2F(0, 0), new Vector2F(1, 1));
        }
        Vector3F fMin = new Vector3F();
        Vector3F fMax = new Vector3F();
        Vector3F[] fMinRef = new Vector3F[] {fMin};
        Vector3F[] fMaxRef = new Vector3F[] {fMax};
        // The bounds come back through one-element arrays and are then copied into fMin and fMax.
        buffers.getFill().computeBounds(projection.copy(), fMinRef, fMaxRef);
        fMinRef[0].copyTo(fMin);
        fMaxRef[0].copyTo(fMax);
        // the half-extent is limited by the bounds of the built fill
        areaSize.setX(GeometryUtils.minOfAll(areaSize.getX(), MathUtils.absFloat(fMin.getX()), MathUtils.absFloat(fMax.getX())));
        areaSize.setY(GeometryUtils.minOfAll(areaSize.getY(), MathUtils.absFloat(fMin.getY()), MathUtils.absFloat(fMax.getY())));
        areaSize.setZ(GeometryUtils.minOfAll(areaSize.getZ(), MathUtils.absFloat(fMin.getZ()), MathUtils.absFloat(fMax.getZ())));
        Vector2 viewSize = new Vector2(canvas.getChartStyle().getWidth(), canvas.getChartStyle().getHeight());
        float cameraFov = 0;
        Vector2 cameraPos = new Vector2();
        float[] cameraFovRef = new float[] {cameraFov};
        Vector2[] cameraPosRef = new Vector2[] {cameraPos};
        // buildViewMatrix also returns a camera distance and a position through one-element
        // arrays; the distance places the look-at camera on the z axis, aimed at the origin with y
        // up.
        Matrix4x4 frameMatrix = buildViewMatrix(data, transform.copy(), areaSize.copy(), viewSize.copy(), cameraFovRef, cameraPosRef).copy();
        cameraFov = cameraFovRef[0];
        cameraPosRef[0].copyTo(cameraPos);
        Vector3F cameraPos3D = new Vector3F(0, 0, cameraFov);
        Vector3F cameraTarget = new Vector3F(0, 0, 0);
        Vector3F upVector = new Vector3F(0, 1, 0);
        Matrix4x4 viewMatrix = Matrix4x4.lookAt(cameraPos3D.copy(), cameraTarget.copy(), upVector.copy()).copy();
        // The light direction depends on whether this pass filled, whether it stroked, and on the
        // depth.
        Vector3F directionLight = createLightDirection(effectIx, fill, stroke, depth).copy();
        renderFrame(buffers, projection.copy(), transform.copy(), viewMatrix.copy(), frameMatrix.copy(), directionLight.copy(), renderCenter.copy(), cameraPos.copy());
    }
}
