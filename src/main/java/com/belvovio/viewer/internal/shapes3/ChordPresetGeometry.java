/*
 * Supplies one PresetGeometry2 built from literal tables: two adjustment defaults, ten named
 * function definitions, four guide entries, two label entries, one path and two Range values. Each
 * call builds new arrays and a new PresetGeometry2 from the same literals, with no input and no
 * shared state.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has no fields; its only declared member is the static factory below.
 */
class ChordPresetGeometry
{
    /**
     * Both adjustments, adj1 and adj2, default to 16667. The definitions a1 and a2 use code 11
     * with a first operand of 0 and a third of 50000. Their second operands, 27273042316901 and
     * 27273042316902, reappear as the second slot of the two label entries. Only the last three
     * definitions (cd4, cd2, 3cd4) set the boolean to true. The literal 29289 in il is passed as
     * is.
     */
    public static PresetGeometry2 buildDefinition()
    {
        // The single path is passed byte 1 and true for both booleans, unlike the Arc paths. The
        // first Range repeats one literal for both of its values, while the second uses two
        // different ones. Both label entries carry 50000 in their third slot and Long.MAX_VALUE in
        // slots five to seven.
        return new PresetGeometry2(
                new EmptyEntry[]
                        {
                                new EmptyEntry("adj1", 16667L),
                                new EmptyEntry("adj2", 16667L)
                        },
                new FunctionDefinition[]
                        {
                                new FunctionDefinition("a1", (byte) 11, 0L, 27273042316901L,
                                        50000L, false),
                                new FunctionDefinition("a2", (byte) 11, 0L, 27273042316902L,
                                        50000L, false),
                                new FunctionDefinition("x1", (byte) 0, -27273042329604L,
                                        -27273042329612L, 100000L, false),
                                new FunctionDefinition("dx2", (byte) 0, -27273042329604L,
                                        -27273042329613L, 100000L, false),
                                new FunctionDefinition("x2", (byte) 1, -27273042329610L, 0L,
                                        -27273042329615L, false),
                                new FunctionDefinition("il", (byte) 0, -27273042329614L, 29289L,
                                        100000L, false),
                                new FunctionDefinition("ir", (byte) 2, -27273042329616L,
                                        -27273042329610L, 2L, false),
                                new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L,
                                        true),
                                new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1L, 2L,
                                        true),
                                new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L,
                                        true)
                        },
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                                new GuideEntry(-27273042329606L, -27273042329611L,
                                        -27273042329619L),
                                new GuideEntry(-27273042329608L, -27273042329607L,
                                        -27273042329620L),
                                new GuideEntry(-27273042329606L, -27273042329609L,
                                        -27273042329621L)
                        },
                new LabelEntry[]
                        {
                                new LabelEntry(false, 27273042316901L, 0L, 50000L,
                                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                        -27273042329614L, -27273042329609L),
                                new LabelEntry(false, 27273042316902L, 0L, 50000L,
                                        Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE,
                                        -27273042329616L, -27273042329609L)
                        },
                new PresetPath[]
                        {
                                new PresetPath(
                                        new byte[] { 1, 2, 2, 2, 2, 2, 3, 0 },
                                        new long[]
                                                {-27273042329614L, -27273042329609L,
                                                        -27273042329616L, -27273042329609L,
                                                        -27273042329610L, -27273042329615L,
                                                        -27273042329610L, -27273042329611L,
                                                        -27273042329608L, -27273042329611L,
                                                        -27273042329608L, -27273042329614L,
                                                        -27273042329614L, -27273042329614L,
                                                        -27273042329620L, -27273042329619L }, 0L,
                                        0L, (byte) 1, true, true),
                        },
                new Range(-27273042329617L, -27273042329617L),
                new Range(-27273042329618L, -27273042329611L)
        );
    }

}
