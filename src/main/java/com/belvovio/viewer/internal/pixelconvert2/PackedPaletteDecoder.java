package com.belvovio.viewer.internal.pixelconvert2;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.PixelFormat2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Class to create lookup table to convert packed with RGB palette, 1,2,4 or 8bpp, into RGB format.
 *  1, 2, 4 or 8 Pixels packed per byte
 * in the source stream ; one byte of index corresponds to bpp bytes per color.
 */
public abstract class PackedPaletteDecoder extends PixelConverter {
    protected final int bytesPerRow;
    protected final int pixelsPerRow;
    protected final int pixelsPerByte;
    protected final int indexMask;
    protected final PixelTable sourcePalette;

    // palette lookup table
    private byte [][] lookupTable;

    /**
     * bitsPerPixel must be 1, 2, 4 or 8 so that whole pixels fit in a byte. rowBits / 8 becomes
     * the destination bytes per pixel that convert uses for each slot.
     */
    protected PackedPaletteDecoder(int bitsPerPixel, int x, int y, PixelFormat2 sourcePixelFormat,
            ColorModelSource colorModelClass, PixelFormat2 targetPixelFormat, int rowBits, PixelTable sourcePalette) {
        super(bitsPerPixel, x, y, sourcePixelFormat, colorModelClass.getPixelFormat(), targetPixelFormat, rowBits);

        // A missing palette fails here rather than at the first convert call.
        if (sourcePalette == null) {
            throw new ArgumentNullException2("sourcePalette");
        }

        this.sourcePalette = sourcePalette;
        // Example: 4 bpp gives indexMask 15 and pixelsPerByte 2.
        indexMask = (int) MathOps.pow(2.0, this.bitsPerPixel) - 1;
        pixelsPerByte = 8 / this.bitsPerPixel;
        pixelsPerRow = this.rowBits / this.bitsPerPixel;
        bytesPerRow = this.rowBits / 8;
    }

    @Override
    protected void convert(
            byte[] source,
            int sourceOffset,
            int startX,
            int width,
            int height,
            byte[] destination,
            int destinationOffset,
            int destinationStride) {

        // build the lookup table if it's not built before
        if (lookupTable == null) {
            // build the palette lookup table
            int[] palette =
                    buildPixelTable(sourcePalette, bitsPerPixel).getPalette();

            // Built once on the first call and reused afterwards. Later changes to the palette
            // contents do not rebuild it.
            lookupTable = buildLookupTable(palette);
        }

        for (int y = 0; y < height; ++y) {
            // x range in terms of bits for 1 row
            int currentX = startX;
            // startX and endX are bit positions in the row. Example: 4 bpp, startX 4 and width 3
            // give endX 16, bytes 0 to 1, length 2.
            int endX = startX + width * bitsPerPixel;

            // byte range to be read from source
            int startByte = currentX / 8;
            int endByte = (endX - 1) / 8;
            int length = endByte - startByte + 1;
            int distanceFromLeftEdge = startX % 8;
            // go counts the pixels of the first byte that lie left of startX. In the example go is
            // 1, so the first copy starts one slot into the entry.
            int go = distanceFromLeftEdge / bitsPerPixel;
            int destPos = 0;
            int sourcePos;
            int indexOffset = go * bytesPerRow;

            for (int i = 0; i < length; i++) {
                // Use the lookup table to convert byte index to MCS and copy PixelCount pixels.
                // Source x coord at the beginning of each iteration: currentX
                // As many pixels as what possibly remains in current byte, minus the already started before
                // pixels at left (currentX is terms of bits)
                int px = (MathOps.min((currentX + 8) / 8 * 8, endX) - currentX) / bitsPerPixel;

                // move sourcePos past previous lines + previous bytes of current row
                sourcePos = i + sourceStride * y + sourceOffset;
                // The mask turns the signed byte into a table index 0..255.
                byte[] pixelArray = lookupTable[source[sourcePos] & 0xFF];

                // add length of data to be copied for this iteration
                int pixelCount = px * bytesPerRow;

                // copy data from index 'go' of pixelArray to destination + offset of destinationOfset+destPos
                System.arraycopy(pixelArray, indexOffset, destination, destinationOffset + destPos, pixelCount);
                currentX += px * bitsPerPixel;
                // Only the first byte starts past slot 0. In the example the first byte gives 1
                // pixel and the second gives 2, totalling width 3.
                indexOffset = 0;
                destPos += pixelCount;
            }

            // Moves the local offset on to the next destination row.
            destinationOffset += destinationStride;
        }
    }

    protected abstract byte[][] buildLookupTable(int[] colorPalette);

}
