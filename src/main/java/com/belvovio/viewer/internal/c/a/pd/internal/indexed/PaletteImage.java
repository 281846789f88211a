/*
 * Turns indexed bitmap bytes, one byte per pixel, into either raw palette indices or ARGB colors,
 * and writes them to the base decoder's raster or image. Both write paths go through
 * decodeIndexedPixels, which walks getRawBytes() row by row and skips alignedScanlineBytes of
 * padding after each row. writeRaster stores the indices unchanged as samples in getRaster7().
 * writeImage maps each index through ColorPalette2.PALETTE_256 and stores the result with
 * getImage().setRGB. The class declares no instance fields, so width, colorModelId, dataOffset,
 * rowStride and alignedScanlineBytes are all inherited state that must be set before either write
 * method runs.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.indexed;

import com.belvovio.viewer.internal.c.a.pd.internal.bitmap2.BitmapLayout;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.BitmapImage2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.BitmapData2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging4.ColorPalette2;

/**
 * Palette based image provides decoder for palette based images
 */
@Deprecated

public class PaletteImage extends BaseImageDecoder {
    /**
     * A 256-entry ARGB table laid out as sixteen opaque colors, then twenty-four entries built
     * from 0x0, then 216 opaque colors whose red, green and blue each step through 00, 33, 66, 99,
     * CC and FF, with blue changing fastest. The decode path below takes its colors from
     * ColorPalette2.PALETTE_256, not from this field, so editing this table has no effect on
     * writeImage.
     */
    private static final Color2[] palette = {
            Color2.fromArgb(0xFF000000),
            Color2.fromArgb(0xFF800000),
            Color2.fromArgb(0xFF008000),
            Color2.fromArgb(0xFF808000),
            Color2.fromArgb(0xFF000080),
            Color2.fromArgb(0xFF800080),
            Color2.fromArgb(0xFF008080),
            Color2.fromArgb(0xFF808080),
            Color2.fromArgb(0xFFC0C0C0),
            Color2.fromArgb(0xFFFF0000),
            Color2.fromArgb(0xFF00FF00),
            Color2.fromArgb(0xFFFFFF00),
            Color2.fromArgb(0xFF0000FF),
            Color2.fromArgb(0xFFFF00FF),
            Color2.fromArgb(0xFF00FFFF),
            Color2.fromArgb(0xFFFFFFFF),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0x0),
            Color2.fromArgb(0xFF000000),
            Color2.fromArgb(0xFF000033),
            Color2.fromArgb(0xFF000066),
            Color2.fromArgb(0xFF000099),
            Color2.fromArgb(0xFF0000CC),
            Color2.fromArgb(0xFF0000FF),
            Color2.fromArgb(0xFF003300),
            Color2.fromArgb(0xFF003333),
            Color2.fromArgb(0xFF003366),
            Color2.fromArgb(0xFF003399),
            Color2.fromArgb(0xFF0033CC),
            Color2.fromArgb(0xFF0033FF),
            Color2.fromArgb(0xFF006600),
            Color2.fromArgb(0xFF006633),
            Color2.fromArgb(0xFF006666),
            Color2.fromArgb(0xFF006699),
            Color2.fromArgb(0xFF0066CC),
            Color2.fromArgb(0xFF0066FF),
            Color2.fromArgb(0xFF009900),
            Color2.fromArgb(0xFF009933),
            Color2.fromArgb(0xFF009966),
            Color2.fromArgb(0xFF009999),
            Color2.fromArgb(0xFF0099CC),
            Color2.fromArgb(0xFF0099FF),
            Color2.fromArgb(0xFF00CC00),
            Color2.fromArgb(0xFF00CC33),
            Color2.fromArgb(0xFF00CC66),
            Color2.fromArgb(0xFF00CC99),
            Color2.fromArgb(0xFF00CCCC),
            Color2.fromArgb(0xFF00CCFF),
            Color2.fromArgb(0xFF00FF00),
            Color2.fromArgb(0xFF00FF33),
            Color2.fromArgb(0xFF00FF66),
            Color2.fromArgb(0xFF00FF99),
            Color2.fromArgb(0xFF00FFCC),
            Color2.fromArgb(0xFF00FFFF),
            Color2.fromArgb(0xFF330000),
            Color2.fromArgb(0xFF330033),
            Color2.fromArgb(0xFF330066),
            Color2.fromArgb(0xFF330099),
            Color2.fromArgb(0xFF3300CC),
            Color2.fromArgb(0xFF3300FF),
            Color2.fromArgb(0xFF333300),
            Color2.fromArgb(0xFF333333),
            Color2.fromArgb(0xFF333366),
            Color2.fromArgb(0xFF333399),
            Color2.fromArgb(0xFF3333CC),
            Color2.fromArgb(0xFF3333FF),
            Color2.fromArgb(0xFF336600),
            Color2.fromArgb(0xFF336633),
            Color2.fromArgb(0xFF336666),
            Color2.fromArgb(0xFF336699),
            Color2.fromArgb(0xFF3366CC),
            Color2.fromArgb(0xFF3366FF),
            Color2.fromArgb(0xFF339900),
            Color2.fromArgb(0xFF339933),
            Color2.fromArgb(0xFF339966),
            Color2.fromArgb(0xFF339999),
            Color2.fromArgb(0xFF3399CC),
            Color2.fromArgb(0xFF3399FF),
            Color2.fromArgb(0xFF33CC00),
            Color2.fromArgb(0xFF33CC33),
            Color2.fromArgb(0xFF33CC66),
            Color2.fromArgb(0xFF33CC99),
            Color2.fromArgb(0xFF33CCCC),
            Color2.fromArgb(0xFF33CCFF),
            Color2.fromArgb(0xFF33FF00),
            Color2.fromArgb(0xFF33FF33),
            Color2.fromArgb(0xFF33FF66),
            Color2.fromArgb(0xFF33FF99),
            Color2.fromArgb(0xFF33FFCC),
            Color2.fromArgb(0xFF33FFFF),
            Color2.fromArgb(0xFF660000),
            Color2.fromArgb(0xFF660033),
            Color2.fromArgb(0xFF660066),
            Color2.fromArgb(0xFF660099),
            Color2.fromArgb(0xFF6600CC),
            Color2.fromArgb(0xFF6600FF),
            Color2.fromArgb(0xFF663300),
            Color2.fromArgb(0xFF663333),
            Color2.fromArgb(0xFF663366),
            Color2.fromArgb(0xFF663399),
            Color2.fromArgb(0xFF6633CC),
            Color2.fromArgb(0xFF6633FF),
            Color2.fromArgb(0xFF666600),
            Color2.fromArgb(0xFF666633),
            Color2.fromArgb(0xFF666666),
            Color2.fromArgb(0xFF666699),
            Color2.fromArgb(0xFF6666CC),
            Color2.fromArgb(0xFF6666FF),
            Color2.fromArgb(0xFF669900),
            Color2.fromArgb(0xFF669933),
            Color2.fromArgb(0xFF669966),
            Color2.fromArgb(0xFF669999),
            Color2.fromArgb(0xFF6699CC),
            Color2.fromArgb(0xFF6699FF),
            Color2.fromArgb(0xFF66CC00),
            Color2.fromArgb(0xFF66CC33),
            Color2.fromArgb(0xFF66CC66),
            Color2.fromArgb(0xFF66CC99),
            Color2.fromArgb(0xFF66CCCC),
            Color2.fromArgb(0xFF66CCFF),
            Color2.fromArgb(0xFF66FF00),
            Color2.fromArgb(0xFF66FF33),
            Color2.fromArgb(0xFF66FF66),
            Color2.fromArgb(0xFF66FF99),
            Color2.fromArgb(0xFF66FFCC),
            Color2.fromArgb(0xFF66FFFF),
            Color2.fromArgb(0xFF990000),
            Color2.fromArgb(0xFF990033),
            Color2.fromArgb(0xFF990066),
            Color2.fromArgb(0xFF990099),
            Color2.fromArgb(0xFF9900CC),
            Color2.fromArgb(0xFF9900FF),
            Color2.fromArgb(0xFF993300),
            Color2.fromArgb(0xFF993333),
            Color2.fromArgb(0xFF993366),
            Color2.fromArgb(0xFF993399),
            Color2.fromArgb(0xFF9933CC),
            Color2.fromArgb(0xFF9933FF),
            Color2.fromArgb(0xFF996600),
            Color2.fromArgb(0xFF996633),
            Color2.fromArgb(0xFF996666),
            Color2.fromArgb(0xFF996699),
            Color2.fromArgb(0xFF9966CC),
            Color2.fromArgb(0xFF9966FF),
            Color2.fromArgb(0xFF999900),
            Color2.fromArgb(0xFF999933),
            Color2.fromArgb(0xFF999966),
            Color2.fromArgb(0xFF999999),
            Color2.fromArgb(0xFF9999CC),
            Color2.fromArgb(0xFF9999FF),
            Color2.fromArgb(0xFF99CC00),
            Color2.fromArgb(0xFF99CC33),
            Color2.fromArgb(0xFF99CC66),
            Color2.fromArgb(0xFF99CC99),
            Color2.fromArgb(0xFF99CCCC),
            Color2.fromArgb(0xFF99CCFF),
            Color2.fromArgb(0xFF99FF00),
            Color2.fromArgb(0xFF99FF33),
            Color2.fromArgb(0xFF99FF66),
            Color2.fromArgb(0xFF99FF99),
            Color2.fromArgb(0xFF99FFCC),
            Color2.fromArgb(0xFF99FFFF),
            Color2.fromArgb(0xFFCC0000),
            Color2.fromArgb(0xFFCC0033),
            Color2.fromArgb(0xFFCC0066),
            Color2.fromArgb(0xFFCC0099),
            Color2.fromArgb(0xFFCC00CC),
            Color2.fromArgb(0xFFCC00FF),
            Color2.fromArgb(0xFFCC3300),
            Color2.fromArgb(0xFFCC3333),
            Color2.fromArgb(0xFFCC3366),
            Color2.fromArgb(0xFFCC3399),
            Color2.fromArgb(0xFFCC33CC),
            Color2.fromArgb(0xFFCC33FF),
            Color2.fromArgb(0xFFCC6600),
            Color2.fromArgb(0xFFCC6633),
            Color2.fromArgb(0xFFCC6666),
            Color2.fromArgb(0xFFCC6699),
            Color2.fromArgb(0xFFCC66CC),
            Color2.fromArgb(0xFFCC66FF),
            Color2.fromArgb(0xFFCC9900),
            Color2.fromArgb(0xFFCC9933),
            Color2.fromArgb(0xFFCC9966),
            Color2.fromArgb(0xFFCC9999),
            Color2.fromArgb(0xFFCC99CC),
            Color2.fromArgb(0xFFCC99FF),
            Color2.fromArgb(0xFFCCCC00),
            Color2.fromArgb(0xFFCCCC33),
            Color2.fromArgb(0xFFCCCC66),
            Color2.fromArgb(0xFFCCCC99),
            Color2.fromArgb(0xFFCCCCCC),
            Color2.fromArgb(0xFFCCCCFF),
            Color2.fromArgb(0xFFCCFF00),
            Color2.fromArgb(0xFFCCFF33),
            Color2.fromArgb(0xFFCCFF66),
            Color2.fromArgb(0xFFCCFF99),
            Color2.fromArgb(0xFFCCFFCC),
            Color2.fromArgb(0xFFCCFFFF),
            Color2.fromArgb(0xFFFF0000),
            Color2.fromArgb(0xFFFF0033),
            Color2.fromArgb(0xFFFF0066),
            Color2.fromArgb(0xFFFF0099),
            Color2.fromArgb(0xFFFF00CC),
            Color2.fromArgb(0xFFFF00FF),
            Color2.fromArgb(0xFFFF3300),
            Color2.fromArgb(0xFFFF3333),
            Color2.fromArgb(0xFFFF3366),
            Color2.fromArgb(0xFFFF3399),
            Color2.fromArgb(0xFFFF33CC),
            Color2.fromArgb(0xFFFF33FF),
            Color2.fromArgb(0xFFFF6600),
            Color2.fromArgb(0xFFFF6633),
            Color2.fromArgb(0xFFFF6666),
            Color2.fromArgb(0xFFFF6699),
            Color2.fromArgb(0xFFFF66CC),
            Color2.fromArgb(0xFFFF66FF),
            Color2.fromArgb(0xFFFF9900),
            Color2.fromArgb(0xFFFF9933),
            Color2.fromArgb(0xFFFF9966),
            Color2.fromArgb(0xFFFF9999),
            Color2.fromArgb(0xFFFF99CC),
            Color2.fromArgb(0xFFFF99FF),
            Color2.fromArgb(0xFFFFCC00),
            Color2.fromArgb(0xFFFFCC33),
            Color2.fromArgb(0xFFFFCC66),
            Color2.fromArgb(0xFFFFCC99),
            Color2.fromArgb(0xFFFFCCCC),
            Color2.fromArgb(0xFFFFCCFF),
            Color2.fromArgb(0xFFFFFF00),
            Color2.fromArgb(0xFFFFFF33),
            Color2.fromArgb(0xFFFFFF66),
            Color2.fromArgb(0xFFFFFF99),
            Color2.fromArgb(0xFFFFFFCC),
            Color2.fromArgb(0xFFFFFFFF)
    };

    /**
     * Initializes instance of class.
     *
     * @param image    The image.
     * @param layout   The layout.
     * @param rowColor The bitmap data.
     */
    public PaletteImage(BitmapImage2 image, BitmapLayout layout, BitmapData2 rowColor) {
        // All three arguments go to BaseImageDecoder unchanged; this class adds no state, so the
        // dimensions, offsets and padding read by the decode methods all come from the base class.
        super(image, layout, rowColor);
    }

    /**
     * Writes raster data
     */
    @Override
    protected void writeRaster() {
        // Passing false keeps each value as its masked palette index in the range 0..255, so the
        // raster receives index samples rather than colors.
        int[] rowData = this.decodeIndexedPixels(false);
        // The region is width by colorModelId, with dataOffset and rowStride as its first two
        // coordinates. These are the same two factors that size rowData, so the array holds
        // exactly one value per cell; the fifth argument is the constant 0.
        getRaster7().setSamples(this.dataOffset, this.rowStride, this.width, this.colorModelId, 0, rowData);
    }

    /**
     * Writes image data
     */
    @Override
    protected void writeImage() {
        // Passing true makes decodeIndexedPixels replace every index with the ARGB int that toArgb
        // looks up, so setRGB gets colors and never raw indices.
        int[] rowData = this.decodeIndexedPixels(true);
        // The trailing 0 and this.width are the array offset and scan size. decodeIndexedPixels
        // packs rows back to back with no padding, so row r starts at r * width; a different scan
        // size would shear the picture.
        getImage().setRGB(this.dataOffset, this.rowStride, this.width, this.colorModelId, rowData, 0, this.width);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // Private Methods
    /////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Decodes the indexed pixels from bitmap.
     *
     * @param inRgb whether to convert the indices to ARGB colors
     * @return array of ARGB colors, or of raw palette indices
     */
    private int[] decodeIndexedPixels(boolean inRgb) {
        // The source rows carry alignedScanlineBytes of padding after each row, while the output
        // array below has none, so this read position and the output position drift apart by that
        // amount per row.
        byte[] rawBytes = this.getRawBytes();
        int index = 0;
        // One output int per pixel, treating colorModelId as the row count. If width or
        // colorModelId is zero the array is empty and the loop never runs, so the modulo by width
        // below never divides by zero.
        int[] colors = new int[this.width * this.colorModelId];
        for (int i = 0; i < colors.length; i++) {
            // Java bytes are signed, so a stored 0xC8 would read as -56; masking with 0xFF yields
            // 200. This keeps every index in 0..255, which both the raster samples and the palette
            // lookup depend on.
            int c = (int) rawBytes[index] & 0xFF;
            colors[i] = inRgb ? this.toArgb(c) : c;
            // After the last pixel of a row, (i + 1) is a multiple of width, and the read position
            // jumps past the padding as well as the pixel. With width 3 and alignedScanlineBytes
            // 1, the bytes read are 0, 1, 2, then 4, 5, 6, and byte 3 is skipped.
            if (((i + 1) % this.width) == 0) {
                // The source must therefore hold at least (rows - 1) * (width +
                // alignedScanlineBytes) + width bytes; for the example above that is 1 * 4 + 3 =
                // 7. A shorter array makes rawBytes[index] throw ArrayIndexOutOfBoundsException.
                // The jump after the final row is never read, so trailing padding may be absent.
                index += this.alignedScanlineBytes + 1;
            } else {
                // Inside a row the pixels are contiguous, one byte each, with no packing of
                // several indices into a byte.
                index += 1;
            }
        }
        // Rows in the result are contiguous with no padding, which is what the scan size of width
        // in writeImage and the region in writeRaster rely on.
        return colors;
    }

    /**
     * Converts the color index.
     *
     * @param index The index.
     * @return Color.
     */
    private int toArgb(int index) {
        // The index is always in 0..255 because of the mask in decodeIndexedPixels, so this is a
        // single lookup per pixel with no bounds check of its own.
        return ColorPalette2.PALETTE_256[index];
    }
}
