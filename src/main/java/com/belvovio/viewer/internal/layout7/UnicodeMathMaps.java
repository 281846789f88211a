/*
 * Maps characters to styled code points for math text and classifies characters as operators,
 * relations, brackets or punctuation. getMappedChar looks up a map per (style, weight) pair that
 * is built once and cached: the pair's offset row shifts letters, two code point ranges and
 * digits, then the pair's overrides, the style map and the misc map are copied over it in that
 * order, later entries winning. Shared state is the offset and override tables filled in the
 * static block plus the cache guarded by cacheLock. Bracket and subset maps are built fresh on
 * each call.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.engine.document.layout.internal.CharArrays;
import com.belvovio.viewer.internal.engine.document.layout.internal.IntMap;
import com.belvovio.viewer.internal.layout7.PrCache;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;

final class UnicodeMathMaps {
    /**
     * One finished map per packed (style, weight) key; entries are added only by getStyleMap while
     * holding cacheLock.
     */
    private static PrCache<IntMap> styleCache = new PrCache<IntMap>();
    private static Object cacheLock = new Object();
    /**
     * Each row holds five offsets, applied in order to a–z, A–Z, code points 945–969, code points
     * 913–937 and 0–9.
     */
    private static PrCache<int[]> styleOffsets;
    private static PrCache<IntMap> styleOverrides;

    static {
        styleOffsets = new PrCache<int[]>();
        // Rows cover styles 0–3 with weights 0–5; getStyleMap needs a row for any pair it is asked
        // for, because addRangeOffsets indexes the row directly. For example packStyleKey(2, 3) is
        // 2 | 768 = 770.
        styleOffsets.set(packStyleKey(0, 0), new int[]{0, 0, 0, 0, 0});
        styleOffsets.set(packStyleKey(0, 3), new int[]{120049, 120055, 0, 0, 120744});
        styleOffsets.set(packStyleKey(0, 2), new int[]{119997, 120003, 0, 0, 0});
        styleOffsets.set(packStyleKey(0, 5), new int[]{120361, 120367, 0, 0, 120774});
        styleOffsets.set(packStyleKey(0, 4), new int[]{120153, 120159, 0, 0, 120754});
        styleOffsets.set(packStyleKey(0, 1), new int[]{119893, 119899, 0, 0, 0});
        styleOffsets.set(packStyleKey(2, 0), new int[]{119789, 119795, 119627, 119633, 0});
        styleOffsets.set(packStyleKey(2, 3), new int[]{120049, 120055, 0, 0, 120744});
        styleOffsets.set(packStyleKey(2, 2), new int[]{119997, 120003, 0, 0, 0});
        styleOffsets.set(packStyleKey(2, 5), new int[]{120361, 120367, 0, 0, 120774});
        styleOffsets.set(packStyleKey(2, 4), new int[]{120257, 120263, 0, 0, 120754});
        styleOffsets.set(packStyleKey(2, 1), new int[]{119893, 119899, 0, 0, 0});
        styleOffsets.set(packStyleKey(1, 0), new int[]{119737, 119743, 119569, 119575, 120734});
        styleOffsets.set(packStyleKey(1, 3), new int[]{120049, 120055, 0, 0, 120744});
        styleOffsets.set(packStyleKey(1, 2), new int[]{120101, 120107, 0, 0, 0});
        styleOffsets.set(packStyleKey(1, 5), new int[]{120361, 120367, 0, 0, 120774});
        styleOffsets.set(packStyleKey(1, 4), new int[]{120205, 120211, 119743, 119749, 120764});
        styleOffsets.set(packStyleKey(1, 1), new int[]{119945, 119951, 0, 0, 0});
        styleOffsets.set(packStyleKey(3, 0), new int[]{119841, 119847, 119685, 119691, 120734});
        styleOffsets.set(packStyleKey(3, 3), new int[]{120049, 120055, 0, 0, 120744});
        styleOffsets.set(packStyleKey(3, 2), new int[]{120101, 120107, 0, 0, 0});
        styleOffsets.set(packStyleKey(3, 5), new int[]{120361, 120367, 0, 0, 120774});
        styleOffsets.set(packStyleKey(3, 4), new int[]{120309, 120315, 119801, 119807, 120764});
        styleOffsets.set(packStyleKey(3, 1), new int[]{119945, 119951, 0, 0, 0});

        styleOverrides = new PrCache<IntMap>();
        // Only some pairs have overrides; for the rest styleOverrides returns no map and
        // copyMappings skips it.
        styleOverrides.set(packStyleKey(0, 3), buildLetterlikeSymbolsMap());
        styleOverrides.set(packStyleKey(0, 2), buildFrakturLetterlikeMap());
        styleOverrides.set(packStyleKey(0, 1), buildScriptLetterlikeMap());
        // For key (2, 0), 104 would get 104 + 119789 = 119893 from the offsets, but this map sets
        // it to 8462 because overrides are copied after the offsets.
        styleOverrides.set(packStyleKey(2, 0), buildGreekSymbolMap());
        styleOverrides.set(packStyleKey(2, 3), buildLetterlikeSymbolsMapB());
        styleOverrides.set(packStyleKey(2, 2), buildFrakturLetterlikeMapB());
        styleOverrides.set(packStyleKey(2, 1), buildScriptLetterlikeMapB());
        styleOverrides.set(packStyleKey(1, 0), buildGreekSymbolMapB());
        styleOverrides.set(packStyleKey(1, 3), buildLetterlikeSymbolsMapC());
        styleOverrides.set(packStyleKey(1, 4), buildGreekSymbolMapC());
        styleOverrides.set(packStyleKey(3, 3), buildLetterlikeSymbolsMapD());
        styleOverrides.set(packStyleKey(3, 0), buildGreekSymbolMapD());
        styleOverrides.set(packStyleKey(3, 4), buildGreekSymbolMapE());
    }

    /**
     * True if ch is in plusMinusChars or operatorChars, or is one of the chars in
     * mathOperatorChars.
     */
    static boolean isMathOperator(char ch) {
        if (containsChar(plusMinusChars, ch)) {
            return true;
        }

        if (containsChar(operatorChars, ch)) {
            return true;
        }

        // The first and last elements bound the scan, so a char outside that span skips the linear
        // search; this holds only while the array's first and last entries stay its smallest and
        // largest.
        if (ch >= mathOperatorChars[0] && ch <= mathOperatorChars[mathOperatorChars.length - 1]) {
            return containsChar(mathOperatorChars, ch);
        }

        return false;
    }

    static boolean isPlusMinus(char ch) {
        return containsChar(plusMinusChars, ch);
    }

    static boolean isRelation(char ch) {
        return containsChar(relationChars, ch);
    }

    static boolean isPrime(char ch) {
        return ch == '\u2032';
    }

    /**
     * Keys such as 67, 72 and 90 lie in the 65–90 range addRangeOffsets fills, so once copied
     * these entries replace the offset results for those letters; the B, C and D builders hold the
     * same seven pairs for other keys.
     */
    private static IntMap buildLetterlikeSymbolsMap() {
        IntMap map = new IntMap();
        map.set(67, 8450);
        map.set(72, 8461);
        map.set(78, 8469);
        map.set(80, 8473);
        map.set(81, 8474);
        map.set(82, 8477);
        map.set(90, 8484);
        return map;
    }

    private static IntMap buildFrakturLetterlikeMap() {
        IntMap map = new IntMap();
        map.set(67, 8493);
        map.set(72, 8460);
        map.set(73, 8465);
        map.set(82, 8476);
        map.set(90, 8488);
        return map;
    }

    private static IntMap buildScriptLetterlikeMap() {
        IntMap map = new IntMap();
        map.set(101, 8495);
        map.set(103, 8458);
        map.set(111, 8500);
        map.set(66, 8492);
        map.set(69, 8496);
        map.set(70, 8497);
        map.set(72, 8459);
        map.set(73, 8464);
        map.set(76, 8466);
        map.set(77, 8499);
        map.set(82, 8475);
        return map;
    }

    /**
     * Keys from 977 up lie outside both 945–969 and 913–937, so they add entries rather than
     * replace offset results; 104 falls in 97–122 and does replace one.
     */
    private static IntMap buildGreekSymbolMap() {
        IntMap map = new IntMap();
        map.set(104, 8462);
        map.set(977, 120599);
        map.set(981, 120601);
        map.set(982, 120603);
        map.set(1008, 120600);
        map.set(1009, 120602);
        map.set(1013, 120598);
        return map;
    }

    private static IntMap buildLetterlikeSymbolsMapB() {
        IntMap map = new IntMap();
        map.set(67, 8450);
        map.set(72, 8461);
        map.set(78, 8469);
        map.set(80, 8473);
        map.set(81, 8474);
        map.set(82, 8477);
        map.set(90, 8484);
        return map;
    }

    private static IntMap buildFrakturLetterlikeMapB() {
        IntMap map = new IntMap();
        map.set(67, 8493);
        map.set(72, 8460);
        map.set(73, 8465);
        map.set(82, 8476);
        map.set(90, 8488);
        return map;
    }

    private static IntMap buildScriptLetterlikeMapB() {
        IntMap map = new IntMap();
        map.set(101, 8495);
        map.set(103, 8458);
        map.set(111, 8500);
        map.set(66, 8492);
        map.set(69, 8496);
        map.set(70, 8497);
        map.set(72, 8459);
        map.set(73, 8464);
        map.set(76, 8466);
        map.set(77, 8499);
        map.set(82, 8475);
        return map;
    }

    private static IntMap buildGreekSymbolMapB() {
        IntMap map = new IntMap();
        map.set(977, 120541);
        map.set(981, 120543);
        map.set(982, 120545);
        map.set(1008, 120542);
        map.set(1009, 120544);
        map.set(1013, 120540);
        return map;
    }

    private static IntMap buildLetterlikeSymbolsMapC() {
        IntMap map = new IntMap();
        map.set(67, 8450);
        map.set(72, 8461);
        map.set(78, 8469);
        map.set(80, 8473);
        map.set(81, 8474);
        map.set(82, 8477);
        map.set(90, 8484);
        return map;
    }

    private static IntMap buildGreekSymbolMapC() {
        IntMap map = new IntMap();
        map.set(977, 120715);
        map.set(981, 120717);
        map.set(982, 120719);
        map.set(1008, 120716);
        map.set(1009, 120718);
        map.set(1013, 120714);
        return map;
    }

    private static IntMap buildLetterlikeSymbolsMapD() {
        IntMap map = new IntMap();
        map.set(67, 8450);
        map.set(72, 8461);
        map.set(78, 8469);
        map.set(80, 8473);
        map.set(81, 8474);
        map.set(82, 8477);
        map.set(90, 8484);
        return map;
    }

    private static IntMap buildGreekSymbolMapD() {
        IntMap map = new IntMap();
        map.set(977, 120657);
        map.set(981, 120659);
        map.set(982, 120661);
        map.set(1008, 120658);
        map.set(1009, 120660);
        map.set(1013, 120656);
        return map;
    }

    private static IntMap buildGreekSymbolMapE() {
        IntMap map = new IntMap();
        map.set(977, 120773);
        map.set(981, 120775);
        map.set(982, 120777);
        map.set(1008, 120774);
        map.set(1009, 120776);
        map.set(1013, 120772);
        return map;
    }

    /**
     * Copied last in getStyleMap, so these four entries win over anything earlier in every cached
     * map, whatever the style or weight.
     */
    private static IntMap buildMiscSymbolMap() {
        IntMap map = new IntMap();
        map.set(45, 8213);
        map.set(42, 8727);
        map.set(8289, 32);
        map.set(39, 8242);
        return map;
    }

    /**
     * Uses the same bases as the offset rows: for style 1, 8518 maps to 119737 + 100 = 119837; for
     * styles outside 1–3 both bases are 0, so 8518 maps to 100.
     */
    private static IntMap buildStyleMap(int style) {
        IntMap map = new IntMap();
        int lowerBase = getBoldLowerBase(style);
        map.set(8518, lowerBase + 100);
        map.set(8519, lowerBase + 101);
        map.set(8520, lowerBase + 105);
        map.set(8521, lowerBase + 106);
        int upperBase = getBoldUpperBase(style);
        map.set(8517, upperBase + 68);
        return map;
    }

    private static int getBoldLowerBase(int style) {
        switch (style) {
            case 1:
                return 119737;
            case 2:
                return 119789;
            case 3:
                return 119841;
            default:
                return 0;
        }
    }

    private static int getBoldUpperBase(int style) {
        switch (style) {
            case 1:
                return 119743;
            case 2:
                return 119795;
            case 3:
                return 119847;
            default:
                return 0;
        }
    }

    /**
     * With no entry in the cached map, ch comes back unchanged as a one-char string. Example: ch
     * 'b' (98), style 1, weight 0 gives key 1 and offset 119737, so the result holds code point 98
     * + 119737 = 119835.
     */
    static String getMappedChar(char ch, int style, int weight) {
        IntMap map = getStyleMap(style, weight);
        int mapped = map.get(ch);
        if (IntMap.isAbsent(mapped)) {
            return StringUtil.repeat(ch, 1);
        }

        // Mapped values such as 119835 exceed 65535 and cannot be cast to one char, so the code
        // point is turned into a string instead.
        return ArchiveUtil.codePointToString(mapped);
    }

    /**
     * Looks at the first leaf of the first line of block: true when that leaf's effective node
     * type is 6 and its box is shorter than the font's line spacing, or when the first text found
     * under it begins with a char from punctuationChars. No children at either level, or missing
     * or empty text, give false.
     */
    static boolean startsWithListMarker(LayoutBox3 block) throws Exception {
        if (block.getChildren().size() == 0) {
            return false;
        }

        LayoutBox3 firstLine = (LayoutBox3) block.getChildren().get(0);
        if (firstLine.getChildren().size() == 0) {
            return false;
        }

        LayoutBox3 leaf = (LayoutBox3) firstLine.getChildren().get(0);
        if (leaf.getEffectiveNode().getNodeType() == 6
                && leaf.getBoundingRect().getHeight() < leaf.getFontMetrics().getLineSpacingPoints()) {
            return true;
        }

        TextElement2 text = ArchiveUtil.findOfType(leaf, TextElement2.class);
        if (text == null || text.getText().length() <= 0) {
            return false;
        }

        return containsChar(punctuationChars, text.getText().charAt(0));
    }

    private static char[] plusMinusChars = new char[]{'+', '-', '‒', '―'};
    private static char[] relationChars = new char[]{'<', '=', '>', '†', '‡', '△', '∶', '∙'};
    private static char[] operatorChars = new char[]{'*', '<', '=', '>', '±', '×', '÷', '†', '‡', '△'};
    private static char[] mathOperatorChars = new char[]{'∈', '∉', '∋', '∓', '∔', '∕', '∖', '∗', '∘', '∙', '∝', '∥', '∧', '∨', '∩', '∪', '∴', '∵', '∶', '∸', '∼', '∽', '≀', '≃', '≄', '≇', '≈', '≉', '≊', '≍', '≎', '≏', '≐', '≑', '≒', '≓', '≖', '≗', '≜', '≝', '≠', '≡', '≢', '≤', '≥', '≦', '≧', '≪', '≫', '≬', '≮', '≯', '≰', '≱', '≲', '≳', '≶', '≷', '≺', '≻', '≼', '≼', '≽', '≽', '≾', '≿', '⊂', '⊃', '⊆', '⊆', '⊇', '⊇', '⊎', '⊏', '⊐', '⊑', '⊒', '⊓', '⊔', '⊕', '⊖', '⊗', '⊘', '⊙', '⊚', '⊛', '⊝', '⊞', '⊟', '⊠', '⊡', '⊢', '⊣', '⊥', '⊨', '⊩', '⊪', '⊲', '⊳', '⊴', '⊵', '⊺', '⋄', '⋅', '⋆', '⋇', '⋈', '⋈', '⋉', '⋊', '⋋', '⋌', '⋍', '⋎', '⋏', '⋐', '⋑', '⋒', '⋓', '⋔', '⋖', '⋗', '⋘', '⋙', '⋚', '⋛', '⋜', '⋝', '⋞', '⋟'};
    private static char[] punctuationChars = new char[]{'(', ')', ',', '.', ':', ';', '?', '[', '\\', ']', '{', '}'};

    /**
     * Searches the whole array with CharArrays.indexOf; a negative index means ch is absent.
     */
    static boolean containsChar(char[] array, char ch) {
        int idx = CharArrays.indexOf(array, 0, array.length, ch);
        return idx >= 0;
    }

    /**
     * Each call builds a new map; only the five listed chars get their own builder, while '}' and
     * any other char fall to buildBraceMapB.
     */
    static IntMap getBracketMap(char bracketChar) {
        switch (bracketChar) {
            case '(':
                return buildParenMapA();
            case ')':
                return buildParenMapB();
            case '[':
                return buildSquareMapA();
            case ']':
                return buildSquareMapB();
            case '{':
                return buildBraceMapA();
            default:
                return buildBraceMapB();
        }
    }

    /**
     * Tests 9432 and the ranges 12296–12307 and 12310–12315, bounds included.
     */
    static boolean isCjkBracket(char ch) {
        return ch == 9432 || ch >= 12296 && ch <= 12307 || ch >= 12310 && ch <= 12315;
    }

    // Style goes in the low byte, weight in the bits above it.
    private static int packStyleKey(int style, int weight) {
        // For style 2 and weight 3 this gives 2 | 768 = 770; a style of 256 or more would spill
        // into the weight bits and collide with another pair.
        return style | weight << 8;
    }

    private static IntMap getStyleMap(int style, int weight) {
        int key = packStyleKey(style, weight);
        // The first lookup skips the lock; on a miss the key is checked again inside it, so two
        // threads that miss together do not both build and store a map.
        IntMap map = styleCache.get(key);
        if (map == null) {
            synchronized (cacheLock) {
                map = styleCache.get(key);
                if (map == null) {
                    map = new IntMap();
                    // Order matters: offsets first, then overrides, style map and misc map, each
                    // copy overwriting matching keys left by the one before.
                    addRangeOffsets(map, styleOffsets.get(key));
                    IntMap overrides = styleOverrides.get(key);
                    copyMappings(overrides, map);
                    IntMap styleMap = buildStyleMap(style);
                    copyMappings(styleMap, map);
                    IntMap miscMap = buildMiscSymbolMap();
                    copyMappings(miscMap, map);
                    styleCache.set(key, map);
                }
            }
        }

        return map;
    }

    /**
     * Each loop writes its whole range whatever the offset, so a zero offset still stores identity
     * entries; with the row for key (0, 0), 'q' maps to itself.
     */
    private static void addRangeOffsets(IntMap map, int[] offsets) {
        char ch;
        for (ch = 'a'; ch <= 'z'; ++ch) {
            map.set(ch, ch + offsets[0]);
        }

        for (ch = 'A'; ch <= 'Z'; ++ch) {
            map.set(ch, ch + offsets[1]);
        }

        for (ch = 945; ch <= 969; ++ch) {
            map.set(ch, ch + offsets[2]);
        }

        for (ch = 913; ch <= 937; ++ch) {
            map.set(ch, ch + offsets[3]);
        }

        for (ch = '0'; ch <= '9'; ++ch) {
            map.set(ch, ch + offsets[4]);
        }
    }

    /**
     * Copies every pair from source into dest, replacing values already stored under the same key.
     */
    private static void copyMappings(IntMap source, IntMap dest) {
        if (source == null) {
            return;
        }

        IntMap.Cursor cursor = source.iterator();
        while (cursor.moveNext()) {
            int key = cursor.key();
            int value = cursor.value();
            dest.set(key, value);
        }
    }

    /**
     * Keys 0–5 index the entries; a new map is returned on every call.
     */
    static IntMap buildGreekSubsetMap() {
        IntMap map = new IntMap();
        map.set(0, 958);
        map.set(1, 3493);
        map.set(2, 3495);
        map.set(3, 3496);
        map.set(4, 3497);
        map.set(5, 3498);
        return map;
    }

    private static IntMap buildParenMapA() {
        IntMap map = new IntMap();
        map.set(0, 4666);
        map.set(1, 3435);
        map.set(2, 4672);
        map.set(3, 3436);
        map.set(4, 4678);
        map.set(5, 3437);
        map.set(6, 4684);
        map.set(7, 3438);
        return map;
    }

    private static IntMap buildParenMapB() {
        // The closing map is the opening map after shiftValues, e.g. key 0 goes from 4666 to 4667
        // and key 1 from 3435 to 3439.
        IntMap map = buildParenMapA();
        return shiftValues(map);
    }

    private static IntMap buildSquareMapA() {
        IntMap map = new IntMap();
        map.set(0, 4670);
        map.set(1, 3427);
        map.set(2, 4674);
        map.set(3, 3428);
        map.set(4, 4680);
        map.set(5, 3429);
        map.set(6, 4686);
        map.set(7, 3430);
        return map;
    }

    private static IntMap buildSquareMapB() {
        IntMap map = buildSquareMapA();
        return shiftValues(map);
    }

    private static IntMap buildBraceMapA() {
        IntMap map = new IntMap();
        map.set(0, 4668);
        map.set(1, 3419);
        map.set(2, 4676);
        map.set(3, 3420);
        map.set(4, 4682);
        map.set(5, 3421);
        map.set(6, 4688);
        map.set(7, 3422);
        return map;
    }

    private static IntMap buildBraceMapB() {
        IntMap map = buildBraceMapA();
        return shiftValues(map);
    }

    /**
     * Treats 0 to getCount() - 1 as the keys, so it needs keys numbered from 0 without gaps, as
     * the bracket builders give; values above 4000 rise by 1 and the rest by 4, and the passed map
     * itself is changed and returned.
     */
    private static IntMap shiftValues(IntMap map) {
        for (int i = 0; i < map.getCount(); ++i) {
            int value = map.get(i);
            if (value > 4000) {
                map.set(i, value + 1);
            } else {
                map.set(i, value + 4);
            }
        }

        return map;
    }
}
