/*
 * Base for writers that push a locked frame's bytes back into the bitmap. write() checks the frame
 * against the lock, skips work when a read-only lock has differing formats, then either lets the
 * subclass copy rows directly (same source and target format) or converts every pixel. On that
 * converting path readArgb pulls a value from the frame stream, mapColor turns it into a color,
 * and the bitmap's ColorModel packs it into raster data elements. The frame field feeds both paths
 * through rasterBytes().
 */
package com.belvovio.viewer.internal.c.a.t.b.decode;

import com.belvovio.viewer.internal.imaging.core.drawing.errors.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.drawing.errors.InvalidOperationException;
import com.belvovio.viewer.internal.drawing10.RasterBitmap;
import com.belvovio.viewer.internal.imaging3.RasterFrame;
import com.belvovio.viewer.internal.png.bitmap.AbstractRasterDecoder;
import com.belvovio.viewer.internal.png.bitmap.BitmapLockInfo;
import com.belvovio.viewer.internal.c.a.t.b.raster.PixelRegion;
import com.belvovio.viewer.internal.c.a.t.b.raster.SampleStream;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.WritableRaster;

public abstract class IndexedReader extends AbstractRasterDecoder implements BitmapWriter {
    protected RasterFrame frame;

    protected IndexedReader(RasterBitmap bitmap, BitmapLockInfo lockInfo, RasterFrame frame) {
        super(bitmap, lockInfo);
        this.frame = frame;
    }

    @Override
    public void write() {
        checkFrame(frame);

        // A read-only lock is written back only when its source and target formats match;
        // otherwise write returns without touching the bitmap.
        if (!canWrite())
            return;

        if (getSourceFormat() == getTargetFormat())
            writeRows();
        else
            convertRows();
    }

    protected abstract void writeRows();

    /**
     * Converts every pixel through the color model of the bitmap.
     * Used instead of {@link #writeRows()} when {@link #getSourceFormat()}
     * differs from {@link #getTargetFormat()}.
     */
    protected void convertRows() {
        BufferedImage image = getBitmap();
        final WritableRaster targetRaster = getWritableRaster();
        final ColorModel colorModel = image.getColorModel();

        // One sample array is made up front and handed to getDataElements for every pixel, so the
        // visitor allocates nothing per pixel.
        final Object sampleData = createSampleArray(targetRaster);
        final PixelRegion region = createPixelRegion(rasterBytes());
        region.forEachPixel(new PixelRegion.RegionVisitor() {
            @Override
            public void visit(int regionWidth, int regionHeight, int x, int y, SampleStream stream) {
                int color = IndexedReader.this.readArgb(stream);
                color = IndexedReader.this.mapColor(color);

                targetRaster.setDataElements(x, y, colorModel.getDataElements(color, sampleData));
            }
        });
    }

    /**
     * The default read takes a single byte per pixel, as for palette indices; multi-byte formats
     * override it.
     */
    protected int readArgb(SampleStream stream) {
        return stream.readByte();
    }

    protected abstract int mapColor(int color);

    protected byte[] rasterBytes() {
        return (byte[]) frame.getBuffer().getStorage().getArray();
    }

    private void checkFrame(RasterFrame frame) {
        // Under write access the frame must fit the lock: no taller than it, and no wider unless
        // the lock's pixel format is 197634, the 4 bpp indexed format, whose width check is
        // skipped.
        if (hasWriteAccess(getLockMode()))
            if (frame.getWidth() > lockData.getWidth() && lockData.getPixelFormat() != 197634 || frame.getHeight() > lockData.getHeight())
                throw new InvalidOperationException();

        // Target format 1052676 is the 16 bpp grayscale format in the factories; a writable lock
        // of it accepts only an identical source format.
        if (getTargetFormat() == 1052676) {
            if (getSourceFormat() != getTargetFormat() && hasWriteAccess(getLockMode())) {
                throw new ArgumentException("Parameter 'format' is not valid");
            }
        }
    }

    private boolean canWrite() {
        if (hasWriteAccess(getLockMode())) {
            return true;
        }

        return getSourceFormat() == getTargetFormat();
    }
}
