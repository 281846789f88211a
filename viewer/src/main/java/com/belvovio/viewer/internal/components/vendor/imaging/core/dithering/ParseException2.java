/*
 * Builds the 19 by 19 table with new arrays on every call, so a caller may change the result
 * without affecting later calls.
 */
package com.belvovio.viewer.internal.components.vendor.imaging.core.dithering;

// 19x19 table of ordering values.
class ParseException2 {
    static int[][] buildTable() {
        int[][] result = new int[19][];
        // index names the next row to fill and ends at 19; the array size and the count of row
        // lines must match, or a row stays null or an ArrayIndexOutOfBoundsException is thrown.
        int index = 0;
        // Entries run from 0 to 360, which is 19 × 19 - 1; this first row starts with 2 and ends
        // with 1.
        result[index++] = new int[] { 2, 82, 234, 44, 348, 196, 120, 272, 25, 329, 177, 101, 253, 63, 215, 139, 291, 6, 1 };
        result[index++] = new int[] { 239, 49, 353, 201, 125, 277, 30, 334, 182, 106, 258, 68, 220, 144, 296, 11, 315, 163, 87 };
        result[index++] = new int[] { 343, 191, 115, 267, 20, 324, 172, 96, 248, 58, 210, 134, 286, 310, 305, 153, 77, 229, 39 };
        // result[3][17] holds 360, the largest entry, while result[3][18] next to it is 208.
        result[index++] = new int[] { 132, 284, 37, 341, 189, 113, 265, 75, 227, 151, 303, 18, 322, 170, 94, 246, 56, 360, 208 };
        result[index++] = new int[] { 28, 332, 180, 104, 256, 66, 218, 142, 294, 9, 313, 161, 85, 237, 47, 351, 199, 123, 275 };
        result[index++] = new int[] { 185, 109, 261, 71, 223, 147, 299, 14, 318, 166, 90, 242, 52, 356, 204, 128, 280, 33, 337 };
        result[index++] = new int[] { 251, 61, 213, 137, 289, 4, 308, 156, 80, 232, 42, 346, 194, 118, 270, 23, 327, 175, 99 };
        result[index++] = new int[] { 225, 149, 301, 16, 320, 168, 92, 244, 54, 358, 206, 130, 282, 35, 339, 187, 111, 263, 73 };
        result[index++] = new int[] { 292, 7, 311, 159, 83, 235, 45, 349, 197, 121, 273, 26, 330, 178, 102, 254, 64, 216, 140 };
        result[index++] = new int[] { 316, 164, 88, 240, 50, 354, 202, 126, 278, 31, 335, 183, 107, 259, 69, 221, 145, 297, 12 };
        result[index++] = new int[] { 78, 230, 40, 344, 192, 116, 268, 21, 325, 173, 97, 249, 59, 211, 135, 287, 158, 306, 154 };
        result[index++] = new int[] { 55, 359, 207, 131, 283, 36, 340, 188, 112, 264, 74, 226, 150, 302, 17, 321, 169, 93, 245 };
        result[index++] = new int[] { 198, 122, 274, 27, 331, 179, 103, 255, 65, 217, 141, 293, 8, 312, 160, 84, 236, 46, 350 };
        result[index++] = new int[] { 279, 32, 336, 184, 108, 260, 70, 222, 146, 298, 13, 317, 165, 89, 241, 51, 355, 203, 127 };
        result[index++] = new int[] { 326, 174, 98, 250, 60, 212, 136, 288, 285, 307, 155, 79, 231, 41, 345, 193, 117, 269, 22 };
        result[index++] = new int[] { 110, 262, 72, 224, 148, 300, 15, 319, 167, 91, 243, 53, 357, 205, 129, 281, 34, 338, 186 };
        result[index++] = new int[] { 62, 214, 138, 290, 5, 309, 157, 81, 233, 43, 347, 195, 119, 271, 24, 328, 176, 100, 252 };
        result[index++] = new int[] { 143, 295, 10, 314, 162, 86, 238, 48, 352, 200, 124, 276, 29, 333, 181, 105, 257, 67, 219 };
        // The bottom row starts with 0, the smallest entry, and ends with 3, so result[18][0] is 0
        // and result[18][18] is 3.
        result[index++] = new int[] { 0, 304, 152, 76, 228, 38, 342, 190, 114, 266, 19, 323, 171, 95, 247, 57, 209, 133, 3 };
        return result;
    }
}
