/*
 * Converts ARGB colours to one-byte palette indices and copies indexed pixels out of the bitmap's
 * byte buffer. fillBytes copies the region, one byte per pixel, into a result array whose rows are
 * width plus byteCount bytes apart. mapColor splits a colour into red, green and blue, and
 * levelIndex maps each component to one of 11 levels using levelBounds. levelCube, an 11 by 11 by
 * 11 table built from eleven planes of eleven rows, then gives the index, which writePixel stores
 * as a single byte. None of these overrides is called in this class; the base class drives them.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixelconvert;

import com.belvovio.viewer.internal.raster.iterate.ByteCursor;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.c.a.cd.g.bitmap.LockInfo;

import java.awt.image.DataBufferByte;

public class PaletteConverter extends AbstractPixelConverter
{

    // Lower bounds of the quantization levels for each colour component
    private static final int[] levelBounds = { 0x00, 0x20, 0x50, 0x70, 0x80, 0x90, 0xA0, 0xB0, 0xC0, 0xD0, 0xE0 };

    /**
     * levelRow2 to levelRow12 make up levelPlane1, the plane for red level 0 (red 0x00 to 0x1F).
     * Within any plane the row is picked by the green level and the entry by the blue level, so
     * each row needs 11 entries or high blue values throw ArrayIndexOutOfBoundsException. Rows are
     * separate arrays even where their contents match, so editing one changes only that green
     * level.
     */
    private static final int[] levelRow2 = { 0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12 };
    private static final int[] levelRow3 = { 46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51 };
    private static final int[] levelRow4 = { 52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57 };
    private static final int[] levelRow5 = { 2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57 };
    private static final int[] levelRow6 = { 2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63 };
    private static final int[] levelRow7 = { 58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63 };
    private static final int[] levelRow8 = { 58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63 };
    private static final int[] levelRow9 = { 64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69 };
    private static final int[] levelRow10 = { 64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69 };
    private static final int[] levelRow11 = { 64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69 };
    private static final int[] levelRow12 = { 10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14 };

    /**
     * levelRow13 to levelRow23 form levelPlane2, used for red level 1 (red 0x20 to 0x4F, the
     * widest band at 48 values).
     */
    private static final int[] levelRow13 = { 76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81 };
    private static final int[] levelRow14 = { 82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87 };
    private static final int[] levelRow15 = { 88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93 };
    private static final int[] levelRow16 = { 88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93 };
    private static final int[] levelRow17 = { 94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99 };
    private static final int[] levelRow18 = { 94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99 };
    private static final int[] levelRow19 = { 94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99 };
    private static final int[] levelRow20 = { 100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105 };
    private static final int[] levelRow21 = { 100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105 };
    private static final int[] levelRow22 = { 100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105 };
    private static final int[] levelRow23 = { 106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111 };

    /**
     * levelRow24 to levelRow34 form levelPlane3, used for red level 2 (red 0x50 to 0x6F).
     */
    private static final int[] levelRow24 = { 112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117 };
    private static final int[] levelRow25 = { 118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123 };
    private static final int[] levelRow26 = { 124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129 };
    private static final int[] levelRow27 = { 124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129 };
    private static final int[] levelRow28 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] levelRow29 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] levelRow30 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] levelRow31 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] levelRow32 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] levelRow33 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] levelRow34 = { 142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147 };

    /**
     * levelRow35 to levelRow45 form levelPlane4, used for red level 3 (red 0x70 to 0x7F); from
     * here up to level 9 each band spans 16 values.
     */
    private static final int[] levelRow35 = { 1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117 };
    private static final int[] levelRow36 = { 118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123 };
    private static final int[] levelRow37 = { 124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129 };
    private static final int[] levelRow38 = { 3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129 };
    private static final int[] levelRow39 = { 3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135 };
    private static final int[] levelRow40 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] levelRow41 = { 130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135 };
    private static final int[] levelRow42 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] levelRow43 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] levelRow44 = { 136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141 };
    private static final int[] levelRow45 = { 142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147 };

    /**
     * levelRow46 to levelRow56 form levelPlane5, used for red level 4 (red 0x80 to 0x8F).
     */
    private static final int[] levelRow46 = { 1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153 };
    private static final int[] levelRow47 = { 154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159 };
    private static final int[] levelRow48 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] levelRow49 = { 3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165 };
    private static final int[] levelRow50 = { 3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow51 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow52 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow53 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] levelRow54 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] levelRow55 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] levelRow56 = { 178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183 };

    /**
     * levelRow57 to levelRow67 form levelPlane6, used for red level 5 (red 0x90 to 0x9F).
     */
    private static final int[] levelRow57 = { 148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153 };
    private static final int[] levelRow58 = { 154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159 };
    private static final int[] levelRow59 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] levelRow60 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] levelRow61 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow62 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow63 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow64 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] levelRow65 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] levelRow66 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] levelRow67 = { 178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183 };

    /**
     * levelRow68 to levelRow78 form levelPlane7, used for red level 6 (red 0xA0 to 0xAF).
     */
    private static final int[] levelRow68 = { 148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153 };
    private static final int[] levelRow69 = { 154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159 };
    private static final int[] levelRow70 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] levelRow71 = { 160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165 };
    private static final int[] levelRow72 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow73 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow74 = { 166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171 };
    private static final int[] levelRow75 = { 172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177 };
    private static final int[] levelRow76 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] levelRow77 = { 172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177 };
    private static final int[] levelRow78 = { 178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183 };

    /**
     * levelRow79 to levelRow89 form levelPlane8, used for red level 7 (red 0xB0 to 0xBF).
     */
    private static final int[] levelRow79 = { 184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189 };
    private static final int[] levelRow80 = { 190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195 };
    private static final int[] levelRow81 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] levelRow82 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] levelRow83 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] levelRow84 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] levelRow85 = { 202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207 };
    private static final int[] levelRow86 = { 208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213 };
    private static final int[] levelRow87 = { 208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213 };
    private static final int[] levelRow88 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] levelRow89 = { 214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219 };

    /**
     * levelRow90 to levelRow100 form levelPlane9, used for red level 8 (red 0xC0 to 0xCF).
     */
    private static final int[] levelRow90 = { 184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189 };
    private static final int[] levelRow91 = { 190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195 };
    private static final int[] levelRow92 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] levelRow93 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] levelRow94 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] levelRow95 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] levelRow96 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] levelRow97 = { 208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213 };
    private static final int[] levelRow98 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] levelRow99 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] levelRow100 = { 214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219 };

    /**
     * levelRow101 to levelRow111 form levelPlane10, used for red level 9 (red 0xD0 to 0xDF).
     */
    private static final int[] levelRow101 = { 184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189 };
    private static final int[] levelRow102 = { 190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195 };
    private static final int[] levelRow103 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] levelRow104 = { 196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201 };
    private static final int[] levelRow105 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] levelRow106 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] levelRow107 = { 202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207 };
    private static final int[] levelRow108 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] levelRow109 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] levelRow110 = { 208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213 };
    private static final int[] levelRow111 = { 214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219 };

    /**
     * levelRow112 to levelRow122 form levelPlane11, used for red level 10, the top band that takes
     * every red value from 0xE0 to 0xFF.
     */
    private static final int[] levelRow112 = { 9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13 };
    private static final int[] levelRow113 = { 226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231 };
    private static final int[] levelRow114 = { 232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237 };
    private static final int[] levelRow115 = { 232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237 };
    private static final int[] levelRow116 = { 238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243 };
    private static final int[] levelRow117 = { 238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243 };
    private static final int[] levelRow118 = { 238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243 };
    private static final int[] levelRow119 = { 244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249 };
    private static final int[] levelRow120 = { 244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249 };
    private static final int[] levelRow121 = { 244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249 };
    private static final int[] levelRow122 = { 11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15 };

    /**
     * levelCube relies on levelPlaneN sitting at index N - 1, so reordering the planes here or in
     * the cube changes which colours map to which index.
     */
    private static final int[][] levelPlane1 = { levelRow2, levelRow3, levelRow4, levelRow5, levelRow6, levelRow7, levelRow8, levelRow9, levelRow10, levelRow11, levelRow12 };
    private static final int[][] levelPlane2 = { levelRow13, levelRow14, levelRow15, levelRow16, levelRow17, levelRow18, levelRow19, levelRow20, levelRow21, levelRow22, levelRow23 };
    private static final int[][] levelPlane3 = { levelRow24, levelRow25, levelRow26, levelRow27, levelRow28, levelRow29, levelRow30, levelRow31, levelRow32, levelRow33, levelRow34 };
    private static final int[][] levelPlane4 = { levelRow35, levelRow36, levelRow37, levelRow38, levelRow39, levelRow40, levelRow41, levelRow42, levelRow43, levelRow44, levelRow45 };
    private static final int[][] levelPlane5 = { levelRow46, levelRow47, levelRow48, levelRow49, levelRow50, levelRow51, levelRow52, levelRow53, levelRow54, levelRow55, levelRow56 };
    private static final int[][] levelPlane6 = { levelRow57, levelRow58, levelRow59, levelRow60, levelRow61, levelRow62, levelRow63, levelRow64, levelRow65, levelRow66, levelRow67 };
    private static final int[][] levelPlane7 = { levelRow68, levelRow69, levelRow70, levelRow71, levelRow72, levelRow73, levelRow74, levelRow75, levelRow76, levelRow77, levelRow78 };
    private static final int[][] levelPlane8 = { levelRow79, levelRow80, levelRow81, levelRow82, levelRow83, levelRow84, levelRow85, levelRow86, levelRow87, levelRow88, levelRow89 };
    private static final int[][] levelPlane9 = { levelRow90, levelRow91, levelRow92, levelRow93, levelRow94, levelRow95, levelRow96, levelRow97, levelRow98, levelRow99, levelRow100 };
    private static final int[][] levelPlane10 = { levelRow101, levelRow102, levelRow103, levelRow104, levelRow105, levelRow106, levelRow107, levelRow108, levelRow109, levelRow110, levelRow111 };
    private static final int[][] levelPlane11 = { levelRow112, levelRow113, levelRow114, levelRow115, levelRow116, levelRow117, levelRow118, levelRow119, levelRow120, levelRow121, levelRow122 };

    // Palette index for every (red, green, blue) level combination
    private static final int[][][] levelCube = { levelPlane1, levelPlane2, levelPlane3, levelPlane4, levelPlane5, levelPlane6, levelPlane7, levelPlane8, levelPlane9, levelPlane10, levelPlane11 };

    public PaletteConverter(RasterBitmap raster, LockInfo realLockInfo)
    {
        super(raster, realLockInfo);
    }

    @Override
    protected void fillBytes(byte[] result)
    {
        // The buffer is addressed as one byte per pixel and getWidth() bytes per row, which the
        // offset arithmetic below depends on.
        byte[] sourceBytes = ((DataBufferByte)getDataBuffer3()).getData();

        int fullWidth = getBitmap().getWidth();
        int bytesPerSourceRow = fullWidth;
        int bytesPerResultRow = width;

        // Example: an image 100 pixels wide with the region at left 10, top 5 starts at byte 10 +
        // 500 = 510.
        int byteOffset = left + (top * fullWidth);
        int resultOffset = 0;

        for (int h = 0; h < pixelFormat; h++)
        {
            System.arraycopy(sourceBytes, byteOffset, result, resultOffset, width);
            byteOffset += bytesPerSourceRow;
            // Result rows are width + byteCount apart, so the byteCount bytes after each copied
            // row are left untouched; width 30 and byteCount 2 put row 1 at offset 32.
            resultOffset += byteCount + bytesPerResultRow;
        }
    }

    @Override
    protected void writePixel(int argb, ByteCursor destination)
    {
        // Only the low 8 bits of the mapped value are kept; indices above 127 become negative
        // bytes with the same bit pattern.
        destination.writeByte((byte)argb);
    }

    @Override
    protected int mapColor(int color)
    {
        // Bits 24 to 31 (alpha) are ignored, so colours that differ only in alpha get the same
        // index.
        int r = ((color >> 16) & 0xFF);
        int g = ((color >> 8) & 0xFF);
        int b = (color & 0xFF);

        // Example: 0xFF3366CC gives r 0x33, g 0x66 and b 0xCC, which are levels 1, 2 and 8, so the
        // lookup reads levelCube[1][2][8], entry 8 of levelRow15, which is 92.
        return paletteIndex(r, g, b);
    }

    private int paletteIndex(int r, int g, int b)
    {
        int l1 = levelIndex(r);
        int l2 = levelIndex(g);
        int l3 = levelIndex(b);

        // The indices are red, green and blue in that order; each is 0 to 10 because mapColor
        // masks components to 0 to 255 before levelIndex.
        return levelCube[l1][l2][l3];
    }

    private int levelIndex(int component)
    {
        // Scans for the first bound above the component and returns the level before it, so level
        // i covers levelBounds[i] up to, but not including, levelBounds[i + 1].
        for (int i = 0; i < levelBounds.length; i++)
        {
            if (component < levelBounds[i])
            {
                // Example: 0x75 first falls below 0x80 at i 4 and gets level 3; 0x1F stops at i 1
                // and gets level 0. Because levelBounds[0] is 0, a component from 0 to 255 never
                // stops at i 0, so -1 is not returned.
                return i - 1;
            }
        }

        // Components at or above 0xE0, such as 0xF0 or 0xFF, pass every bound and land in the top
        // level 10.
        return levelBounds.length - 1;
    }
}
