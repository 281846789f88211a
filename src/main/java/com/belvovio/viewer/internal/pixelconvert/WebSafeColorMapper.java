/*
 * Turns a region of an image into one byte per pixel. fillBytes copies the image's existing
 * single-byte pixels row by row. mapColor converts a packed RGB color into a value from a fixed
 * 11×11×11 lookup cube: levelIndex first reduces each channel to a level from 0 to 10, and the
 * three levels then index the cube as [red][green][blue]. writeValue stores the result as one byte
 * through the cursor. All tables are private static and never written by this class, so every
 * instance shares the same mapping.
 */
package com.belvovio.viewer.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.a.c.bitmaps.BitmapLock;
import com.belvovio.viewer.internal.drawing.RasterImage2;
import com.belvovio.viewer.internal.imaging.raster.ByteCursor;

import java.awt.image.DataBufferByte;

// Maps each RGB channel to one of 11 levels and looks up a palette index in the color cube.
public class WebSafeColorMapper extends RasterImageBase {
    /**
     * Lower bound of each level, in ascending order: level i covers the values from levelBounds[i]
     * up to one below levelBounds[i + 1], and the last level runs up to 255. The levels differ in
     * width; for example, level 1 spans 32–79 while level 3 spans only 112–127. Changing a bound
     * changes which colors reach which cube entries but not the table shape, which needs one cube
     * entry per bound in each dimension.
     */
    private static final int[] levelBounds = new int[]{0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224};
    /**
     * Each row holds one entry per blue level. This row is read for red level 0 and green level 0,
     * so a color with red 10, green 10 and blue 100 (blue level 2) yields 42.
     */
    private static final int[] cubeRow1 = new int[]{0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12};
    private static final int[] cubeRow2 = new int[]{46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51};
    private static final int[] cubeRow3 = new int[]{52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57};
    private static final int[] cubeRow4 = new int[]{2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57};
    private static final int[] cubeRow5 = new int[]{2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63};
    private static final int[] cubeRow6 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    /**
     * These entries equal those of cubeRow6, so when red is level 0, green levels 5 and 6 (green
     * 144–175) give the same results.
     */
    private static final int[] cubeRow7 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    /**
     * cubeRow8 to cubeRow10 are identical, so when red is level 0, every green value from 176 to
     * 223 maps alike.
     */
    private static final int[] cubeRow8 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] cubeRow9 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] cubeRow10 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] cubeRow11 = new int[]{10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14};
    private static final int[] cubeRow12 = new int[]{76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81};
    private static final int[] cubeRow13 = new int[]{82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87};
    private static final int[] cubeRow14 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] cubeRow15 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] cubeRow16 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] cubeRow17 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] cubeRow18 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] cubeRow19 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] cubeRow20 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] cubeRow21 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] cubeRow22 = new int[]{106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111};
    private static final int[] cubeRow23 = new int[]{112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117};
    private static final int[] cubeRow24 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] cubeRow25 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] cubeRow26 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] cubeRow27 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cubeRow28 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cubeRow29 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cubeRow30 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cubeRow31 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cubeRow32 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cubeRow33 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] cubeRow34 = new int[]{1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117};
    private static final int[] cubeRow35 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] cubeRow36 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] cubeRow37 = new int[]{3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129};
    private static final int[] cubeRow38 = new int[]{3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135};
    private static final int[] cubeRow39 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cubeRow40 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] cubeRow41 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cubeRow42 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cubeRow43 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] cubeRow44 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] cubeRow45 = new int[]{1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153};
    private static final int[] cubeRow46 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] cubeRow47 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cubeRow48 = new int[]{3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165};
    private static final int[] cubeRow49 = new int[]{3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow50 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow51 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow52 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cubeRow53 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cubeRow54 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cubeRow55 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] cubeRow56 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] cubeRow57 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] cubeRow58 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cubeRow59 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cubeRow60 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow61 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow62 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow63 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cubeRow64 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cubeRow65 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cubeRow66 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] cubeRow67 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] cubeRow68 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] cubeRow69 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cubeRow70 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] cubeRow71 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow72 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow73 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] cubeRow74 = new int[]{172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177};
    private static final int[] cubeRow75 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cubeRow76 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] cubeRow77 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] cubeRow78 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] cubeRow79 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] cubeRow80 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cubeRow81 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cubeRow82 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cubeRow83 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cubeRow84 = new int[]{202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207};
    private static final int[] cubeRow85 = new int[]{208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213};
    private static final int[] cubeRow86 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] cubeRow87 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cubeRow88 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] cubeRow89 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] cubeRow90 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] cubeRow91 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cubeRow92 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cubeRow93 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cubeRow94 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cubeRow95 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cubeRow96 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] cubeRow97 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cubeRow98 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cubeRow99 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] cubeRow100 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] cubeRow101 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] cubeRow102 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cubeRow103 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] cubeRow104 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cubeRow105 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cubeRow106 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] cubeRow107 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cubeRow108 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cubeRow109 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] cubeRow110 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] cubeRow111 = new int[]{9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13};
    private static final int[] cubeRow112 = new int[]{226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231};
    private static final int[] cubeRow113 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] cubeRow114 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] cubeRow115 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] cubeRow116 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] cubeRow117 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] cubeRow118 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] cubeRow119 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] cubeRow120 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] cubeRow121 = new int[]{11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15};
    /**
     * Red level 0, for red 0–31. Element g is the row for green level g, so cubeRow1 serves green
     * 0–31 and cubeRow11 serves green 224–255.
     */
    private static final int[][] cubePlane1 = new int[][]{cubeRow1, cubeRow2, cubeRow3, cubeRow4, cubeRow5, cubeRow6, cubeRow7, cubeRow8, cubeRow9, cubeRow10, cubeRow11};
    /**
     * Red level 1, for red 32–79, holding rows 12 to 22 in green-level order.
     */
    private static final int[][] cubePlane2 = new int[][]{cubeRow12, cubeRow13, cubeRow14, cubeRow15, cubeRow16, cubeRow17, cubeRow18, cubeRow19, cubeRow20, cubeRow21, cubeRow22};
    /**
     * Red level 2, for red 80–111, holding rows 23 to 33 in green-level order.
     */
    private static final int[][] cubePlane3 = new int[][]{cubeRow23, cubeRow24, cubeRow25, cubeRow26, cubeRow27, cubeRow28, cubeRow29, cubeRow30, cubeRow31, cubeRow32, cubeRow33};
    /**
     * Red level 3, for red 112–127, holding rows 34 to 44.
     */
    private static final int[][] cubePlane4 = new int[][]{cubeRow34, cubeRow35, cubeRow36, cubeRow37, cubeRow38, cubeRow39, cubeRow40, cubeRow41, cubeRow42, cubeRow43, cubeRow44};
    /**
     * Red level 4, for red 128–143, holding rows 45 to 55.
     */
    private static final int[][] cubePlane5 = new int[][]{cubeRow45, cubeRow46, cubeRow47, cubeRow48, cubeRow49, cubeRow50, cubeRow51, cubeRow52, cubeRow53, cubeRow54, cubeRow55};
    /**
     * Red level 5, for red 144–159, holding rows 56 to 66.
     */
    private static final int[][] cubePlane6 = new int[][]{cubeRow56, cubeRow57, cubeRow58, cubeRow59, cubeRow60, cubeRow61, cubeRow62, cubeRow63, cubeRow64, cubeRow65, cubeRow66};
    /**
     * Red level 6, for red 160–175, holding rows 67 to 77.
     */
    private static final int[][] cubePlane7 = new int[][]{cubeRow67, cubeRow68, cubeRow69, cubeRow70, cubeRow71, cubeRow72, cubeRow73, cubeRow74, cubeRow75, cubeRow76, cubeRow77};
    /**
     * Red level 7, for red 176–191, holding rows 78 to 88.
     */
    private static final int[][] cubePlane8 = new int[][]{cubeRow78, cubeRow79, cubeRow80, cubeRow81, cubeRow82, cubeRow83, cubeRow84, cubeRow85, cubeRow86, cubeRow87, cubeRow88};
    /**
     * Red level 8, for red 192–207, holding rows 89 to 99.
     */
    private static final int[][] cubePlane9 = new int[][]{cubeRow89, cubeRow90, cubeRow91, cubeRow92, cubeRow93, cubeRow94, cubeRow95, cubeRow96, cubeRow97, cubeRow98, cubeRow99};
    /**
     * Red level 9, for red 208–223, holding rows 100 to 110.
     */
    private static final int[][] cubePlane10 = new int[][]{cubeRow100, cubeRow101, cubeRow102, cubeRow103, cubeRow104, cubeRow105, cubeRow106, cubeRow107, cubeRow108, cubeRow109, cubeRow110};
    /**
     * Red level 10, for red 224–255, holding rows 111 to 121. This is the widest red range, since
     * nothing bounds it below 256.
     */
    private static final int[][] cubePlane11 = new int[][]{cubeRow111, cubeRow112, cubeRow113, cubeRow114, cubeRow115, cubeRow116, cubeRow117, cubeRow118, cubeRow119, cubeRow120, cubeRow121};
    /**
     * Indexed as [red level][green level][blue level]. Every dimension has 11 entries to match
     * levelBounds, so any index levelIndex returns for a 0–255 channel is in range. For example,
     * 0x40A0F0 has levels 1, 6 and 10, which reach cubeRow18 and its last entry, 99.
     */
    private static final int[][][] colorCube = new int[][][]{cubePlane1, cubePlane2, cubePlane3, cubePlane4, cubePlane5, cubePlane6, cubePlane7, cubePlane8, cubePlane9, cubePlane10, cubePlane11};

    public WebSafeColorMapper(RasterImage2 image, BitmapLock bitmapLock) {
        super(image, bitmapLock);
    }

    @Override
    protected void fillBytes(final byte[] buffer) {
        // These bytes are copied unchanged; unlike the per-pixel path, this copy never goes
        // through mapColor.
        final byte[] data = ((DataBufferByte) getBuffer()).getData();

        final int imageWidth = getImage().getWidth();
        final int copySize = regionWidth;
        // Offset of the region's first pixel at one byte per pixel: with image width 100, originX
        // 5 and originY 2 it is 5 + 200 = 205.
        int sourceOffset = originX + originY * imageWidth;
        int destOffset = 0;

        for (int row = 0; row < regionHeight; row++) {
            // Only regionWidth bytes of each source row are copied; the rest of that row lies
            // outside the region.
            System.arraycopy(data, sourceOffset, buffer, destOffset, copySize);
            sourceOffset += imageWidth;
            // The destination step adds rowSkip padding, so the buffer needs at least
            // (regionHeight − 1) × (regionWidth + rowSkip) + regionWidth bytes, or arraycopy
            // throws IndexOutOfBoundsException.
            destOffset += copySize + rowSkip;
        }
    }

    @Override
    protected void writeValue(int pixel, ByteCursor bitWriter) {
        // Only the low 8 bits survive the cast, so cube entries above 127 become negative bytes
        // and must be masked with 0xFF to read them back.
        bitWriter.write((byte) pixel);
    }

    @Override
    protected int mapColor(int rawColor) {
        // The shifts and masks drop alpha and any higher bits, so each channel is 0–255.
        int red = (rawColor >> 16) & 0xFF;
        int green = (rawColor >> 8) & 0xFF;
        int blue = rawColor & 0xFF;
        // isRawCompatible returns the cube entry itself, not a boolean.
        return isRawCompatible(red, green, blue);
    }

    private int isRawCompatible(int red, int green, int blue) {
        // Each channel is reduced on its own. For example, red 128 becomes level 4, because it is
        // not below 128 but is below 144.
        int redIndex = levelIndex(red);
        int greenIndex = levelIndex(green);
        int blueIndex = levelIndex(blue);
        return colorCube[redIndex][greenIndex][blueIndex];
    }

    /**
     * A linear scan finds the first bound greater than the value and returns the level just before
     * it. Because channels arrive masked to 0–255 and the first bound is 0, the test at i = 0
     * never succeeds, so -1 is not returned for these inputs.
     */
    private int levelIndex(int channelValue) {
        for (int i = 0; i < levelBounds.length; i++) {
            if (channelValue < levelBounds[i]) {
                // Example: 100 first passes the test at i = 3 (bound 112), which gives level 2.
                return i - 1;
            }
        }
        // A value of 224 or more is below no bound and falls through to level 10; for example, 255
        // maps here.
        return levelBounds.length - 1;
    }
}
