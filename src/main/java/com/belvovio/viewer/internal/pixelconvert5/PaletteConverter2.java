/*
 * Converts rows of packed palette indices, where several bitsPerPixelSrc-bit samples share one
 * source byte, into destination pixels by table lookup. The first convertRows call passes the
 * expanded palette to the subclass's buildLookup. That method returns, for each of the 256 byte
 * values, the destination bytes of every sample in the byte. Each row is then assembled by copying
 * whole or partial table entries, trimmed at the row's bit range [srcX, srcX + width ×
 * bitsPerPixelSrc).
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.PixelFormat;
import com.belvovio.viewer.internal.shared.imaging.base.internal.core.Rectangle;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

public abstract class PaletteConverter2 extends PixelConverter
{
    /**
     * Holds bitsPerPixelDest / 8, the number of destination bytes produced per sample; 24 gives 3.
     */
    protected final int bytesPerRow;
    protected final int samplesPerRow;
    protected final int samplesPerByte;
    /**
     * Holds 2^bitsPerPixelSrc - 1, which isolates one sample after shifting; 4 bits give 15. A
     * bitsPerPixelSrc of 0 makes the constructor throw ArithmeticException at 8 / bitsPerPixelSrc.
     */
    protected final int indexMask;
    protected final ColorTable sourcePalette;
    // maps one source byte to the destination bytes of all samples packed in it
    private byte[][] lookupTable;

    protected PaletteConverter2(int bitsPerPixelSrc, int bitsPerPixelDest, int lineSizeSrc, PixelFormat pixelFormatSrc,
                                Rectangle updateArea, PixelFormat pixelFormatDest, int lineSizeDest, ColorTable sourcePalette)
    {
        super(bitsPerPixelSrc, bitsPerPixelDest, lineSizeSrc, pixelFormatSrc, updateArea.duplicate(), pixelFormatDest,
                lineSizeDest);
        if (sourcePalette == null)
            throw new ArgumentNullException("sourcePalette");

        this.sourcePalette = sourcePalette;
        // indexMask is computed before the divisions below.
        this.indexMask = (int)MathUtils.pow(2.0, this.bitsPerPixelSrc) - 1;
        this.samplesPerByte = 8 / this.bitsPerPixelSrc;
        this.samplesPerRow = this.bitsPerPixelDest / this.bitsPerPixelSrc;
        this.bytesPerRow = this.bitsPerPixelDest / 8;
    }

    @Override
    protected void convertRows(byte[] bytesSrc, int offsetSrc, int srcX, int width, int height, byte[] bytesDest,
                               int offsetDest, int lineSizeDest)
    {
        // The table is built on the first call and reused by later calls. Changes made afterwards
        // to sourcePalette are not reflected.
        if (lookupTable == null)
            lookupTable = buildLookup(expandPalette(sourcePalette, bitsPerPixelSrc).toArray());

        for (int row = 0; row < height; ++row)
        {
            // srcX and srcX2 are bit positions: start bit and end bit (exclusive) of the row's
            // samples. rowBytes counts the source bytes the range touches. Example: 4-bit samples,
            // srcX 4 and width 3 give srcX2 16 and rowBytes 15/8 - 4/8 + 1 = 2.
            int srcX2 = srcX + width * bitsPerPixelSrc;
            int rowBytes = (srcX2 - 1) / 8 - srcX / 8 + 1;
            int cropLeft = srcX;
            // coffs skips the table bytes of samples that lie left of srcX in the first byte. In
            // the example above, it skips one sample of 3 bytes for a 24-bit destination.
            int coffs = (srcX % 8) / bitsPerPixelSrc * bytesPerRow;
            int destIndex = 0;

            for (int index = 0; index < rowBytes; ++index)
            {
                // offsetSrc must address the byte holding bit srcX, since srcX / 8 is not added to
                // the index. The & 0xff turns the signed byte into an index from 0 to 255.
                byte[] subrow = lookupTable[bytesSrc[index + offsetSrc + lineSizeSrc * row] & 0xff];
                // right is the next byte boundary after cropLeft, capped at the row end below.
                // With cropLeft 4 and srcX2 16, the first byte yields u = 1 and copies 3 bytes
                // from coffs 3. The second byte yields u = 2 and copies 6 bytes from offset 0,
                // giving 9 bytes for 3 pixels.
                int right = (cropLeft + 8) / 8 * 8;
                int srcOffs = MathUtils.minInt(right, srcX2);
                int u = (srcOffs - cropLeft) / bitsPerPixelSrc;
                int bytes = u * bytesPerRow;
                System.arraycopy(subrow, coffs, bytesDest, offsetDest + destIndex, bytes);
                cropLeft += u * bitsPerPixelSrc;
                // Only the first byte can start partway through, so later bytes copy from the
                // start of their entry.
                coffs = 0;
                destIndex += bytes;
            }

            // Each row starts at destIndex 0, and offsetDest carries the destination row position
            // forward by lineSizeDest.
            offsetDest += lineSizeDest;
        }
    }

    /**
     * The returned table needs 256 entries, one per byte value. Each entry must be long enough for
     * every copy above, so it needs at least samplesPerByte × bytesPerRow bytes.
     */
    protected abstract byte[][] buildLookup(int[] sourcePalette);
}
