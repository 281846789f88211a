/*
 * Maps packed RGB samples to one-byte table values and copies rows of the image's byte data into a
 * caller's array. encodeSample splits a sample into red, green and blue. levelIndex then puts each
 * channel into one of eleven ranges set by levelBounds, and mapColor reads the entry at those
 * three bucket indices in an 11 by 11 by 11 cube built from 121 static rows. writePixel stores the
 * low byte of the value it is given. fillPixelBytes works apart from the tables and reads offsets
 * and sizes from inherited fields.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

import com.belvovio.viewer.internal.c.a.s.c.pixels.PixelAccessor;
import com.belvovio.viewer.internal.core.imaging.system.drawing.bitmaplocking.BitmapRegion;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

public class RgbLutConverter extends AbstractBufferedImageEncoder {
    /**
     * Ascending lower bounds of the eleven channel ranges: 0–31, 32–79, 80–111, 112–127, then six
     * 16-wide ranges covering 128–223, and 224–255 as range 10. levelIndex depends on the
     * ascending order. The eleven entries must match the eleven groups, rows and slots of the
     * cube, or lookups land out of range or on the wrong entry. Because the first bound is 0,
     * every value in 0..255 falls in some range.
     */
    private static final int[] levelBounds = new int[]
            {
                    0, 32, 80, 112, 128, 144, 160, 176, 192, 208, 224
            };

    /**
     * Each bucketLutNN is the row for one red and green bucket pair, with NN − 1 = red × 11 +
     * green, and its eleven slots are indexed by blue bucket. Apart from entries below 16, slots
     * 2–3, 4–6 and 7–9 hold one value each, so blue 80–127, 128–175 and 176–223 give the same
     * result. The same grouping holds along green within each red group and along red across
     * groups. This row, red 0 and green 0, holds 0, 4, 4 and 12 in slots 0, 3, 4 and 10.
     */
    private static final int[] bucketLut01 = new int[]{0, 41, 42, 4, 4, 43, 43, 44, 44, 44, 12};
    private static final int[] bucketLut02 = new int[]{46, 47, 48, 48, 49, 49, 49, 50, 50, 50, 51};
    private static final int[] bucketLut03 = new int[]{52, 53, 54, 54, 55, 55, 55, 56, 56, 56, 57};
    /**
     * Red 0, green 3. Slots 0, 3 and 4 hold values below 8 exactly in the nine rows whose red and
     * green buckets are each 0, 3 or 4: bucketLut01, 04, 05, 34, 37, 38, 45, 48 and 49. Apart from
     * those slots, this row matches bucketLut03.
     */
    private static final int[] bucketLut04 = new int[]{2, 53, 54, 6, 6, 55, 55, 56, 56, 56, 57};
    /**
     * Red 0, green 4: matches bucketLut06 outside slots 0, 3 and 4.
     */
    private static final int[] bucketLut05 = new int[]{2, 59, 60, 6, 6, 61, 61, 62, 62, 62, 63};
    private static final int[] bucketLut06 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] bucketLut07 = new int[]{58, 59, 60, 60, 61, 61, 61, 62, 62, 62, 63};
    private static final int[] bucketLut08 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] bucketLut09 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    private static final int[] bucketLut10 = new int[]{64, 65, 66, 66, 67, 67, 67, 68, 68, 68, 69};
    /**
     * Red 0, green 10. Slots 0 and 10 here and in bucketLut01, bucketLut111 and bucketLut121 are
     * the eight cube corners, where every channel is in range 0 or 10. Together they hold 0, 9,
     * 10, 11, 12, 13, 14 and 15. Example: r 0, g 255, b 255 gives buckets 0, 10, 10 and the entry
     * 14.
     */
    private static final int[] bucketLut11 = new int[]{10, 71, 72, 72, 73, 73, 73, 74, 74, 74, 14};
    private static final int[] bucketLut12 = new int[]{76, 77, 78, 78, 79, 79, 79, 80, 80, 80, 81};
    private static final int[] bucketLut13 = new int[]{82, 83, 84, 84, 85, 85, 85, 86, 86, 86, 87};
    private static final int[] bucketLut14 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] bucketLut15 = new int[]{88, 89, 90, 90, 91, 91, 91, 92, 92, 92, 93};
    private static final int[] bucketLut16 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] bucketLut17 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] bucketLut18 = new int[]{94, 95, 96, 96, 97, 97, 97, 98, 98, 98, 99};
    private static final int[] bucketLut19 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] bucketLut20 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] bucketLut21 = new int[]{100, 101, 102, 102, 103, 103, 103, 104, 104, 104, 105};
    private static final int[] bucketLut22 = new int[]{106, 107, 108, 108, 109, 109, 109, 110, 110, 110, 111};
    private static final int[] bucketLut23 = new int[]{112, 113, 114, 114, 115, 115, 115, 116, 116, 116, 117};
    private static final int[] bucketLut24 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] bucketLut25 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] bucketLut26 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] bucketLut27 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] bucketLut28 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] bucketLut29 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] bucketLut30 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] bucketLut31 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] bucketLut32 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] bucketLut33 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] bucketLut34 = new int[]{1, 113, 114, 5, 5, 115, 115, 116, 116, 116, 117};
    private static final int[] bucketLut35 = new int[]{118, 119, 120, 120, 121, 121, 121, 122, 122, 122, 123};
    private static final int[] bucketLut36 = new int[]{124, 125, 126, 126, 127, 127, 127, 128, 128, 128, 129};
    private static final int[] bucketLut37 = new int[]{3, 125, 126, 7, 7, 127, 127, 128, 128, 128, 129};
    private static final int[] bucketLut38 = new int[]{3, 131, 132, 7, 7, 133, 133, 134, 134, 134, 135};
    private static final int[] bucketLut39 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] bucketLut40 = new int[]{130, 131, 132, 132, 133, 133, 133, 134, 134, 134, 135};
    private static final int[] bucketLut41 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] bucketLut42 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] bucketLut43 = new int[]{136, 137, 138, 138, 139, 139, 139, 140, 140, 140, 141};
    private static final int[] bucketLut44 = new int[]{142, 143, 144, 144, 145, 145, 145, 146, 146, 146, 147};
    private static final int[] bucketLut45 = new int[]{1, 149, 150, 5, 5, 151, 151, 152, 152, 152, 153};
    private static final int[] bucketLut46 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] bucketLut47 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] bucketLut48 = new int[]{3, 161, 162, 7, 7, 163, 163, 164, 164, 164, 165};
    private static final int[] bucketLut49 = new int[]{3, 167, 168, 7, 7, 169, 169, 170, 170, 170, 171};
    private static final int[] bucketLut50 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] bucketLut51 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] bucketLut52 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] bucketLut53 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] bucketLut54 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] bucketLut55 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] bucketLut56 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] bucketLut57 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] bucketLut58 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] bucketLut59 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] bucketLut60 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] bucketLut61 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] bucketLut62 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] bucketLut63 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] bucketLut64 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] bucketLut65 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] bucketLut66 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] bucketLut67 = new int[]{148, 149, 150, 150, 151, 151, 151, 152, 152, 152, 153};
    private static final int[] bucketLut68 = new int[]{154, 155, 156, 156, 157, 157, 157, 158, 158, 158, 159};
    private static final int[] bucketLut69 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] bucketLut70 = new int[]{160, 161, 162, 162, 163, 163, 163, 164, 164, 164, 165};
    private static final int[] bucketLut71 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] bucketLut72 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    private static final int[] bucketLut73 = new int[]{166, 167, 168, 168, 169, 169, 169, 170, 170, 170, 171};
    /**
     * Red 6, green 7: matches bucketLut63 except slot 7, which holds 8; see bucketLut85.
     */
    private static final int[] bucketLut74 = new int[]{172, 173, 174, 174, 175, 175, 175, 8, 176, 176, 177};
    private static final int[] bucketLut75 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] bucketLut76 = new int[]{172, 173, 174, 174, 175, 175, 175, 176, 176, 176, 177};
    private static final int[] bucketLut77 = new int[]{178, 179, 180, 180, 181, 181, 181, 182, 182, 182, 183};
    private static final int[] bucketLut78 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] bucketLut79 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] bucketLut80 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] bucketLut81 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] bucketLut82 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] bucketLut83 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    /**
     * Red 7, green 6: slot 7 holds 8 instead of the row's 206.
     */
    private static final int[] bucketLut84 = new int[]{202, 203, 204, 204, 205, 205, 205, 8, 206, 206, 207};
    /**
     * Red 7, green 7. The value 8 sits at buckets (7, 7, 7) and its six face neighbours: slots 6–8
     * here and slot 7 of bucketLut74, bucketLut84, bucketLut86 and bucketLut96. Example: r, g and
     * b all 180 land in 176–191, bucket 7 each, and give 8. Moving b to 200 gives blue bucket 8
     * and still 8, while b 230 gives 213.
     */
    private static final int[] bucketLut85 = new int[]{208, 209, 210, 210, 211, 211, 8, 8, 8, 212, 213};
    private static final int[] bucketLut86 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] bucketLut87 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] bucketLut88 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] bucketLut89 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] bucketLut90 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] bucketLut91 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] bucketLut92 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] bucketLut93 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] bucketLut94 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] bucketLut95 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] bucketLut96 = new int[]{208, 209, 210, 210, 211, 211, 211, 8, 212, 212, 213};
    private static final int[] bucketLut97 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] bucketLut98 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] bucketLut99 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] bucketLut100 = new int[]{184, 185, 186, 186, 187, 187, 187, 188, 188, 188, 189};
    private static final int[] bucketLut101 = new int[]{190, 191, 192, 192, 193, 193, 193, 194, 194, 194, 195};
    private static final int[] bucketLut102 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] bucketLut103 = new int[]{196, 197, 198, 198, 199, 199, 199, 200, 200, 200, 201};
    private static final int[] bucketLut104 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] bucketLut105 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] bucketLut106 = new int[]{202, 203, 204, 204, 205, 205, 205, 206, 206, 206, 207};
    private static final int[] bucketLut107 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] bucketLut108 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] bucketLut109 = new int[]{208, 209, 210, 210, 211, 211, 211, 212, 212, 212, 213};
    private static final int[] bucketLut110 = new int[]{214, 215, 216, 216, 217, 217, 217, 218, 218, 218, 219};
    private static final int[] bucketLut111 = new int[]{9, 221, 222, 222, 223, 223, 223, 224, 224, 224, 13};
    private static final int[] bucketLut112 = new int[]{226, 227, 228, 228, 229, 229, 229, 230, 230, 230, 231};
    private static final int[] bucketLut113 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] bucketLut114 = new int[]{232, 233, 234, 234, 235, 235, 235, 236, 236, 236, 237};
    private static final int[] bucketLut115 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] bucketLut116 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] bucketLut117 = new int[]{238, 239, 240, 240, 241, 241, 241, 242, 242, 242, 243};
    private static final int[] bucketLut118 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] bucketLut119 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] bucketLut120 = new int[]{244, 245, 246, 246, 247, 247, 247, 248, 248, 248, 249};
    private static final int[] bucketLut121 = new int[]{11, 251, 252, 252, 253, 253, 253, 254, 254, 254, 15};

    /**
     * Green-ordered rows for red bucket 0. Each bucketLutRowsNN group serves red bucket NN − 1.
     */
    private static final int[][] bucketLutRows01 = new int[][]
            {
                    bucketLut01,
                    bucketLut02,
                    bucketLut03,
                    bucketLut04,
                    bucketLut05,
                    bucketLut06,
                    bucketLut07,
                    bucketLut08,
                    bucketLut09,
                    bucketLut10,
                    bucketLut11
            };

    private static final int[][] bucketLutRows02 = new int[][]
            {
                    bucketLut12,
                    bucketLut13,
                    bucketLut14,
                    bucketLut15,
                    bucketLut16,
                    bucketLut17,
                    bucketLut18,
                    bucketLut19,
                    bucketLut20,
                    bucketLut21,
                    bucketLut22
            };

    private static final int[][] bucketLutRows03 = new int[][]
            {
                    bucketLut23,
                    bucketLut24,
                    bucketLut25,
                    bucketLut26,
                    bucketLut27,
                    bucketLut28,
                    bucketLut29,
                    bucketLut30,
                    bucketLut31,
                    bucketLut32,
                    bucketLut33
            };
    /**
     * Red bucket 3. Row for row it repeats bucketLutRows03, except bucketLut34, bucketLut37 and
     * bucketLut38, which differ only in slots 0, 3 and 4. Changing one group without the other
     * splits red 80–111 from 112–127.
     */
    private static final int[][] bucketLutRows04 = new int[][]
            {
                    bucketLut34,
                    bucketLut35,
                    bucketLut36,
                    bucketLut37,
                    bucketLut38,
                    bucketLut39,
                    bucketLut40,
                    bucketLut41,
                    bucketLut42,
                    bucketLut43,
                    bucketLut44
            };

    /**
     * Red bucket 4. Matches bucketLutRows06 except slots 0, 3 and 4 of bucketLut45, bucketLut48
     * and bucketLut49; bucketLutRows07 repeats bucketLutRows06 except slot 7 of bucketLut74.
     */
    private static final int[][] bucketLutRows05 = new int[][]
            {
                    bucketLut45,
                    bucketLut46,
                    bucketLut47,
                    bucketLut48,
                    bucketLut49,
                    bucketLut50,
                    bucketLut51,
                    bucketLut52,
                    bucketLut53,
                    bucketLut54,
                    bucketLut55
            };

    private static final int[][] bucketLutRows06 = new int[][]
            {
                    bucketLut56,
                    bucketLut57,
                    bucketLut58,
                    bucketLut59,
                    bucketLut60,
                    bucketLut61,
                    bucketLut62,
                    bucketLut63,
                    bucketLut64,
                    bucketLut65,
                    bucketLut66
            };

    private static final int[][] bucketLutRows07 = new int[][]
            {
                    bucketLut67,
                    bucketLut68,
                    bucketLut69,
                    bucketLut70,
                    bucketLut71,
                    bucketLut72,
                    bucketLut73,
                    bucketLut74,
                    bucketLut75,
                    bucketLut76,
                    bucketLut77
            };

    /**
     * Red bucket 7. bucketLutRows08, bucketLutRows09 and bucketLutRows10 agree row for row, except
     * the entries equal to 8 in bucketLut84, bucketLut85, bucketLut86 and bucketLut96, which
     * bucketLutRows10 does not contain.
     */
    private static final int[][] bucketLutRows08 = new int[][]
            {
                    bucketLut78,
                    bucketLut79,
                    bucketLut80,
                    bucketLut81,
                    bucketLut82,
                    bucketLut83,
                    bucketLut84,
                    bucketLut85,
                    bucketLut86,
                    bucketLut87,
                    bucketLut88
            };

    private static final int[][] bucketLutRows09 = new int[][]
            {
                    bucketLut89,
                    bucketLut90,
                    bucketLut91,
                    bucketLut92,
                    bucketLut93,
                    bucketLut94,
                    bucketLut95,
                    bucketLut96,
                    bucketLut97,
                    bucketLut98,
                    bucketLut99
            };

    private static final int[][] bucketLutRows10 = new int[][]
            {
                    bucketLut100,
                    bucketLut101,
                    bucketLut102,
                    bucketLut103,
                    bucketLut104,
                    bucketLut105,
                    bucketLut106,
                    bucketLut107,
                    bucketLut108,
                    bucketLut109,
                    bucketLut110
            };

    /**
     * Red bucket 10, covering 224–255; its first and last rows carry four of the cube corners.
     */
    private static final int[][] bucketLutRows11 = new int[][]
            {
                    bucketLut111,
                    bucketLut112,
                    bucketLut113,
                    bucketLut114,
                    bucketLut115,
                    bucketLut116,
                    bucketLut117,
                    bucketLut118,
                    bucketLut119,
                    bucketLut120,
                    bucketLut121
            };

    /**
     * Indexed as [red bucket][green bucket][blue bucket], with eleven entries on each axis, so
     * every levelIndex result from 0 to 10 is a valid index. Example: 255 on every channel goes
     * through bucketLutRows11, then bucketLut121, then slot 10, giving 15; 0 on every channel
     * gives bucketLut01 slot 0, which is 0.
     */
    private static final int[][][] bucketLutCube = new int[][][]
            {
                    bucketLutRows01,
                    bucketLutRows02,
                    bucketLutRows03,
                    bucketLutRows04,
                    bucketLutRows05,
                    bucketLutRows06,
                    bucketLutRows07,
                    bucketLutRows08,
                    bucketLutRows09,
                    bucketLutRows10,
                    bucketLutRows11
            };

    /**
     * Declares no fields of its own, so every lookup uses the static tables.
     */
    public RgbLutConverter(RasterBitmap rasterBitmap, BitmapRegion intermediateArea) {
        super(rasterBitmap, intermediateArea);
    }

    /**
     * Copies a block of the image's byte data into pixelBytes, one row per pass. In this copy,
     * format is a column offset, componentCount a row offset, bitsPerPixel the bytes taken per
     * row, regionWidth the number of rows, and pitch a gap left after each row in pixelBytes. The
     * tables play no part here.
     */
    @Override
    protected void fillPixelBytes(byte[] pixelBytes) {
        // Throws ClassCastException unless getDataBuffer8 returns a DataBufferByte.
        byte[] imageBytes = ((DataBufferByte) getDataBuffer8()).getData();
        BufferedImage bufferedImage = getImage();

        int width = bufferedImage.getWidth();

        int pixelLength = this.bitsPerPixel;

        // With width 640, format 10 and componentCount 5, copying starts at byte 10 + 5 × 640 =
        // 3210.
        int imageIndex = this.format + this.componentCount * width;

        int bufferIndex = 0;

        // Runs regionWidth times, and not at all for zero or less. pixelBytes needs at least
        // regionWidth × (pitch + bitsPerPixel) − pitch bytes, or System.arraycopy throws
        // IndexOutOfBoundsException; the same holds for reads past the end of the image array.
        for (int y = 0; y < this.regionWidth; y++) {
            System.arraycopy(imageBytes, imageIndex, pixelBytes, bufferIndex, pixelLength);

            // The source stride is the image width at one byte per pixel, so with width 640 the
            // second row starts at 3850.
            imageIndex += width;

            // Destination rows start pitch + bitsPerPixel apart: with bitsPerPixel 100 and pitch 4
            // they start at 0, 104, 208 and so on, leaving four untouched bytes after each row.
            bufferIndex += this.pitch + pixelLength;
        }
    }

    /**
     * Only the low eight bits of rgbColor are written, so any higher bits are dropped; every table
     * entry, from 0 to 254, fits whole.
     */
    @Override
    protected void writePixel(int rgbColor, PixelAccessor intermediateRaster) {
        intermediateRaster.writeByte((byte) rgbColor);
    }

    @Override
    protected int encodeSample(int samples) {
        // Bits 24–31 are ignored, so alpha never changes the result. Masking each channel to
        // 0..255 keeps levelIndex from getting a negative value.
        int r = (samples >> 16) & 0xFF;
        int g = (samples >> 8) & 0xFF;
        int b = samples & 0xFF;

        return mapColor(r, g, b);
    }

    // Looks up the table value for the level buckets of the three channels
    private int mapColor(int r, int g, int b) {
        // Example: r 100, g 0, b 230 gives buckets 2, 0 and 10, and the entry in bucketLutRows03,
        // row bucketLut23, slot 10 is 117.
        int redBucket = levelIndex(r);
        int greenBucket = levelIndex(g);
        int blueBucket = levelIndex(b);

        return bucketLutCube[redBucket][greenBucket][blueBucket];
    }

    /**
     * Scans in order for the first bound above channelValue and returns the index just before it.
     * For example, 100 stops at 112 (index 3) and returns 2, 32 stops at 80 and returns 1, and 31
     * stops at 32 and returns 0. Expects channelValue ≥ 0: a negative value stops at index 0 and
     * returns −1, which is no valid cube index.
     */
    private int levelIndex(int channelValue) {
        for (int index = 0; index < levelBounds.length; index++) {
            int bound = levelBounds[index];
            if (channelValue < bound) {
                return index - 1;
            }
        }

        // Reached only for values of 224 and above, which no bound exceeds.
        return levelBounds.length - 1;
    }
}
