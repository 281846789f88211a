/*
 * Builds the 17 by 17 table; each call allocates new arrays, so changes a caller makes to one
 * result do not reach another.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.dithering;

// 17x17 table of ordering values.
class BigNumber {
    static int[][] buildTable() {
        int[][] result = new int[17][];
        // index advances once per row and ends at 17, the array length; a row line added without
        // growing the array throws ArrayIndexOutOfBoundsException, and one removed leaves the last
        // row null.
        int index = 0;
        // Each row holds 17 values; across the table they run from 0 to 288, which is 17 × 17 - 1,
        // and the corners are 2, 1, 0 and 3.
        result[index++] = new int[] { 2, 69, 205, 35, 171, 103, 239, 18, 154, 86, 222, 52, 188, 120, 256, 273, 1 };
        result[index++] = new int[] { 220, 50, 186, 118, 254, 33, 169, 101, 237, 67, 203, 135, 271, 16, 288, 152, 84 };
        result[index++] = new int[] { 178, 110, 246, 25, 161, 93, 229, 59, 195, 127, 263, 8, 280, 144, 76, 212, 42 };
        result[index++] = new int[] { 250, 29, 165, 97, 233, 63, 199, 131, 267, 12, 284, 148, 80, 216, 46, 182, 114 };
        result[index++] = new int[] { 157, 89, 225, 55, 191, 123, 259, 4, 276, 140, 72, 208, 38, 174, 106, 242, 21 };
        result[index++] = new int[] { 235, 65, 201, 133, 269, 14, 286, 150, 82, 218, 48, 184, 116, 252, 31, 167, 99 };
        result[index++] = new int[] { 193, 125, 261, 6, 278, 142, 74, 210, 40, 176, 108, 244, 23, 159, 91, 227, 57 };
        result[index++] = new int[] { 265, 10, 282, 146, 78, 214, 44, 180, 112, 248, 27, 163, 95, 231, 61, 197, 129 };
        result[index++] = new int[] { 274, 138, 70, 206, 36, 172, 104, 240, 19, 155, 87, 223, 53, 189, 121, 257, 137 };
        result[index++] = new int[] { 83, 219, 49, 185, 117, 253, 32, 168, 100, 236, 66, 202, 134, 270, 15, 287, 151 };
        result[index++] = new int[] { 41, 177, 109, 245, 24, 160, 92, 228, 58, 194, 126, 262, 7, 279, 143, 75, 211 };
        result[index++] = new int[] { 113, 249, 28, 164, 96, 232, 62, 198, 130, 266, 11, 283, 147, 79, 215, 45, 181 };
        result[index++] = new int[] { 20, 156, 88, 224, 54, 190, 122, 258, 255, 275, 139, 71, 207, 37, 173, 105, 241 };
        result[index++] = new int[] { 98, 234, 64, 200, 132, 268, 13, 285, 149, 81, 217, 47, 183, 115, 251, 30, 166 };
        result[index++] = new int[] { 56, 192, 124, 260, 5, 277, 141, 73, 209, 39, 175, 107, 243, 22, 158, 90, 226 };
        result[index++] = new int[] { 128, 264, 9, 281, 145, 77, 213, 43, 179, 111, 247, 26, 162, 94, 230, 60, 196 };
        // The last row starts at 0, so result[16][0] is the smallest entry, while result[1][14]
        // holds the largest, 288.
        result[index++] = new int[] { 0, 272, 136, 68, 204, 34, 170, 102, 238, 17, 153, 85, 221, 51, 187, 119, 3 };
        return result;
    }
}
