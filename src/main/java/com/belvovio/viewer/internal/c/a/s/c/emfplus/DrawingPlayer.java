/*
 * Holds the shared image-drawing step and a delegate that forwards writeRecord to a given
 * RecordPlayer. drawImageRecord selects optional image attributes and converts the record's points
 * and source rectangle. It then sends an ImagePage to drawPath, and treats anything else as a
 * metafile: that case gets a source-to-destination matrix and goes to drawString, then drawImage.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfplus;

import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.lib.render.metafile.core.player.ProcessorBase;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ImageObject;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RecordHeader;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.EmfHeader;
import com.belvovio.viewer.internal.metafile4.EmfMetafile;
import com.belvovio.viewer.internal.c.a.s.c.model.MetafileAttributes;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ImagePage;
import com.belvovio.viewer.internal.c.a.s.c.render.model.ItemCollection3;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.PixelFormats;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.imaging2.ImageSettings;

public abstract class DrawingPlayer {
    /**
     * Built once in the constructor; its writeRecord forwards straight to the RecordPlayer passed
     * in.
     */
    protected final DrawingPlayer.DelegatePlayer delegate;

    protected DrawingPlayer(final RecordPlayer player) {
        this.delegate = new DrawingPlayer.DelegatePlayer() {
            @Override
            public String getDelegateId() {
                // The id joins the wrapped player's identity hash code with a fixed text suffix,
                // so delegates wrapping the same player instance share an id.
                return System.identityHashCode(player) + "Aspose.Metafiles.EmfPlus.Rendering.ConcretePlayers.DrawingPlayers.EmfPlusBaseDrawingRecordPlayer.DrawRecord(Aspose.Metafiles.EmfPlus.Records.EmfPlusRecord,Aspose.Metafiles.EmfPlus.Rendering.EmfPlusRenderingContext)";
            }

            @Override
            public void writeRecord(RecordHeader record, CopyContext context) {
                player.writeRecord(record, context);
            }
        };
    }

    public abstract void writeRecord(RecordHeader record, CopyContext context);

    public abstract void drawPath(PixelFormats image, FloatPoint[] destPoints, RectangleF2 srcRect, int srcUnit, ImageSettings attributes, CopyContext context);

    public abstract void drawImage(MetafileAttributes metafile, FloatPoint[] destPoints, TransformMatrix matrix, RectangleF2 srcRect, CopyContext context);

    public abstract void drawString(RectangleF2 bounds, TransformMatrix matrix, int mode, CopyContext context);

    public final void drawImageRecord(ImageObject rec, CopyContext context) {
        ImageSettings attrs = null;
        // The id is read as an unsigned 32-bit value; all bits set (-1 as an int) skips selection
        // and leaves attrs null for drawPath.
        if ((rec.getImageAttributesId() & 4294967295L) != 4294967295L) {
            context.selectImageAttributes((int) rec.getImageAttributesId());
            attrs = context.getImageAttributes();
        }

        ItemCollection3 collection = context.getImage();
        FloatPoint[] destPoints = ProcessorBase.toFloatPoints(rec.getPointData());
        RectangleF2 srcRect = rec.getSrcRect().toRectangleF().copy();
        // Any collection that is not an ImagePage is cast to MetafileAttributes below, which
        // throws ClassCastException for other types.
        if (TypeUtil.isInstance(collection, ImagePage.class)) {
            drawPath(((ImagePage) collection).getPage(), destPoints, srcRect.copy(), rec.getSrcUnit(), attrs, context);
        } else {
            // The matrix maps the source rectangle onto the destination points; the low-resolution
            // step below may append a scale to it.
            TransformMatrix matrix = new TransformMatrix(srcRect.copy(), destPoints);
            MetafileAttributes metafile = (MetafileAttributes) collection;
            if (metafile.getPageCount() == 3) {
                // Low-resolution EMF: scale by the ratio of the physical size to the frame size in device pixels
                if (((EmfMetafile) metafile).getHorizontalResolution() < 96.0F && ((EmfMetafile) metafile).getVerticalResolution() < 96.0F) {
                    EmfHeader header = ((EmfMetafile) metafile).getMetafile().getHeader();
                    // Worked example: device width 1920 over millimeter width 480 gives 4; a frame
                    // width of 10000 gives 10000 / 100 * 4 = 400, and a physical width of 200 then
                    // gives xScale 0.5.
                    double dpiX = ((float) (header.getDevice().getCx() & 4294967295L)) / (float) (header.getMillimeters().getCx() & 4294967295L);
                    double dpiY = ((float) (header.getDevice().getCy() & 4294967295L)) / (float) (header.getMillimeters().getCy() & 4294967295L);
                    float xScale = (float) (header.getFrame().getWidth() / 100.0F * dpiX);
                    float yScale = (float) (header.getFrame().getHeight() / 100.0F * dpiY);
                    xScale = ((EmfMetafile) metafile).getPhysicalWidth() / xScale;
                    yScale = ((EmfMetafile) metafile).getPhysicalHeight() / yScale;
                    TransformMatrix matrix2 = new TransformMatrix();
                    matrix2.scale(xScale, yScale);
                    matrix.concatenateMatrix(matrix2);
                }
            }

            // drawString is called before drawImage, with the axis-aligned bounds of the
            // destination points, the same matrix and mode 1.
            drawString(unionBounds(destPoints).copy().copy(), matrix, 1, context);
            drawImage(metafile, destPoints, matrix, srcRect.copy(), context);
        }
    }

    /**
     * Returns the axis-aligned box of the points, or RectangleF2.EMPTY for an empty array; for
     * (1,5) and (4,2) it gives x 1, y 2, width 3, height 3.
     */
    private RectangleF2 unionBounds(FloatPoint[] rect) {
        int count = rect.length;
        if (count == 0) {
            return RectangleF2.EMPTY;
        } else {
            float minX = rect[0].getX();
            float minY = rect[0].getY();
            float maxX = rect[0].getX();
            float maxY = rect[0].getY();

            for (int i = 1; i < count; ++i) {
                FloatPoint val = rect[i].copy();
                minX = MathUtils.minFloat(minX, val.getX());
                minY = MathUtils.minFloat(minY, val.getY());
                maxX = MathUtils.maxFloat(maxX, val.getX());
                maxY = MathUtils.maxFloat(maxY, val.getY());
            }

            return new RectangleF2(minX, minY, maxX - minX, maxY - minY);

        }
    }

    /**
     * Abstract Delegate whose only added member is writeRecord, implemented by the anonymous class
     * in the constructor.
     */
    public abstract static class DelegatePlayer extends Delegate {
        public abstract void writeRecord(RecordHeader record, CopyContext context);
    }
}
