/*
 * Reads a deflate-compressed stream of filtered scanlines and hands row ranges to a
 * ScanlineDecoder to be decoded. The first readRegion call moves the stream to the region's top
 * row, running every earlier row through the decoder. Later calls, and readTail, put the decoder's
 * last scanline in front of the new bytes so the next rows decode against it. A decoder must exist
 * before any read, either from non-null ImageData in the constructor or from initDecoder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.scanline;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.codec3.DeflateStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filtering.ScanlineDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imagedata.ImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class ScanlineReader implements Disposable
{
    private final Stream2 source;
    private final DeflateStream input;
    private ScanlineDecoder decoder;
    private boolean firstPassDone;
    
    public final long getPosition() {
        return this.input.getPosition();
    }
    
    public ScanlineReader(final Stream2 source, final ImageData data) {
        this.source = source;
        this.input = new DeflateStream(source, 1, true);
        if (data != null) {
            // Only the low 8 bits of the bit depth are kept.
            this.initDecoder(data.getScanlineWidth((int)(data.getWidth() & 0xFFFFFFFFL)), data.getBitDepth() & 0xFF, data.getColorType());
        }
    }
    
    public byte[] readRegion(final int bytesPerRow, final Rectangle2 region, final int expectedLength, final int remaining) {
        if (!this.firstPassDone) {
            if (region.getTop() > 0) {
                // skip the rows above the region, keeping the last one as the previous scanline
                byte[] buf = new byte[bytesPerRow * 2];
                for (int y = region.getTop(), row = 0; row < y; ++row) {
                    // Each row is read into the second half of the buffer, run through the
                    // decoder, then copied to the first half. After the loop, the first half holds
                    // row top - 1.
                    this.readInto(buf, bytesPerRow, bytesPerRow);
                    this.decoder.processRow(buf, row);
                    System.arraycopy(buf, bytesPerRow, buf, 0, bytesPerRow);
                }
                final byte[] carry = buf;
                buf = new byte[bytesPerRow * (region.getHeight() + 1)];
                System.arraycopy(carry, 0, buf, 0, bytesPerRow);
                // Byte 0 of the carried row, its leading byte, is set to -1 as in the prepending
                // paths below. Decoding then starts at row 1, so only the region's rows come back.
                buf[0] = -1;
                this.readInto(buf, bytesPerRow, buf.length - bytesPerRow);
                this.firstPassDone = true;
                return this.decoder.decode(buf, 1, 0);
            }
            // This flag is set here when the first region starts at row 0; the branch above
            // sets it before it returns.
            this.firstPassDone = true;
        }
        byte[] compressed;
        // When the whole expected length is still unread and the region starts at row 0, the bytes
        // are read as they are, with no previous row.
        if (expectedLength == remaining && region.getTop() == 0) {
            compressed = this.readBlock(remaining);
        }
        else {
            final byte[] previousScanline = this.decoder.getLastScanline();
            if (previousScanline == null) {
                compressed = this.readBlock(remaining);
            }
            else {
                compressed = new byte[remaining + previousScanline.length + 1];
                compressed[0] = -1;
                System.arraycopy(previousScanline, 0, compressed, 1, previousScanline.length);
                this.input.read(compressed, previousScanline.length + 1, remaining);
            }
        }
        if (compressed == null) {
            return null;
        }
        // This is the number of leading rows to skip. With bytesPerRow 101, a 100-byte previous
        // scanline and remaining 303 for a 3-row region, the array holds 404 bytes, so decoding
        // starts at row 404 / 101 - 3 = 1.
        final int offset = compressed.length / bytesPerRow - region.getHeight();
        return this.decoder.decode(compressed, offset, 0);
    }
    
    public byte[] readTail(final int remaining) {
        final byte[] previousScanline = this.decoder.getLastScanline();
        byte[] compressed;
        if (previousScanline == null) {
            compressed = this.readBlock(remaining);
        }
        else {
            compressed = new byte[remaining + previousScanline.length + 1];
            compressed[0] = -1;
            System.arraycopy(previousScanline, 0, compressed, 1, previousScanline.length);
            this.readInto(compressed, previousScanline.length + 1, remaining);
        }
        // When a previous scanline was prepended, row 1 is the first new row; otherwise decoding
        // starts at row 0.
        final int offset = (previousScanline == null) ? 0 : 1;
        return this.decoder.decode(compressed, offset, 0);
    }
    
    public byte[] readBlock(final int totalCount) {
        final byte[] buf = new byte[totalCount];
        this.input.read(buf, 0, totalCount);
        return buf;
    }
    
    public void readInto(final byte[] buf, final int offset, final int totalCount) {
        this.input.read(buf, offset, totalCount);
    }
    
    public void initDecoder(final int width, final int bpc, final int ncomp) {
        this.decoder = new ScanlineDecoder(width, bpc, ncomp);
    }
    
    @Override
    public void dispose() {
        // The underlying stream is disposed first, then the DeflateStream built on it.
        this.source.dispose();
        this.input.dispose();
    }
}
