/*
 * Keeps ten static two-way tables that pair control-word strings, each beginning with a backslash,
 * with integer codes, one table per category such as shading pattern, paragraph alignment or page
 * number format. The tables are filled once in the static initializer when the class loads, so
 * every accessor sees complete tables. Each category has a method that turns a control word into
 * its code through ControlWordTable.valueOf, and all but page number formats also have one that
 * turns a code back into a word. The class has no instance state, and callers use only these
 * package-level static methods.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.engine.document.layout.internal.ControlWordTable;

final class ControlWords {
    /**
     * Each category has its own table because codes overlap across categories: 0 stands for \ql
     * among paragraph alignments and also for \fahang among font alignments, so one shared table
     * could not map 0 back to a single name.
     */
    private static ControlWordTable shadingPatterns = new ControlWordTable();
    private static ControlWordTable paragraphAlignments = new ControlWordTable();
    private static ControlWordTable tabLeaders = new ControlWordTable();
    private static ControlWordTable fontAlignments = new ControlWordTable();
    private static ControlWordTable frameHorizontalAnchors = new ControlWordTable();
    private static ControlWordTable frameVerticalAnchors = new ControlWordTable();
    private static ControlWordTable horizontalPositions = new ControlWordTable();
    private static ControlWordTable verticalPositions = new ControlWordTable();
    private static ControlWordTable textDirections = new ControlWordTable();
    private static ControlWordTable pageNumberFormats = new ControlWordTable();

    static {
        // The light shading words take codes 20 to 25, and their dark (\bgdk) counterparts take 14
        // to 19 in the same order, so \bghoriz is 20 and \bgdkhoriz is 14.
        shadingPatterns.put("\\bghoriz", 20);
        shadingPatterns.put("\\bgvert", 21);
        shadingPatterns.put("\\bgfdiag", 22);
        shadingPatterns.put("\\bgbdiag", 23);
        shadingPatterns.put("\\bgcross", 24);
        shadingPatterns.put("\\bgdcross", 25);
        shadingPatterns.put("\\bgdkhoriz", 14);
        shadingPatterns.put("\\bgdkvert", 15);
        shadingPatterns.put("\\bgdkfdiag", 16);
        shadingPatterns.put("\\bgdkbdiag", 17);
        shadingPatterns.put("\\bgdkcross", 18);
        shadingPatterns.put("\\bgdkdcross", 19);

        // Codes are not given in insertion order, and the three \qk words are separate entries
        // with codes 8, 5 and 7.
        paragraphAlignments.put("\\qc", 1);
        paragraphAlignments.put("\\qj", 3);
        paragraphAlignments.put("\\ql", 0);
        paragraphAlignments.put("\\qr", 2);
        paragraphAlignments.put("\\qd", 4);
        paragraphAlignments.put("\\qk0", 8);
        paragraphAlignments.put("\\qk10", 5);
        paragraphAlignments.put("\\qk20", 7);
        paragraphAlignments.put("\\qt", 9);

        tabLeaders.put("\\tldot", 1);
        tabLeaders.put("\\tlmdot", 5);
        tabLeaders.put("\\tlhyph", 2);
        tabLeaders.put("\\tlul", 3);
        tabLeaders.put("\\tlth", 4);

        fontAlignments.put("\\fahang", 0);
        fontAlignments.put("\\facenter", 1);
        fontAlignments.put("\\faroman", 2);
        fontAlignments.put("\\favar", 3);
        fontAlignments.put("\\faauto", 4);

        frameHorizontalAnchors.put("\\phcol", 2);
        frameHorizontalAnchors.put("\\phmrg", 0);
        frameHorizontalAnchors.put("\\phpg", 1);

        frameVerticalAnchors.put("\\pvmrg", 0);
        frameVerticalAnchors.put("\\pvpara", 2);
        frameVerticalAnchors.put("\\pvpg", 1);

        horizontalPositions.put("\\posxc", 2);
        horizontalPositions.put("\\posxi", 4);
        horizontalPositions.put("\\posxl", 1);
        horizontalPositions.put("\\posxo", 5);
        horizontalPositions.put("\\posxr", 3);

        verticalPositions.put("\\posyb", 3);
        verticalPositions.put("\\posyc", 2);
        // The only negative code in any table.
        verticalPositions.put("\\posyil", -1);
        verticalPositions.put("\\posyin", 4);
        verticalPositions.put("\\posyout", 5);
        verticalPositions.put("\\posyt", 1);

        textDirections.put("\\frmtxlrtb", 0);
        textDirections.put("\\frmtxbtlr", 3);
        textDirections.put("\\frmtxtbrl", 1);
        textDirections.put("\\frmtxlrtbv", 4);
        textDirections.put("\\frmtxtbrlv", 5);

        // Filled like the others, but this class offers only the word-to-code direction for this
        // table.
        pageNumberFormats.put("\\pncard", 6);
        pageNumberFormats.put("\\pndec", 0);
        pageNumberFormats.put("\\pnucltr", 3);
        pageNumberFormats.put("\\pnucrm", 1);
        pageNumberFormats.put("\\pnlcltr", 4);
        pageNumberFormats.put("\\pnlcrm", 2);
        pageNumberFormats.put("\\pnord", 5);
        pageNumberFormats.put("\\pnbidia", 46);
        pageNumberFormats.put("\\pnbidib", 48);
        pageNumberFormats.put("\\pnaiu", 12);
        pageNumberFormats.put("\\pnaiud", 20);
        pageNumberFormats.put("\\pnchosung", 25);
        pageNumberFormats.put("\\pndbnum", 10);
        pageNumberFormats.put("\\pndbnumd", 11);
        pageNumberFormats.put("\\pnganada", 24);
    }

    static int shadingPatternValue(String controlWord) {
        return shadingPatterns.valueOf(controlWord);
    }

    static String shadingPatternName(int value) {
        return shadingPatterns.nameOf(value);
    }

    static int paragraphAlignmentValue(String controlWord) {
        return paragraphAlignments.valueOf(controlWord);
    }

    static String paragraphAlignmentName(int value) {
        return paragraphAlignments.nameOf(value);
    }

    static int tabLeaderValue(String controlWord) {
        return tabLeaders.valueOf(controlWord);
    }

    static String tabLeaderName(int value) {
        return tabLeaders.nameOf(value);
    }

    static int fontAlignmentValue(String controlWord) {
        return fontAlignments.valueOf(controlWord);
    }

    static String fontAlignmentName(int value) {
        return fontAlignments.nameOf(value);
    }

    static int frameHorizontalAnchorValue(String controlWord) {
        return frameHorizontalAnchors.valueOf(controlWord);
    }

    static String frameHorizontalAnchorName(int value) {
        // Unlike the other name lookups, this one goes through nameOrDefault and passes a fallback
        // word for a code with no entry.
        return frameHorizontalAnchors.nameOrDefault(value, "\\tphcol");
    }

    static int frameVerticalAnchorValue(String controlWord) {
        return frameVerticalAnchors.valueOf(controlWord);
    }

    static String frameVerticalAnchorName(int value) {
        // Uses the same nameOrDefault pattern as the horizontal anchor lookup, with its own
        // fallback word.
        return frameVerticalAnchors.nameOrDefault(value, "\\tpvmrg");
    }

    static int horizontalPositionValue(String controlWord) {
        return horizontalPositions.valueOf(controlWord);
    }

    static String horizontalPositionName(int value) {
        return horizontalPositions.nameOf(value);
    }

    static int verticalPositionValue(String controlWord) {
        return verticalPositions.valueOf(controlWord);
    }

    static String verticalPositionName(int value) {
        return verticalPositions.nameOf(value);
    }

    static int textDirectionValue(String controlWord) {
        return textDirections.valueOf(controlWord);
    }

    static String textDirectionName(int value) {
        return textDirections.nameOf(value);
    }

    static int pageNumberFormatValue(String pageNumberNode) {
        return pageNumberFormats.valueOf(pageNumberNode);
    }
}
