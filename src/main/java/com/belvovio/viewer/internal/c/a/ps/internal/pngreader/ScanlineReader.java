/*
 * Pulls inflated bytes from an image source and turns them into unfiltered rows through the
 * ScanlineDecoder held in header. The constructor creates that decoder when settings are given;
 * otherwise initHeader must run before readRows or readRaw. On its first call, readRows primes row
 * filtering by skipping the rows above the rectangle. Later calls and readRaw put any bytes the
 * decoder kept from its previous decode in front of the new data. Every read advances the one
 * inflater, whose offset getPosition reports.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngreader;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.pngfilter.ScanlineDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.InflaterStream;
import com.belvovio.viewer.internal.c.a.ps.io.source.ImageSource;

public class ScanlineReader implements Disposable {

    /**
     * Set by the first readRows call, so rows above the rectangle are skipped only once.
     */
    private boolean filterPrimed;
    private final ImageSource source;
    private final InflaterStream inflater;
    private ScanlineDecoder header;

    public final long getPosition() {
        return inflater.getPosition();
    }

    public ScanlineReader(ImageSource source, PngSettings settings) {
        this.source = source;
        inflater = new InflaterStream(source, 1, true);
        // The data length is taken as an unsigned 32-bit value and the bit depth as an unsigned
        // byte before the row size is computed.
        if (settings != null)
            this.initHeader(settings.computeRowSize((int) (settings.getDataLength() & 0xffffffffl)),
                    settings.getBitDepth() & 0xff, settings.getSamplesPerPixel());
    }

    public byte[] readRows(int rowSize, Rectangle2 rect, int remaining, int read) {
        byte[] block;
        if (!this.filterPrimed) {
            if (rect.getTop() > 0) {
                // Skip the rows above the rectangle, keeping the previous row for unfiltering.
                byte[] rowPair = new byte[rowSize * 2];
                for (int row = 0, till = rect.getTop(); row < till; row++) {
                    this.readInto(rowPair, rowSize, rowSize);
                    this.header.unfilterRow(rowPair, row);
                    Array2.copy(rowPair, rowSize, rowPair, 0, rowSize);
                }

                byte[] rows = new byte[rowSize * (rect.getHeight() + 1)];
                System.arraycopy(rowPair, 0, rows, 0, rowSize);
                // The extra leading row holds the last skipped row, which serves as prior data for
                // unfiltering the first visible row. Its first byte becomes -1, the same leading
                // byte readRaw writes before a carried remainder.
                rows[0] = -1;
                this.readInto(rows, rowSize, rows.length - rowSize);
                this.filterPrimed = true;
                return this.header.decode(rows, 1, 0);
            }
            this.filterPrimed = true;
        }

        // When the whole remaining amount is asked for and the rectangle starts at row 0, the
        // bytes are read fresh with nothing carried over.
        if ((remaining == read) && (rect.getTop() == 0))
            block = readBytes(remaining);
        else {
            byte[] remainder = this.header.getRemainder();
            if (remainder == null)
                block = readBytes(read);
            else {
                block = new byte[read + remainder.length + 1];
                block[0] = -1;
                System.arraycopy(remainder, 0, block, 1, remainder.length);
                this.inflater.read(block, remainder.length + 1, read);
            }
        }
        if (block == null)
            return null;
        // The second argument counts rows beyond the rectangle height; for example, a 50-byte
        // block with rowSize 10 and height 4 gives 5 - 4 = 1.
        return this.header.decode(block, block.length / rowSize - rect.getHeight(), 0);
    }

    public byte[] readRaw(int length) {
        byte[] remainder = this.header.getRemainder();
        byte[] block;
        if (remainder == null)
            block = readBytes(length);
        else {
            block = new byte[length + remainder.length + 1];
            block[0] = -1;
            System.arraycopy(remainder, 0, block, 1, remainder.length);
            this.readInto(block, remainder.length + 1, length);
        }
        int offset = remainder == null ? 0 : 1;
        return this.header.decode(block, offset, 0);
    }

    public byte[] readBytes(int length) {
        byte[] block = new byte[length];
        this.inflater.read(block, 0, length);
        return block;
    }

    public void readInto(byte[] target, int offset, int count) {
        this.inflater.read(target, offset, count);
    }

    public void initHeader(int rowSize, int bitDepth, int samplesPerPixel) {
        this.header = new ScanlineDecoder(rowSize, bitDepth, samplesPerPixel);
    }

    @Override
    public void dispose() {
        this.source.dispose();
        this.inflater.dispose();
    }

}
