/*
 * Maps an integer code point to the inclusive range that contains it in a fixed static table, and
 * to the names stored on that range. Both lookups run the same linear scan over the table in array
 * order, stop at the first range whose start and end bracket the code point, and return null when
 * no range does. Each entry is a UnicodeBlockRange holding two int bounds and a name list built
 * once in its constructor. The table is shared by every call, is private, and nothing here writes
 * to it after class initialization. Every entry in the table is given an empty name array.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.core.impl.shapes3.util.arrays.ArrayHelper;

/**
 * Only static members and the nested range type, so the lookups are called without creating an
 * instance.
 */
class UnicodeBlocks
{
    /**
     * Table of inclusive code point ranges, scanned front to back by both lookups. The ranges do
     * not all touch: one entry ends at 2159 and the next starts at 2208, so 2160 through 2207 fall
     * in no range and both lookups return null for them; the same holds for 12256 through 12271
     * and for anything above 1114111. The first entry starts at 0, which the early checks in both
     * lookups read. Since the scan returns the first match, a new entry that overlaps an earlier
     * one is reached only for code points the earlier one does not cover.
     */
    private static final UnicodeBlockRange[] blocks = new UnicodeBlockRange[] {
            new UnicodeBlockRange(0, 127, new String[0]),
            new UnicodeBlockRange(128, 255, new String[0]),
            new UnicodeBlockRange(256, 383, new String[0]),
            new UnicodeBlockRange(384, 591, new String[0]),
            new UnicodeBlockRange(592, 687, new String[0]),
            new UnicodeBlockRange(688, 767, new String[0]),
            new UnicodeBlockRange(768, 879, new String[0]),
            new UnicodeBlockRange(880, 1023, new String[0]),
            new UnicodeBlockRange(1024, 1279, new String[0]),
            new UnicodeBlockRange(1280, 1327, new String[0]),
            new UnicodeBlockRange(1328, 1423, new String[0]),
            new UnicodeBlockRange(1424, 1535, new String[0]),
            new UnicodeBlockRange(1536, 1791, new String[0]),
            new UnicodeBlockRange(1792, 1871, new String[0]),
            new UnicodeBlockRange(1872, 1919, new String[0]),
            new UnicodeBlockRange(1920, 1983, new String[0]),
            new UnicodeBlockRange(1984, 2047, new String[0]),
            new UnicodeBlockRange(2048, 2111, new String[0]),
            new UnicodeBlockRange(2112, 2143, new String[0]),
            new UnicodeBlockRange(2144, 2159, new String[0]),
            new UnicodeBlockRange(2208, 2303, new String[0]),
            new UnicodeBlockRange(2304, 2431, new String[0]),
            new UnicodeBlockRange(2432, 2559, new String[0]),
            new UnicodeBlockRange(2560, 2687, new String[0]),
            new UnicodeBlockRange(2688, 2815, new String[0]),
            new UnicodeBlockRange(2816, 2943, new String[0]),
            new UnicodeBlockRange(2944, 3071, new String[0]),
            new UnicodeBlockRange(3072, 3199, new String[0]),
            new UnicodeBlockRange(3200, 3327, new String[0]),
            new UnicodeBlockRange(3328, 3455, new String[0]),
            new UnicodeBlockRange(3456, 3583, new String[0]),
            new UnicodeBlockRange(3584, 3711, new String[0]),
            new UnicodeBlockRange(3712, 3839, new String[0]),
            new UnicodeBlockRange(3840, 4095, new String[0]),
            new UnicodeBlockRange(4096, 4255, new String[0]),
            new UnicodeBlockRange(4256, 4351, new String[0]),
            new UnicodeBlockRange(4352, 4607, new String[0]),
            new UnicodeBlockRange(4608, 4991, new String[0]),
            new UnicodeBlockRange(4992, 5023, new String[0]),
            new UnicodeBlockRange(5024, 5119, new String[0]),
            new UnicodeBlockRange(5120, 5759, new String[0]),
            new UnicodeBlockRange(5760, 5791, new String[0]),
            new UnicodeBlockRange(5792, 5887, new String[0]),
            new UnicodeBlockRange(5888, 5919, new String[0]),
            new UnicodeBlockRange(5920, 5951, new String[0]),
            new UnicodeBlockRange(5952, 5983, new String[0]),
            new UnicodeBlockRange(5984, 6015, new String[0]),
            new UnicodeBlockRange(6016, 6143, new String[0]),
            new UnicodeBlockRange(6144, 6319, new String[0]),
            new UnicodeBlockRange(6320, 6399, new String[0]),
            new UnicodeBlockRange(6400, 6479, new String[0]),
            new UnicodeBlockRange(6480, 6527, new String[0]),
            new UnicodeBlockRange(6528, 6623, new String[0]),
            new UnicodeBlockRange(6624, 6655, new String[0]),
            new UnicodeBlockRange(6656, 6687, new String[0]),
            new UnicodeBlockRange(6688, 6831, new String[0]),
            new UnicodeBlockRange(6832, 6911, new String[0]),
            new UnicodeBlockRange(6912, 7039, new String[0]),
            new UnicodeBlockRange(7040, 7103, new String[0]),
            new UnicodeBlockRange(7104, 7167, new String[0]),
            new UnicodeBlockRange(7168, 7247, new String[0]),
            new UnicodeBlockRange(7248, 7295, new String[0]),
            new UnicodeBlockRange(7296, 7311, new String[0]),
            new UnicodeBlockRange(7312, 7359, new String[0]),
            new UnicodeBlockRange(7360, 7375, new String[0]),
            new UnicodeBlockRange(7376, 7423, new String[0]),
            new UnicodeBlockRange(7424, 7551, new String[0]),
            new UnicodeBlockRange(7552, 7615, new String[0]),
            new UnicodeBlockRange(7616, 7679, new String[0]),
            new UnicodeBlockRange(7680, 7935, new String[0]),
            new UnicodeBlockRange(7936, 8191, new String[0]),
            new UnicodeBlockRange(8192, 8303, new String[0]),
            new UnicodeBlockRange(8304, 8351, new String[0]),
            new UnicodeBlockRange(8352, 8399, new String[0]),
            new UnicodeBlockRange(8400, 8447, new String[0]),
            new UnicodeBlockRange(8448, 8527, new String[0]),
            new UnicodeBlockRange(8528, 8591, new String[0]),
            new UnicodeBlockRange(8592, 8703, new String[0]),
            new UnicodeBlockRange(8704, 8959, new String[0]),
            new UnicodeBlockRange(8960, 9215, new String[0]),
            new UnicodeBlockRange(9216, 9279, new String[0]),
            new UnicodeBlockRange(9280, 9311, new String[0]),
            new UnicodeBlockRange(9312, 9471, new String[0]),
            new UnicodeBlockRange(9472, 9599, new String[0]),
            new UnicodeBlockRange(9600, 9631, new String[0]),
            new UnicodeBlockRange(9632, 9727, new String[0]),
            new UnicodeBlockRange(9728, 9983, new String[0]),
            new UnicodeBlockRange(9984, 10175, new String[0]),
            new UnicodeBlockRange(10176, 10223, new String[0]),
            new UnicodeBlockRange(10224, 10239, new String[0]),
            new UnicodeBlockRange(10240, 10495, new String[0]),
            new UnicodeBlockRange(10496, 10623, new String[0]),
            new UnicodeBlockRange(10624, 10751, new String[0]),
            new UnicodeBlockRange(10752, 11007, new String[0]),
            new UnicodeBlockRange(11008, 11263, new String[0]),
            new UnicodeBlockRange(11264, 11359, new String[0]),
            new UnicodeBlockRange(11360, 11391, new String[0]),
            new UnicodeBlockRange(11392, 11519, new String[0]),
            new UnicodeBlockRange(11520, 11567, new String[0]),
            new UnicodeBlockRange(11568, 11647, new String[0]),
            new UnicodeBlockRange(11648, 11743, new String[0]),
            new UnicodeBlockRange(11744, 11775, new String[0]),
            new UnicodeBlockRange(11776, 11903, new String[0]),
            new UnicodeBlockRange(11904, 12031, new String[0]),
            new UnicodeBlockRange(12032, 12255, new String[0]),
            new UnicodeBlockRange(12272, 12287, new String[0]),
            new UnicodeBlockRange(12288, 12351, new String[0]),
            new UnicodeBlockRange(12352, 12447, new String[0]),
            new UnicodeBlockRange(12448, 12543, new String[0]),
            new UnicodeBlockRange(12544, 12591, new String[0]),
            new UnicodeBlockRange(12592, 12687, new String[0]),
            new UnicodeBlockRange(12688, 12703, new String[0]),
            new UnicodeBlockRange(12704, 12735, new String[0]),
            new UnicodeBlockRange(12736, 12783, new String[0]),
            new UnicodeBlockRange(12784, 12799, new String[0]),
            new UnicodeBlockRange(12800, 13055, new String[0]),
            new UnicodeBlockRange(13056, 13311, new String[0]),
            new UnicodeBlockRange(13312, 19903, new String[0]),
            new UnicodeBlockRange(19904, 19967, new String[0]),
            new UnicodeBlockRange(19968, 40959, new String[0]),
            new UnicodeBlockRange(40960, 42127, new String[0]),
            new UnicodeBlockRange(42128, 42191, new String[0]),
            new UnicodeBlockRange(42192, 42239, new String[0]),
            new UnicodeBlockRange(42240, 42559, new String[0]),
            new UnicodeBlockRange(42560, 42655, new String[0]),
            new UnicodeBlockRange(42656, 42751, new String[0]),
            new UnicodeBlockRange(42752, 42783, new String[0]),
            new UnicodeBlockRange(42784, 43007, new String[0]),
            new UnicodeBlockRange(43008, 43055, new String[0]),
            new UnicodeBlockRange(43056, 43071, new String[0]),
            new UnicodeBlockRange(43072, 43135, new String[0]),
            new UnicodeBlockRange(43136, 43231, new String[0]),
            new UnicodeBlockRange(43232, 43263, new String[0]),
            new UnicodeBlockRange(43264, 43311, new String[0]),
            new UnicodeBlockRange(43312, 43359, new String[0]),
            new UnicodeBlockRange(43360, 43391, new String[0]),
            new UnicodeBlockRange(43392, 43487, new String[0]),
            new UnicodeBlockRange(43488, 43519, new String[0]),
            new UnicodeBlockRange(43520, 43615, new String[0]),
            new UnicodeBlockRange(43616, 43647, new String[0]),
            new UnicodeBlockRange(43648, 43743, new String[0]),
            new UnicodeBlockRange(43744, 43775, new String[0]),
            new UnicodeBlockRange(43776, 43823, new String[0]),
            new UnicodeBlockRange(43824, 43887, new String[0]),
            new UnicodeBlockRange(43888, 43967, new String[0]),
            new UnicodeBlockRange(43968, 44031, new String[0]),
            new UnicodeBlockRange(44032, 55215, new String[0]),
            new UnicodeBlockRange(55216, 55295, new String[0]),
            new UnicodeBlockRange(55296, 56191, new String[0]),
            new UnicodeBlockRange(56192, 56319, new String[0]),
            new UnicodeBlockRange(56320, 57343, new String[0]),
            new UnicodeBlockRange(57344, 63743, new String[0]),
            new UnicodeBlockRange(63744, 64255, new String[0]),
            new UnicodeBlockRange(64256, 64335, new String[0]),
            new UnicodeBlockRange(64336, 65023, new String[0]),
            new UnicodeBlockRange(65024, 65039, new String[0]),
            new UnicodeBlockRange(65040, 65055, new String[0]),
            new UnicodeBlockRange(65056, 65071, new String[0]),
            new UnicodeBlockRange(65072, 65103, new String[0]),
            new UnicodeBlockRange(65104, 65135, new String[0]),
            new UnicodeBlockRange(65136, 65279, new String[0]),
            new UnicodeBlockRange(65280, 65519, new String[0]),
            new UnicodeBlockRange(65520, 65535, new String[0]),
            new UnicodeBlockRange(65536, 65663, new String[0]),
            new UnicodeBlockRange(65664, 65791, new String[0]),
            new UnicodeBlockRange(65792, 65855, new String[0]),
            new UnicodeBlockRange(65856, 65935, new String[0]),
            new UnicodeBlockRange(65936, 65999, new String[0]),
            new UnicodeBlockRange(66000, 66047, new String[0]),
            new UnicodeBlockRange(66176, 66207, new String[0]),
            new UnicodeBlockRange(66208, 66271, new String[0]),
            new UnicodeBlockRange(66272, 66303, new String[0]),
            new UnicodeBlockRange(66304, 66351, new String[0]),
            new UnicodeBlockRange(66352, 66383, new String[0]),
            new UnicodeBlockRange(66384, 66431, new String[0]),
            new UnicodeBlockRange(66432, 66463, new String[0]),
            new UnicodeBlockRange(66464, 66527, new String[0]),
            new UnicodeBlockRange(66560, 66639, new String[0]),
            new UnicodeBlockRange(66640, 66687, new String[0]),
            new UnicodeBlockRange(66688, 66735, new String[0]),
            new UnicodeBlockRange(66736, 66815, new String[0]),
            new UnicodeBlockRange(66816, 66863, new String[0]),
            new UnicodeBlockRange(66864, 66927, new String[0]),
            new UnicodeBlockRange(67072, 67455, new String[0]),
            new UnicodeBlockRange(67584, 67647, new String[0]),
            new UnicodeBlockRange(67648, 67679, new String[0]),
            new UnicodeBlockRange(67680, 67711, new String[0]),
            new UnicodeBlockRange(67712, 67759, new String[0]),
            new UnicodeBlockRange(67808, 67839, new String[0]),
            new UnicodeBlockRange(67840, 67871, new String[0]),
            new UnicodeBlockRange(67872, 67903, new String[0]),
            new UnicodeBlockRange(67968, 67999, new String[0]),
            new UnicodeBlockRange(68000, 68095, new String[0]),
            new UnicodeBlockRange(68096, 68191, new String[0]),
            new UnicodeBlockRange(68192, 68223, new String[0]),
            new UnicodeBlockRange(68224, 68255, new String[0]),
            new UnicodeBlockRange(68288, 68351, new String[0]),
            new UnicodeBlockRange(68352, 68415, new String[0]),
            new UnicodeBlockRange(68416, 68447, new String[0]),
            new UnicodeBlockRange(68448, 68479, new String[0]),
            new UnicodeBlockRange(68480, 68527, new String[0]),
            new UnicodeBlockRange(68608, 68687, new String[0]),
            new UnicodeBlockRange(68736, 68863, new String[0]),
            new UnicodeBlockRange(68864, 68927, new String[0]),
            new UnicodeBlockRange(69216, 69247, new String[0]),
            new UnicodeBlockRange(69376, 69423, new String[0]),
            new UnicodeBlockRange(69424, 69487, new String[0]),
            new UnicodeBlockRange(69600, 69631, new String[0]),
            new UnicodeBlockRange(69632, 69759, new String[0]),
            new UnicodeBlockRange(69760, 69839, new String[0]),
            new UnicodeBlockRange(69840, 69887, new String[0]),
            new UnicodeBlockRange(69888, 69967, new String[0]),
            new UnicodeBlockRange(69968, 70015, new String[0]),
            new UnicodeBlockRange(70016, 70111, new String[0]),
            new UnicodeBlockRange(70112, 70143, new String[0]),
            new UnicodeBlockRange(70144, 70223, new String[0]),
            new UnicodeBlockRange(70272, 70319, new String[0]),
            new UnicodeBlockRange(70320, 70399, new String[0]),
            new UnicodeBlockRange(70400, 70527, new String[0]),
            new UnicodeBlockRange(70656, 70783, new String[0]),
            new UnicodeBlockRange(70784, 70879, new String[0]),
            new UnicodeBlockRange(71040, 71167, new String[0]),
            new UnicodeBlockRange(71168, 71263, new String[0]),
            new UnicodeBlockRange(71264, 71295, new String[0]),
            new UnicodeBlockRange(71296, 71375, new String[0]),
            new UnicodeBlockRange(71424, 71487, new String[0]),
            new UnicodeBlockRange(71680, 71759, new String[0]),
            new UnicodeBlockRange(71840, 71935, new String[0]),
            new UnicodeBlockRange(72096, 72191, new String[0]),
            new UnicodeBlockRange(72192, 72271, new String[0]),
            new UnicodeBlockRange(72272, 72367, new String[0]),
            new UnicodeBlockRange(72384, 72447, new String[0]),
            new UnicodeBlockRange(72704, 72815, new String[0]),
            new UnicodeBlockRange(72816, 72895, new String[0]),
            new UnicodeBlockRange(72960, 73055, new String[0]),
            new UnicodeBlockRange(73056, 73135, new String[0]),
            new UnicodeBlockRange(73440, 73471, new String[0]),
            new UnicodeBlockRange(73664, 73727, new String[0]),
            new UnicodeBlockRange(73728, 74751, new String[0]),
            new UnicodeBlockRange(74752, 74879, new String[0]),
            new UnicodeBlockRange(74880, 75087, new String[0]),
            new UnicodeBlockRange(77824, 78895, new String[0]),
            new UnicodeBlockRange(78896, 78911, new String[0]),
            new UnicodeBlockRange(82944, 83583, new String[0]),
            new UnicodeBlockRange(92160, 92735, new String[0]),
            new UnicodeBlockRange(92736, 92783, new String[0]),
            new UnicodeBlockRange(92880, 92927, new String[0]),
            new UnicodeBlockRange(92928, 93071, new String[0]),
            new UnicodeBlockRange(93760, 93855, new String[0]),
            new UnicodeBlockRange(93952, 94111, new String[0]),
            new UnicodeBlockRange(94176, 94207, new String[0]),
            new UnicodeBlockRange(94208, 100351, new String[0]),
            new UnicodeBlockRange(100352, 101119, new String[0]),
            new UnicodeBlockRange(110592, 110847, new String[0]),
            new UnicodeBlockRange(110848, 110895, new String[0]),
            new UnicodeBlockRange(110896, 110959, new String[0]),
            new UnicodeBlockRange(110960, 111359, new String[0]),
            new UnicodeBlockRange(113664, 113823, new String[0]),
            new UnicodeBlockRange(113824, 113839, new String[0]),
            new UnicodeBlockRange(118784, 119039, new String[0]),
            new UnicodeBlockRange(119040, 119295, new String[0]),
            new UnicodeBlockRange(119296, 119375, new String[0]),
            new UnicodeBlockRange(119520, 119551, new String[0]),
            new UnicodeBlockRange(119552, 119647, new String[0]),
            new UnicodeBlockRange(119648, 119679, new String[0]),
            new UnicodeBlockRange(119808, 120831, new String[0]),
            new UnicodeBlockRange(120832, 121519, new String[0]),
            new UnicodeBlockRange(122880, 122927, new String[0]),
            new UnicodeBlockRange(123136, 123215, new String[0]),
            new UnicodeBlockRange(123584, 123647, new String[0]),
            new UnicodeBlockRange(124928, 125151, new String[0]),
            new UnicodeBlockRange(125184, 125279, new String[0]),
            new UnicodeBlockRange(126064, 126143, new String[0]),
            new UnicodeBlockRange(126208, 126287, new String[0]),
            new UnicodeBlockRange(126464, 126719, new String[0]),
            new UnicodeBlockRange(126976, 127023, new String[0]),
            new UnicodeBlockRange(127024, 127135, new String[0]),
            new UnicodeBlockRange(127136, 127231, new String[0]),
            new UnicodeBlockRange(127232, 127487, new String[0]),
            new UnicodeBlockRange(127488, 127743, new String[0]),
            new UnicodeBlockRange(127744, 128511, new String[0]),
            new UnicodeBlockRange(128512, 128591, new String[0]),
            new UnicodeBlockRange(128592, 128639, new String[0]),
            new UnicodeBlockRange(128640, 128767, new String[0]),
            new UnicodeBlockRange(128768, 128895, new String[0]),
            new UnicodeBlockRange(128896, 129023, new String[0]),
            new UnicodeBlockRange(129024, 129279, new String[0]),
            new UnicodeBlockRange(129280, 129535, new String[0]),
            new UnicodeBlockRange(129536, 129647, new String[0]),
            new UnicodeBlockRange(129648, 129791, new String[0]),
            new UnicodeBlockRange(131072, 173791, new String[0]),
            new UnicodeBlockRange(173824, 177983, new String[0]),
            new UnicodeBlockRange(177984, 178207, new String[0]),
            new UnicodeBlockRange(178208, 183983, new String[0]),
            new UnicodeBlockRange(183984, 191471, new String[0]),
            new UnicodeBlockRange(194560, 195103, new String[0]),
            new UnicodeBlockRange(917504, 917631, new String[0]),
            new UnicodeBlockRange(917760, 917999, new String[0]),
            new UnicodeBlockRange(983040, 1048575, new String[0]),
            new UnicodeBlockRange(1048576, 1114111, new String[0])
    };

    /**
     * Gives the names of the range containing codePoint as a String array, or null when no range
     * contains it. The array comes from the range's ItemList through toArray, seeded with an empty
     * String array so the result is typed String[]. Every range in the table is built from an
     * empty name array, so callers must tell a found range with no names apart from the null that
     * means no range matched at all.
     */
    public static String[] getNames(int codePoint)
    {
        // The first range starts at 0, so any negative code point returns null here before the
        // loop runs; no range starts below 0, so the loop would reach the same null and this check
        // only saves the scan.
        if ( codePoint < blocks[0].getStart() )
            return null;

        // Both bounds are inclusive: 127 matches 0 to 127 on the first pass, while 128 fails it
        // and matches 128 to 255 on the second. The scan visits ranges in array order and returns
        // at the first hit, so a code point near the top, such as 1114111, is compared against
        // every entry before it matches the last one.
        for (UnicodeBlockRange block : blocks)
            if ( codePoint >= block.getStart() && codePoint <= block.getEnd())
                return block.getNames().toArray(new String[]{});

        // Reached for code points in a gap between ranges, such as 2200, and for any value above
        // 1114111.
        return null;
    }

    /**
     * Same lookup as getNames, but returns the matching range object so callers can read its
     * bounds and name list; null means no range contains codePoint. The two methods repeat the
     * same checks, so a change to the matching rule in only one of them makes them answer
     * differently for the same code point.
     */
    public static UnicodeBlockRange findBlock(int codePoint)
    {
        // A code point such as -1 returns null here without entering the loop.
        if ( codePoint < blocks[0].getStart() )
            return null;

        // Returns the shared table entry itself, not a new one, so every call for a code point in
        // the same range gets the same object; 44032 and 55215 both return the single entry
        // spanning 44032 to 55215.
        for (UnicodeBlockRange block : blocks)
            if ( codePoint >= block.getStart() && codePoint <= block.getEnd())
                return block;

        // Null for code points in a gap or past the table, such as 12260 or 1114112.
        return null;
    }

    /**
     * One inclusive code point range with its names; the bounds are final and set only by the
     * constructor. Nothing checks that start is at most end, and an entry with start above end
     * would never match, because no value is both at least start and at most end.
     */
    static class UnicodeBlockRange
    {
        /**
         * Lowest code point in the range; the lookups compare with >=, so this value itself
         * matches.
         */
        private final int start;
        /**
         * Highest code point in the range; the lookups compare with <=, so this value itself
         * matches.
         */
        private final int end;
        /**
         * Names for the range, wrapped in an ItemList once when the range is built; the field is
         * final, but the list object it refers to is handed out by getNames.
         */
        private final ItemList<String> names;

        /**
         * Declared final so a subclass cannot change the bound the lookups compare against.
         */
        public final int getStart()
        {
            return start;
        }
        public final int getEnd()
        {
            return end;
        }
        /**
         * Returns the stored list itself rather than a copy, so if it is modified through this
         * reference, later lookups of the range, including the arrays built by
         * UnicodeBlocks.getNames, see the change.
         */
        public final ItemList<String> getNames()
        {
            return names;
        }

        /**
         * Stores start and end exactly as given, with no range checks, and takes the names as a
         * plain array that it converts to a list for the final field.
         */
        public UnicodeBlockRange(int start, int end, String[] names) {
            this.start = start;
            this.end = end;
            // The array goes through ArrayHelper.toGenericList and is then wrapped in an ItemList,
            // so the field holds that ItemList and not the caller's array.
            this.names = new ItemList<>(ArrayHelper.toGenericList(names));
        }
    }
}
