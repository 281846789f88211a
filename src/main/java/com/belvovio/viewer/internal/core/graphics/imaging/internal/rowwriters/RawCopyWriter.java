package com.belvovio.viewer.internal.core.graphics.imaging.internal.rowwriters;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanLine;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.scanlines.ScanlineSource;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

/**
 * Raw byte copy writer to write image rows.
 */
public class RawCopyWriter extends ImageRowWriter {

    /**
     * Flag to check transparency.
     */
    private boolean hasTransparency;

    /**
     * Transparent colorindexes if applicable.
     */
    private int[] transparentColors;

    /**
     * Constructs a RawCopyWriter with the given scanlineSource and BufferedImage.
     * <p/>
     * No implicit checking of the image layout is done.
     *
     * @param source The ScanlineSource
     * @param image  The BufferedImage to write
     */
    public RawCopyWriter(final ScanlineSource source, final BufferedImage image) {
        super(source, image);

        //Check for transparency
        this.hasTransparency = source.getMetadata().getTransparency() != null;
        if (this.hasTransparency) {
            this.transparentColors = source.getMetadata().getTransparency().getPaletteAlphas();
        }
    }

    /**
     * Deprecated: use writeRow.
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    protected void fillRow(ScanLine scanLine, int[] array) {
        //Unused
    }


    /**
     * Just like default render implementation, calls writeRow() for each row instead of fillRow().
     * {@inheritDoc}
     */
    @Override
    public void render() {
        // Unpacking is switched off before the first getRawScanline call so that rows arrive as
        // packed bytes. This method does not switch it back on.
        int height = this.source.imageInfo.height;
        //Rows are copied as raw bytes
        this.source.setUnpackSamples(false);
        //Write Row by row
        for (int h = 0; h < height; h++) {
            ScanLine sl = this.source.getRawScanline(h);
            this.writeRow(sl, this.image);
        }
    }

    /**
     * Writes an entire row of raw bytes into the image raster.
     *
     * @param scanLine The ScanLine to write
     * @param image    The image to write to
     */
    @Override
    protected void writeRow(ScanLine scanLine, BufferedImage image) {
        // The cast requires a byte-backed raster; any other data buffer throws ClassCastException.
        final byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
        int j2dRow = scanLine.getRow();
        int rowBytes = source.imageInfo.bytesPerRow;
        int offset = j2dRow * rowBytes;
        // The row is copied byte for byte, so the image's row layout must equal the source's, with
        // no padding. Row 3 at 100 bytes per row lands at byte 300.
        System.arraycopy(scanLine.getRawBytes(), 0, data, offset, rowBytes);
    }
}
