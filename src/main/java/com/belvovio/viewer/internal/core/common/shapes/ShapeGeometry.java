/*
 * Holds class-wide lookup tables, set up once when the class is initialized, and two abstract
 * delegate types that are stored by integer key in pathSetters and angleCalculators. The static
 * block sizes angleTable, fills sectorStepTable and dateFormatTable with fixed values, and creates
 * presetIndexMap empty. The two delegate signatures fit together: the int array returned by
 * AngleCalculator.convert has the same type as the angles argument that AngleWriter.applyPaths
 * takes.
 */
package com.belvovio.viewer.internal.core.common.shapes;

import com.belvovio.viewer.internal.c.a.s.c.css2.BiDictionary;
import com.belvovio.viewer.internal.arrays2.Delegate;
import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

class ShapeGeometry {

    private static final BiDictionary<Integer, Byte> codeByteByIndex;
    private static final BiDictionary<Byte, Integer> byteToIndexA;
    private static final BiDictionary<Byte, Integer> byteToIndex;
    private static final BiDictionary<Byte, Integer> byteToCodePage;
    private static final BiDictionary<Byte, Integer> byteToFlags;
    private static final BiDictionary<Byte, Integer> byteToCategory;
    private static final BiDictionary<Integer, Integer> intToIndex;
    private static final BiDictionary<Integer, Integer> intToFlags;
    private static final BiDictionary<Integer, Byte> intToByte;
    private static final BiDictionary<Byte, Integer> byteToIndexF;
    static final BiDictionary<Byte, Integer> byteToCodeA;
    static final BiDictionary<Integer, Byte> codeToByteA;
    static final BiDictionary<Byte, Integer> byteToIntMapH;
    static final BiDictionary<Integer, Byte> byteToCodeB;
    static final BiDictionary<Byte, Integer> byteToCodeC;
    private static final BiDictionary<Integer, Byte> codeToByteC;
    private static final BiDictionary<Integer, Byte> codeToByteD;
    private static final BiDictionary<Byte, Integer> anchorCenterTable;
    private static final BiDictionary<Byte, Integer> anchorTypeTable;
    private static final int[] angleTable;
    private static final Dictionary2<Integer, Integer> lcidMap;
    private static final int[] sectorStepTable;
    private static final SortedDictionary2<Integer, Integer> presetIndexMap;
    private static final Object[] dateFormatTable;
    /**
     * Values are AngleWriter delegates, so a caller looks one up by its integer key and calls
     * applyPaths on it.
     */
    private static final Dictionary2<Integer, ShapeGeometry.AngleWriter> pathSetters;
    private static final Dictionary2<Integer, ShapeGeometry.AngleCalculator> angleCalculators;

    static {
        // Java fills all 203 slots with zero, and this block writes none of them.
        angleTable = new int[203];
        // Holds eight ascending values, with a jump from 5 straight to 10.
        sectorStepTable = new int[]{0, 1, 2, 3, 4, 5, 10, 11};
        // Starts with no entries, so any lookup made before something adds to it finds nothing.
        presetIndexMap = new SortedDictionary2<>();
        // Records are 14 elements each: a four-digit integer key followed by 13 values, and each
        // value is either an Integer or a pattern string such as "HH:mm". Because both kinds are
        // mixed, each element comes out typed as Object.
        dateFormatTable = new Object[]{1033, 0, 1, 8, 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 2057, 0, 1, "d MMMM, yyy", 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 3081, 0, 1, "d MMMM, yyy", 2, 5, 9, 10, 11, 12, 15, 16, 13, 14, 1041, 0, 8, 7, 3, 0, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 15, 16, 1028, 0, 1, 3, 7, 12, 9, 10, 4, 11, "HH:mm", "HH:mm:ss", "H:mm AMPM", "H:mm:ss AMPM", 2052, 0, 1, 2, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 1042, 0, 1, 6, 3, 4, 10, 7, 12, 11, "HH:mm", "HH:mm:ss", 13, 14, 1025, 0, 1, 2, 3, 4, 5, 8, 7, 8, 1, 10, 11, 5, 1037, 0, 1, 2, 6, 11, 5, 12, 7, 8, 9, 1, 11, 6, 1053, 0, 1, 3, 2, 7, 9, 10, 11, 12, 15, 16, 13, 14, 4100, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 5124, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 3076, 0, 1, 3, 2, 4, 9, 5, 11, 12, "HH:mm", "HH:mm:ss", 13, 14, 1054, 0, 1, 2, 3, 5, 6, 7, 8, 9, 10, 11, 13, 14, 1066, 0, 1, 2, 3, 5, 6, 10, 11, 12, 13, 14, 15, 16, 1081, 1, 2, 3, 5, 7, 11, 13, 0, 1, 5, 10, 11, 14, 1114, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
    }

    /**
     * Delegate whose convert turns two float offsets and an EmptyEntry array into an int array.
     */
    private abstract static class AngleCalculator extends Delegate {

        public abstract int[] convert(float offsetX, float offsetY, EmptyEntry[] tasks);
    }

    /**
     * Delegate whose applyPaths takes the same offsets and entries plus an angles array and
     * returns nothing.
     */
    private abstract static class AngleWriter extends Delegate {

        public abstract void applyPaths(float offsetX, float offsetY, EmptyEntry[] tasks, int[] angles);
    }

}
