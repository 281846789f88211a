/*
 * Turns 3-byte Y, Cb, Cr pixels into packed palette indices. The static channel helpers of
 * YCbCrToRgba32PngConverter turn each pixel into an opaque ARGB int, which is matched to the
 * nearest palette entry. The index is packed from high bits to low into currentByte until the byte
 * fills or the row ends. Indices above DestMask are replaced by FallbackIndex before packing. The
 * constructor also fetches a range-limit table and builds four chroma tables in 16.16 fixed point.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRangeLimitTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers.JpegDecodingController;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;

public class YCbCrToIndexedConverter extends RgbToIndexedConverter {
    private static final int Scalebits = 16;
    private static final int OneHalf = 1 << (Scalebits - 1);

    private final JpegRangeLimitTable rangeLimitTable;
    private int[] CrRTab;
    private int[] CbBTab;
    private int[] CrGTab;
    private int[] CbGTab;
    /**
     * Collects the indices of the byte being packed. It is written out and set to 0 whenever a
     * byte fills or a row ends, so no bits carry over into the next row.
     */
    private byte currentByte;

    public YCbCrToIndexedConverter(
            int width,
            int height,
            int lineSize,
            PixelDataFormat sourceFormat,
            Rectangle desiredRectangle,
            PixelDataFormat destinationFormat,
            int destinationLineSize,
            IColorPalette destinationPalette,
            int fallbackIndex) {
        super(
                width,
                height,
                lineSize,
                sourceFormat,
                desiredRectangle.Clone(),
                destinationFormat,
                destinationLineSize,
                destinationPalette,
                fallbackIndex);

        this.rangeLimitTable = JpegDecodingController.prepareRangeLimitTable();

        buildTable();
    }

    @Override
    protected void convertToIndexed(byte[] data,
                                    int startIndex,
                                    int startBitOffset,
                                    int width,
                                    int height,
                                    byte[] destinationBuffer,
                                    int destinationStartOffset,
                                    int destBytesCount,
                                    int bitShift) {

        for (int n = 0; n < height; n++) {
            int index = startIndex + LineSize * n;
            // Destination rows lie destBytesCount bytes apart.
            int destinationIndex = n * destBytesCount + destinationStartOffset;
            // The first pixel of each row starts at the caller's bitShift; after each flush,
            // packing restarts at InitialBitShift.
            int bit = bitShift;
            int limitTableOffset = this.rangeLimitTable.getSampleRangeLimitOffset();
            int[] limitTable = this.rangeLimitTable.getTable();

            int x = index;
            for (int i = 0; i < width; ++i) {
                byte y = data[x++];
                byte cb = data[x++];
                byte cr = data[x++];

                // Alpha is forced to 255 so the palette search always sees an opaque colour.
                int rgb = (255 << 24) |
                        ((YCbCrToRgba32PngConverter.yCbCrToRed(y, cb, cr) & 0xFF) << 16) |
                        ((YCbCrToRgba32PngConverter.yCbCrToGreen(y, cb, cr) & 0xFF) << 8) |
                        (YCbCrToRgba32PngConverter.yCbCrToBlue(y, cb, cr) & 0xFF);

                int colorIndex = DestinationPalette.getNearestColorIndex(rgb);

                // An index wider than DestMask would spill into the bits of neighbouring pixels in
                // the packed byte.
                if (colorIndex > DestMask)
                    colorIndex = FallbackIndex;

                // ORs the index in at the current shift. With 4-bit pixels and a start shift of 4,
                // the first index fills bits 4-7 and the second fills bits 0-3. The shift then
                // drops to -4, which triggers the flush.
                currentByte = (byte) ((currentByte & 0xFF) | ((byte) (colorIndex << bit) & 0xFF));
                bit -= DestinationPixelSize;

                // The last-pixel test writes out a partly filled byte at the end of each row.
                if (bit < 0 || i + 1 == width) {
                    bit = InitialBitShift;
                    destinationBuffer[destinationIndex++] = currentByte;
                    currentByte = 0;
                }
            }
        }
    }

    /**
     * Scales by 65536 and rounds to nearest, e.g. FIX(1.40200) = 91881.
     */
    private static int FIX(double x) {
        return ((int) ((x) * (1L << Scalebits) + 0.5));
    }

    /**
     * CrRTab and CbBTab hold offsets already shifted back to whole numbers. CrGTab and CbGTab keep
     * the 16.16 scale, and OneHalf is folded into CbGTab for later rounding.
     */
    private void buildTable() {
        CrRTab = new int[(256)];
        CbBTab = new int[(256)];
        CrGTab = new int[(256)];
        CbGTab = new int[(256)];

        // x is the table index minus 128, so index 0 stands for a chroma of -128 and index 128 for
        // 0.
        for (int i = 0, x = -128; i < 255; i++, x++) {
            /* i is the actual input pixel value, in the range 0..MAXJSAMPLE */
            /* The Cb or Cr value we are thinking of is x = i - CENTERJSAMPLE */
            /* Cr=>R value is nearest int to 1.40200 * x */
            CrRTab[i] = (JpegUtils.rightShift(FIX(1.40200) * x + OneHalf, Scalebits));
            /* Cb=>B value is nearest int to 1.77200 * x */
            CbBTab[i] = (JpegUtils.rightShift(FIX(1.77200) * x + OneHalf, Scalebits));
            /* Cr=>G value is scaled-up -0.71414 * x */
            CrGTab[i] = (-FIX(0.71414) * x);
            /* Cb=>G value is scaled-up -0.34414 * x, plus OneHalf */
            CbGTab[i] = (-FIX(0.34414) * x + OneHalf);
        }
    }
}
