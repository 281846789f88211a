/*
 * Builds one fixed PresetGeometry2 with no adjust values, six named shape formulas, two guide
 * entries, no label entries (null), a single path and two Range bounds. Each formula pairs a name
 * with a byte selector, three long operands and a boolean flag, and every value is a literal
 * constant passed in as it stands.
 */
package com.belvovio.viewer.internal.shapes3;

class AltGeometryFactory {
    /**
     * The path holds four command bytes and eight long operands. Of the six formulas, only cd4 and
     * cd2 set the final flag to true, and they differ only in their small integer operands (1 and
     * 4 against 1 and 2).
     */
    public static PresetGeometry2 createAltGeometry() {
        // Each call allocates fresh arrays and a new PresetGeometry2, so no instance is shared
        // between callers.
        return new PresetGeometry2(
                new AdjustValue2[] {},
                new ShapeFormula[] {
                        new ShapeFormula("g1", (byte)0x7, -27273042329602L, 13500000, 0, false),
                        new ShapeFormula("g2", (byte)0xd, -27273042329603L, 13500000, 0, false),
                        new ShapeFormula("x1", (byte)0x1, -27273042329610L, -27273042329612L, 0, false),
                        new ShapeFormula("y1", (byte)0x1, -27273042329611L, -27273042329613L, 0, false),
                        new ShapeFormula("cd4", (byte)0x0, -27273042329601L, 1, 4, true),
                        new ShapeFormula("cd2", (byte)0x0, -27273042329601L, 1, 2, true)
                },
                new GuideEntry[] {
                        new GuideEntry(-27273042329610L, -27273042329607L, 0),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329616L)
                },
                null,
                new PresetPath[] { new PresetPath(
                        new byte[]{
                                (byte)0x1,
                                (byte)0x3,
                                (byte)0x2,
                                (byte)0x0
                        },
                        new long[]{
                                -27273042329608L,
                                -27273042329611L,
                                -27273042329602L,
                                -27273042329603L,
                                -27273042329617L,
                                -27273042329616L,
                                -27273042329610L,
                                -27273042329611L
                        },
                        0,0, (byte)0x1, true, true) }, new Range(
                -27273042329614L, -27273042329615L), new Range(
                -27273042329610L, -27273042329611L));
    }
}
