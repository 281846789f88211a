/*
 * Implements RenderContext2 by turning drawing calls into scene objects appended to the graphics
 * state's surface, which must be a Container2. Region fills become a Path2 and bitmaps become a
 * Shape3 holding PNG bytes, and both carry the state's combined matrix as their transform. Bounds
 * come from the first rectangle a command reports. The command execution hooks have empty bodies,
 * and content rendering is handed to the supplied ImageRenderer.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ImageRenderer;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.graphics.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class DefaultHandler extends RenderContext2 {
    public DefaultHandler() {
    }

    @Override
    public void renderCommand(DocumentObject record, GraphicsState cachedState) {
    }

    @Override
    public void executeCommand(DocumentObject record, GraphicsState cachedState) {
    }

    @Override
    public void executeWithHandler(DocumentObject record, ImageRenderer renderer, GraphicsState cachedState) {
        // Delegates entirely to the renderer with the same record and state, so any output depends
        // on that renderer.
        renderer.renderContent(record, cachedState);
    }

    @Override
    public IntRect computeBounds(ColorMatrix2 command, GraphicsState state) {
        // Bounds are queried with a newly constructed TransformMatrix rather than anything taken
        // from the state, which this method does not read.
        RectangleF2[] bounds = command.getBounds(new TransformMatrix());
        // Only the first reported rectangle is used, and an empty array falls back to
        // RectangleF2.EMPTY.
        RectangleF2 rect = (bounds.length == 0 ? RectangleF2.EMPTY : bounds[0]).copy();
        // An empty rectangle maps to IntRect.EMPTY. Otherwise x, y, width and height each go
        // through TypeUtil.toInt with the same second argument 13 to become integers.
        return RectangleF2.equalBounds(rect, RectangleF2.EMPTY) ? IntRect.EMPTY : new IntRect(TypeUtil.toInt(Float.valueOf(rect.getX()), 13), TypeUtil.toInt(Float.valueOf(rect.getY()), 13), TypeUtil.toInt(Float.valueOf(rect.getWidth()), 13), TypeUtil.toInt(Float.valueOf(rect.getHeight()), 13));
    }

    @Override
    public void paintRegion(TransformablePaint brush, IntRect rect, GraphicsState state) {
        // The integer rectangle is turned into a float rectangle and wrapped as a path, so it can
        // carry its own transform and fill.
        Path2 shapeobj = Path2.fromShape(RectangleF2.fromRect(rect).copy());
        // The state's combined matrix becomes the shape transform, so the rectangle stays in
        // pre-transform coordinates.
        shapeobj.setTransform(ModelConverter.fromMatrixRecord(state.getCombinedMatrix()));
        // The brush is converted to the fill. The path is then appended to the surface, and a
        // surface that is not a Container2 makes the cast throw ClassCastException.
        shapeobj.setFill(ModelConverter.convertShape(brush));
        ((Container2) state.getSurface()).addChild(shapeobj);
    }

    @Override
    public GraphicsStateSnapshot createState(GraphicsState cachedState) {
        return null;
    }

    @Override
    public void composeBitmap(RasterBitmap bitmap, IntRect inputRect, IntRect outputRect, ImageSettings settings, GraphicsState state) {
        byte[] buf;
        // The bitmap is encoded as PNG into an in-memory stream, and those bytes are embedded in
        // the image shape.
        BufferStream stream = new BufferStream();
        try {
            bitmap.saveTo(stream, ImageFormat2.getPng());
            buf = stream.toArray();
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
        Shape3 shapeobj = new Shape3();
        // The image takes inputRect's location and size, converted to a float point and a
        // dimension.
        shapeobj.addLine(new Line2(IntPoint.toFloatPoint(inputRect.getLocation()).toPoint2D(), IntSize.toSizeF(inputRect.getSize()).toDimension(), buf));
        // As in paintRegion, the combined matrix is set on the shape before the shape joins the
        // Container2 surface.
        shapeobj.setTransform(ModelConverter.fromMatrixRecord(state.getCombinedMatrix()));
        ((Container2) state.getSurface()).addChild(shapeobj);
    }

    @Override
    public void restoreState(GraphicsStateSnapshot state, GraphicsState canvas) {
    }

    @Override
    public ColorMatrix2 getInfo(GraphicsState state) {
        return null;
    }

    @Override
    public RectangleF2 createSurface(IntRect rect, GraphicsState state) {
        // Returns the same bounds as floats without consulting the state.
        return RectangleF2.fromRect(rect);
    }
}
