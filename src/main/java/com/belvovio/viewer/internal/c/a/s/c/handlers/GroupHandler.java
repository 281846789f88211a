/*
 * Renders a BitBltRecord as an embedded PNG image shape on the current surface. The source bitmap
 * is converted with the state's palette, and its orientation is set where source and destination
 * extents disagree in sign. It is then placed at the destination rectangle with the combined
 * matrix as its transform. Records without a source bitmap add nothing.
 */
package com.belvovio.viewer.internal.c.a.s.c.handlers;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.render2.RenderContext2;
import com.belvovio.viewer.internal.c.a.s.c.render2.TextNodeHandler;
import com.belvovio.viewer.internal.arrays2.MathUtils;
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
import com.belvovio.viewer.internal.metafile.records8.BitBltRecord;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;

public class GroupHandler extends TextNodeHandler {

    public GroupHandler(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    protected void drawClip(BitBltRecord record, GraphicsState cachedState) {
        // This is null when the record carries no source bitmap, and every later bitmap step is
        // then skipped.
        RasterBitmap rasterBitmap = record.getSourceBitmap() != null ? record.getSourceBitmap().toRasterBitmap(cachedState.getPalette()) : null;
        TransformMatrix transform = new TransformMatrix();
        int westSrc = record.getCxSrc();
        int northSrc = record.getCySrc();
        int westDest = record.getCxDest();
        int northDest = record.getCyDest();
        boolean flipTransX = false;
        boolean flipTransY = false;
        if (rasterBitmap != null) {
            // Flip the bitmap where source and destination extents differ in sign
            if (MathUtils.signInt(westSrc) != MathUtils.signInt(westDest)) {
                flipTransX = true;
            }
            if (MathUtils.signInt(northSrc) != MathUtils.signInt(northDest)) {
                flipTransY = true;
            }
            // Both axes flipped sets orientation 2, X only sets 4 and Y only sets 6, while no flip
            // keeps the current orientation. For example, cxSrc 100 with cxDest -100 and cySrc 50
            // with cyDest 50 flips X only and yields 4.
            if (flipTransX) {
                if (flipTransY) {
                    rasterBitmap.setOrientation(2);
                } else {
                    rasterBitmap.setOrientation(4);
                }
            } else if (flipTransY) {
                rasterBitmap.setOrientation(6);
            }
        }
        // Both rectangles come from the inherited normalizeRect with the origin and the signed
        // extents, and placement below uses its result rather than the raw record values.
        IntRect inputRect = normalizeRect(record.getXSrc(), record.getYSrc(), westSrc, northSrc).copy();
        IntRect outputRect = normalizeRect(record.getXDest(), record.getYDest(), westDest, northDest).copy();
        int rasterOperation = record.getRasterOperation();
        if (rasterBitmap != null) {
            byte[] buf;
            BufferStream stream = new BufferStream();
            // Disposal in finally releases the stream even when PNG encoding throws.
            try {
                rasterBitmap.saveTo(stream, ImageFormat2.getPng());
                buf = stream.toArray();
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }
            Shape3 shapeobj = new Shape3();
            shapeobj.addLine(new Line2(IntPoint.toFloatPoint(outputRect.getLocation()).toPoint2D(), IntSize.toSizeF(outputRect.getSize()).toDimension(), buf));
            // The shape gets the cached state's combined matrix as its transform and is appended
            // to a surface that must be a Container2, or the cast throws.
            shapeobj.setTransform(ModelConverter.fromMatrixRecord(cachedState.getCombinedMatrix()));
            ((Container2) cachedState.getSurface()).addChild(shapeobj);
        }
    }
}
