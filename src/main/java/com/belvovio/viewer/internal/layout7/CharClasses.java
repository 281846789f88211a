/*
 * Classifies characters and integer codes with static helpers that keep no state. getSymbolCode
 * maps a character to a code, and the predicates test codes. Most predicates forward to NodeKinds,
 * and a few add their own excluded or extra values.
 */
package com.belvovio.viewer.internal.layout7;

final class CharClasses {
    static {
        String[] names = {
                "None",
                "Text",
                "TextUnknown",
                "Spaces",
                "Tab",
                "EmSpace",
                "EnSpace",
                "Em14Space",
                "IdeographicSpace",
                "ZeroWidthSpace",
                "ZeroWidthNoBreakSpace",
                "CarriageReturnSubstituteSpace",
                "NonBreakingSpace",
                "EmDash",
                "EnDash",
                "NonBreakingHyphen",
                "OptionalHyphen",
                "ZeroWidthNonJoiner",
                "ZeroWidthJoiner",
                "DirectionFormattingCharacter",
                "NoteSeparator",
                "NoteContinuationSeparator",
                "Story",
                "Section",
                "SectionNextPage",
                "SectionContinuous",
                "SectionOddPage",
                "SectionEvenPage",
                "SectionNextColumn",
                "Table",
                "Row",
                "Cell",
                "ParagraphUnknown",
                "Paragraph",
                "Page",
                "PageCom",
                "Column",
                "Line",
                "ParagraphInline",
                "Wrap",
                "Shape"
        };
    }

    /**
     * Keeps only bits 10 to 12 of the code (7168 is 0x1C00), so 0x1C05 gives 0x1C00 and 0x0405
     * gives 0x0400.
     */
    static int getCategoryMask(int i) {
        return i & 7168;
    }

    /**
     * Characters without a case of their own, including 2 and 5, get the default code 9217. Some
     * characters share a code: line feed (10) and U+2003 em space (8195) both give 10768.
     */
    static int getSymbolCode(char c) {
        switch ((int) c) {
            case 2:
            case 5:
                return 9217;
            case 3:
                return 9244;
            case 4:
                return 9245;
            case 10:
                return 10768;
            case 13:
                return 21537;
            case 32:
                return 10754;
            case 160:
                return 9747;
            // The Unicode bidirectional marks and the embedding and isolate controls (U+061C,
            // U+200E–U+200F, U+202A–U+202E, U+2066–U+2069) all map to one shared code.
            case 1564:
            case 8206:
            case 8207:
            case 8234:
            case 8235:
            case 8236:
            case 8237:
            case 8238:
            case 8294:
            case 8295:
            case 8296:
            case 8297:
                return 9754;
            case 8194:
                return 10769;
            case 8195:
                return 10768;
            case 8197:
                return 10770;
            case 8203:
                return 10783;
            case 8204:
                return 9752;
            case 8205:
                return 9753;
            case 8211:
                return 11285;
            case 8212:
                return 11284;
            case 12288:
                return 10782;
            case 65279:
                return 10784;
            default:
                return 9217;
        }
    }

    /**
     * The code getSymbolCode gives for a space (10754) is never flagged, and neither is 12803,
     * whatever NodeKinds reports for them.
     */
    static boolean isMarkerFlagged(int i) {
        return i != 10754 && i != 12803 && NodeKinds.isMarkerFlagged(i);
    }

    /**
     * This method and the other one-line NodeKinds calls below pass the code unchanged to the
     * NodeKinds method of the same name.
     */
    static boolean isMarkerFlaggedAboveSixteen(int i) {
        return NodeKinds.isMarkerFlaggedAboveSixteen(i);
    }

    static boolean isNodeTagged(int i) {
        return NodeKinds.isNodeTagged(i);
    }

    static boolean isNodeTypeZero(int i) {
        return NodeKinds.isNodeTypeZero(i);
    }

    static boolean isNodeType128(int i) {
        return NodeKinds.isNodeType128(i);
    }

    static boolean isNodeType96(int i) {
        return NodeKinds.isNodeType96(i);
    }

    static boolean isNodeType64(int i) {
        return NodeKinds.isNodeType64(i);
    }

    static boolean isNodeType32(int i) {
        return NodeKinds.isNodeType32(i);
    }

    static boolean isLevelBelowMinimum(int i) {
        return NodeKinds.isLevelBelowMinimum(i);
    }

    /**
     * Needs both the NodeKinds tag and bit 8 (256). A tagged 0x0300 passes, while a tagged 0x0200
     * fails.
     */
    static boolean isNodeTaggedWithFlag(int i) {
        int code = i;
        return NodeKinds.isNodeTagged(i) && 256 == (i & 256);
    }

    static boolean isLevelAboveLimit(int i) {
        return NodeKinds.isLevelAboveLimit(i);
    }

    static boolean isLevelAtLeastMinimum(int i) {
        return NodeKinds.isLevelAtLeastMinimum(i);
    }

    static boolean isLevelAtLeastMiddle(int i) {
        return NodeKinds.isLevelAtLeastMiddle(i);
    }

    static boolean isLevelAtLeastUpper(int i) {
        return NodeKinds.isLevelAtLeastUpper(i);
    }

    static boolean isLevelAtLeastHigh(int i) {
        return NodeKinds.isLevelAtLeastHigh(i);
    }

    /**
     * Accepts everything isSpecialCodeAlt accepts, plus 21779.
     */
    static boolean isSpecialCode(int i) {
        return isSpecialCodeAlt(i) || i == 21779;
    }

    /**
     * True for codes NodeKinds places above its level limit, and for 21788 at any level.
     */
    static boolean isSpecialCodeAlt(int i) {
        int code = i;
        return NodeKinds.isLevelAboveLimit(i) || i == 21788;
    }

    /**
     * Six codes count as known. Among them are the default 9217 from getSymbolCode and its em dash
     * and en dash codes (11284 and 11285). Its other results, such as 10754 for a space, are not
     * known here.
     */
    static boolean isKnownSymbol(int i) {
        switch (i) {
            case 9216:
            case 9217:
            case 9238:
            case 11284:
            case 11285:
            case 25604:
                return true;
            default:
                return false;
        }
    }
}
