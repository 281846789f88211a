/*
 * Gathers each of the seven Adam7 passes out of a full pixel buffer and sends every pass through
 * its own scanline filter stage. For each pass, decode works out the pass's column and row counts
 * with the step and start helpers. It copies the pixels those steps land on into a fresh pass
 * buffer, then hands that buffer to a new ScanlineFilterReader writing to the shared
 * PixelBufferWriter. The buffer goes through a BitPackingWriter first when the header's pixel
 * depth is below 8 bits.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.decoders.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point3;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.pngfilters.ScanlineFilterReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException;

/**
 * Adam7 pass writer.
 */
class Adam7PassWriter implements ImageDecoder {

    /**
     * Every pass's filter reader writes into this same writer, pass 0 first and pass 6 last.
     */
    private final PixelBufferWriter writer;
    private final PngHeader header;

    public Adam7PassWriter(PixelBufferWriter writer, PngHeader header) {
        this.writer = writer;
        this.header = header;
    }

    @Override
    public void decode(Rectangle2 rectangle, byte[] buffer, Point2 regionPosition, Point2 scanlineSize) {
        for (int pass = 0; pass < 7; pass++) {
            // Extract pass data.
            int passColumnCount = rowCount((int) header.getDataOffset(), pass);
            int passRowCount = colCount((int) header.getDataLength(), pass);
            int skipX = colStep(pass);
            int skipY = rowStep(pass);

            // The loops below visit exactly passRowCount × passColumnCount pixels of channelCount
            // bytes each, so idx ends at this buffer's length.
            byte[] passBuffer = new byte[passRowCount * header.getChannelCount() * passColumnCount];
            int

                    idx = 0;
            // Rows start at colStart and advance by colStep (8, 8, 8, 4, 4, 2, 2 for passes 0–6);
            // masking with 0xffffffffL compares the header values as unsigned 32-bit numbers.
            for (int py = colStart(pass); py < (header.getDataLength() & 0xffffffffL); py += skipX) {
                // Columns start at rowStart (0, 4, 0, 2, 0, 1, 0) and advance by rowStep (8, 8, 4,
                // 4, 2, 2, 1).
                for (int px = rowStart(pass); px < (header.getDataOffset() & 0xffffffffL); px += skipY) {
                    // The source offset is the pixel's row-major index times channelCount, so the
                    // input must hold whole pixels of channelCount bytes.
                    System.arraycopy(buffer, (py * (int) (header.getDataOffset() & 0xffffffffL) + px) * header.getChannelCount(), passBuffer, idx, header.getChannelCount());
                    idx += header.getChannelCount();
                }
            }
            // The row length comes from the pass's own column count, not the full width, because
            // each pass has narrower rows.
            ScanlineFilterReader filterReader = new ScanlineFilterReader(writer, header.getRowLength(passColumnCount), passRowCount, header.getBytesPerPixel(), header.getFilterMethod());
            // The mask reads the depth byte as unsigned; depths under 8 bits need bit packing
            // before filtering.
            if ((header.getPixelDepth() & 0xFF) < 8) {
                BitPackingWriter packingReader = new BitPackingWriter(header, filterReader);
                packingReader.decode(new Rectangle2(new Point2(), new Point3(passColumnCount, passRowCount)), passBuffer, new Point2(), new Point2(passColumnCount, passRowCount));
            } else {
                filterReader.decode(new Rectangle2(new Point2(), new Point3(passColumnCount, passRowCount)), passBuffer, new Point2(), new Point2(passColumnCount, passRowCount));
            }
        }
    }

    /**
     * Gets the pass-dependent row step.
     *
     * @param pass - The pass index.
     * @return The pass-dependent row step.
     */
    private static int rowStep(int pass) {
        // Equals 1 << rowShift(pass): 8, 8, 4, 4, 2, 2, 1 for passes 0–6.
        return 1 << ((7 - pass) >> 1);
    }

    private static int rowShift(int pass) {
        // Log2 of rowStep: 3, 3, 2, 2, 1, 1, 0.
        return pass > 1 ? (7 - pass) >> 1 : 3;
    }

    private static int rowCount(int value, int pass) {
        // Rounds up, counting the positions rowStart, rowStart + step, … that are below value.
        return (value + (1 << rowShift(pass)) - 1 - rowStart(pass)) >> rowShift(pass);
    }

    /**
     * Gets the pass-dependent column step.
     *
     * @param pass - The pass index.
     * @return The pass-dependent column step.
     */
    private static int colStep(int pass) {
        // 8, 8, 8, 4, 4, 2, 2 for passes 0–6, equal to 1 << colShift(pass).
        return pass > 2 ? 8 >> ((pass - 1) >> 1) : 8;
    }

    private static int colShift(int pass) {
        return pass > 2 ? (8 - pass) >> 1 : 3;
    }

    private static int colCount(int value, int pass) {
        return (value + (1 << colShift(pass)) - 1 - colStart(pass)) >> colShift(pass);
    }

    private static int rowStart(int pass) {
        // Yields 0, 4, 0, 2, 0, 1, 0; every even pass starts at 0.
        return (1 & pass) << (3 - ((pass + 1) >> 1)) & 7;
    }

    private static int colStart(int pass) {
        // Yields 0, 0, 4, 0, 2, 0, 1; for pass 0, 1 << 3 = 8 is masked to 0 by & 7.
        return (1 & ~pass) << (3 - (pass >> 1)) & 7;
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] values, Point2 regionPosition, Point2 regionSize, LoadOptions2 settings) {
        // Only the four-argument decode is implemented.
        throw new NotSupportedException();
    }
}
