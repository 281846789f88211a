/*
 * Converts between the string tokens of layout definitions and integer codes, using one
 * LookupTable per vocabulary that NodeHelper.create builds from a name array and a parallel code
 * array. Single values go through a table's parse and format. Space-separated lists are split with
 * StringUtil.split and handled token by token; the list formatters append a space after each token
 * and trim the result. The hasX checks report whether a table's index lookup for a string fails
 * LookupTable.isValid. parseValue and toStringValue move between a string and either an IdKey
 * number or a ValueWrapper text. The only shared state is the static tables, which are assigned
 * once here and only read afterwards.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveOptions2;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.LookupTable;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

final class AlignUtil {
    /**
     * Each table pairs the name at position i with the code at position i, so a code is not
     * necessarily the name's position in the array; the two arrays must stay the same length and
     * in step when a name is added.
     */
    private static LookupTable RELATION_TYPES = NodeHelper.create(new String[] {"parOf", "presOf", "presParOf", "unknownRelationship"},
            new int[]{0, 1, 2, 3 });
    /**
     * Codes here do not follow array order: "node" is first but maps to 2, "asst" maps to 0 and
     * "doc" to 1.
     */
    private static LookupTable POINT_TYPES = NodeHelper.create(new String[] {"node", "asst", "doc", "pres", "parTrans", "sibTrans"}, new int[] {2, 0, 1, 4, 3, 5 });
    private static LookupTable TEXT_ANCHORS = NodeHelper.create(new String[] {"b", "t"}, new int[] {0, 1 });
    private static LookupTable CONNECTOR_KINDS = NodeHelper.create(new String[] {"composite", "conn", "cycle", "hierChild", "hierRoot", "lin", "pyra", "snake", "sp", "tx"},
                                                        new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
    private static LookupTable AXIS_TYPES = NodeHelper.create(new String[] {"ancst", "ancstOrSelf", "ch", "des", "desOrSelf", "follow", "followSib", "none", "par", "preced", "precedSib", "root", "self"},
                                                             new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 });
    private static LookupTable FILTER_TYPES = NodeHelper.create(new String[] {"all", "asst", "doc", "node", "nonAsst", "nonNorm", "norm", "parTrans", "pres", "sibTrans"},
                                                                new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
    /**
     * "none" is listed last but maps to 0, and "equ" maps to 1.
     */
    private static LookupTable COMPARE_OPS = NodeHelper.create(new String[] {"equ", "gte", "lte", "none"}, new int[] {1, 2, 3, 0 });
    private static LookupTable AXIS_SUBSETS = NodeHelper.create(new String[] {"ch", "des", "self"}, new int[] {0, 1, 2 });
    private static LookupTable FLOW_DIRS = NodeHelper.create(new String[] {"norm", "rev"}, new int[] {0, 1 });
    /**
     * Codes by name: "l" 0, "r" 1, "hang" 2, "std" 3, "init" 4.
     */
    private static LookupTable ALIGN_KINDS = NodeHelper.create(new String[] {"hang", "init", "l", "r", "std"}, new int[] {2, 4, 0, 1, 3 });
    private static LookupTable CHILD_MODES = NodeHelper.create(new String[] {"branch", "none", "one"}, new int[] {2, 0, 1 });
    private static LookupTable LEVEL_ALIGNS = NodeHelper.create(new String[] {"ctr", "lvl", "none"}, new int[] {2, 1, 0 });
    private static LookupTable SIZE_MODES = NodeHelper.create(new String[] {"exact", "rel"}, new int[] {0, 1 });
    private static LookupTable NUMBERING_MODES = NodeHelper.create(new String[] {"cnt", "depth", "maxDepth", "pos", "posEven", "posOdd", "revPos", "var"},
                                                                  new int[] {0, 1, 2, 3, 4, 5, 6, 7 });
    private static LookupTable ANIMATION_OPTIONS = NodeHelper.create(new String[] {"animLvl", "animOne", "bulEnabled", "chMax", "chPref", "dir", "hierBranch", "none", "orgChart", "resizeHandles"},
                                                                         new int[] {1, 2, 3, 4, 5, 6, 7, 0, 8, 9 });
    private static LookupTable COMPARISONS = NodeHelper.create(new String[] {"equ", "gt", "gte", "lt", "lte", "neq"}, new int[] {0, 1, 2, 3, 4, 5 });
    private static LookupTable CYCLE_MODES = NodeHelper.create(new String[] {"cycle", "repeat", "span"}, new int[] {0, 1, 2 });
    /**
     * "cw" is listed first but maps to 1, and "ccw" maps to 0.
     */
    private static LookupTable ROTATIONS = NodeHelper.create(new String[] {"cw", "ccw"}, new int[] {1, 0 });
    private static LookupTable ANCHOR_LR = NodeHelper.create(new String[] {"ctr", "l", "r"}, new int[] {0, 1, 2 });
    private static LookupTable ANCHOR_BMT = NodeHelper.create(new String[] {"b", "mid", "t"}, new int[] {0, 1, 2 });
    private static LookupTable DIM_TYPES = NodeHelper.create(new String[] {"1D", "2D"}, new int[] {0, 1 });
    private static LookupTable ANCHOR_LCR = NodeHelper.create(new String[] {"ctr", "l", "none", "r"}, new int[] {0, 1, 2, 3 });
    private static LookupTable VERT_ANCHOR_OPTIONS = NodeHelper.create(new String[] {"b", "mid", "none", "t"}, new int[] {0, 1, 2, 3 });
    private static LookupTable SPACING_MODES = NodeHelper.create(new String[] {"bal", "endCnv", "fixed"}, new int[] {0, 1, 2 });
    private static LookupTable CENTER_MODES = NodeHelper.create(new String[] {"ctr", "off"}, new int[] {0, 1 });
    private static LookupTable DIR_RELATIONS = NodeHelper.create(new String[] {"revDir", "sameDir"}, new int[] {0, 1 });
    /**
     * "upr" maps to 2 and "grav" to 1, the reverse of their array positions.
     */
    private static LookupTable GRAVITY_MODES = NodeHelper.create(new String[] {"none", "upr", "grav"}, new int[] {0, 2, 1 });
    private static LookupTable SIDE_ALIGNS = NodeHelper.create(new String[] {"l", "ctr", "r"}, new int[] {0, 1, 2 });
    private static LookupTable CENTER_OR_NONE = NodeHelper.create(new String[] {"ctr", "none"}, new int[] {0, 1 });
    private static LookupTable VERT_ALIGNS = NodeHelper.create(new String[] {"b", "mid", "t"}, new int[] {0, 1, 2 });
    private static LookupTable ORIENTATIONS = NodeHelper.create(new String[] {"horz", "vert"}, new int[] {0, 1 });
    /**
     * The names are paired with codes by position, and the codes are not ascending. For example,
     * "b" at position 5 maps to 2, "connDist" at position 12 maps to 8, "r" at position 22 maps to
     * 24 and "primFontSz" at position 25 maps to 22. Both arrays hold 64 entries.
     */
    private static LookupTable SHAPE_PROPERTY_NAMES = NodeHelper.create(new String[] {
                "none", "alignOff", "begMarg",
                "bendDist", "begPad", "b",
                "bMarg", "bOff", "ctrX",
                "ctrXOff", "ctrY", "ctrYOff",
                "connDist", "diam", "endMarg",
                "endPad", "h", "hArH",
                "hOff", "l", "lMarg",
                "lOff", "r", "rMarg",
                "rOff", "primFontSz", "pyraAcctRatio",
                "secFontSz", "sibSp", "secSibSp",
                "sp", "stemThick", "t",
                "tMarg", "tOff", "userA",
                "userB", "userC", "userD",
                "userE", "userF", "userG",
                "userH", "userI", "userJ",
                "userK", "userL", "userM",
                "userN", "userO", "userP",
                "userQ", "userR", "userS",
                "userT", "userU", "userV",
                "userW", "userX", "userY",
                "userZ", "w", "wArH",
                "wOff"},
            new int[]{0, 1, 3, 5, 4, 2, 6, 7, 9, 10, 11, 12, 8, 13, 14, 15, 16, 17, 18, 19, 20, 21, 24, 25, 26, 22, 23,
            27, 29, 28, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53,
            54, 55, 56, 57, 58, 59, 60, 61, 62, 63 });
    private static LookupTable LAYOUT_DIMS = NodeHelper.create(new String[] {"1D", "2D", "cust"}, new int[] {0, 1, 2 });
    private static LookupTable LABEL_POSITIONS = NodeHelper.create(new String[] {"auto", "bCtr", "bL", "bR", "ctr", "midL", "midR", "radial", "tCtr", "tL", "tR"}, new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 });
    private static LookupTable ARROW_MODES = NodeHelper.create(new String[] {"arr", "auto", "noArr"}, new int[] {0, 1, 2 });
    private static LookupTable CONNECTOR_STYLES = NodeHelper.create(new String[] {"bend", "curve", "longCurve", "stra"}, new int[] {0, 1, 2, 3 });


    /**
     * Produces one boolean per token that StringUtil.split returns for a space separator, each
     * read by XmlNodeReader.parseBoolean, so the result length equals the token count.
     */
    static boolean[] parseBoolArray(String str) {
        String[] _strs;
        boolean[] arr = new boolean[(_strs = StringUtil.split(str, ' ')).length];
        for (int k = 0; k < _strs.length; k++) {
            arr[k] = XmlNodeReader.parseBoolean(_strs[k]);
        }
        return arr;
    }

    /**
     * Writes each flag as "true" or "false" through ArchiveUtil.appendValue, followed by a space,
     * and the trailing space goes to StringUtil.trim. For example, {true, false} builds "true
     * false " and returns "true false".
     */
    static String formatBoolArray(boolean[] arr) {
        StringBuilder result = new StringBuilder();
        boolean[] arr1 = arr;
        int length = arr.length;
        for (int i = 0; i < length; i++) {
            boolean b = arr1[i];
            ArchiveUtil.appendValue(result, b ? "true" : "false");
            result.append(' ');
        }
        return StringUtil.trim(result.toString());
    }

    /**
     * Each space-separated token is parsed by IntFormatter.parse; "3 10" gives {3, 10}.
     */
    static int[] parseIntArray(String str) {
        String[] _strs;
        int[] arr = new int[(_strs = StringUtil.split(str, ' ')).length];
        for (int k = 0; k < _strs.length; k++) {
            arr[k] = IntFormatter.parse(_strs[k]);
        }
        return arr;
    }

    /**
     * Appends each number and a space, then trims, so {3, 10} becomes "3 10".
     */
    static String formatIntArray(int[] arr) {
        StringBuilder result = new StringBuilder();
        int[] arr1 = arr;
        int length = arr.length;
        for (int i = 0; i < length; i++) {
            int n = arr1[i];
            result.append(n);
            result.append(' ');
        }
        return StringUtil.trim(result.toString());
    }

    static BaseSpan parseValue(String str) {
        // A null or empty string yields null rather than a span.
        if (StringUtils.isNullOrEmpty(str)) return null;
        int value;
        // a value that is not an integer is kept as an identifier
        if ((value = IntFormatter.tryParse(str)) == Integer.MIN_VALUE) {
            return new ValueWrapper(new ArchiveOptions2(str));
        }
        // An integer string such as "42" becomes IdKey(42).
        return new IdKey(value);
    }

    /**
     * Inverse of parseValue: an IdKey prints as its number, a ValueWrapper prints its text
     * upper-cased inside braces (text "abc" gives "{ABC}"), and any other span gives an empty
     * string.
     */
    static String toStringValue(BaseSpan a) {
        IdKey num;
        if ((num = ArchiveUtil.as(a, IdKey.class)) != null) return num.toString();
        ValueWrapper str;
        if ((str = ArchiveUtil.as(a, ValueWrapper.class)) != null) {
            return new StringBuilder("{").append(str.toString().toUpperCase()).append("}").toString();
        }
        return "";
    }

    static int parseRelationType(String str) {
        // The 0 passed with the string is the code of "parOf".
        return RELATION_TYPES.parse(str, 0);
    }

    static String formatRelationType(int val) {
        return RELATION_TYPES.format(val, "");
    }

    static int parsePointType(String str) {
        // The 2 passed with the string is the code of "node".
        return POINT_TYPES.parse(str, 2);
    }

    static String formatPointType(int val) {
        return POINT_TYPES.format(val, "");
    }

    static int parseTextAnchor(String str) {
        return TEXT_ANCHORS.parse(str, 0);
    }

    static String formatTextAnchor(int val) {
        return TEXT_ANCHORS.format(val, "");
    }

    static int parseConnectorKind(String str) {
        return CONNECTOR_KINDS.parse(str, 0);
    }

    static String formatConnectorKind(int val) {
        return CONNECTOR_KINDS.format(val, "");
    }

    /**
     * The 7 passed with the string is the code of "none" in AXIS_TYPES.
     */
    private static int parseAxis(String str) {
        return AXIS_TYPES.parse(str, 7);
    }

    private static String formatAxis(int val) {
        return AXIS_TYPES.format(val, "");
    }

    /**
     * Maps each space-separated token through parseAxis, so "ch self" becomes {2, 12}.
     */
    static int[] parseAxisArray(String str) {
        String[] _strs;
        int[] arr = new int[(_strs = StringUtil.split(str, ' ')).length];
        for (int k = 0; k < _strs.length; k++) {
            arr[k] = parseAxis(_strs[k]);
        }
        return arr;
    }

    /**
     * Formats each code through formatAxis and joins the names with spaces, so {2, 12} becomes "ch
     * self".
     */
    static String formatAxisArray(int[] arr) {
        StringBuilder result = new StringBuilder();
        int[] arr1 = arr;
        int length = arr.length;
        for (int i = 0; i < length; i++) {
            int n = arr1[i];
            ArchiveUtil.appendValue(result, formatAxis(n));
            result.append(' ');
        }
        return StringUtil.trim(result.toString());
    }

    static int parseFilterType(String str) {
        return FILTER_TYPES.parse(str, 0);
    }

    static String formatFilterType(int val) {
        return FILTER_TYPES.format(val, "");
    }

    /**
     * Maps each token through parseFilterType, so "node pres" becomes {3, 8}.
     */
    static int[] parseFilterTypeArray(String str) {
        String[] _strs;
        int[] arr = new int[(_strs = StringUtil.split(str, ' ')).length];
        for (int k = 0; k < _strs.length; k++) {
            arr[k] = parseFilterType(_strs[k]);
        }
        return arr;
    }

    /**
     * Joins the formatted filter names with spaces, so {3, 8} becomes "node pres".
     */
    static String formatFilterTypeArray(int[] arr) {
        StringBuilder result = new StringBuilder();
        int[] arr1 = arr;
        int length = arr.length;
        for (int i = 0; i < length; i++) {
            int n = arr1[i];
            ArchiveUtil.appendValue(result, formatFilterType(n));
            result.append(' ');
        }
        return StringUtil.trim(result.toString());
    }

    static int parseCompareOp(String str) {
        // The 0 passed with the string is the code of "none", not of the first name "equ".
        return COMPARE_OPS.parse(str, 0);
    }

    static String formatCompareOp(int val) {
        return COMPARE_OPS.format(val, "");
    }

    static int parseAxisSubset(String str) {
        // The 2 passed with the string is the code of "self".
        return AXIS_SUBSETS.parse(str, 2);
    }

    static String formatAxisSubset(int val) {
        return AXIS_SUBSETS.format(val, "");
    }

    static int parseFlowDir(String str) {
        return FLOW_DIRS.parse(str, 0);
    }

    static String formatFlowDir(int val) {
        return FLOW_DIRS.format(val, "");
    }

    /**
     * Returns true exactly when LookupTable.isValid rejects the index that FLOW_DIRS.indexOf
     * returns for str, and false otherwise. The other hasX methods follow the same pattern with
     * their own tables.
     */
    static boolean hasFlowDir(String str) {
        if (!LookupTable.isValid(FLOW_DIRS.indexOf(str))) return true;
        return false;
    }

    static int parseAlignKind(String str) {
        // The 3 passed with the string is the code of "std".
        return ALIGN_KINDS.parse(str, 3);
    }

    static String formatAlignKind(int val) {
        return ALIGN_KINDS.format(val, "");
    }

    static boolean hasAlignKind(String str) {
        if (!LookupTable.isValid(ALIGN_KINDS.indexOf(str))) return true;
        return false;
    }

    static int parseChildMode(String str) {
        // The 1 passed with the string is the code of "one" in CHILD_MODES.
        return CHILD_MODES.parse(str, 1);
    }

    static String formatChildMode(int val) {
        return CHILD_MODES.format(val, "");
    }

    static boolean hasChildMode(String str) {
        if (!LookupTable.isValid(CHILD_MODES.indexOf(str))) return true;
        return false;
    }

    static int parseLevelAlign(String str) {
        // The 0 passed with the string is the code of "none", not of the first name "ctr".
        return LEVEL_ALIGNS.parse(str, 0);
    }

    static String formatLevelAlign(int val) {
        return LEVEL_ALIGNS.format(val, "");
    }

    static boolean hasLevelAlign(String str) {
        if (!LookupTable.isValid(LEVEL_ALIGNS.indexOf(str))) return true;
        return false;
    }

    static int parseSizeMode(String str) {
        // The 1 passed with the string is the code of "rel".
        return SIZE_MODES.parse(str, 1);
    }

    static String formatSizeMode(int val) {
        return SIZE_MODES.format(val, "");
    }

    static boolean hasSizeMode(String str) {
        if (!LookupTable.isValid(SIZE_MODES.indexOf(str))) return true;
        return false;
    }

    static int parseNumbering(String str) {
        return NUMBERING_MODES.parse(str, 0);
    }

    static String formatNumbering(int val) {
        return NUMBERING_MODES.format(val, "");
    }

    static int parseAnimOption(String str) {
        // The 0 passed with the string is the code of "none", which sits eighth in the name array.
        return ANIMATION_OPTIONS.parse(str, 0);
    }

    static String formatAnimOption(int val) {
        return ANIMATION_OPTIONS.format(val, "");
    }

    static int parseComparison(String str) {
        return COMPARISONS.parse(str, 0);
    }

    static String formatComparison(int val) {
        return COMPARISONS.format(val, "");
    }

    static int parseCycleMode(String str) {
        // The 2 passed with the string is the code of "span".
        return CYCLE_MODES.parse(str, 2);
    }

    static String formatCycleMode(int val) {
        return CYCLE_MODES.format(val, "");
    }

    static int parseRotation(String str) {
        // The 1 passed with the string is the code of "cw".
        return ROTATIONS.parse(str, 1);
    }

    static String formatRotation(int val) {
        return ROTATIONS.format(val, "");
    }

    static int parseAnchorLR(String str) {
        return ANCHOR_LR.parse(str, 0);
    }

    static int parseAnchorBMT(String str) {
        return ANCHOR_BMT.parse(str, 0);
    }

    static int parseDimType(String str) {
        return DIM_TYPES.parse(str, 0);
    }

    static int parseAnchorOption(String str) {
        // The 2 passed with the string is the code of "none" in ANCHOR_LCR.
        return ANCHOR_LCR.parse(str, 2);
    }

    /**
     * This is the only public member; the 2 passed with the string is the code of "none" in
     * VERT_ANCHOR_OPTIONS.
     */
    public static int parseVertAnchor(String str) {
        return VERT_ANCHOR_OPTIONS.parse(str, 2);
    }

    static int parseSpacingMode(String str) {
        // The 1 passed with the string is the code of "endCnv".
        return SPACING_MODES.parse(str, 1);
    }

    static int parseCenterMode(String str) {
        // The 1 passed with the string is the code of "off".
        return CENTER_MODES.parse(str, 1);
    }

    static int parseDirRelation(String str) {
        // The 1 passed with the string is the code of "sameDir".
        return DIR_RELATIONS.parse(str, 1);
    }

    static int parseGravityMode(String str) {
        // The 2 passed with the string is the code of "upr", not of the third name "grav".
        return GRAVITY_MODES.parse(str, 2);
    }

    static int parseSideAlign(String str) {
        // The 1 passed with the string is the code of "ctr".
        return SIDE_ALIGNS.parse(str, 1);
    }

    static int parseCenterOrNone(String str) {
        // The 1 passed with the string is the code of "none".
        return CENTER_OR_NONE.parse(str, 1);
    }

    static int parseVertAlign(String str) {
        // The 1 passed with the string is the code of "mid".
        return VERT_ALIGNS.parse(str, 1);
    }

    static int parseOrientation(String str) {
        return ORIENTATIONS.parse(str, 0);
    }

    static int parseShapeProperty(String str) {
        return SHAPE_PROPERTY_NAMES.parse(str, 0);
    }

    /**
     * Formats by the pairing, not by position, so 24 gives "r" and 22 gives "primFontSz".
     */
    static String formatShapeProperty(int val) {
        return SHAPE_PROPERTY_NAMES.format(val, "");
    }

    static int parseLayoutDim(String str) {
        // The 1 passed with the string is the code of "2D".
        return LAYOUT_DIMS.parse(str, 1);
    }

    static int parseLabelPosition(String str) {
        return LABEL_POSITIONS.parse(str, 0);
    }

    static int parseArrowMode(String str) {
        // The 1 passed with the string is the code of "auto".
        return ARROW_MODES.parse(str, 1);
    }

    static int parseConnectorStyle(String str) {
        // The 3 passed with the string is the code of "stra".
        return CONNECTOR_STYLES.parse(str, 3);
    }

}
