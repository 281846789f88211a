/*
 * Handles BitBltRecord3 commands by embedding the source bitmap as an image shape on the current
 * surface at the destination rectangle. The bitmap is first converted with the state's palette and
 * encoded as PNG. The same rectangles and raster operation are then passed, with the record's
 * source transform, to the inherited renderBitmap.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.render2.BitmapNodeHandler;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.graphics.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.imaging2.ImageFormat2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Line2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord3;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class ImageHandler extends BitmapNodeHandler {
    public ImageHandler(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawBitmap(BitBltRecord3 record, GraphicsState cachedState) {
        // The source rectangle takes the destination extents, so both rectangles share a size. For
        // example, xSrc 10, ySrc 20, cxDest 30 and cyDest 40 give a 30 by 40 source at (10, 20).
        IntRect inputRect = new IntRect(record.getXSrc(), record.getYSrc(), record.getCxDest(), record.getCyDest());
        IntRect outputRect = new IntRect(record.getXDest(), record.getYDest(), record.getCxDest(), record.getCyDest());
        // This is null when the record has no source bitmap, and then no shape is added.
        RasterBitmap rasterBitmap = record.getSourceBitmap() != null ? record.getSourceBitmap().toRasterBitmap(cachedState.getPalette()) : null;
        if (rasterBitmap != null) {
            byte[] buf;
            // Disposal in finally releases the stream even if PNG encoding fails.
            BufferStream stream = new BufferStream();
            try {
                rasterBitmap.saveTo(stream, ImageFormat2.getPng());
                buf = stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            Shape3 shapeobj = new Shape3();
            // The image is placed at outputRect, and the shape then takes the combined matrix and
            // must be appended to a Container2 surface.
            shapeobj.addLine(new Line2(IntPoint.toFloatPoint(outputRect.getLocation()).toPoint2D(), IntSize.toSizeF(outputRect.getSize()).toDimension(), buf));
            shapeobj.setTransform(ModelConverter.fromMatrixRecord(cachedState.getCombinedMatrix()));
            ((Container2) cachedState.getSurface()).addChild(shapeobj);
        }
        // This runs whether or not a bitmap was found. It receives copies of both rectangles, a
        // duplicate of ArgbColor.EMPTY and the matrix from the record's source transform.
        renderBitmap(record.getRasterOperation(), rasterBitmap, inputRect.copy(), outputRect.copy(), ArgbColor.EMPTY.duplicate(), record.getXformSrc().toMatrix(), cachedState);
    }
}
