/*
 * Forwards pixel bands to a target sink, first shifting each band by the difference between the
 * image bounds origin and the processing area origin. When the processing area differs from the
 * image bounds and the barred flag is set, bands must arrive top to bottom with one fixed width.
 * Each band is then widened to the full area width with zero bytes, and rows skipped between bands
 * are sent as zero-filled rows, with bottomRow tracking the next row due. Disposal flushes a
 * ByteRegionWriter target.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.drawing.PointInt;
import com.belvovio.viewer.internal.drawing.Rectangle2;
import com.belvovio.viewer.internal.render.callbacks.PathSegmentSink;

public class InterlacedProcessor extends DisposableBase implements PathSegmentSink {
    private final Rectangle2 processedArea = new Rectangle2();
    private PointInt offset = new PointInt();
    private boolean reversed = false;
    private int bytesPerPixel = 0;
    private int bottomRow = 0;
    private int interlaceStep = -1;
    private PathSegmentSink target;

    public InterlacedProcessor(RasterImage2 image, RenderContext2 context, Rectangle2 processArea, PathSegmentSink target, boolean barredWithVirtualArea) {
        Rectangle2 tempVar = image.getBounds().copy();
        int dx = (tempVar.getX() - processArea.getX());
        int dy = (tempVar.getY() - processArea.getY());
        offset = new PointInt(dx, dy);
        processArea.copyTo(this.processedArea);
        // Equal bounds turn the widening path off whatever the flag says.
        reversed = tempVar.equals(processArea.copy()) ? false : barredWithVirtualArea;
        initTarget(image, processArea.copy(), target, context);
    }

    public InterlacedProcessor(RasterImage2 image, RenderContext2 context, Rectangle2 processArea, PathSegmentSink target) {
        this(image, context, processArea.copy(), target, false);
    }

    public final void accept(Rectangle2 rect, byte[] buffer, PointInt xy, PointInt yx) {
        // The caller's rectangle is shifted in place before it is forwarded.
        rect.setX(rect.getX() + offset.getX());
        rect.setY(rect.getY() + offset.getY());
        if (reversed) {
            // Bytes per pixel is taken from each band, e.g. 800 bytes for a 50x4 band gives 4; it
            // must be set before prepareRows because blank rows are sized with it.
            bytesPerPixel = buffer.length / (rect.getWidth() * rect.getHeight());
            prepareRows(rect.copy());
            writeInterlacedRows(rect.copy(), buffer, xy.copyPoint(), yx.copyPoint());
        } else {
            this.target.accept(rect.copy(), buffer, xy.copyPoint(), yx.copyPoint());
        }
    }

    @Override
    protected void onDispose() {
        if (CharFactory.canCast(target, ByteRegionWriter.class)) {
            ((ByteRegionWriter) target).flush();
            target = null;
        }

        super.onDispose();
    }

    private void prepareRows(Rectangle2 rect) {
        // The first band fixes the expected width; a later band of another width throws.
        if (interlaceStep < 0) interlaceStep = rect.getWidth();
        else if (interlaceStep != rect.getWidth()) {
            throw new XmpBaseException("Support only interlaced processing.");
        }

        // Example: with bottomRow 0 and a band at y=3, a zero band (0,0,width,3) is sent first and
        // bottomRow moves to 3.
        if (bottomRow < rect.getY()) {
            writeBlankRows(new Rectangle2(0, bottomRow, processedArea.getWidth(), rect.getY() - bottomRow).copy());
        }
    }

    private void writeInterlacedRows(Rectangle2 rect, byte[] buffer, PointInt xy, PointInt yx) {
        // After prepareRows has filled any gap, only a band starting above bottomRow reaches this
        // check; it overlaps rows already sent and throws.
        if (bottomRow != rect.getY()) {
            throw new XmpBaseException("Incorrect current bottom.");
        }

        if (rect.getWidth() < processedArea.getWidth()) {
            Rectangle2 reflectedUpdateRect = new Rectangle2(0, bottomRow, processedArea.getWidth(), rect.getHeight());
            byte[] newBuffer = new byte[reflectedUpdateRect.getWidth() * reflectedUpdateRect.getHeight() * bytesPerPixel];
            int psl = rect.getX() * bytesPerPixel;
            int bl = rect.getWidth() * bytesPerPixel;
            // Each row of the new buffer holds psl leading zero bytes, the band's bl bytes, then
            // step trailing zero bytes; with area width 100, band x=10, width 50 and 4 bytes per
            // pixel that is 40+200+160=400, one full row.
            int step = (processedArea.getWidth() - rect.getRight()) * bytesPerPixel;
            int srcOffset = 0, dstOffset = 0;
            for (int index = 0; index < rect.getHeight(); index++) {
                dstOffset += psl;
                System.arraycopy(buffer, srcOffset, newBuffer, dstOffset, bl);
                dstOffset += bl + step;
                srcOffset += bl;
            }

            target.accept(reflectedUpdateRect.copy(), newBuffer, reflectedUpdateRect.getLocation().copyPoint(), new PointInt(reflectedUpdateRect.getRight(), reflectedUpdateRect.getBottom()));
        } else this.target.accept(rect.copy(), buffer, xy.copyPoint(), yx.copyPoint());

        bottomRow += rect.getHeight();
    }

    private void writeBlankRows(Rectangle2 rect) {
        byte[] buffer = new byte[rect.getWidth() * rect.getHeight() * bytesPerPixel];
        target.accept(rect.copy(), buffer, rect.getLocation().copyPoint(), new PointInt(rect.getRight(), rect.getBottom()));
        bottomRow += rect.getHeight();
    }

    private void initTarget(RasterImage2 image, Rectangle2 imageBounds, PathSegmentSink sink, RenderContext2 settings) {
        target = sink;
    }
}
