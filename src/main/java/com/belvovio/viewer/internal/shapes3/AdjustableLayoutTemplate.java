/*
 * Builds a fresh PresetGeometry2 on every call from fixed literal tables: one named adjustment
 * entry, named function definitions, guide entries, a single label entry, three drawing paths and
 * two ranges. Nothing is computed at run time and nothing is shared between calls. The same large
 * negative constants recur across the definitions, guides, paths and ranges. A value changed in
 * one place therefore no longer matches its other occurrences.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Package-private holder with no fields or instances; its only member is the static factory below.
 */
class AdjustableLayoutTemplate {
    /**
     * Returns a new geometry on each call, so a caller that modifies the result does not affect
     * later calls. Each path pairs a byte array with a long array, then two zeros, a style byte
     * (1, 5 and 0 here) and two flags. Only the third path sets the first flag. The paths reuse
     * runs of values. The second path's first half repeats the last four bytes and last ten longs
     * of the first path. The third path opens with a run that also sits in the middle of the first
     * path. Editing one copy of a shared run leaves the others unchanged.
     */
    public static PresetGeometry2 createTemplate() {
        // Constructor arguments go in a fixed order: adjustment entries, function definitions,
        // guide entries, label entries, paths, then the two ranges. Each of the fourteen function
        // definitions carries a name, a byte code, three long operands and a trailing flag. Only
        // "3cd4", "cd4" and "cd2" set that flag; they share one first operand, with second and
        // third operands 3 and 4, 1 and 4, and 1 and 2. The constant 27273042316901 and the value
        // 25000 appear both in the "a" definition and in the label entry, whose first three
        // numeric fields are Long.MAX_VALUE.
        return new PresetGeometry2(
                new EmptyEntry[]
                        {
                                new EmptyEntry("adj", 12500L)
                        },
                new FunctionDefinition[]
                        {
                                new FunctionDefinition("a", (byte) 11, 0L, 27273042316901L, 25000L, false),
                                new FunctionDefinition("ch", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                                new FunctionDefinition("ch2", (byte) 0, -27273042329613L, 1L, 2L, false),
                                new FunctionDefinition("ch4", (byte) 0, -27273042329613L, 1L, 4L, false),
                                new FunctionDefinition("x3", (byte) 1, -27273042329613L, -27273042329614L, 0L, false),
                                new FunctionDefinition("x4", (byte) 1, -27273042329613L, -27273042329613L, 0L, false),
                                new FunctionDefinition("x6", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                                new FunctionDefinition("x7", (byte) 1, -27273042329610L, 0L, -27273042329614L, false),
                                new FunctionDefinition("x5", (byte) 1, -27273042329618L, 0L, -27273042329614L, false),
                                new FunctionDefinition("y3", (byte) 1, -27273042329611L, 0L, -27273042329613L, false),
                                new FunctionDefinition("y4", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
                                new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                                new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1L, 2L, true)
                        },
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329623L),
                                new GuideEntry(-27273042329613L, -27273042329607L, 0L),
                                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329624L),
                                new GuideEntry(-27273042329618L, -27273042329607L, -27273042329625L)
                        },
                new LabelEntry[]
                        {
                                new LabelEntry(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 25000L, -27273042329608L, -27273042329613L)
                        },
                new PresetPath[]
                        {
                                new PresetPath(
                                        new byte[]
                                                {
                                                        1, 3, 2, 3, 2, 2, 3, 2, 3, 2, 2, 3, 0, 1, 3, 3, 0
                                                },
                                        new long[]
                                                {
                                                        -27273042329614L, -27273042329611L, -27273042329614L, -27273042329614L, -27273042329624L, -5400000L, -27273042329614L, -27273042329622L, -27273042329615L, -27273042329615L, -27273042329624L, -10800000L, -27273042329613L, -27273042329621L, -27273042329613L, -27273042329614L, -27273042329614L, -27273042329614L, -27273042329625L, -27273042329624L, -27273042329619L, -27273042329609L, -27273042329614L, -27273042329614L, -27273042329623L, -27273042329625L, -27273042329618L, -27273042329613L, -27273042329618L, -27273042329622L, -27273042329614L, -27273042329614L, 0L, -27273042329624L, -27273042329617L, -27273042329614L, -27273042329614L, -27273042329614L, 0L, -27273042329624L, -27273042329615L, -27273042329615L, -27273042329624L, -27273042329625L
                                                },
                                        0L, 0L, (byte)1, false, false
                                ),
                                new PresetPath(
                                        new byte[]
                                                {
                                                        1, 3, 3, 0, 1, 3, 3, 0
                                                },
                                        new long[]
                                                {
                                                        -27273042329617L, -27273042329614L, -27273042329614L, -27273042329614L, 0L, -27273042329624L, -27273042329615L, -27273042329615L, -27273042329624L, -27273042329625L, -27273042329613L, -27273042329622L, -27273042329614L, -27273042329614L, 0L, -27273042329623L, -27273042329615L, -27273042329615L, -27273042329623L, -27273042329625L
                                                },
                                        0L, 0L, (byte)5, false, false
                                ),
                                new PresetPath(
                                        new byte[]
                                                {
                                                        1, 2, 3, 2, 3, 2, 2, 3, 2, 3, 0, 1, 3, 3, 2, 1, 2, 1, 3, 2, 1, 3, 2
                                                },
                                        new long[]
                                                {
                                                        -27273042329613L, -27273042329621L, -27273042329613L, -27273042329614L, -27273042329614L, -27273042329614L, -27273042329625L, -27273042329624L, -27273042329619L, -27273042329609L, -27273042329614L, -27273042329614L, -27273042329623L, -27273042329625L, -27273042329618L, -27273042329613L, -27273042329618L, -27273042329622L, -27273042329614L, -27273042329614L, 0L, -27273042329624L, -27273042329614L, -27273042329611L, -27273042329614L, -27273042329614L, -27273042329624L, -27273042329625L, -27273042329616L, -27273042329609L, -27273042329614L, -27273042329614L, -27273042329623L, -27273042329625L, -27273042329615L, -27273042329615L, -27273042329624L, -27273042329625L, -27273042329617L, -27273042329614L, -27273042329618L, -27273042329613L, -27273042329616L, -27273042329613L, -27273042329614L, -27273042329621L, -27273042329615L, -27273042329615L, -27273042329623L, -27273042329625L, -27273042329613L, -27273042329622L, -27273042329614L, -27273042329611L, -27273042329614L, -27273042329614L, -27273042329624L, -5400000L, -27273042329613L, -27273042329621L
                                                },
                                        0L, 0L, (byte)0, true, false
                                )
                        },
                new Range(-27273042329613L, -27273042329613L),
                new Range(-27273042329618L, -27273042329622L));
    }
}
