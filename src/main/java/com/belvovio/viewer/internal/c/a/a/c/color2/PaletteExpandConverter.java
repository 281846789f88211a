package com.belvovio.viewer.internal.c.a.a.c.color2;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

/**
 * The base class for converters which expand the packed palette indices of the
 * source into destination pixels through a pre-built table.
 */
public abstract class PaletteExpandConverter extends PixelConverter {
    /**
     * This is built on the first call to writeRows and reused afterwards, so later changes to
     * sourceMap are not reflected.
     */
    private byte[][] expandedPalette;
    protected int maxIndex;
    protected int indexesPerByte;
    protected int bytesPerRow;
    protected int bytesPerPixel;

    @Override
    protected void setUp() {
        // Here destinationBitsPerPixel is the width of a packed source index, and
        // sourceBitsPerPixel is the width of an output pixel.
        if (sourceMap == null) {
            throw new ArgumentNullException2("SourcePalette");
        }

        // For example, 4-bit indices give 15.
        maxIndex = CharFactory.toInt32(DoubleMath.pow(2.0, this.destinationBitsPerPixel), 14) - 1;
        indexesPerByte = 8 / this.destinationBitsPerPixel;
        bytesPerRow = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
        // For example, 32 bits gives 4 output bytes per index.
        bytesPerPixel = this.sourceBitsPerPixel / 8;
    }

    /**
     * Writes the converted pixels of the specified rows.
     * 
     * @param data
     *            The source bytes.
     * @param start
     *            The offset of the first source row.
     * @param offsetX
     *            The horizontal offset of the first sample in bits.
     * @param samples
     *            The number of samples in a row to process.
     * @param sourceRows
     *            The number of rows to process.
     * @param destination
     *            The array to write the result to.
     * @param destinationOffset
     *            The offset of the first destination row.
     * @param destinationBitmapWidth
     *            The destination row stride in bytes.
     */
    @Override
    protected void writeRows(byte[] data, int start, int offsetX, int samples, final int sourceRows, byte[] destination,
            int destinationOffset, int destinationBitmapWidth) {
        if (expandedPalette == null) {
            int[] ca = this.expandMap(this.sourceMap, this.destinationBitsPerPixel).getArgbEntries();
            expandedPalette = this.buildPalette(ca);
        }
        
        int endX, startX, startIndex, copyCount, copied;
        int num;

        for (int j = 0; j < sourceRows; j++) {
            // endX is the bit position just past the last index of the row.
            endX = offsetX + samples * this.destinationBitsPerPixel;
            // This is the number of source bytes the row touches. For example, offsetX 4 with
            // three 4-bit samples gives endX 16 and 15 / 8 - 4 / 8 + 1 = 2 bytes.
            num = (endX - 1) / 8 - offsetX / 8 + 1;
            startX = offsetX;
            // Skips the expanded pixels of indices that lie before offsetX in the first byte. For
            // example, offsetX 4 with 4-bit indices skips one pixel.
            startIndex = offsetX % 8 / this.destinationBitsPerPixel * bytesPerPixel;
            copied = 0;
            for (int lineCounter = 0; lineCounter < num; lineCounter++) {
                // Each source byte value selects one precomputed row holding the expanded pixels
                // of all the indices in that byte.
                byte[] pixels = expandedPalette[data[lineCounter + lineSize * j + start] & 0xff];

                // Copies the indices up to the next byte boundary or to endX. In the example
                // above, this gives 1 index from the first byte and 2 from the second.
                copyCount = (DoubleMath.min(
                        (startX + 8) / 8 * 8, endX)
                        - startX)
                        / this.destinationBitsPerPixel;
                int copyLength = copyCount * bytesPerPixel;
                
                ArrayCopy.copy(pixels, startIndex, destination, destinationOffset + copied, copyLength);
                startX += copyCount * this.destinationBitsPerPixel;
                startIndex = 0; // only needed for first byte
                copied += copyLength;
            }
            // The destination advances one stride per row while copied restarts at zero.
            destinationOffset += destinationBitmapWidth;
        }
    }

    /**
     * Builds the expanded palette: for each source byte value, the destination
     * bytes it expands to.
     * 
     * @param colorMap
     *            The colors of the source palette.
     * @return The destination bytes for each source byte value.
     */
    abstract protected byte[][] buildPalette(int[] colorMap);
}
