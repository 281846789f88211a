/*
 * Supplies one PresetGeometry2 built from literal tables: two named adjustment defaults,
 * twenty-four function definitions, seven guide entries, no label table, one path and two Range
 * values. The definitions x1 to x6 and y1 to y3 take their operands from the dx and dy entries
 * declared above them. The guide entries and the path then use encoded operands, so the path
 * depends on the definition table only through those literals. Each call builds fresh objects.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Has no fields; the static factory is its only declared member.
 */
class FlowchartPresetGeometry
{
    /**
     * The adjustment defaults are hf = 102572 and vf = 105210. The definitions swd2 and shd2 use
     * second operands 27273042316901 and 27273042316902, the same positive literals other shapes
     * use to refer to their first and second adjustments. The dx1 to dx3 and dy1 to dy3
     * definitions each scale by one fixed literal over 100000 (97493, 78183, 43388, 62349, 22252,
     * 90097), and those literals are left uninterpreted here.
     */
    public static PresetGeometry2 buildDefinition()
    {
        // The x entries mirror each other. x1 to x3 put 0 in their second slot and an encoded
        // value in the third, while x6, x5 and x4 place those same encoded values in the second
        // slot with 0 in the third. In each pair (x1, x6), (x2, x5), (x3, x4) the same encoded
        // operand simply moves to the other slot. y1 follows the x1 layout, while y2 and y3 follow
        // the x4 layout. Only the last five definitions (wd2, hd2, cd4, cd2, 3cd4) have the
        // boolean true. Labels are null rather than an empty array. The single path passes byte 1
        // and true for both booleans.
        return new PresetGeometry2(
                new EmptyEntry[]
                        {
                                new EmptyEntry("hf", 102572L),
                                new EmptyEntry("vf", 105210L)
                        },
                new FunctionDefinition[]
                        {
                                new FunctionDefinition("swd2", (byte) 0, -27273042329631L,
                                        27273042316901L, 100000L, false),
                                new FunctionDefinition("shd2", (byte) 0, -27273042329632L,
                                        27273042316902L, 100000L, false),
                                new FunctionDefinition("svc", (byte) 0, -27273042329607L,
                                        27273042316902L, 100000L, false),
                                new FunctionDefinition("dx1", (byte) 0, -27273042329612L, 97493L,
                                        100000L, false),
                                new FunctionDefinition("dx2", (byte) 0, -27273042329612L, 78183L,
                                        100000L, false),
                                new FunctionDefinition("dx3", (byte) 0, -27273042329612L, 43388L,
                                        100000L, false),
                                new FunctionDefinition("dy1", (byte) 0, -27273042329613L, 62349L,
                                        100000L, false),
                                new FunctionDefinition("dy2", (byte) 0, -27273042329613L, 22252L,
                                        100000L, false),
                                new FunctionDefinition("dy3", (byte) 0, -27273042329613L, 90097L,
                                        100000L, false),
                                new FunctionDefinition("x1", (byte) 1, -27273042329606L, 0L,
                                        -27273042329615L, false),
                                new FunctionDefinition("x2", (byte) 1, -27273042329606L, 0L,
                                        -27273042329616L, false),
                                new FunctionDefinition("x3", (byte) 1, -27273042329606L, 0L,
                                        -27273042329617L, false),
                                new FunctionDefinition("x4", (byte) 1, -27273042329606L,
                                        -27273042329617L, 0L, false),
                                new FunctionDefinition("x5", (byte) 1, -27273042329606L,
                                        -27273042329616L, 0L, false),
                                new FunctionDefinition("x6", (byte) 1, -27273042329606L,
                                        -27273042329615L, 0L, false),
                                new FunctionDefinition("y1", (byte) 1, -27273042329614L, 0L,
                                        -27273042329618L, false),
                                new FunctionDefinition("y2", (byte) 1, -27273042329614L,
                                        -27273042329619L, 0L, false),
                                new FunctionDefinition("y3", (byte) 1, -27273042329614L,
                                        -27273042329620L, 0L, false),
                                new FunctionDefinition("ib", (byte) 1, -27273042329611L, 0L,
                                        -27273042329627L, false),
                                new FunctionDefinition("wd2", (byte) 0, -27273042329602L, 1L, 2L,
                                        true),
                                new FunctionDefinition("hd2", (byte) 0, -27273042329603L, 1L, 2L,
                                        true),
                                new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L,
                                        true),
                                new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1L, 2L,
                                        true),
                                new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L,
                                        true)
                        },
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329625L, -27273042329627L, 0L),
                                new GuideEntry(-27273042329626L, -27273042329628L, 0L),
                                new GuideEntry(-27273042329624L, -27273042329629L,
                                        -27273042329633L),
                                new GuideEntry(-27273042329623L, -27273042329629L,
                                        -27273042329633L),
                                new GuideEntry(-27273042329621L, -27273042329628L,
                                        -27273042329634L),
                                new GuideEntry(-27273042329622L, -27273042329627L,
                                        -27273042329634L),
                                new GuideEntry(-27273042329606L, -27273042329609L,
                                        -27273042329635L)
                        },
                null,
                new PresetPath[]
                        {
                                new PresetPath(
                                        new byte[] { 1, 2, 2, 2, 2, 2, 2, 0 },
                                        new long[]
                                                {-27273042329621L, -27273042329628L,
                                                        -27273042329622L, -27273042329627L,
                                                        -27273042329606L, -27273042329609L,
                                                        -27273042329625L, -27273042329627L,
                                                        -27273042329626L, -27273042329628L,
                                                        -27273042329624L, -27273042329629L,
                                                        -27273042329623L, -27273042329629L }, 0L,
                                        0L, (byte) 1, true, true),
                        },
                new Range(-27273042329622L, -27273042329627L),
                new Range(-27273042329625L, -27273042329630L)
        );
    }
}
