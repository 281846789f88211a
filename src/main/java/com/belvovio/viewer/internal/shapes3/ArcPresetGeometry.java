/*
 * Supplies one PresetGeometry2 built entirely from literal tables: three named adjustment
 * defaults, an ordered list of named function definitions, five guide entries, three label
 * entries, three paths and two Range values. Nothing is read from input, and each call to
 * buildDefinition allocates fresh arrays and a fresh PresetGeometry2, so callers never share an
 * instance through this code. Every table is passed through as written. How the long operands are
 * resolved is left to PresetGeometry2 and the entry classes, so a literal changed here changes the
 * shape only through their interpretation.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state; the static buildDefinition is its only declared member, and nothing in this
 * class creates an instance of it.
 */
class ArcPresetGeometry
{
    /**
     * Each FunctionDefinition carries a name, a one-byte code, three long operands and a boolean.
     * The boolean is true for only the four final entries (wd2, cd4, 3cd4, cd2) and false for
     * every earlier one. The adjustment defaults are adj1 = 25000, adj2 = 50000 and adj3 = 25000.
     * The entries a1, a2 and a3 share code 11 and a first operand of 0. Their second operands,
     * 27273042316901, 27273042316902 and 27273042316903, are the same positive literals that
     * appear in the label entries, which ties each label to one of these definitions by that
     * value. Because the definitions are given as an ordered array, their position is part of what
     * is handed to PresetGeometry2.
     */
    public static PresetGeometry2 buildDefinition()
    {
        // Argument order is adjustments, functions, guides, labels, paths, then two Range values.
        // The first two LabelEntry rows put their positive literal in the second slot and fill
        // slots five to seven with Long.MAX_VALUE. The third row does the reverse, with
        // Long.MAX_VALUE in slots two to four and its literal in slot five, so each label fills
        // exactly one group of three. The three paths differ in their byte argument (1, 5, 0) and
        // first boolean (only the third is true). The third path's last twelve longs repeat the
        // second path's twelve longs exactly, ending in -5400000, so an edit to one should be
        // checked against the other.
        return new PresetGeometry2(
                new EmptyEntry[]
                        {
                                new EmptyEntry("adj1", 25000L),
                                new EmptyEntry("adj2", 50000L),
                                new EmptyEntry("adj3", 25000L)
                        },
                new FunctionDefinition[]
                        {
                                new FunctionDefinition("maxAdj2", (byte) 0, 50000L,
                                        -27273042329602L, -27273042329604L, false),
                                new FunctionDefinition("a2", (byte) 11, 0L, 27273042316902L,
                                        -27273042329612L, false),
                                new FunctionDefinition("a1", (byte) 11, 0L, 27273042316901L, 100000L,
                                        false),
                                new FunctionDefinition("th", (byte) 0, -27273042329604L,
                                        -27273042329614L, 100000L, false),
                                new FunctionDefinition("aw", (byte) 0, -27273042329604L,
                                        -27273042329613L, 100000L, false),
                                new FunctionDefinition("q1", (byte) 2, -27273042329615L,
                                        -27273042329616L, 4L, false),
                                new FunctionDefinition("wR", (byte) 1, -27273042329654L, 0L,
                                        -27273042329617L, false),
                                new FunctionDefinition("q7", (byte) 0, -27273042329618L, 2L, 1L,
                                        false),
                                new FunctionDefinition("q8", (byte) 0, -27273042329619L,
                                        -27273042329619L, 1L, false),
                                new FunctionDefinition("q9", (byte) 0, -27273042329615L,
                                        -27273042329615L, 1L, false),
                                new FunctionDefinition("q10", (byte) 1, -27273042329620L, 0L,
                                        -27273042329621L, false),
                                new FunctionDefinition("q11", (byte) 14, -27273042329622L, 0L, 0L,
                                        false),
                                new FunctionDefinition("idy", (byte) 0, -27273042329623L,
                                        -27273042329603L, -27273042329619L, false),
                                new FunctionDefinition("maxAdj3", (byte) 0, 100000L,
                                        -27273042329624L, -27273042329604L, false),
                                new FunctionDefinition("a3", (byte) 11, 0L, 27273042316903L,
                                        -27273042329625L, false),
                                new FunctionDefinition("ah", (byte) 0, -27273042329604L,
                                        27273042316903L, 100000L, false),
                                new FunctionDefinition("x3", (byte) 1, -27273042329618L,
                                        -27273042329615L, 0L, false),
                                new FunctionDefinition("q2", (byte) 0, -27273042329603L,
                                        -27273042329603L, 1L, false),
                                new FunctionDefinition("q3", (byte) 0, -27273042329627L,
                                        -27273042329627L, 1L, false),
                                new FunctionDefinition("q4", (byte) 1, -27273042329629L, 0L,
                                        -27273042329630L, false),
                                new FunctionDefinition("q5", (byte) 14, -27273042329631L, 0L, 0L,
                                        false),
                                new FunctionDefinition("dx", (byte) 0, -27273042329632L,
                                        -27273042329618L, -27273042329603L, false),
                                new FunctionDefinition("x5", (byte) 1, -27273042329618L,
                                        -27273042329633L, 0L, false),
                                new FunctionDefinition("x7", (byte) 1, -27273042329628L,
                                        -27273042329633L, 0L, false),
                                new FunctionDefinition("q6", (byte) 1, -27273042329616L, 0L,
                                        -27273042329615L, false),
                                new FunctionDefinition("dh", (byte) 0, -27273042329636L, 1L, 2L,
                                        false),
                                new FunctionDefinition("x4", (byte) 1, -27273042329634L, 0L,
                                        -27273042329637L, false),
                                new FunctionDefinition("x8", (byte) 1, -27273042329635L,
                                        -27273042329637L, 0L, false),
                                new FunctionDefinition("aw2", (byte) 0, -27273042329616L, 1L, 2L,
                                        false),
                                new FunctionDefinition("x6", (byte) 1, -27273042329610L, 0L,
                                        -27273042329640L, false),
                                new FunctionDefinition("y1", (byte) 1, -27273042329609L,
                                        -27273042329627L, 0L, false),
                                new FunctionDefinition("swAng", (byte) 5, -27273042329627L,
                                        -27273042329633L, 0L, false),
                                new FunctionDefinition("mswAng", (byte) 1, 0L, 0L,
                                        -27273042329643L, false),
                                new FunctionDefinition("iy", (byte) 1, -27273042329609L,
                                        -27273042329624L, 0L, false),
                                new FunctionDefinition("ix", (byte) 2, -27273042329618L,
                                        -27273042329628L, 2L, false),
                                new FunctionDefinition("q12", (byte) 0, -27273042329615L, 1L, 2L,
                                        false),
                                new FunctionDefinition("dang2", (byte) 5, -27273042329624L,
                                        -27273042329647L, 0L, false),
                                new FunctionDefinition("swAng2", (byte) 1, -27273042329648L, 0L,
                                        -27273042329643L, false),
                                new FunctionDefinition("mswAng2", (byte) 1, 0L, 0L,
                                        -27273042329649L, false),
                                new FunctionDefinition("stAng3", (byte) 1, -27273042329655L, 0L,
                                        -27273042329643L, false),
                                new FunctionDefinition("swAng3", (byte) 1, -27273042329643L,
                                        -27273042329648L, 0L, false),
                                new FunctionDefinition("stAng2", (byte) 1, -27273042329655L, 0L,
                                        -27273042329648L, false),
                                new FunctionDefinition("wd2", (byte) 0, -27273042329602L, 1L, 2L,
                                        true),
                                new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L,
                                        true),
                                new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L,
                                        true),
                                new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1L, 2L,
                                        true)
                        },
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329641L, -27273042329609L,
                                        -27273042329656L),
                                new GuideEntry(-27273042329638L, -27273042329642L,
                                        -27273042329656L),
                                new GuideEntry(-27273042329647L, -27273042329609L,
                                        -27273042329656L),
                                new GuideEntry(-27273042329646L, -27273042329611L,
                                        -27273042329655L),
                                new GuideEntry(-27273042329639L, -27273042329642L, 0L)
                        },
                new LabelEntry[]
                        {
                                new LabelEntry(false, 27273042316901L, 0L, -27273042329613L,
                                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                        -27273042329635L, -27273042329642L),
                                new LabelEntry(false, 27273042316902L, 0L, -27273042329612L,
                                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                        -27273042329638L, -27273042329609L),
                                new LabelEntry(false, Long.MAX_VALUE, Long.MAX_VALUE,
                                        Long.MAX_VALUE, 27273042316903L, 0L, -27273042329625L,
                                        -27273042329610L, -27273042329642L)
                        },
                new PresetPath[]
                        {
                                new PresetPath(
                                        new byte[] { 1, 2, 2, 3, 3, 2, 0 },
                                        new long[]
                                                {-27273042329641L, -27273042329609L, -27273042329639L,
                                                        -27273042329642L, -27273042329635L,
                                                        -27273042329642L, -27273042329618L,
                                                        -27273042329603L, -27273042329651L,
                                                        -27273042329652L, -27273042329618L,
                                                        -27273042329603L, -27273042329653L,
                                                        -27273042329649L, -27273042329638L,
                                                        -27273042329642L }, 0L, 0L, (byte) 1,
                                        false, false),
                                new PresetPath(
                                        new byte[] { 1, 3, 2, 3, 0 },
                                        new long[]
                                                {-27273042329618L, -27273042329611L,
                                                        -27273042329618L, -27273042329603L,
                                                        -27273042329655L, -27273042329655L,
                                                        -27273042329615L, -27273042329609L,
                                                        -27273042329618L, -27273042329603L,
                                                        -27273042329657L, -5400000L }, 0L, 0L,
                                        (byte) 5, false, false),
                                new PresetPath(
                                        new byte[] { 1, 3, 2, 2, 2, 2, 3, 2, 3, 2, 3 },
                                        new long[]
                                                {-27273042329646L, -27273042329645L,
                                                        -27273042329618L, -27273042329603L,
                                                        -27273042329653L, -27273042329649L,
                                                        -27273042329638L, -27273042329642L,
                                                        -27273042329641L, -27273042329609L,
                                                        -27273042329639L, -27273042329642L,
                                                        -27273042329635L, -27273042329642L,
                                                        -27273042329618L, -27273042329603L,
                                                        -27273042329651L, -27273042329643L,
                                                        -27273042329618L, -27273042329611L,
                                                        -27273042329618L, -27273042329603L,
                                                        -27273042329655L, -27273042329655L,
                                                        -27273042329615L, -27273042329609L,
                                                        -27273042329618L, -27273042329603L,
                                                        -27273042329657L, -5400000L }, 0L, 0L,
                                        (byte) 0, true, false),
                        },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L)
        );
    }
}
