/*
 * Decodes rasters stored as one byte per pixel, where each byte is a color index. Both decode
 * paths share readPixelRows, which walks the raw bytes row by row, drops the padding after each
 * row and returns a tightly packed array of width × height ints. decodeToRaster writes those
 * indices unchanged into the raster's first band. decodeToImage first maps each index through the
 * shared palette table and writes the resulting color values into the bitmap. Region, padding and
 * the byte source are all read through the RasterDecoder base class.
 */
package com.belvovio.viewer.internal.c.a.i.internal.indexed2;

import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Color2;
import com.belvovio.viewer.internal.ported.graphics.gdi.internal.bitmaplock.PixelFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.internal.imaging.RasterData;

/**
 * 8-bit per pixel indexed raster.
 */
@Deprecated
public class IndexedRaster8Bit extends RasterDecoder {
    /**
     * Built once when the class loads: each entry is a Color2 made by Color2.fromArgb from one
     * packed int, kept in table order.
     */
    private static final Color2[] defaultPalette = {Color2.fromArgb(-16777216), Color2.fromArgb(-8388608), Color2.fromArgb(-16744448), Color2.fromArgb(-8355840), Color2.fromArgb(-16777088), Color2.fromArgb(-8388480), Color2.fromArgb(-16744320), Color2.fromArgb(-8355712), Color2.fromArgb(-4144960), Color2.fromArgb(-65536), Color2.fromArgb(-16711936), Color2.fromArgb(-256), Color2.fromArgb(-16776961), Color2.fromArgb(-65281), Color2.fromArgb(-16711681), Color2.fromArgb(-1), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(0), Color2.fromArgb(-16777216), Color2.fromArgb(-16777165), Color2.fromArgb(-16777114), Color2.fromArgb(-16777063), Color2.fromArgb(-16777012), Color2.fromArgb(-16776961), Color2.fromArgb(-16764160), Color2.fromArgb(-16764109), Color2.fromArgb(-16764058), Color2.fromArgb(-16764007), Color2.fromArgb(-16763956), Color2.fromArgb(-16763905), Color2.fromArgb(-16751104), Color2.fromArgb(-16751053), Color2.fromArgb(-16751002), Color2.fromArgb(-16750951), Color2.fromArgb(-16750900), Color2.fromArgb(-16750849), Color2.fromArgb(-16738048), Color2.fromArgb(-16737997), Color2.fromArgb(-16737946), Color2.fromArgb(-16737895), Color2.fromArgb(-16737844), Color2.fromArgb(-16737793), Color2.fromArgb(-16724992), Color2.fromArgb(-16724941), Color2.fromArgb(-16724890), Color2.fromArgb(-16724839), Color2.fromArgb(-16724788), Color2.fromArgb(-16724737), Color2.fromArgb(-16711936), Color2.fromArgb(-16711885), Color2.fromArgb(-16711834), Color2.fromArgb(-16711783), Color2.fromArgb(-16711732), Color2.fromArgb(-16711681), Color2.fromArgb(-13434880), Color2.fromArgb(-13434829), Color2.fromArgb(-13434778), Color2.fromArgb(-13434727), Color2.fromArgb(-13434676), Color2.fromArgb(-13434625), Color2.fromArgb(-13421824), Color2.fromArgb(-13421773), Color2.fromArgb(-13421722), Color2.fromArgb(-13421671), Color2.fromArgb(-13421620), Color2.fromArgb(-13421569), Color2.fromArgb(-13408768), Color2.fromArgb(-13408717), Color2.fromArgb(-13408666), Color2.fromArgb(-13408615), Color2.fromArgb(-13408564), Color2.fromArgb(-13408513), Color2.fromArgb(-13395712), Color2.fromArgb(-13395661), Color2.fromArgb(-13395610), Color2.fromArgb(-13395559), Color2.fromArgb(-13395508), Color2.fromArgb(-13395457), Color2.fromArgb(-13382656), Color2.fromArgb(-13382605), Color2.fromArgb(-13382554), Color2.fromArgb(-13382503), Color2.fromArgb(-13382452), Color2.fromArgb(-13382401), Color2.fromArgb(-13369600), Color2.fromArgb(-13369549), Color2.fromArgb(-13369498), Color2.fromArgb(-13369447), Color2.fromArgb(-13369396), Color2.fromArgb(-13369345), Color2.fromArgb(-10092544), Color2.fromArgb(-10092493), Color2.fromArgb(-10092442), Color2.fromArgb(-10092391), Color2.fromArgb(-10092340), Color2.fromArgb(-10092289), Color2.fromArgb(-10079488), Color2.fromArgb(-10079437), Color2.fromArgb(-10079386), Color2.fromArgb(-10079335), Color2.fromArgb(-10079284), Color2.fromArgb(-10079233), Color2.fromArgb(-10066432), Color2.fromArgb(-10066381), Color2.fromArgb(-10066330), Color2.fromArgb(-10066279), Color2.fromArgb(-10066228), Color2.fromArgb(-10066177), Color2.fromArgb(-10053376), Color2.fromArgb(-10053325), Color2.fromArgb(-10053274), Color2.fromArgb(-10053223), Color2.fromArgb(-10053172), Color2.fromArgb(-10053121), Color2.fromArgb(-10040320), Color2.fromArgb(-10040269), Color2.fromArgb(-10040218), Color2.fromArgb(-10040167), Color2.fromArgb(-10040116), Color2.fromArgb(-10040065), Color2.fromArgb(-10027264), Color2.fromArgb(-10027213), Color2.fromArgb(-10027162), Color2.fromArgb(-10027111), Color2.fromArgb(-10027060), Color2.fromArgb(-10027009), Color2.fromArgb(-6750208), Color2.fromArgb(-6750157), Color2.fromArgb(-6750106), Color2.fromArgb(-6750055), Color2.fromArgb(-6750004), Color2.fromArgb(-6749953), Color2.fromArgb(-6737152), Color2.fromArgb(-6737101), Color2.fromArgb(-6737050), Color2.fromArgb(-6736999), Color2.fromArgb(-6736948), Color2.fromArgb(-6736897), Color2.fromArgb(-6724096), Color2.fromArgb(-6724045), Color2.fromArgb(-6723994), Color2.fromArgb(-6723943), Color2.fromArgb(-6723892), Color2.fromArgb(-6723841), Color2.fromArgb(-6711040), Color2.fromArgb(-6710989), Color2.fromArgb(-6710938), Color2.fromArgb(-6710887), Color2.fromArgb(-6710836), Color2.fromArgb(-6710785), Color2.fromArgb(-6697984), Color2.fromArgb(-6697933), Color2.fromArgb(-6697882), Color2.fromArgb(-6697831), Color2.fromArgb(-6697780), Color2.fromArgb(-6697729), Color2.fromArgb(-6684928), Color2.fromArgb(-6684877), Color2.fromArgb(-6684826), Color2.fromArgb(-6684775), Color2.fromArgb(-6684724), Color2.fromArgb(-6684673), Color2.fromArgb(-3407872), Color2.fromArgb(-3407821), Color2.fromArgb(-3407770), Color2.fromArgb(-3407719), Color2.fromArgb(-3407668), Color2.fromArgb(-3407617), Color2.fromArgb(-3394816), Color2.fromArgb(-3394765), Color2.fromArgb(-3394714), Color2.fromArgb(-3394663), Color2.fromArgb(-3394612), Color2.fromArgb(-3394561), Color2.fromArgb(-3381760), Color2.fromArgb(-3381709), Color2.fromArgb(-3381658), Color2.fromArgb(-3381607), Color2.fromArgb(-3381556), Color2.fromArgb(-3381505), Color2.fromArgb(-3368704), Color2.fromArgb(-3368653), Color2.fromArgb(-3368602), Color2.fromArgb(-3368551), Color2.fromArgb(-3368500), Color2.fromArgb(-3368449), Color2.fromArgb(-3355648), Color2.fromArgb(-3355597), Color2.fromArgb(-3355546), Color2.fromArgb(-3355495), Color2.fromArgb(-3355444), Color2.fromArgb(-3355393), Color2.fromArgb(-3342592), Color2.fromArgb(-3342541), Color2.fromArgb(-3342490), Color2.fromArgb(-3342439), Color2.fromArgb(-3342388), Color2.fromArgb(-3342337), Color2.fromArgb(-65536), Color2.fromArgb(-65485), Color2.fromArgb(-65434), Color2.fromArgb(-65383), Color2.fromArgb(-65332), Color2.fromArgb(-65281), Color2.fromArgb(-52480), Color2.fromArgb(-52429), Color2.fromArgb(-52378), Color2.fromArgb(-52327), Color2.fromArgb(-52276), Color2.fromArgb(-52225), Color2.fromArgb(-39424), Color2.fromArgb(-39373), Color2.fromArgb(-39322), Color2.fromArgb(-39271), Color2.fromArgb(-39220), Color2.fromArgb(-39169), Color2.fromArgb(-26368), Color2.fromArgb(-26317), Color2.fromArgb(-26266), Color2.fromArgb(-26215), Color2.fromArgb(-26164), Color2.fromArgb(-26113), Color2.fromArgb(-13312), Color2.fromArgb(-13261), Color2.fromArgb(-13210), Color2.fromArgb(-13159), Color2.fromArgb(-13108), Color2.fromArgb(-13057), Color2.fromArgb(-256), Color2.fromArgb(-205), Color2.fromArgb(-154), Color2.fromArgb(-103), Color2.fromArgb(-52), Color2.fromArgb(-1)};

    /**
     * Keeps no state of its own; the bitmap, pixel format and raster data go to the base decoder,
     * and the region, padding and raw bytes used below are read through the base class.
     */
    public IndexedRaster8Bit(Bitmap2 tiffBitmap, PixelFormat2 format, RasterData rasterData) {
        super(tiffBitmap, format, rasterData);
    }

    @Override
    protected void decodeToRaster() {
        // Passing false keeps the raw palette indices, so the raster ends up holding index values
        // rather than colors.
        int[] pixels = readPixelRows(false);
        // Indices go into band 0 for the whole region starting at (x, y); the array holds exactly
        // width × height values, one sample per pixel for that band.
        getRaster().setSamples(this.x, this.y, this.width, this.height, 0, pixels);
    }

    @Override
    protected void decodeToImage() {
        // Passing true turns each index into a color value through lookupColor before anything is
        // written.
        int[] pixels = readPixelRows(true);
        // Offset 0 with a scan size equal to width is correct because readPixelRows has already
        // removed the row padding, so row r starts at element r × width.
        getBitmap().setRGB(this.x, this.y, this.width, this.height, pixels, 0, this.width);
    }

    private int[] readPixelRows(boolean shouldConvertToRgb) {
        // Holds one byte per pixel with padding bytes after each row; it must hold at least
        // (height − 1) × (width + padding) + width bytes, or reading the last pixel throws
        // ArrayIndexOutOfBoundsException.
        byte[] rawBytes = getRawBytes();
        int offset = 0;
        // With width or height zero the array is empty, the loop never runs and the modulo by
        // width is never evaluated.
        int pixelLength = this.width * this.height;
        int[] result = new int[pixelLength];
        // The loop counts output pixels, not input bytes; offset advances separately so that
        // padding can be skipped without leaving gaps in result.
        for (int i = 0; i < result.length; i++) {
            // Masking with 255 turns the signed Java byte into an unsigned index from 0 to 255;
            // without it, a byte of -1 would give index -1 instead of 255.
            int index = rawBytes[offset] & 255;
            result[i] = shouldConvertToRgb ? lookupColor(index) : index;
            // at the end of each row, skip the row padding bytes
            if ((i + 1) % this.width == 0) {
                // Example with width 3 and padding 1: pixels are read at offsets 0, 1 and 2, then
                // at i = 2 the offset jumps from 2 to 4, so the second row reads offsets 4, 5 and
                // 6.
                offset = offset + this.padding + 1;
            } else {
                // Within a row the pixel bytes are contiguous, one per pixel.
                offset = offset + 1;
            }
        }
        // Rows come back in the order they appear in the raw bytes, with no padding between them.
        return result;
    }

    private int lookupColor(int i) {
        // The index is always 0 to 255 because of the mask in readPixelRows; the table value is
        // returned as is and later passed to setRGB as the pixel's color.
        return ColorPalette2.PALETTE_256[i];
    }
}
