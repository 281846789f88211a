/*
 * Sits between a decoder and a PixelSink. Blocks pushed in source coordinates are shifted by the
 * offset between the image and the source bounds. They are then either forwarded unchanged, or, in
 * interlaced mode, rebuilt into full-width row bands that reach the delegate top to bottom. In
 * interlaced mode each block must have the width of the first one and must start exactly at the
 * rows already written; any gap above a block is first filled with zero bytes. rowsWritten carries
 * this progress from call to call, so blocks must arrive in row order.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.imaging.lib.engine.pixels.PixelSink;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class InterlacedPixelProcessor extends DisposableObject2 implements PixelSink {
    private final IntRect sourceBounds = new IntRect();
    private IntPoint offset = new IntPoint();
    private boolean interlaced = false;
    /**
     * Set from each interlaced block's buffer size; it stays zero until the first interlaced block
     * arrives.
     */
    private int bytesPerPixel = 0;
    /**
     * Number of rows already passed to the delegate, which is also the y at which the next
     * interlaced block must start.
     */
    private int rowsWritten = 0;
    /**
     * Width of the first interlaced block, or -1 until that block arrives.
     */
    private int passWidth = -1;
    private PixelSink delegate;

    public InterlacedPixelProcessor(RasterImage3 image, RasterSettings settings, IntRect sourceBounds, PixelSink sink,
                                    boolean interlaced) {
        IntRect image_bounds = image.getBounds().copy();
        // The offset is the image origin minus the source origin. With the image at (0,0) and the
        // source bounds at (5,3), it is (-5,-3), so a block pushed at (5,3) lands at (0,0).
        int x1 = image_bounds.getX() - sourceBounds.getX();
        int y1 = image_bounds.getY() - sourceBounds.getY();
        offset = new IntPoint(x1, y1);
        sourceBounds.copyTo(this.sourceBounds);
        // Interlacing is switched off when the source bounds equal the image bounds, whatever the
        // caller asked for.
        this.interlaced = image_bounds.equals(sourceBounds.copy()) ? false : interlaced;
        setDelegate(image, sourceBounds.copy(), sink, settings);
    }

    public InterlacedPixelProcessor(RasterImage3 image, RasterSettings settings, IntRect sourceBounds, PixelSink sink) {
        this(image, settings, sourceBounds.copy(), sink, false);
    }

    @Override
    public final void pushPixels(IntRect sourceBounds, byte[] sourceBuffer, IntPoint areaOffset,
                                 IntPoint position) {
        // This shifts the caller's rectangle in place, before any copy of it is taken.
        sourceBounds.setX(sourceBounds.getX() + offset.getX());
        sourceBounds.setY(sourceBounds.getY() + offset.getY());
        if (interlaced) {
            // Bytes per pixel come from the buffer size: a 4x2 block in 24 bytes gives 3. A block
            // of zero width or height makes this integer division throw ArithmeticException.
            bytesPerPixel = sourceBuffer.length / (sourceBounds.getWidth() * sourceBounds.getHeight());
            prepareRows(sourceBounds.copy());
            writeRows(sourceBounds.copy(), sourceBuffer, areaOffset.copy(), position.copy());
        } else {
            delegate.pushPixels(sourceBounds.copy(), sourceBuffer, areaOffset.copy(), position.copy());
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Only a ColorWriter delegate is flushed and released; any other delegate stays
        // referenced.
        if (TypeUtil.isInstance(delegate, ColorWriter.class)) {
            ((ColorWriter) delegate).flush();
            delegate = null;
        }
        super.releaseManagedResources();
    }

    private void prepareRows(IntRect rontiers) {
        if (passWidth < 0) {
            passWidth = rontiers.getWidth();
        } else {
            // A block whose width differs from the first block's is rejected.
            if (passWidth != rontiers.getWidth()) {
                throw new com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException(
                        "Support only interlaced processing.");
            }
        }
        // fill the gap above the incoming block with empty rows
        if (rowsWritten < rontiers.getY()) {
            // The padding spans the full source width and uses the current bytesPerPixel.
            // writeBlankRows moves rowsWritten forward to the block's y, so the check in writeRows
            // then passes.
            writeBlankRows(new IntRect(0, rowsWritten, sourceBounds.getWidth(), rontiers.getY() - rowsWritten).copy());
        }
    }

    private void writeRows(IntRect rontiers, byte[] sourceBuffer, IntPoint areaOffset,
                           IntPoint position) {
        // This still fails when a block starts above the rows already written, for example when
        // blocks overlap or come out of order.
        if (rowsWritten != rontiers.getY()) {
            throw new com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException("Incorrect current bottom.");
        }
        // A block narrower than the source is widened into a zero-filled band of full source
        // width, with the block's pixels placed at its own x.
        if (rontiers.getWidth() < sourceBounds.getWidth()) {
            IntRect rowFrontiers = new IntRect(0, rowsWritten, sourceBounds.getWidth(),
                    rontiers.getHeight());
            byte[] row = new byte[rowFrontiers.getWidth() * rowFrontiers.getHeight() * bytesPerPixel];
            int indexA0 = rontiers.getX() * bytesPerPixel;
            int indexA1 = rontiers.getWidth() * bytesPerPixel;
            int jumpA = (sourceBounds.getWidth() - rontiers.getRight()) * bytesPerPixel;
            // indexB1 reads the source rows one after another. indexB0 advances by one block row
            // plus indexA0 plus jumpA, which is one full destination row. With source width 10,
            // block x=2, block width 4 and 3 bytes per pixel, that is 12+6+12=30=10*3, and each
            // copied row starts at byte 6 of its band row.
            for (int indexB0 = 0, indexB1 = 0, i = 0; i < rontiers.getHeight(); i++, indexB0 += indexA1,
                    indexB1 += indexA1) {
                System.arraycopy(sourceBuffer, indexB1, row, indexA0 + indexB0, indexA1);
                indexB0 += indexA0 + jumpA;
            }
            // The band's location is its own top-left corner and its position is its bottom-right
            // corner; the caller's areaOffset and position are not used on this path.
            delegate.pushPixels(rowFrontiers.copy(), row,
                    rowFrontiers.getLocation().copy(),
                    new IntPoint(rowFrontiers.getRight(), rowFrontiers.getBottom()));
        } else {
            delegate.pushPixels(rontiers.copy(), sourceBuffer, areaOffset.copy(), position.copy());
        }
        rowsWritten += rontiers.getHeight();
    }

    private void writeBlankRows(IntRect rontiers) {
        // A new byte array is filled with zeros, so the gap rows reach the delegate as zero bytes.
        byte[] buffer = new byte[rontiers.getWidth() * rontiers.getHeight() * bytesPerPixel];
        delegate.pushPixels(rontiers.copy(), buffer,
                rontiers.getLocation().copy(),
                new IntPoint(rontiers.getRight(), rontiers.getBottom()));
        rowsWritten += rontiers.getHeight();
    }

    private void setDelegate(RasterImage3 image, IntRect frontiers, PixelSink sink,
                             RasterSettings settings) {
        // Only the sink is kept; the image, bounds and settings are not used here.
        delegate = sink;
    }
}
