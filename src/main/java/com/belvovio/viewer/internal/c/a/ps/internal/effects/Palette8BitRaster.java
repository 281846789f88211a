/*
 * Converts a block of 8-bit palette indices into a tightly packed int array and writes it into the
 * image region at x, y of size width by height. getPixelData supplies the indices as rows that may
 * end in padding bytes. Both overriding write paths share one expansion routine.
 * writeIndexedSamples stores the raw indices 0 to 255 into band 0 of the raster, while
 * writeArgbPixels first maps each index through ColorTable.argbColors and stores ARGB values with
 * setRGB. The pixel data, region origin, size and row padding are not declared in this class, so
 * they come from RasterImage2 state that must be ready before either write method runs.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.effects;

import com.belvovio.viewer.internal.c.a.ps.internal.graphics.ArgbColor;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorTable;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ImageFrame;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering.RenderContext;

/**
 * Represents raster image with 8 bits per pixel integer indexed palette.
 */

@Deprecated
public class Palette8BitRaster extends RasterImage2 {
    /**
     * Static palette, that must be placed into 8-bit bitmap
     */
    private static final ArgbColor[] palette = new ArgbColor[] {
            ArgbColor.fromArgb(0xFF000000),
            ArgbColor.fromArgb(0xFF800000),
            ArgbColor.fromArgb(0xFF008000),
            ArgbColor.fromArgb(0xFF808000),
            ArgbColor.fromArgb(0xFF000080),
            ArgbColor.fromArgb(0xFF800080),
            ArgbColor.fromArgb(0xFF008080),
            ArgbColor.fromArgb(0xFF808080),
            ArgbColor.fromArgb(0xffc0c0c0),
            ArgbColor.fromArgb(0xFFFF0000),
            ArgbColor.fromArgb(0xFF00FF00),
            ArgbColor.fromArgb(0xFFFFFF00),
            ArgbColor.fromArgb(0xFF0000FF),
            ArgbColor.fromArgb(0xFFFF00FF),
            ArgbColor.fromArgb(0xFF00FFFF),
            ArgbColor.fromArgb(0xFFFFFFFF),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0x00000000),
            ArgbColor.fromArgb(0xFF000000),
            ArgbColor.fromArgb(0xFF000033),
            ArgbColor.fromArgb(0xFF000066),
            ArgbColor.fromArgb(0xFF000099),
            ArgbColor.fromArgb(0xFF0000CC),
            ArgbColor.fromArgb(0xFF0000FF),
            ArgbColor.fromArgb(0xFF003300),
            ArgbColor.fromArgb(0xFF003333),
            ArgbColor.fromArgb(0xFF003366),
            ArgbColor.fromArgb(0xFF003399),
            ArgbColor.fromArgb(0xFF0033CC),
            ArgbColor.fromArgb(0xFF0033FF),
            ArgbColor.fromArgb(0xFF006600),
            ArgbColor.fromArgb(0xFF006633),
            ArgbColor.fromArgb(0xFF006666),
            ArgbColor.fromArgb(0xFF006699),
            ArgbColor.fromArgb(0xFF0066CC),
            ArgbColor.fromArgb(0xFF0066FF),
            ArgbColor.fromArgb(0xFF009900),
            ArgbColor.fromArgb(0xFF009933),
            ArgbColor.fromArgb(0xFF009966),
            ArgbColor.fromArgb(0xFF009999),
            ArgbColor.fromArgb(0xFF0099CC),
            ArgbColor.fromArgb(0xFF0099FF),
            ArgbColor.fromArgb(0xFF00CC00),
            ArgbColor.fromArgb(0xFF00CC33),
            ArgbColor.fromArgb(0xFF00CC66),
            ArgbColor.fromArgb(0xFF00CC99),
            ArgbColor.fromArgb(0xFF00CCCC),
            ArgbColor.fromArgb(0xFF00CCFF),
            ArgbColor.fromArgb(0xFF00FF00),
            ArgbColor.fromArgb(0xFF00FF33),
            ArgbColor.fromArgb(0xFF00FF66),
            ArgbColor.fromArgb(0xFF00FF99),
            ArgbColor.fromArgb(0xFF00FFCC),
            ArgbColor.fromArgb(0xFF00FFFF),
            ArgbColor.fromArgb(0xFF330000),
            ArgbColor.fromArgb(0xFF330033),
            ArgbColor.fromArgb(0xFF330066),
            ArgbColor.fromArgb(0xFF330099),
            ArgbColor.fromArgb(0xFF3300CC),
            ArgbColor.fromArgb(0xFF3300FF),
            ArgbColor.fromArgb(0xFF333300),
            ArgbColor.fromArgb(0xFF333333),
            ArgbColor.fromArgb(0xFF333366),
            ArgbColor.fromArgb(0xFF333399),
            ArgbColor.fromArgb(0xFF3333CC),
            ArgbColor.fromArgb(0xFF3333FF),
            ArgbColor.fromArgb(0xFF336600),
            ArgbColor.fromArgb(0xFF336633),
            ArgbColor.fromArgb(0xFF336666),
            ArgbColor.fromArgb(0xFF336699),
            ArgbColor.fromArgb(0xFF3366CC),
            ArgbColor.fromArgb(0xFF3366FF),
            ArgbColor.fromArgb(0xFF339900),
            ArgbColor.fromArgb(0xFF339933),
            ArgbColor.fromArgb(0xFF339966),
            ArgbColor.fromArgb(0xFF339999),
            ArgbColor.fromArgb(0xFF3399CC),
            ArgbColor.fromArgb(0xFF3399FF),
            ArgbColor.fromArgb(0xFF33CC00),
            ArgbColor.fromArgb(0xFF33CC33),
            ArgbColor.fromArgb(0xFF33CC66),
            ArgbColor.fromArgb(0xFF33CC99),
            ArgbColor.fromArgb(0xFF33CCCC),
            ArgbColor.fromArgb(0xFF33CCFF),
            ArgbColor.fromArgb(0xFF33FF00),
            ArgbColor.fromArgb(0xFF33FF33),
            ArgbColor.fromArgb(0xFF33FF66),
            ArgbColor.fromArgb(0xFF33FF99),
            ArgbColor.fromArgb(0xFF33FFCC),
            ArgbColor.fromArgb(0xFF33FFFF),
            ArgbColor.fromArgb(0xFF660000),
            ArgbColor.fromArgb(0xFF660033),
            ArgbColor.fromArgb(0xFF660066),
            ArgbColor.fromArgb(0xFF660099),
            ArgbColor.fromArgb(0xFF6600CC),
            ArgbColor.fromArgb(0xFF6600FF),
            ArgbColor.fromArgb(0xFF663300),
            ArgbColor.fromArgb(0xFF663333),
            ArgbColor.fromArgb(0xFF663366),
            ArgbColor.fromArgb(0xFF663399),
            ArgbColor.fromArgb(0xFF6633CC),
            ArgbColor.fromArgb(0xFF6633FF),
            ArgbColor.fromArgb(0xFF666600),
            ArgbColor.fromArgb(0xFF666633),
            ArgbColor.fromArgb(0xFF666666),
            ArgbColor.fromArgb(0xFF666699),
            ArgbColor.fromArgb(0xFF6666CC),
            ArgbColor.fromArgb(0xFF6666FF),
            ArgbColor.fromArgb(0xFF669900),
            ArgbColor.fromArgb(0xFF669933),
            ArgbColor.fromArgb(0xFF669966),
            ArgbColor.fromArgb(0xFF669999),
            ArgbColor.fromArgb(0xFF6699CC),
            ArgbColor.fromArgb(0xFF6699FF),
            ArgbColor.fromArgb(0xFF66CC00),
            ArgbColor.fromArgb(0xFF66CC33),
            ArgbColor.fromArgb(0xFF66CC66),
            ArgbColor.fromArgb(0xFF66CC99),
            ArgbColor.fromArgb(0xFF66CCCC),
            ArgbColor.fromArgb(0xFF66CCFF),
            ArgbColor.fromArgb(0xFF66FF00),
            ArgbColor.fromArgb(0xFF66FF33),
            ArgbColor.fromArgb(0xFF66FF66),
            ArgbColor.fromArgb(0xFF66FF99),
            ArgbColor.fromArgb(0xFF66FFCC),
            ArgbColor.fromArgb(0xFF66FFFF),
            ArgbColor.fromArgb(0xFF990000),
            ArgbColor.fromArgb(0xFF990033),
            ArgbColor.fromArgb(0xFF990066),
            ArgbColor.fromArgb(0xFF990099),
            ArgbColor.fromArgb(0xFF9900CC),
            ArgbColor.fromArgb(0xFF9900FF),
            ArgbColor.fromArgb(0xFF993300),
            ArgbColor.fromArgb(0xFF993333),
            ArgbColor.fromArgb(0xFF993366),
            ArgbColor.fromArgb(0xFF993399),
            ArgbColor.fromArgb(0xFF9933CC),
            ArgbColor.fromArgb(0xFF9933FF),
            ArgbColor.fromArgb(0xFF996600),
            ArgbColor.fromArgb(0xFF996633),
            ArgbColor.fromArgb(0xFF996666),
            ArgbColor.fromArgb(0xFF996699),
            ArgbColor.fromArgb(0xFF9966CC),
            ArgbColor.fromArgb(0xFF9966FF),
            ArgbColor.fromArgb(0xFF999900),
            ArgbColor.fromArgb(0xFF999933),
            ArgbColor.fromArgb(0xFF999966),
            ArgbColor.fromArgb(0xFF999999),
            ArgbColor.fromArgb(0xFF9999CC),
            ArgbColor.fromArgb(0xFF9999FF),
            ArgbColor.fromArgb(0xFF99CC00),
            ArgbColor.fromArgb(0xFF99CC33),
            ArgbColor.fromArgb(0xFF99CC66),
            ArgbColor.fromArgb(0xFF99CC99),
            ArgbColor.fromArgb(0xFF99CCCC),
            ArgbColor.fromArgb(0xFF99CCFF),
            ArgbColor.fromArgb(0xFF99FF00),
            ArgbColor.fromArgb(0xFF99FF33),
            ArgbColor.fromArgb(0xFF99FF66),
            ArgbColor.fromArgb(0xFF99FF99),
            ArgbColor.fromArgb(0xFF99FFCC),
            ArgbColor.fromArgb(0xFF99FFFF),
            ArgbColor.fromArgb(0xFFCC0000),
            ArgbColor.fromArgb(0xFFCC0033),
            ArgbColor.fromArgb(0xFFCC0066),
            ArgbColor.fromArgb(0xFFCC0099),
            ArgbColor.fromArgb(0xFFCC00CC),
            ArgbColor.fromArgb(0xFFCC00FF),
            ArgbColor.fromArgb(0xFFCC3300),
            ArgbColor.fromArgb(0xFFCC3333),
            ArgbColor.fromArgb(0xFFCC3366),
            ArgbColor.fromArgb(0xFFCC3399),
            ArgbColor.fromArgb(0xFFCC33CC),
            ArgbColor.fromArgb(0xFFCC33FF),
            ArgbColor.fromArgb(0xFFCC6600),
            ArgbColor.fromArgb(0xFFCC6633),
            ArgbColor.fromArgb(0xFFCC6666),
            ArgbColor.fromArgb(0xFFCC6699),
            ArgbColor.fromArgb(0xFFCC66CC),
            ArgbColor.fromArgb(0xFFCC66FF),
            ArgbColor.fromArgb(0xFFCC9900),
            ArgbColor.fromArgb(0xFFCC9933),
            ArgbColor.fromArgb(0xFFCC9966),
            ArgbColor.fromArgb(0xFFCC9999),
            ArgbColor.fromArgb(0xFFCC99CC),
            ArgbColor.fromArgb(0xFFCC99FF),
            ArgbColor.fromArgb(0xFFCCCC00),
            ArgbColor.fromArgb(0xFFCCCC33),
            ArgbColor.fromArgb(0xFFCCCC66),
            ArgbColor.fromArgb(0xFFCCCC99),
            ArgbColor.fromArgb(0xFFCCCCCC),
            ArgbColor.fromArgb(0xFFCCCCFF),
            ArgbColor.fromArgb(0xFFCCFF00),
            ArgbColor.fromArgb(0xFFCCFF33),
            ArgbColor.fromArgb(0xFFCCFF66),
            ArgbColor.fromArgb(0xFFCCFF99),
            ArgbColor.fromArgb(0xFFCCFFCC),
            ArgbColor.fromArgb(0xFFCCFFFF),
            ArgbColor.fromArgb(0xFFFF0000),
            ArgbColor.fromArgb(0xFFFF0033),
            ArgbColor.fromArgb(0xFFFF0066),
            ArgbColor.fromArgb(0xFFFF0099),
            ArgbColor.fromArgb(0xFFFF00CC),
            ArgbColor.fromArgb(0xFFFF00FF),
            ArgbColor.fromArgb(0xFFFF3300),
            ArgbColor.fromArgb(0xFFFF3333),
            ArgbColor.fromArgb(0xFFFF3366),
            ArgbColor.fromArgb(0xFFFF3399),
            ArgbColor.fromArgb(0xFFFF33CC),
            ArgbColor.fromArgb(0xFFFF33FF),
            ArgbColor.fromArgb(0xFFFF6600),
            ArgbColor.fromArgb(0xFFFF6633),
            ArgbColor.fromArgb(0xFFFF6666),
            ArgbColor.fromArgb(0xFFFF6699),
            ArgbColor.fromArgb(0xFFFF66CC),
            ArgbColor.fromArgb(0xFFFF66FF),
            ArgbColor.fromArgb(0xFFFF9900),
            ArgbColor.fromArgb(0xFFFF9933),
            ArgbColor.fromArgb(0xFFFF9966),
            ArgbColor.fromArgb(0xFFFF9999),
            ArgbColor.fromArgb(0xFFFF99CC),
            ArgbColor.fromArgb(0xFFFF99FF),
            ArgbColor.fromArgb(0xFFFFCC00),
            ArgbColor.fromArgb(0xFFFFCC33),
            ArgbColor.fromArgb(0xFFFFCC66),
            ArgbColor.fromArgb(0xFFFFCC99),
            ArgbColor.fromArgb(0xFFFFCCCC),
            ArgbColor.fromArgb(0xFFFFCCFF),
            ArgbColor.fromArgb(0xFFFFFF00),
            ArgbColor.fromArgb(0xFFFFFF33),
            ArgbColor.fromArgb(0xFFFFFF66),
            ArgbColor.fromArgb(0xFFFFFF99),
            ArgbColor.fromArgb(0xFFFFFFCC),
            ArgbColor.fromArgb(0xFFFFFFFF),
    };

    /**
     * Builds the raster view over an existing bitmap and frame; this class adds no instance state,
     * so every pixel byte and every geometry value it later uses comes from the RasterImage2 base
     * set up here.
     */
    public Palette8BitRaster(Bitmap2 bitmap, RenderContext renderContext, ImageFrame imageFrame) {
        // All three arguments go straight to the base constructor unchanged; any validation or
        // null handling happens there, not in this class.
        super(bitmap, renderContext, imageFrame);
    }

    /**
     * Handles pushing LibBitmap data into SystemBitmap as raw palette indices.
     */
    @Override
    protected void writeIndexedSamples() {
        // samples' data for bitmap is IndexColor specific
        int[] samples = expandIndices(false);
        // Band 0 receives the unmodified index values, so a source byte of 0xFF lands as 255
        // rather than -1. No colour lookup happens on this path, so what each index means is left
        // to the colour model of the destination raster.
        getRaster().setSamples(x, y, width, height, 0, samples);
    }

    /**
     * Handles pushing LibBitmap data into SystemBitmap as ARGB colors.
     */
    @Override
    protected void writeArgbPixels() {
        // Each index is expanded to a full ARGB int by lookupColor before writing, so index 12
        // becomes ColorTable.argbColors[12] rather than the number 12.
        int[] argbData = expandIndices(true);
        // Offset 0 and scan size width fit the expanded array, which holds exactly width values
        // per row with the source padding already removed. Passing the padded source stride here
        // instead would shift each row further sideways and shear the image.
        getImage().setRGB(x, y, width, height, argbData, 0, width);

    }

    /**
     * Flattens the padded byte rows into width * height ints in row-major order. With rgbValues
     * false each entry is the index itself in 0 to 255; with true it is the ARGB value from
     * lookupColor. Source rows start width + rowPadding bytes apart, so the pixel data must hold
     * at least (height - 1) * (width + rowPadding) + width bytes or the read throws
     * ArrayIndexOutOfBoundsException. A width or height of zero gives an empty array and no reads
     * at all.
     */
    private int[] expandIndices(boolean rgbValues) {
        // Fetched once per call; the loop walks it with a separate cursor because the source and
        // destination strides differ.
        byte[] indices = getPixelData();
        // Cursor into the padded source bytes; after each completed row it is ahead of i by
        // another rowPadding.
        int index = 0;
        // The destination has no padding: one int per visible pixel, which is what both setSamples
        // and setRGB receive.
        int[] newArray = new int[width * height];

        // The loop is driven by the destination length, so exactly width * height source bytes are
        // read and trailing padding after the last row is never touched.
        for (int i = 0; i < newArray.length; i++) {
            // Masking with 0xFF turns the signed Java byte into an unsigned index, so byte -1
            // becomes 255 and byte -128 becomes 128. Without it, indices above 127 would go
            // negative and the table lookup would throw.
            int color = indices[index] & 0xFF;
            // The flag is checked per pixel, but it is fixed for the whole call, so one call never
            // mixes raw indices and colours in the same array.
            newArray[i] = rgbValues ? lookupColor(color) : color;
            // at the end of a row, skip the padding bytes of the source
            if ((i + 1) % width == 0) {
                // Trace with width 3 and rowPadding 1: i = 0, 1, 2 read bytes 0, 1, 2; at i = 2
                // the test (2 + 1) % 3 == 0 holds and the cursor jumps by 2 to 4, so the second
                // row starts at byte 4 and the padding byte 3 is skipped. With rowPadding 0 this
                // branch acts like the plain increment.
                index += rowPadding + 1;
            } else {
                // Inside a row the source bytes are contiguous, so the cursor moves one byte per
                // pixel.
                index++;
            }
        }
        // A fresh array is built on every call; neither write method keeps it after handing it to
        // the image.
        return newArray;
    }

    /**
     * Maps an unsigned index to its ARGB value through the shared ColorTable.argbColors table. It
     * expects color in 0 to 255, as produced by the mask in expandIndices; an index past the end
     * of that table would throw ArrayIndexOutOfBoundsException.
     */
    private int lookupColor(int color) {
        // The table is read on every call rather than copied, so the colours produced follow
        // whatever ColorTable.argbColors holds at the moment of the write.
        return ColorTable.argbColors[color];
    }
}
