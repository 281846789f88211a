/*
 * Maps each pixel's red, green and blue bytes to a one-byte code by placing each channel in one of
 * 11 uneven bands and reading an 11 by 11 by 11 table. convertPixel extracts the three channels
 * and calls lookupCubeCode, which calls bandIndex once per channel and reads codeCube[red
 * band][green band][blue band]. writePixel then emits the low byte of that code. copyDirect takes
 * a different path: it copies rows that already hold one byte per pixel straight from the image's
 * byte buffer into the caller's array, using the inherited position and size fields. The tables
 * are private static final arrays that nothing in this class writes after initialization, so every
 * instance shares them.
 */
package com.belvovio.viewer.internal.c.a.n.internal.formatlockers;

import com.belvovio.viewer.internal.imaging.core.pixels.internal.bitstream.BitWriter;
import com.belvovio.viewer.internal.c.a.n.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.n.internal.locking.LockParameters;

import java.awt.image.DataBufferByte;

/**
 * Pixel-by-pixel converter mapping pixels to palette indices through a color cube.
 */
public class ColorCubeEncoder extends AbstractPixelLocker
{
    /**
     * Lower bounds of the 11 channel bands, in strictly ascending order, which bandIndex relies
     * on. A value belongs to band i when it is at least bandThresholds[i] and below the next
     * entry, so the bands are 0..31, 32..79, 80..111, 112..127, then 16 values each up to
     * 208..223, and finally 224..255. The first entry is 0, so any channel value from 0 to 255
     * lands in a band. Changing the length here also changes the band count, and every codes row
     * and plane would then need the same length.
     */
    private static final int[] bandThresholds = new int[]
            {
                    0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224
            };

    /**
     * Each codesRxGy row holds 11 codes indexed by blue band, used when red falls in band x and
     * green in band y. Every entry in every row lies between 0 and 254, so writePixel's byte cast
     * keeps the full value, although codes above 127 become negative Java bytes. Example: black
     * 0x000000 puts all three channels in band 0 and returns this row's entry 0, which is 0.
     */
    private static final int[] codesR0G0 = new int[]
            {
                    0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12
            };

    /**
     * Like most rows, this one repeats entries 2 and 3, entries 4 to 6 and entries 7 to 9. As a
     * result, blue values 80..127 share one code, 128..175 share another and 176..223 share a
     * third. Only bands 0, 1 and 10 each get a code of their own.
     */
    private static final int[] codesR0G1 = new int[]
            {
                    46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51
            };

    private static final int[] codesR0G2 = new int[]
            {
                    52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57
            };

    /**
     * This row follows the same repeat layout as codesR0G2 except at entries 0, 3 and 4, which
     * hold different low codes. Editing one row therefore never needs to match its neighbour.
     */
    private static final int[] codesR0G3 = new int[]
            {
                    2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57
            };

    private static final int[] codesR0G4 = new int[]
            {
                    2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63
            };

    /**
     * codesR0G5 and codesR0G6 hold identical values but are separate arrays. Changing one leaves
     * the other, and the colors that map through it, unchanged.
     */
    private static final int[] codesR0G5 = new int[]
            {
                    58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63
            };

    private static final int[] codesR0G6 = new int[]
            {
                    58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63
            };

    private static final int[] codesR0G7 = new int[]
            {
                    64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69
            };

    private static final int[] codesR0G8 = new int[]
            {
                    64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69
            };

    private static final int[] codesR0G9 = new int[]
            {
                    64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69
            };

    private static final int[] codesR0G10 = new int[]
            {
                    10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14
            };

    private static final int[] codesR1G0 = new int[]
            {
                    76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81
            };

    private static final int[] codesR1G1 = new int[]
            {
                    82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87
            };

    private static final int[] codesR1G2 = new int[]
            {
                    88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93
            };

    private static final int[] codesR1G3 = new int[]
            {
                    88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93
            };

    private static final int[] codesR1G4 = new int[]
            {
                    94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99
            };

    private static final int[] codesR1G5 = new int[]
            {
                    94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99
            };

    private static final int[] codesR1G6 = new int[]
            {
                    94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99
            };

    private static final int[] codesR1G7 = new int[]
            {
                    100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105
            };

    private static final int[] codesR1G8 = new int[]
            {
                    100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105
            };

    private static final int[] codesR1G9 = new int[]
            {
                    100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105
            };

    private static final int[] codesR1G10 = new int[]
            {
                    106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111
            };

    private static final int[] codesR2G0 = new int[]
            {
                    112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117
            };

    private static final int[] codesR2G1 = new int[]
            {
                    118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123
            };

    private static final int[] codesR2G2 = new int[]
            {
                    124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129
            };

    private static final int[] codesR2G3 = new int[]
            {
                    124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129
            };

    private static final int[] codesR2G4 = new int[]
            {
                    130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
            };

    private static final int[] codesR2G5 = new int[]
            {
                    130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
            };

    private static final int[] codesR2G6 = new int[]
            {
                    130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
            };

    private static final int[] codesR2G7 = new int[]
            {
                    136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
            };

    private static final int[] codesR2G8 = new int[]
            {
                    136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
            };

    private static final int[] codesR2G9 = new int[]
            {
                    136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
            };

    private static final int[] codesR2G10 = new int[]
            {
                    142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147
            };

    /**
     * This row differs from codesR2G0 only at entries 0, 3 and 4. Red values 112..127 with green
     * below 32 therefore map differently from red 80..111 only when blue falls in band 0, 3 or 4.
     */
    private static final int[] codesR3G0 = new int[]
            {
                    1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117
            };

    private static final int[] codesR3G1 = new int[]
            {
                    118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123
            };

    private static final int[] codesR3G2 = new int[]
            {
                    124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129
            };

    private static final int[] codesR3G3 = new int[]
            {
                    3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129
            };

    private static final int[] codesR3G4 = new int[]
            {
                    3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135
            };

    private static final int[] codesR3G5 = new int[]
            {
                    130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
            };

    private static final int[] codesR3G6 = new int[]
            {
                    130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135
            };

    private static final int[] codesR3G7 = new int[]
            {
                    136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
            };

    private static final int[] codesR3G8 = new int[]
            {
                    136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
            };

    private static final int[] codesR3G9 = new int[]
            {
                    136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141
            };

    private static final int[] codesR3G10 = new int[]
            {
                    142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147
            };

    private static final int[] codesR4G0 = new int[]
            {
                    1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153
            };

    private static final int[] codesR4G1 = new int[]
            {
                    154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159
            };

    private static final int[] codesR4G2 = new int[]
            {
                    160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
            };

    private static final int[] codesR4G3 = new int[]
            {
                    3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165
            };

    private static final int[] codesR4G4 = new int[]
            {
                    3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171
            };

    private static final int[] codesR4G5 = new int[]
            {
                    166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
            };

    private static final int[] codesR4G6 = new int[]
            {
                    166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
            };

    private static final int[] codesR4G7 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
            };

    private static final int[] codesR4G8 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
            };

    private static final int[] codesR4G9 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
            };

    private static final int[] codesR4G10 = new int[]
            {
                    178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183
            };

    private static final int[] codesR5G0 = new int[]
            {
                    148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153
            };

    private static final int[] codesR5G1 = new int[]
            {
                    154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159
            };

    private static final int[] codesR5G2 = new int[]
            {
                    160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
            };

    private static final int[] codesR5G3 = new int[]
            {
                    160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
            };

    private static final int[] codesR5G4 = new int[]
            {
                    166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
            };

    private static final int[] codesR5G5 = new int[]
            {
                    166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
            };

    private static final int[] codesR5G6 = new int[]
            {
                    166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
            };

    private static final int[] codesR5G7 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
            };

    private static final int[] codesR5G8 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
            };

    private static final int[] codesR5G9 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
            };

    private static final int[] codesR5G10 = new int[]
            {
                    178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183
            };

    private static final int[] codesR6G0 = new int[]
            {
                    148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153
            };

    private static final int[] codesR6G1 = new int[]
            {
                    154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159
            };

    private static final int[] codesR6G2 = new int[]
            {
                    160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
            };

    private static final int[] codesR6G3 = new int[]
            {
                    160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165
            };

    private static final int[] codesR6G4 = new int[]
            {
                    166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
            };

    private static final int[] codesR6G5 = new int[]
            {
                    166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
            };

    private static final int[] codesR6G6 = new int[]
            {
                    166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171
            };

    /**
     * Entry 7 breaks this row's repeat pattern. Example: r=170, g=180, b=180 gives bands 6, 7 and
     * 7, and codesR6G7[7] returns 8 instead of 176.
     */
    private static final int[] codesR6G7 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177
            };

    private static final int[] codesR6G8 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
            };

    private static final int[] codesR6G9 = new int[]
            {
                    172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177
            };

    private static final int[] codesR6G10 = new int[]
            {
                    178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183
            };

    private static final int[] codesR7G0 = new int[]
            {
                    184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189
            };

    private static final int[] codesR7G1 = new int[]
            {
                    190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195
            };

    private static final int[] codesR7G2 = new int[]
            {
                    196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
            };

    private static final int[] codesR7G3 = new int[]
            {
                    196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
            };

    private static final int[] codesR7G4 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
            };

    private static final int[] codesR7G5 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
            };

    private static final int[] codesR7G6 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207
            };

    /**
     * Entries 6 to 8 all return 8 here. Any blue value from 160 to 207 therefore yields 8 when red
     * and green both fall in 176..191.
     */
    private static final int[] codesR7G7 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213
            };

    private static final int[] codesR7G8 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213
            };

    private static final int[] codesR7G9 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
            };

    private static final int[] codesR7G10 = new int[]
            {
                    214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219
            };

    private static final int[] codesR8G0 = new int[]
            {
                    184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189
            };

    private static final int[] codesR8G1 = new int[]
            {
                    190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195
            };

    private static final int[] codesR8G2 = new int[]
            {
                    196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
            };

    private static final int[] codesR8G3 = new int[]
            {
                    196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
            };

    private static final int[] codesR8G4 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
            };

    private static final int[] codesR8G5 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
            };

    private static final int[] codesR8G6 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
            };

    private static final int[] codesR8G7 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213
            };

    private static final int[] codesR8G8 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
            };

    private static final int[] codesR8G9 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
            };

    private static final int[] codesR8G10 = new int[]
            {
                    214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219
            };

    private static final int[] codesR9G0 = new int[]
            {
                    184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189
            };

    private static final int[] codesR9G1 = new int[]
            {
                    190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195
            };

    private static final int[] codesR9G2 = new int[]
            {
                    196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
            };

    private static final int[] codesR9G3 = new int[]
            {
                    196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201
            };

    private static final int[] codesR9G4 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
            };

    private static final int[] codesR9G5 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
            };

    private static final int[] codesR9G6 = new int[]
            {
                    202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207
            };

    private static final int[] codesR9G7 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
            };

    private static final int[] codesR9G8 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
            };

    private static final int[] codesR9G9 = new int[]
            {
                    208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213
            };

    private static final int[] codesR9G10 = new int[]
            {
                    214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219
            };

    private static final int[] codesR10G0 = new int[]
            {
                    9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13
            };

    private static final int[] codesR10G1 = new int[]
            {
                    226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231
            };

    private static final int[] codesR10G2 = new int[]
            {
                    232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237
            };

    private static final int[] codesR10G3 = new int[]
            {
                    232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237
            };

    private static final int[] codesR10G4 = new int[]
            {
                    238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243
            };

    private static final int[] codesR10G5 = new int[]
            {
                    238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243
            };

    private static final int[] codesR10G6 = new int[]
            {
                    238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243
            };

    private static final int[] codesR10G7 = new int[]
            {
                    244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249
            };

    private static final int[] codesR10G8 = new int[]
            {
                    244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249
            };

    private static final int[] codesR10G9 = new int[]
            {
                    244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249
            };

    /**
     * This row is reached when red and green are both 224 or above. Example: white 0xFFFFFF gives
     * bands 10, 10 and 10 and returns 15, while blue below 32 returns 11.
     */
    private static final int[] codesR10G10 = new int[]
            {
                    11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15
            };

    /**
     * The plane for red band 0, holding 11 rows indexed by green band. The row order must match
     * the G number in each row's name, because lookupCubeCode indexes purely by position.
     */
    private static final int[][] planeR0 = new int[][]
            {
                    codesR0G0,
                    codesR0G1,
                    codesR0G2,
                    codesR0G3,
                    codesR0G4,
                    codesR0G5,
                    codesR0G6,
                    codesR0G7,
                    codesR0G8,
                    codesR0G9,
                    codesR0G10
            };

    private static final int[][] planeR1 = new int[][]
            {
                    codesR1G0,
                    codesR1G1,
                    codesR1G2,
                    codesR1G3,
                    codesR1G4,
                    codesR1G5,
                    codesR1G6,
                    codesR1G7,
                    codesR1G8,
                    codesR1G9,
                    codesR1G10
            };

    private static final int[][] planeR2 = new int[][]
            {
                    codesR2G0,
                    codesR2G1,
                    codesR2G2,
                    codesR2G3,
                    codesR2G4,
                    codesR2G5,
                    codesR2G6,
                    codesR2G7,
                    codesR2G8,
                    codesR2G9,
                    codesR2G10
            };

    private static final int[][] planeR3 = new int[][]
            {
                    codesR3G0,
                    codesR3G1,
                    codesR3G2,
                    codesR3G3,
                    codesR3G4,
                    codesR3G5,
                    codesR3G6,
                    codesR3G7,
                    codesR3G8,
                    codesR3G9,
                    codesR3G10
            };

    private static final int[][] planeR4 = new int[][]
            {
                    codesR4G0,
                    codesR4G1,
                    codesR4G2,
                    codesR4G3,
                    codesR4G4,
                    codesR4G5,
                    codesR4G6,
                    codesR4G7,
                    codesR4G8,
                    codesR4G9,
                    codesR4G10
            };

    private static final int[][] planeR5 = new int[][]
            {
                    codesR5G0,
                    codesR5G1,
                    codesR5G2,
                    codesR5G3,
                    codesR5G4,
                    codesR5G5,
                    codesR5G6,
                    codesR5G7,
                    codesR5G8,
                    codesR5G9,
                    codesR5G10
            };

    private static final int[][] planeR6 = new int[][]
            {
                    codesR6G0,
                    codesR6G1,
                    codesR6G2,
                    codesR6G3,
                    codesR6G4,
                    codesR6G5,
                    codesR6G6,
                    codesR6G7,
                    codesR6G8,
                    codesR6G9,
                    codesR6G10
            };

    private static final int[][] planeR7 = new int[][]
            {
                    codesR7G0,
                    codesR7G1,
                    codesR7G2,
                    codesR7G3,
                    codesR7G4,
                    codesR7G5,
                    codesR7G6,
                    codesR7G7,
                    codesR7G8,
                    codesR7G9,
                    codesR7G10
            };

    private static final int[][] planeR8 = new int[][]
            {
                    codesR8G0,
                    codesR8G1,
                    codesR8G2,
                    codesR8G3,
                    codesR8G4,
                    codesR8G5,
                    codesR8G6,
                    codesR8G7,
                    codesR8G8,
                    codesR8G9,
                    codesR8G10
            };

    private static final int[][] planeR9 = new int[][]
            {
                    codesR9G0,
                    codesR9G1,
                    codesR9G2,
                    codesR9G3,
                    codesR9G4,
                    codesR9G5,
                    codesR9G6,
                    codesR9G7,
                    codesR9G8,
                    codesR9G9,
                    codesR9G10
            };

    private static final int[][] planeR10 = new int[][]
            {
                    codesR10G0,
                    codesR10G1,
                    codesR10G2,
                    codesR10G3,
                    codesR10G4,
                    codesR10G5,
                    codesR10G6,
                    codesR10G7,
                    codesR10G8,
                    codesR10G9,
                    codesR10G10
            };

    /**
     * The full lookup cube, indexed as [red band][green band][blue band] with 11 planes of 11 rows
     * of 11 codes, giving 1331 entries. The trailing comma after planeR10 is allowed in a Java
     * array initializer and does not add a twelfth element.
     */
    private static final int[][][] codeCube = new int[][][]
            {
                    planeR0,
                    planeR1,
                    planeR2,
                    planeR3,
                    planeR4,
                    planeR5,
                    planeR6,
                    planeR7,
                    planeR8,
                    planeR9,
                    planeR10,
            };

    /**
     * Creates a new instance.
     *
     * @param bitmap The locked bitmap to convert.
     * @param parameters The parameters to read from.
     */
    public ColorCubeEncoder(Bitmap2 bitmap, LockParameters parameters)
    {
        // Only the bitmap and lock parameters go to the base class. All per-instance state, such
        // as left, top, rowLength, rowPadding and rowCount, therefore comes from the base class.
        super(bitmap, parameters);
    }

    /**
     * Copies rowCount rows of rowLength bytes from the image's backing byte array into data,
     * starting at the pixel (left, top). The destination rows are spaced rowLength + rowPadding
     * apart. The padding bytes between destination rows are never written, so they keep whatever
     * the caller's array held. When rowCount is 0, nothing is copied.
     */
    @Override
    protected void copyDirect(byte[] data)
    {
        // The cast throws ClassCastException when the image's buffer is not a DataBufferByte. This
        // method therefore only works for images stored as bytes.
        byte[] buffer = ((DataBufferByte)getDataBuffer()).getData();

        // The source row stride is the image width, so each source row is read as exactly width
        // bytes, one byte per pixel.
        int bufferStride = getImage().getWidth();
        // The destination stride adds rowPadding so that each copied row starts where the caller's
        // layout expects it.
        int dataStride = rowLength + rowPadding;
        // Offset of the first pixel copied. Example: left=3, top=2 and a width of 10 give 3 + 2 *
        // 10 = 23.
        int bufferOffset = left + top * bufferStride;
        int resultOffset = 0;

        for (int y = 0; y < rowCount; y++)
        {
            // System.arraycopy throws IndexOutOfBoundsException if either array is too short for
            // the current row. This covers a data array smaller than (rowCount - 1) * dataStride +
            // rowLength.
            System.arraycopy(buffer, bufferOffset, data, resultOffset, rowLength);

            bufferOffset += bufferStride;
            resultOffset += dataStride;
        }
    }

    /**
     * Emits one byte per pixel. Only the low 8 bits of pixel are kept, which holds every code the
     * cube can return, since all lie between 0 and 254.
     */
    @Override
    protected void writePixel(int pixel, BitWriter writer)
    {
        writer.write((byte)pixel);
    }

    /**
     * Alpha, in bits 24 to 31, is ignored, so two pixels that differ only in alpha get the same
     * code. Example: 0x00C81E90 gives r=200, g=30 and b=144, which are bands 8, 0 and 5.
     * codesR8G0[5] then returns 187.
     */
    @Override
    protected int convertPixel(int pixel)
    {
        int result = lookupCubeCode((pixel >> 16) & 0xFF, (pixel >> 8) & 0xFF, pixel & 0xFF);
        return result;
    }

    /**
     * Turns each channel into a band number and reads the cube. The channels arrive masked to
     * 0..255, so each band is 0 to 10 and the three array accesses stay in range.
     */
    private int lookupCubeCode(int r, int g, int b)
    {
        int rBand = bandIndex(r);
        int gBand = bandIndex(g);
        int bBand = bandIndex(b);

        return codeCube[rBand][gBand][bBand];
    }

    /**
     * Returns the index of the last threshold that is less than or equal to value. It scans upward
     * until it finds the first threshold greater than value. Example: 100 is not below 0, 32 or 80
     * but is below 112 at i=3, so the result is band 2. For a value of 0, the loop stops at i=1
     * and returns band 0.
     */
    private int bandIndex(int value)
    {
        // A linear scan over at most 11 thresholds. It depends on bandThresholds being in
        // ascending order, because the first threshold above value ends the search.
        for (int i = 0; i < bandThresholds.length; i++)
        {
            if (value < bandThresholds[i])
            {
                // The band is the one before the first threshold that exceeds value. Because
                // bandThresholds[0] is 0, this line is never reached at i=0 for non-negative
                // input, so the result is never -1 for values from convertPixel.
                return i - 1;
            }
        }

        // Reached when value is at least the last threshold, 224, including 255. These values fall
        // into the top band, 10.
        return bandThresholds.length - 1;
    }
}
