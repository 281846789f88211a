/*
 * Builds one fixed preset geometry from literal data: named formula definitions, four guide
 * entries, four drawing paths and two ranges, all passed to the PresetGeometry2 constructor. The
 * operands are either large negative long codes shared across entries or small literal integers.
 * No computation happens here.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds no state; its only member is the static factory below.
 */
class FormulaDefinitions {
    /**
     * Returns a new PresetGeometry2 on every call, so callers cannot rely on results being the
     * same object. The first argument is an empty EmptyEntry array and the fourth is null.
     */
    public static PresetGeometry2 createDefinitions() {
        // Each FunctionDefinition takes a name, a byte selector, three long operands and a flag.
        // The selector-0 entries g14 to g19 share one first operand and differ only in their
        // integer pairs, while each selector-1 entry has a 0 among its operands. The flag is true
        // only for cd4, cd2 and 3cd4. In each PresetPath, every non-zero command byte matches two
        // entries of the long array and every zero byte matches none; for example, the first path
        // has ten non-zero bytes and twenty longs. Editing one array therefore means editing the
        // other.
        return new PresetGeometry2(new EmptyEntry[0], new FunctionDefinition[] {
                new FunctionDefinition("dx2", (byte)0, -27273042329604L, 3L, 8L, false),
                new FunctionDefinition("g9", (byte)1, -27273042329607L, 0L, -27273042329612L, false),
                new FunctionDefinition("g10", (byte)1, -27273042329607L, -27273042329612L, 0L, false),
                new FunctionDefinition("g11", (byte)1, -27273042329606L, 0L, -27273042329612L, false),
                new FunctionDefinition("g12", (byte)1, -27273042329606L, -27273042329612L, 0L, false),
                new FunctionDefinition("g13", (byte)0, -27273042329604L, 3L, 4L, false),
                new FunctionDefinition("g14", (byte)0, -27273042329617L, 1L, 8L, false),
                new FunctionDefinition("g15", (byte)0, -27273042329617L, 5L, 16L, false),
                new FunctionDefinition("g16", (byte)0, -27273042329617L, 5L, 8L, false),
                new FunctionDefinition("g17", (byte)0, -27273042329617L, 11L, 16L, false),
                new FunctionDefinition("g18", (byte)0, -27273042329617L, 3L, 4L, false),
                new FunctionDefinition("g19", (byte)0, -27273042329617L, 7L, 8L, false),
                new FunctionDefinition("g20", (byte)1, -27273042329613L, -27273042329618L, 0L, false),
                new FunctionDefinition("g21", (byte)1, -27273042329613L, -27273042329619L, 0L, false),
                new FunctionDefinition("g22", (byte)1, -27273042329613L, -27273042329621L, 0L, false),
                new FunctionDefinition("g23", (byte)1, -27273042329613L, -27273042329623L, 0L, false),
                new FunctionDefinition("g24", (byte)1, -27273042329615L, -27273042329619L, 0L, false),
                new FunctionDefinition("g25", (byte)1, -27273042329615L, -27273042329620L, 0L, false),
                new FunctionDefinition("g26", (byte)1, -27273042329615L, -27273042329622L, 0L, false),
                new FunctionDefinition("cd4", (byte)0, -27273042329601L, 1L, 4L, true),
                new FunctionDefinition("cd2", (byte)0, -27273042329601L, 1L, 2L, true),
                new FunctionDefinition("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
        }, new GuideEntry[] {
                new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329631L),
                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329632L),
                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329633L)
        }, null, new PresetPath[] {
                new PresetPath(new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 2, 0 } ,
                        new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                                -27273042329611L, -27273042329608L, -27273042329611L, -27273042329615L, -27273042329625L,
                                -27273042329615L, -27273042329626L, -27273042329628L, -27273042329626L, -27273042329629L,
                                -27273042329614L, -27273042329629L, -27273042329613L, -27273042329628L, -27273042329625L }, 0L,
                        0L, (byte)1, false, false),
                new PresetPath(new byte[] { 1, 2, 2, 2, 2, 2, 0 } ,
                        new long[] { -27273042329615L, -27273042329625L, -27273042329615L, -27273042329626L, -27273042329628L,
                                -27273042329626L, -27273042329629L, -27273042329614L, -27273042329629L, -27273042329613L,
                                -27273042329628L, -27273042329625L }, 0L,
                        0L, (byte)4, false, false),
                new PresetPath(new byte[] { 1, 2, 2, 2, 2, 2, 0, 1, 2, 1, 2, 1, 2 } ,
                        new long[] { -27273042329615L, -27273042329625L, -27273042329628L, -27273042329625L, -27273042329629L,
                                -27273042329613L, -27273042329629L, -27273042329614L, -27273042329628L, -27273042329626L,
                                -27273042329615L, -27273042329626L, -27273042329630L, -27273042329625L, -27273042329616L,
                                -27273042329624L, -27273042329630L, -27273042329607L, -27273042329616L, -27273042329607L,
                                -27273042329630L, -27273042329626L, -27273042329616L, -27273042329627L }, 0L,
                        0L, (byte)0, true, false),
                new PresetPath(new byte[] { 1, 2, 2, 2, 0 } ,
                        new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L,
                                -27273042329611L, -27273042329608L, -27273042329611L }, 0L,
                        0L, (byte)0, true, true),
        }, new Range(-27273042329608L, -27273042329609L), new Range(-27273042329610L, -27273042329611L));
    }
}
