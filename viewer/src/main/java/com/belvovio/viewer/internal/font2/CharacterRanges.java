/*
 * Static tables in five parallel slots, each slot giving an index value, a lower array, an upper
 * array and a special array. Every getter reads its slot directly, with no bounds or null checks.
 */
package com.belvovio.viewer.internal.font2;

public class CharacterRanges {

    private static int[] indices = new int[]{0, 1, 2, 10, 11};
    private static short[][] lowerRanges = {new short[]{32}, new short[]{32, 127}, new short[]{0}, null, null};
    private static short[][] upperRanges = {new short[]{127}, new short[]{160, 255}, new short[]{255}, null, null};
    private static short[][] specialRanges = {null, null, new short[]{0, 7, 15, 27}, null, null};

    /**
     * For example, getIndex(3) returns 10; positions outside 0..4 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static int getIndex(int index){
        return indices[index];
    }
    public static short[] getLowerRange(int index){
        return lowerRanges[index];
    }

    /**
     * Positions 3 and 4 give null from both the lower and upper getters, and the special array is
     * non-null only at position 2, so callers must handle null.
     */
    public static short[] getUpperRange(int index){
        return upperRanges[index];
    }

    public static short[] getSpecialRange(int index){
        return specialRanges[index];
    }

}
