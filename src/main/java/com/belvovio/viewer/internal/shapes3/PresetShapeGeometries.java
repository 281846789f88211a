/*
 * Builds one fixed preset geometry definition from literal tables and hands it to the
 * PresetGeometry2 constructor. The definition has two named adjustment defaults, a list of named
 * formulas, guide and label entries, one path variant and two argument ranges. Nothing is computed
 * here, and every value is passed exactly as written, so any change to the shape must be made by
 * editing these literals.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Provides factory methods for creating preset geometry definitions used by preset shapes.
 */
class PresetShapeGeometries
{
    /**
     * Each call builds new arrays and a new PresetGeometry2, so callers never receive the same
     * instance twice from this method.
     */
    public static PresetGeometry2 createPresetGeometry()
    {
        // The 31 formulas each take a name, an operator byte and three long operands; the final
        // boolean is true only for the last six, from ssd8 to 3cd4. Several label values repeat
        // formula operands: the first label carries 27273042316901, 1 and 75000 exactly as a1
        // does, and the second carries a2's three operands. The variant's eight command bytes come
        // with eighteen longs, read as nine pairs, and the first pair is repeated at the end.
        // Operands are kept in order, so reordering any array changes the geometry.
        return new PresetGeometry2(
                new EmptyEntry[] {
                        new EmptyEntry("adj1", 25000L),
                        new EmptyEntry("adj2", 16667L)
                },
                new FunctionDefinition[] {
                        new FunctionDefinition("a1", (byte) 11, 1L, 27273042316901L, 75000L, false),
                        new FunctionDefinition("maxAdj2", (byte) 0, 70000L, -27273042329602L, -27273042329604L, false),
                        new FunctionDefinition("a2", (byte) 11, 0L, 27273042316902L, -27273042329613L, false),
                        new FunctionDefinition("ad1", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false),
                        new FunctionDefinition("ad2", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
                        new FunctionDefinition("xB", (byte) 1, -27273042329610L, 0L, -27273042329616L, false),
                        new FunctionDefinition("yB", (byte) 1, -27273042329609L, -27273042329637L, 0L, false),
                        new FunctionDefinition("alfa", (byte) 0, -27273042329638L, 1L, 14L, false),
                        new FunctionDefinition("dx0", (byte) 15, -27273042329637L, -27273042329619L, 0L, false),
                        new FunctionDefinition("xC", (byte) 1, -27273042329617L, 0L, -27273042329620L, false),
                        new FunctionDefinition("dx1", (byte) 15, -27273042329615L, -27273042329619L, 0L, false),
                        new FunctionDefinition("yF", (byte) 1, -27273042329618L, -27273042329615L, 0L, false),
                        new FunctionDefinition("xF", (byte) 1, -27273042329617L, -27273042329622L, 0L, false),
                        new FunctionDefinition("xE", (byte) 1, -27273042329624L, -27273042329620L, 0L, false),
                        new FunctionDefinition("yE", (byte) 1, -27273042329623L, -27273042329637L, 0L, false),
                        new FunctionDefinition("dy2", (byte) 1, -27273042329626L, 0L, -27273042329609L, false),
                        new FunctionDefinition("dy22", (byte) 0, -27273042329627L, 1L, 2L, false),
                        new FunctionDefinition("dy3", (byte) 0, -27273042329603L, 1L, 20L, false),
                        new FunctionDefinition("yD", (byte) 1, -27273042329609L, -27273042329628L, -27273042329629L, false),
                        new FunctionDefinition("dy4", (byte) 0, -27273042329639L, 1L, 1L, false),
                        new FunctionDefinition("yP1", (byte) 1, -27273042329639L, -27273042329631L, 0L, false),
                        new FunctionDefinition("xP1", (byte) 16, -27273042329640L, 0L, 0L, false),
                        new FunctionDefinition("dy5", (byte) 0, -27273042329639L, 1L, 2L, false),
                        new FunctionDefinition("yP2", (byte) 1, -27273042329623L, -27273042329634L, 0L, false),
                        new FunctionDefinition("xP2", (byte) 16, -27273042329641L, 0L, 0L, false),
                        new FunctionDefinition("ssd8", (byte) 0, -27273042329604L, 1L, 8L, true),
                        new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                        new FunctionDefinition("hd6", (byte) 0, -27273042329603L, 1L, 6L, true),
                        new FunctionDefinition("wd6", (byte) 0, -27273042329602L, 1L, 6L, true),
                        new FunctionDefinition("wd4", (byte) 0, -27273042329602L, 1L, 4L, true),
                        new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                },
                new GuideEntry[] {
                        new GuideEntry(-27273042329608L, -27273042329611L, -27273042329638L),
                        new GuideEntry(-27273042329621L, -27273042329609L, -27273042329642L),
                        new GuideEntry(-27273042329610L, -27273042329630L, 0L),
                        new GuideEntry(-27273042329625L, -27273042329626L, -27273042329638L)
                },
                new LabelEntry[] {
                        new LabelEntry(false,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                27273042316901L,
                                1L,
                                75000L,
                                -27273042329624L,
                                -27273042329623L),
                        new LabelEntry(false,
                                27273042316902L,
                                0L,
                                -27273042329613L,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                Long.MAX_VALUE,
                                -27273042329617L,
                                -27273042329618L)
                },
                new FunctionVariant[] {
                        new FunctionVariant(
                                new byte[] { 1, 4, 2, 2, 2, 2, 4, 0 },
                                new long[] {
                                        -27273042329608L, -27273042329611L,
                                        -27273042329633L, -27273042329632L,
                                        -27273042329617L, -27273042329618L,
                                        -27273042329621L, -27273042329609L,
                                        -27273042329610L, -27273042329630L,
                                        -27273042329625L, -27273042329626L,
                                        -27273042329624L, -27273042329623L,
                                        -27273042329636L, -27273042329635L,
                                        -27273042329608L, -27273042329611L
                                },
                                0L,
                                0L,
                                (byte) 1,
                                true,
                                true)
                },
                new ArgumentRange(-27273042329608L, -27273042329609L),
                new ArgumentRange(-27273042329610L, -27273042329611L)
        );
    }
}
