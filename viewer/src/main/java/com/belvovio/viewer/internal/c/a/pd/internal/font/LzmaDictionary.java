/*
 * Holds constants shared by LzmaEncoder and LzmaDecoder and derives the match and repeat symbol
 * codes from a size. The constructor raises dictBits until maxDistance, 8 to the power dictBits,
 * reaches the size. The codes follow the 256 literals and 8 × dictBits match symbols, and rep2Code
 * serves as the alphabet size. Example: size 100 needs dictBits 3 (512), giving shortRepCode 280
 * and rep2Code 283.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class LzmaDictionary {
    /**
     * Equals the 6144 pair bytes plus the 1024 run bytes of the preset dictionary.
     */
    public static final int DICT_LIMIT = 7168;
    public static final int ALIGN_LIMIT = 512;

    public static final int MIN_DIST_BITS = 3;
    public static final int MID_DIST_BITS = 2;
    public static final int MAX_DIST_BITS = 1;

    public static final int LEN_BITS = 3;
    public static final int POS_BITS = 3;
    public static final int SLOT_BITS = 2;

    public int shortRepCode;
    public int rep0Code;
    public int rep1Code;
    public int rep2Code;

    public int dictBits = 1;
    public int maxDistance;

    public LzmaDictionary(int dictSize) {
        maxDistance = (1 << (POS_BITS * dictBits)) + MAX_DIST_BITS - 1;
        while (maxDistance < dictSize) {
            dictBits++;
            maxDistance = (1 << (POS_BITS * dictBits)) + MAX_DIST_BITS - 1;
        }
        shortRepCode = 256 + 8 * dictBits;
        rep0Code = shortRepCode + 1;
        rep1Code = rep0Code + 1;
        rep2Code = rep1Code + 1;
    }
}
