/*
 * Reduces each RGB colour to one byte per pixel. mapColor quantizes red, green and blue to levels
 * 0 to 10 using the bounds in levelBounds, then reads the cube entry at those three levels, and
 * writePixel emits the low eight bits of the result. copyRows separately copies byte rows straight
 * out of the image's DataBufferByte with no colour mapping. The lookup tables are static and
 * private, are shared by every instance, and nothing in the class writes to them; alpha plays no
 * part in either route.
 */
package com.belvovio.viewer.internal.c.a.e.a.converter;

import com.belvovio.viewer.internal.bitmap4.LockRegion;
import com.belvovio.viewer.internal.c.a.e.a.graphics.PixelBitmap;
import com.belvovio.viewer.internal.c.a.e.a.raster2.ByteStream;

import java.awt.image.DataBufferByte;

/**
 * Encoder that maps colours to palette indices through an 11x11x11 lookup cube
 * and writes one byte per pixel.
 */
public class WebPaletteEncoder extends AdaptiveResampler {
    /**
     * The lower boundaries of each of the 11 levels (0..10) a channel is quantized to.
     */
    private static final int[] levelBounds = {0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224};
    /**
     * There is one row per pair of red and green levels, 121 in all, numbered in sequence from 002
     * to 122. An entry's position 0 to 10 is the blue level, and each run of eleven consecutive
     * rows forms one red plane below.
     */
    private static final int[] lookupRow002 = {0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12};
    private static final int[] lookupRow003 = {46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51};
    private static final int[] lookupRow004 = {52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57};
    private static final int[] lookupRow005 = {2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57};
    private static final int[] lookupRow006 = {2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63};
    private static final int[] lookupRow007 = {58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    /**
     * Several rows repeat a neighbour's contents, as this one does lookupRow007, but each is a
     * separate array, so editing one changes only its own red and green level pair.
     */
    private static final int[] lookupRow008 = {58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] lookupRow009 = {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] lookupRow010 = {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] lookupRow011 = {64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] lookupRow012 = {10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14};
    private static final int[] lookupRow013 = {76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81};
    private static final int[] lookupRow014 = {82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87};
    private static final int[] lookupRow015 = {88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] lookupRow016 = {88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] lookupRow017 = {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] lookupRow018 = {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] lookupRow019 = {94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] lookupRow020 = {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] lookupRow021 = {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] lookupRow022 = {100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] lookupRow023 = {106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111};
    private static final int[] lookupRow024 = {112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117};
    private static final int[] lookupRow025 = {118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] lookupRow026 = {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] lookupRow027 = {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] lookupRow028 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] lookupRow029 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] lookupRow030 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] lookupRow031 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] lookupRow032 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] lookupRow033 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] lookupRow034 = {142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] lookupRow035 = {1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117};
    private static final int[] lookupRow036 = {118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] lookupRow037 = {124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] lookupRow038 = {3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129};
    private static final int[] lookupRow039 = {3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135};
    private static final int[] lookupRow040 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] lookupRow041 = {130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] lookupRow042 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] lookupRow043 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] lookupRow044 = {136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] lookupRow045 = {142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] lookupRow046 = {1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153};
    private static final int[] lookupRow047 = {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] lookupRow048 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] lookupRow049 = {3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165};
    private static final int[] lookupRow050 = {3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171};
    private static final int[] lookupRow051 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] lookupRow052 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] lookupRow053 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] lookupRow054 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] lookupRow055 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] lookupRow056 = {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] lookupRow057 = {148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] lookupRow058 = {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] lookupRow059 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] lookupRow060 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] lookupRow061 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] lookupRow062 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] lookupRow063 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] lookupRow064 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] lookupRow065 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] lookupRow066 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] lookupRow067 = {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] lookupRow068 = {148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] lookupRow069 = {154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] lookupRow070 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] lookupRow071 = {160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] lookupRow072 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] lookupRow073 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] lookupRow074 = {166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    /**
     * Rows are not strictly repetitive: entry 7 here holds 8 where lookupRow076 holds 176, so
     * compare entries one by one before merging rows that look alike.
     */
    private static final int[] lookupRow075 = {172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177};
    private static final int[] lookupRow076 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] lookupRow077 = {172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] lookupRow078 = {178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] lookupRow079 = {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] lookupRow080 = {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] lookupRow081 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] lookupRow082 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] lookupRow083 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] lookupRow084 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] lookupRow085 = {202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207};
    private static final int[] lookupRow086 = {208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213};
    private static final int[] lookupRow087 = {208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] lookupRow088 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] lookupRow089 = {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] lookupRow090 = {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] lookupRow091 = {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] lookupRow092 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] lookupRow093 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] lookupRow094 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] lookupRow095 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] lookupRow096 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] lookupRow097 = {208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] lookupRow098 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] lookupRow099 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] lookupRow100 = {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] lookupRow101 = {184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] lookupRow102 = {190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] lookupRow103 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] lookupRow104 = {196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] lookupRow105 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] lookupRow106 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] lookupRow107 = {202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] lookupRow108 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] lookupRow109 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] lookupRow110 = {208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] lookupRow111 = {214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] lookupRow112 = {9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13};
    private static final int[] lookupRow113 = {226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231};
    private static final int[] lookupRow114 = {232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] lookupRow115 = {232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] lookupRow116 = {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] lookupRow117 = {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] lookupRow118 = {238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] lookupRow119 = {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] lookupRow120 = {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] lookupRow121 = {244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] lookupRow122 = {11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15};
    /**
     * Red level 0, red 0 to 31; its eleven rows are green levels 0 to 10 in order.
     */
    private static final int[][] lookupPlaneA = {
            lookupRow002, lookupRow003, lookupRow004, lookupRow005, lookupRow006,
            lookupRow007, lookupRow008, lookupRow009, lookupRow010, lookupRow011,
            lookupRow012};
    /**
     * Red level 1, red 32 to 79, a 48-value band and the widest of the eleven.
     */
    private static final int[][] lookupPlaneB = {
            lookupRow013, lookupRow014, lookupRow015, lookupRow016, lookupRow017,
            lookupRow018, lookupRow019, lookupRow020, lookupRow021, lookupRow022,
            lookupRow023};
    /**
     * Red level 2, red 80 to 111.
     */
    private static final int[][] lookupPlaneC = {
            lookupRow024, lookupRow025, lookupRow026, lookupRow027, lookupRow028,
            lookupRow029, lookupRow030, lookupRow031, lookupRow032, lookupRow033,
            lookupRow034};
    /**
     * Red level 3, red 112 to 127; from here through level 9, each band spans 16 values.
     */
    private static final int[][] lookupPlaneD = {
            lookupRow035, lookupRow036, lookupRow037, lookupRow038, lookupRow039,
            lookupRow040, lookupRow041, lookupRow042, lookupRow043, lookupRow044,
            lookupRow045};
    /**
     * Red level 4, red 128 to 143.
     */
    private static final int[][] lookupPlaneE = {
            lookupRow046, lookupRow047, lookupRow048, lookupRow049, lookupRow050,
            lookupRow051, lookupRow052, lookupRow053, lookupRow054, lookupRow055,
            lookupRow056};
    /**
     * Red level 5, red 144 to 159.
     */
    private static final int[][] lookupPlaneF = {
            lookupRow057, lookupRow058, lookupRow059, lookupRow060, lookupRow061,
            lookupRow062, lookupRow063, lookupRow064, lookupRow065, lookupRow066,
            lookupRow067};
    /**
     * Red level 6, red 160 to 175.
     */
    private static final int[][] lookupPlaneG = {
            lookupRow068, lookupRow069, lookupRow070, lookupRow071, lookupRow072,
            lookupRow073, lookupRow074, lookupRow075, lookupRow076, lookupRow077,
            lookupRow078};
    /**
     * Red level 7, red 176 to 191.
     */
    private static final int[][] lookupPlaneH = {
            lookupRow079, lookupRow080, lookupRow081, lookupRow082, lookupRow083,
            lookupRow084, lookupRow085, lookupRow086, lookupRow087, lookupRow088,
            lookupRow089};
    /**
     * Red level 8, red 192 to 207.
     */
    private static final int[][] lookupPlaneI = {
            lookupRow090, lookupRow091, lookupRow092, lookupRow093, lookupRow094,
            lookupRow095, lookupRow096, lookupRow097, lookupRow098, lookupRow099,
            lookupRow100};
    /**
     * Red level 9, red 208 to 223.
     */
    private static final int[][] lookupPlaneJ = {
            lookupRow101, lookupRow102, lookupRow103, lookupRow104, lookupRow105,
            lookupRow106, lookupRow107, lookupRow108, lookupRow109, lookupRow110,
            lookupRow111};
    /**
     * Red level 10, red 224 to 255, which takes every value at or above the last bound.
     */
    private static final int[][] lookupPlaneK = {
            lookupRow112, lookupRow113, lookupRow114, lookupRow115, lookupRow116,
            lookupRow117, lookupRow118, lookupRow119, lookupRow120, lookupRow121,
            lookupRow122};
    /**
     * The cube is read as lookupCube[red][green][blue]. All three dimensions have 11 entries,
     * matching levelBounds.length, so every index quantizeLevel returns is in range. Adding a
     * bound therefore needs an extra plane, an extra row in each plane and an extra entry in each
     * row.
     */
    private static final int[][][] lookupCube = {lookupPlaneA, lookupPlaneB,
            lookupPlaneC, lookupPlaneD, lookupPlaneE, lookupPlaneF, lookupPlaneG,
            lookupPlaneH, lookupPlaneI, lookupPlaneJ, lookupPlaneK};

    public WebPaletteEncoder(PixelBitmap source, LockRegion region) {
        super(source, region);
    }

    @Override
    protected void copyRows(byte[] byteData) {
        // The image's buffer must be a DataBufferByte or this cast throws ClassCastException; its
        // backing array is read in place.
        byte[] imageData = ((DataBufferByte) getDataBuffer4()).getData();

        // Source rows are taken as contiguous with one byte per column, so the image width serves
        // as the source row stride.
        int origStride = getImage().getWidth();
        // Exactly copyWidth bytes are copied from each row.
        int rowsLeft = this.copyWidth;

        // The source starts at column startX of the row numbered by imageHeight. For width 100,
        // startX 10 and imageHeight 5, p1 is 510 and then 610, 710 and so on.
        int p1 = this.startX + this.imageHeight * origStride;
        int p2 = 0;

        // Exactly tileRows rows are copied. System.arraycopy throws IndexOutOfBoundsException if
        // any run reaches past either array, so byteData must reach the last destination offset
        // plus copyWidth.
        for (int i = 0; i < this.tileRows; i++) {
            System.arraycopy(imageData, p1, byteData, p2, rowsLeft);

            p1 += origStride;
            // The destination advances by stride plus the copied width for each row; with stride 4
            // and copyWidth 20, rows land at offsets 0, 24, 48 and so on.
            p2 += this.stride + rowsLeft;
        }
    }

    /**
     * Write a pixel to the output stream.
     */
    @Override
    protected void writePixel(int pixel, ByteStream writer) {
        // Only the low eight bits of pixel are kept. Every cube entry is below 256, so a value
        // from mapColor survives intact, though Java's signed byte shows values above 127 as
        // negative.
        writer.write((byte) pixel);
    }

    @Override
    protected int mapColor(int srgb) {
        // Bits 24 to 31 are ignored, so alpha has no effect on the chosen entry.
        int red = (srgb >> 16) & 0xFF;
        int green = (srgb >> 8) & 0xFF;
        int blue = srgb & 0xFF;

        // For 0xFF6420, red 255, green 100 and blue 32 give levels 10, 2 and 1. That selects entry
        // 1 of lookupRow114, which is 233.
        int index = this.isDirectFormat(red, green, blue);
        return index;
    }

    private int isDirectFormat(int red, int green, int blue) {
        // Each channel is quantized on its own with the same bounds; the three levels then index
        // plane, row and entry in that order.
        int redIndex = quantizeLevel(red);
        int greenIndex = quantizeLevel(green);
        int blueIndex = quantizeLevel(blue);

        return lookupCube[redIndex][greenIndex][blueIndex];
    }

    private int quantizeLevel(int c) {
        // Scans the bounds from the lowest and returns the level below the first bound greater
        // than c. Because the first bound is 0, any c from 0 to 255 yields 0 to 10; for example,
        // 32 gives 1 and 100 gives 2.
        for (int p = 0; p < levelBounds.length; p++) {
            if (c < levelBounds[p])
                return p - 1;
        }

        // For c of 224 or more no bound exceeds c, so the top level, 10, is returned.
        return levelBounds.length - 1;
    }
}
