/*
 * Converts RTF table keywords (row alignment, and the anchor and position codes of floating
 * tables) to integer property values and back. One two-way KeywordMap per property group is filled
 * once in the static initializer and shared by all callers. The parse methods look up a keyword's
 * value; the format methods look up the keyword for a value. Class loading runs the initializer
 * before any lookup can happen.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.core.model.document.internal.KeywordMap;

/**
 * Converts between RTF table positioning keywords and property values.
 */
final class RtfTabCodes {
    private static KeywordMap rowAlignmentCodes = new KeywordMap();
    private static KeywordMap horizontalAnchorCodes = new KeywordMap();
    private static KeywordMap verticalAnchorCodes = new KeywordMap();
    private static KeywordMap horizontalPositionCodes = new KeywordMap();
    private static KeywordMap verticalPositionCodes = new KeywordMap();

    static {
        // Left, center and right alignment map to 0, 1 and 2, so formatRowAlignment(1) gives
        // \trqc.
        rowAlignmentCodes.add("\\trqc", 1);
        rowAlignmentCodes.add("\\trql", 0);
        rowAlignmentCodes.add("\\trqr", 2);

        horizontalAnchorCodes.add("\\tphcol", 2);
        horizontalAnchorCodes.add("\\tphmrg", 0);
        horizontalAnchorCodes.add("\\tphpg", 1);

        verticalAnchorCodes.add("\\tpvmrg", 0);
        verticalAnchorCodes.add("\\tpvpara", 2);
        verticalAnchorCodes.add("\\tpvpg", 1);

        // Horizontal positions use 1 to 5, and no keyword here maps to 0. For example, \tposxi
        // parses to 4 and 4 formats back to \tposxi.
        horizontalPositionCodes.add("\\tposxc", 2);
        horizontalPositionCodes.add("\\tposxi", 4);
        horizontalPositionCodes.add("\\tposxl", 1);
        horizontalPositionCodes.add("\\tposxo", 5);
        horizontalPositionCodes.add("\\tposxr", 3);

        // Vertical positions also use 1 to 5, with \tposyt as 1 and \tposyb as 3, so their order
        // differs from the horizontal codes.
        verticalPositionCodes.add("\\tposyb", 3);
        verticalPositionCodes.add("\\tposyc", 2);
        verticalPositionCodes.add("\\tposyin", 4);
        verticalPositionCodes.add("\\tposyout", 5);
        verticalPositionCodes.add("\\tposyt", 1);
    }

    /**
     * Parses table row alignment keyword.
     */
    static int parseRowAlignment(String token) {
        // What an unlisted token returns depends on KeywordMap.getValue; this method adds no
        // fallback of its own.
        return rowAlignmentCodes.getValue(token);
    }

    /**
     * Formats table row alignment value.
     */
    static String formatRowAlignment(int align) {
        return rowAlignmentCodes.getKeyword(align);
    }

    /**
     * Parses table horizontal anchor keyword.
     */
    static int parseHorizontalAnchor(String token) {
        return horizontalAnchorCodes.getValue(token);
    }

    /**
     * Formats table horizontal anchor value.
     */
    static String formatHorizontalAnchor(int anchor) {
        // A value with no keyword falls back to \tphcol, which parses to 2, so the output always
        // contains a valid keyword.
        return horizontalAnchorCodes.getKeywordOrDefault(anchor, "\\tphcol");
    }

    /**
     * Parses table vertical anchor keyword.
     */
    static int parseVerticalAnchor(String token) {
        return verticalAnchorCodes.getValue(token);
    }

    /**
     * Formats table vertical anchor value.
     */
    static String formatVerticalAnchor(int anchor) {
        // A value with no keyword falls back to \tpvmrg, the keyword that parses to 0.
        return verticalAnchorCodes.getKeywordOrDefault(anchor, "\\tpvmrg");
    }

    /**
     * Parses table horizontal position keyword.
     */
    static int parseHorizontalPosition(String token) {
        return horizontalPositionCodes.getValue(token);
    }

    /**
     * Formats table horizontal position value.
     */
    static String formatHorizontalPosition(int pos) {
        // This has no default, unlike the anchor formatters, so a value outside 1 to 5 gets
        // whatever getKeyword returns for a miss.
        return horizontalPositionCodes.getKeyword(pos);
    }

    /**
     * Parses table vertical position keyword.
     */
    static int parseVerticalPosition(String token) {
        return verticalPositionCodes.getValue(token);
    }

    /**
     * Formats table vertical position value.
     */
    static String formatVerticalPosition(int pos) {
        return verticalPositionCodes.getKeyword(pos);
    }
}
