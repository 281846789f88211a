package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.imaging.engine.runtime.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorMatcher;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.jpeg.markers.BitMath;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/// <summary>
/// Converts YCbCr image data to packed palette indices.
/// </summary>
public class PaletteDitherConverter extends YCbCrConverterBase {


    @Override
    protected void convertBlock(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY)
    {
        // Bit position of the first index in the output byte. For example, with 2 pixels per byte,
        // 4 bits and (srcX / sourceBitsPerPixel) % 2 == 0, it is (2 - 0 - 1) * 4 = 4, which is the
        // high nibble.
        this.convertRowWithShift(data, srcY, srcX, srcW, srcH, destData, destX, destY,
                ((pixelsPerByte - ((srcX / sourceBitsPerPixel) % pixelsPerByte)) - 1) * destinationBitsPerPixel);
    }

    /// <summary>
    /// Colors matcher
    /// </summary>
    private ColorMatcher colorMatcher;

    @Override
    protected void onInitialize()
    {
        super.onInitialize();
        // A palette is required only for outputs of 8 bits or fewer. The check runs before the
        // matcher is built.
        if ((destinationBitsPerPixel <= 8) && (outputPalette == null))
        {
            throw new ArgumentNullException3("DestinationColorPalette");
        }
        this.colorMatcher = new ColorMatcher(this.outputPalette);
        // Largest index that fits in one pixel's bits. For example, 4 bits gives 15.
        this.maxIndex = (TypeHelper.toInt(MathHelper.pow(2, destinationBitsPerPixel), 14) - 1);
        // Shift for the top bits of a fresh output byte. For example, 4 bits gives 4 and 1 bit
        // gives 7, so pixels fill from the high bits down.
        this.resetShift = (8 - destinationBitsPerPixel);
    }

    /// <summary>
    /// Output byte into which palette indices are packed.
    /// </summary>
    private byte pending;

    /// <summary>
    /// Max color index.
    /// </summary>
    private int maxIndex;

    /// <summary>
    /// The amount to reset shift after reaching 0.
    /// </summary>
    private int resetShift;


    /// <summary>
    /// Converts block of YCbCr image to packed palette indices
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="srcY">The initial offset.</param>
    /// <param name="srcX">The source row used to compute the shift.</param>
    /// <param name="srcW">Block width.</param>
    /// <param name="srcH">Block height.</param>
    /// <param name="destData">Destination data.</param>
    /// <param name="destX">The destination block offset.</param>
    /// <param name="destY">Width of the destination block.</param>
    /// <param name="shiftStart">The shift start.</param>
    protected final void convertRowWithShift(byte[] data, int srcY, int srcX, int srcW, int srcH, byte[] destData, int destX, int destY, int shiftStart) {
        for (int y = 0; y < srcH; y++) {
            int pos = srcY + sourceLineSize * y;
            // destY acts as the destination row stride.
            int tt = y * destY + destX;
            int shift = shiftStart;
            // Table lookups start at size because crToRed and cbToBlue are negative for chroma
            // bytes below 128.
            int tableOffset = this.lookupCache.getSize();
            byte[] table = this.lookupCache.getBytes();

            for (int i = 0; i < srcW; ++i) {
                byte yy = data[pos++];
                byte cb = data[pos++];
                // Source pixels are 3 bytes apart, in the order Y, Cb, Cr.
                byte cr = data[pos++];

                int r1 = 0x000000FF & table[tableOffset + (yy & 0xFF) + crToRed[cr & 0xFF]];
                // The two green terms are summed before the 16-bit shift, so the rounding constant
                // held in cbToGreen is applied once.
                int g1 = 0x000000FF & table[tableOffset + (yy & 0xFF) + BitMath.shiftRight(cbToGreen[cb & 0xFF] + crToGreen[cr & 0xFF], 16)];
                int b1 = 0x000000FF & table[tableOffset + (yy & 0xFF) + cbToBlue[cb & 0xFF]];
                // ARGB with an alpha of 0xFF in the top byte.
                int result = 0xFF000000;
                result |= (r1 << 16);
                result |= (g1 << 8);
                result |= b1;

                int rr = result;
                int index = colorMatcher.match(rr);
                // An index wider than the pixel's bits would spill into its neighbours' bits, so
                // it is replaced with mapEntryCount.
                if (index > this.maxIndex) {
                    index = mapEntryCount;
                }

                // Pixels are ORed into pending from the highest position downward.
                this.pending |= (byte)((index << shift) & 0xFF);
                shift -= this.destinationBitsPerPixel;
                // The byte is written once it is full or at the last pixel of the row, so no two
                // rows share an output byte. For example, with 4 bits the shift goes 4, 0, -4, and
                // the byte is written at -4.
                if (shift < 0 || i + 1 == srcW) {
                    shift = resetShift;
                    destData[tt++] = this.pending;
                    this.pending = 0;
                }
            }
        }
    }

    /// <summary>
    /// Converts planar block of YCbCr image to packed palette indices
    /// </summary>
    /// <param name="rect">Processed rectangle.</param>
    /// <param name="planes">Image planes.</param>
    /// <param name="sourceOffset">Offset of the source image.</param>
    /// <param name="sourceY">The source row used to compute the shift.</param>
    /// <param name="sourceWidth">Width of the source image.</param>
    /// <param name="sourceHeight">Height of the source image.</param>
    /// <param name="destData">Destination data.</param>
    /// <param name="destBlockOffset">The destination block offset.</param>
    /// <param name="destWidth">Width of the destination block.</param>
    /// <param name="planeWidth">Width of the plane.</param>
    @Override
    protected void convertPlanarBlock(IntRectangle rect, byte[][] planes, int sourceOffset, int sourceY, int sourceWidth, int sourceHeight, byte[] destData, int destBlockOffset, int destWidth, int planeWidth)
    {
        // Same start-position rule as convertBlock, taken from sourceY.
        int shiftStart = ((pixelsPerByte - ((sourceY / sourceBitsPerPixel) % pixelsPerByte)) - 1) * destinationBitsPerPixel;
        // Plane entries to step over after each row, outside the rectangle.
        int skipCount = planeWidth - rect.getWidth();
        int sourceIndex = sourceOffset + rect.getLeft();
        // The table is offset by size so that negative chroma terms still index inside it.
        int tableOffset = lookupCache.getSize();
        byte[] table = lookupCache.getBytes();
        int destIndex = destBlockOffset;
        byte[] plane0 = planes[0];
        byte[] plane1 = planes[1];
        byte[] plane2 = planes[2];

        int shift = shiftStart;
        int maxIndexVal = maxIndex;
        int mapEntries = mapEntryCount;
        int bpp = destinationBitsPerPixel;
        byte pend = this.pending;
        int resetVal = resetShift;

        for (int j = 0; j < rect.getHeight(); j++)
        {
            // Every row restarts at shiftStart, so each row begins on a byte boundary.
            shift = shiftStart;
            destIndex = destBlockOffset + j * destWidth;
            for (int i = rect.getLeft(); i < rect.getRight(); i++)
            {
                byte y = plane0[sourceIndex];
                byte cb = plane1[sourceIndex];
                byte cr = plane2[sourceIndex];


                int r = (table[tableOffset + (0x000000FF & y) + YCbCrConverterBase.crToRed[0x000000FF & cr]]) & 0xFF;
                // Unlike convertRowWithShift, this uses a plain arithmetic shift of the summed
                // green terms.
                int g = (table[tableOffset + (0x000000FF & y) + ((YCbCrConverterBase.cbToGreen[0x000000FF & cb] + YCbCrConverterBase.crToGreen[0x000000FF & cr]) >> 16)]) & 0xFF;
                int b = (table[tableOffset + (0x000000FF & y) + YCbCrConverterBase.cbToBlue[0x000000FF & cb]]) & 0xFF;
                int rr = 0xFF000000;
                rr |= (r << 16);
                rr |= (g << 8);
                rr |= b;

                int index = colorMatcher.match(rr);
                if (index > maxIndexVal)
                {
                    index = mapEntries;
                }

                pend |= (byte)((index << shift) & 0xFF);
                shift -= bpp;
                // The byte is written when it is full, or when i is the last column of the
                // rectangle.
                if (shift < 0 || i + 1 == rect.getRight())
                {
                    shift = resetVal;
                    destData[destIndex++] = pend;
                    pend = 0;
                }

                sourceIndex++;
            }

            sourceIndex += skipCount;
        }
    }
}
