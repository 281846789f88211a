/*
 * Supplies one PresetGeometry2 with no adjustment entries, nine function definitions, six guide
 * entries, no label table and one path. Each call rebuilds every array, so the result never
 * depends on earlier calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has no fields; the static factory is its only declared member.
 */
class ConnectorPresetGeometry
{
    /**
     * Of the nine definitions, x3 to x6 have the boolean false, and the five that follow (3cd4,
     * wd10, cd2, cd4, wd5) have it true. Each of the nine takes the same kind of encoded first
     * operand with small integer second and third operands, for example 2 and 5 for x3 or 9 and 10
     * for x6.
     */
    public static PresetGeometry2 buildDefinition()
    {
        // Adjustments are an empty array but labels are passed as null, so anything reading this
        // definition sees the two absences differently. The path is the only one here whose long
        // array holds small literals (0 to 5) and whose two trailing long arguments are 5 rather
        // than 0.
        return new PresetGeometry2(
                new EmptyEntry[0],
                new FunctionDefinition[]
                        {
                                new FunctionDefinition("x3", (byte) 0, -27273042329602L, 2L, 5L, false),
                                new FunctionDefinition("x4", (byte) 0, -27273042329602L, 3L, 5L, false),
                                new FunctionDefinition("x5", (byte) 0, -27273042329602L, 4L, 5L, false),
                                new FunctionDefinition("x6", (byte) 0, -27273042329602L, 9L, 10L, false),
                                new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
                                new FunctionDefinition("wd10", (byte) 0, -27273042329602L, 1L, 10L, true),
                                new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                                new FunctionDefinition("wd5", (byte) 0, -27273042329602L, 1L, 5L, true)
                        },
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329613L, -27273042329609L, -27273042329616L),
                                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329616L),
                                new GuideEntry(-27273042329617L, -27273042329607L, -27273042329618L),
                                new GuideEntry(-27273042329612L, -27273042329611L, -27273042329619L),
                                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329619L),
                                new GuideEntry(-27273042329615L, -27273042329607L, 0L)
                        },
                null,
                new PresetPath[]
                        {
                                new PresetPath(
                                        new byte[] { 1, 2, 2, 2, 0 },
                                        new long[]
                                                {0L, 5L, 1L, 0L, 5L, 0L, 4L, 5L},
                                        5L, 5L, (byte) 1, true, true),
                        },
                new Range(-27273042329620L, -27273042329609L),
                new Range(-27273042329614L, -27273042329611L)
        );
    }
}
