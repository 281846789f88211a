/*
 * Draws a bitmap stored in the subject's layer map for the element's DrawState and sets that
 * state's bounds. resetBounds derives the rectangle from two points converted from the state's
 * fill and stroke colors. apply then reads those bounds to pick the draw size and, for subject
 * versions 600 and up, the draw location. Below version 500 the raw image bytes are drawn into the
 * transformed rectangle. Otherwise the bytes are combined with an optional mask and the context
 * alpha, clipped by an optional dash-pattern path, and drawn.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.BoundedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.PixelBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.SubjectBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.GraphicsContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawstate.DrawState;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.geometry4.GeometryConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layout.PathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.LayerRecordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.matrix.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.shapes6.DoublePoint;

public class BitmapDrawHandler extends RenderNode {
    @Override
    public void resetBounds(BoundedObject element, RenderContext renderContext) {
        DrawState drawState = TypeHelper.findNode(element, DrawState.class);
        if (drawState == null) {
            return;
        }

        PointF2 startPoint = ShapeConverter.toPoint(drawState.getFillColor());
        PointF2 endPoint = ShapeConverter.toPoint(drawState.getStrokeColor());
        // Width and height are end minus start, so an end point left of or above the start gives a
        // negative size, which apply treats the same as no size.
        drawState.setBoundsInPixels(new RectangleF2(startPoint.getX(), startPoint.getY(), endPoint.getX() - startPoint.getX(), endPoint.getY() - startPoint.getY()));
    }

    @Override
    public void apply(RenderContext renderContext, ObjectContext element) {
        DrawState state = TypeHelper.findNode(element, DrawState.class);
        if (state == null) {
            return;
        }

        SubjectBlock subject = renderContext.getSubject();
        LayerRecordMap images = subject.getLayers();
        // The value of getLineWidth() is the key into both the layer map and, further down, the
        // mask map; with no layer entry nothing is drawn.
        if (!images.containsKey(state.getLineWidth())) {
            return;
        }

        PixelBuffer pixelValue = (PixelBuffer) images.get(state.getLineWidth());
        if (pixelValue == null || pixelValue.getData() == null) {
            return;
        }

        PointF2 bitmapLocation = new PointF2(0, 0);
        SizeF2 bitmapSize;
        RectangleF2 sizeValue = state.getBoundsInPixels();
        // A zero or negative bound dimension falls back to the buffer's getLength() and
        // getWidth(), used as width and height.
        if (sizeValue.getWidth() <= 0 || sizeValue.getHeight() <= 0) {
            bitmapSize = new SizeF2(pixelValue.getLength(), pixelValue.getWidth());
        } else {
            bitmapSize = new SizeF2(sizeValue.getWidth(), sizeValue.getHeight());
        }

        // No size known yet: take it from the encoded image itself.
        if (bitmapSize.isEmpty()) {
            // The stream and the decoded image are each released in a finally block, so a failure
            // while reading the size still frees them.
            MemoryStream2 stream = new MemoryStream2(pixelValue.getData());
            try {
                FloatValue bitmap = FloatValue.fromStream(stream);
                try {
                    bitmapSize = new SizeF2(bitmap.getWidth(), bitmap.getHeight());
                } finally {
                    bitmap.close();
                }
            } finally {
                stream.dispose();
            }
        }

        renderContext.setSize(bitmapSize);
        // Below version 600 the bitmap is drawn at the origin (0, 0); from 600 on it uses the
        // location of the state's bounds.
        if (renderContext.getSubject().getVersion() >= 600) {
            bitmapLocation = state.getBoundsInPixels().getLocation();
        }

        GraphicsContext graphics = renderContext.getGraphics();
        // The transform is captured before any drawing so it can be put back just before the newer
        // draw path.
        Matrix2 savedMatrix = graphics.getTransform();

        // Subjects below version 500 skip masking, opacity and clipping: the rectangle is mapped
        // through the current transform, the data is drawn as stored, and no flush follows.
        if (subject.getVersion() < 500) {
            graphics.drawBitmap(GeometryConverter.toRectangle(graphics.getTransform().transform(GeometryConverter.toRectangleF(new RectangleF2(bitmapLocation, bitmapSize)))), pixelValue.getData());
            return;
        }

        LayerRecordMap masks = subject.getMasks();
        PixelBuffer maskBuffer = masks.containsKey(state.getLineWidth()) ? (PixelBuffer) masks.get(state.getLineWidth()) : null;
        // Opacity is the inverse of the low eight bits of the alpha: alpha 0 gives 1.0, 255 gives
        // 0.0, and 64 gives 191/255, about 0.75.
        float opacityValue = (255 - (renderContext.getAlpha() & 0xFF)) / 255.0F;
        byte[] bitmapData = ShapeConverter.renderImageBytes(pixelValue, maskBuffer, renderContext.getSubject().getFontSource(), opacityValue);
        RectangleF2 bitmapBounds = new RectangleF2(bitmapLocation, bitmapSize);
        graphics.restoreTransform(savedMatrix);

        DoublePoint[] patternValue = state.getDashPattern();
        // A clip is set only when the dash pattern has points; the path combines them with the
        // state's clip data.
        if (patternValue != null && patternValue.length > 0) {
            GraphicsPath2 clipGeometry = RenderGeometry.buildPathGeometry(PathFactory.create(patternValue, state.getClipData()));
            renderContext.getGraphics().setClip(clipGeometry);
        }

        graphics.drawBitmap(bitmapBounds, bitmapData);
        graphics.flush();
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
    }
}
