/*
 * Resolves a SampleScale for a (script, charset) code pair. Two static tables and a set of two
 * ordered pairs back it, and the static initializer fills all three once at class load. lookup
 * first handles one far-east special case. It then reads the fallback table for far-east callers
 * when that table has the key, and otherwise reads the main table. When useTrueType is true, a
 * main-table result is kept only if its level count is 6. containsPair only tests membership in
 * the pair set. All state is static and shared by every caller, and the shown code writes it only
 * in the static block.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.NodeArrayList;

import java.util.HashMap;

final class FontMapping {

    /**
     * Main table, keyed by CodeKey(script, charset), which is the argument order lookup uses. It
     * is read only when the far-east path misses, and entries found here pass through the
     * useTrueType filter.
     */
    private static HashMap<CodeKey, SampleScale> fontMap = new HashMap<>();
    /**
     * Consulted first for far-east callers. Some keys also exist in fontMap with different values:
     * (2, 7) gives SampleScale(6, 3) here but SampleScale(6, 4) there, and (2, 1) gives (4, 3)
     * here but (3, 5) there.
     */
    private static HashMap<CodeKey, SampleScale> fallbackFontMap = new HashMap<>();
    /**
     * Holds the two ordered pairs added below, so containsPair answers true for either order of
     * 0x11 and 0x19.
     */
    private static NodeArrayList<CodeKey> pairSet = new NodeArrayList<>();

    static {
        // Lookups always build a new CodeKey, so these entries are found only through CodeKey
        // equality and hashing, not by identity.
        ArchiveUtil.putValue(fontMap, new CodeKey(0x01, 0x1e), new SampleScale(0, 1));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x02, 1), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(2, 5), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(2, 7), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(2, 15), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(2, 0x10), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(2, 0x11), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(2, 0x19), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(2, 30), new SampleScale(5, 2));
        ArchiveUtil.putValue(fontMap, new CodeKey(6, 1), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(6, 14), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(6, 0x18), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(6, 15), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(6, 0x10), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(6, 0x11), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(6, 0x19), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(6, 30), new SampleScale(5, 2));
        ArchiveUtil.putValue(fontMap, new CodeKey(7, 1), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(7, 14), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(7, 15), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(7, 0x10), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(7, 0x11), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(7, 0x19), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(7, 30), new SampleScale(5, 2));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x11, 1), new SampleScale(3, 5));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x11, 0x19), new SampleScale(7, 6));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x19, 5), new SampleScale(6,4));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x19, 15), new SampleScale(7, 6));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x19, 0x10), new SampleScale(7, 6));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x19, 0x11), new SampleScale(7, 6));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x1d, 2), new SampleScale(0, 1));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x1d, 6), new SampleScale(0, 1));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x1d, 7), new SampleScale(0, 1));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x1d, 30), new SampleScale(0, 1));
        ArchiveUtil.putValue(fontMap, new CodeKey(1, 5), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 1), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 2), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 6), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 7), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 14), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 0x18), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 15), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 0x10), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 0x11), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 0x19), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(5, 30), new SampleScale(5, 3));
        ArchiveUtil.putValue(fontMap, new CodeKey(14, 5), new SampleScale(6, 4));
        ArchiveUtil.putValue(fontMap, new CodeKey(0x11, 5), new SampleScale(6, 4));
        pairSet.add(new CodeKey(0x19, 0x11));
        pairSet.add(new CodeKey(0x11, 0x19));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(0x11, 0x19), new SampleScale(0, 1));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(0x19, 5), new SampleScale(0, 1));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(0x19, 15), new SampleScale(0, 1));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(0x19, 0x10), new SampleScale(0, 1));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(0x19, 0x11), new SampleScale(0, 1));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(2, 1), new SampleScale(4, 3));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(2, 5), new SampleScale(6, 4));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(2, 7), new SampleScale(6, 3));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(2, 15), new SampleScale(4, 3));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(2, 0x10), new SampleScale(4, 3));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(2, 0x11), new SampleScale(4, 3));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(2, 0x19), new SampleScale(4, 3));
        ArchiveUtil.putValue(fallbackFontMap, new CodeKey(2, 30), new SampleScale(5, 2));
    }

    /**
     * Returns null when the chosen table lacks the key or the useTrueType filter drops the value.
     * For example, lookup(2, 7, true, false) hits the fallback table and yields SampleScale(6, 3),
     * while lookup(2, 7, false, false) yields SampleScale(6, 4) from the main table.
     */
    static SampleScale lookup(int script, int charset, boolean isFarEastClass, boolean useTrueType) {
        // For far-east callers, script 0x18 bypasses both tables and returns a new SampleScale(6,
        // 1) for any charset, ignoring useTrueType.
        if (isFarEastClass && (script == 0x18)) {
            return new SampleScale(6, 1);
        }

        CodeKey key = new CodeKey(script, charset);
        SampleScale sample = null;
        // A far-east miss in the fallback table still falls through to the main table. For
        // example, (0x1d, 2) yields SampleScale(0, 1) from fontMap.
        if (isFarEastClass && fallbackFontMap.containsKey(key)) {
            sample = fallbackFontMap.get(key);
        } else if (fontMap.containsKey(key)) {
            sample = fontMap.get(key);
            // The level-count filter applies only to main-table results; fallback and script-0x18
            // results are returned unfiltered.
            if (useTrueType && (sample != null)) {
                if (sample.getLevelCount() != 6) {
                    sample = null;
                }
            }
        }

        return sample;
    }

    /**
     * The parameters are named charset then script, the reverse of lookup. Because pairSet stores
     * both orders of its one pair of codes, swapping the arguments does not change the result.
     */
    static boolean containsPair(int charset, int script) {
        return pairSet.contains(new CodeKey(charset, script));
    }
}
