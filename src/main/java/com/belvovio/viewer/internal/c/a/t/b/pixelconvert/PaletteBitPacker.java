package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

/**
 * Packs source bytes into output bytes through the icp table; stackSize source bytes fill one
 * output byte.
 */
public class PaletteBitPacker extends MultiTablePaletteConverter {

    private byte packedByte;

    @Override
    protected void convertBlock(byte[] source, int offset, int x, int width, int height, byte[] destination, int destOffset, int destSize) {
        // Index of the last source byte of the block
        int nbx = (x + width * this.sourcePixelSize - 1) / 8;
        // Count of bytes per single block row
        int bytesPerRow = nbx - x / 8 + 1;
        // Count of values that could be in one output byte
        int stackSize = this.sourcePixelSize / this.destinationPixelSize;
        // Source bits that map to one output byte
        int icpValueSize = 8 * stackSize;
        // Example: a 4-bit source and 1-bit target give stackSize 4, icpValueSize 32 and shift 2,
        // so four source bytes fill one output byte at shifts 0, 2, 4 and 6.
        int shift = 8 / stackSize;

        int startBitShift = x % icpValueSize / 8;

        // True only when this block ends at the image's right edge; only then is a partly filled
        // byte written out.
        boolean onLastByte = nbx == (this.imageBounds.getRight() * this.sourcePixelSize - 1) / 8;
        int bitShift;
        for (int c = 0; c < height; c++) {

            // Find start offset of current row
            int offsetLine = offset + this.sourceLineSize * c;
            int doff = (c * destSize) + destOffset;
            bitShift = startBitShift;
            for (int hline = 0; hline < bytesPerRow; hline++) {
                byte sourceByte = source[offsetLine++];
                // Each looked-up value lands in its own slot only if its set bits fit in the top
                // shift bits.
                byte shiftedValue = (byte) ((this.icp[sourceByte & 0xff] & 0xff) >> (shift * bitShift));
                this.packedByte = (byte) ((this.packedByte & 0xff) | (shiftedValue & 0xff));
                bitShift++;
                if ((bitShift == stackSize)) {
                    bitShift = 0;
                    destination[doff++] = this.packedByte;
                    this.packedByte = 0;
                }
            }

            // The partial byte goes to doff without advancing it. packedByte is a field, so bits
            // not written after the last row stay in it for the next call.
            if (onLastByte && bitShift > 0) {
                destination[doff] = this.packedByte;
                this.packedByte = 0;
            } else if (c < height - 1) {
                this.packedByte = 0;
            }
        }
    }
}
