/*
 * Builds one fixed PresetGeometry2 with a single adjust value named adj defaulting to 25000,
 * twelve named shape formulas, four guide entries, one label entry, one path and two Range bounds.
 * All values are literal constants, and a new object graph is made on every call.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryFactory10 {
    /**
     * Formula a and the label entry both pass the same positive constant 27273042316901L and the
     * value 50000. The label entry passes three Long.MAX_VALUE arguments as they stand. 3cd4, cd2
     * and cd4 are the only formulas whose final flag is true.
     */
    public static PresetGeometry2 createPresetGeometry() {
        // The path lists thirteen command bytes (a 1, eleven 2s and a final 0) followed by 24 long
        // operands, which is two for each of the twelve non-zero command bytes.
        return new PresetGeometry2(
                new AdjustValue2[]{new AdjustValue2("adj", 25000)},
                new ShapeFormula[]{
                        new ShapeFormula("a", (byte) 0xb, 0, 27273042316901L, 50000, false),
                        new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329612L, 100000, false),
                        new ShapeFormula("x2", (byte) 1, -27273042329610L, 0, -27273042329613L, false),
                        new ShapeFormula("y2", (byte) 1, -27273042329611L, 0, -27273042329613L, false),
                        new ShapeFormula("d", (byte) 1, -27273042329602L, 0, -27273042329603L, false),
                        new ShapeFormula("il", (byte) 3, -27273042329616L, -27273042329608L, -27273042329613L, false),
                        new ShapeFormula("ir", (byte) 3, -27273042329616L, -27273042329610L, -27273042329614L, false),
                        new ShapeFormula("it", (byte) 3, -27273042329616L, -27273042329613L, -27273042329609L, false),
                        new ShapeFormula("ib", (byte) 3, -27273042329616L, -27273042329615L, -27273042329611L, false),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true)
                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329621L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329622L),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329623L),
                        new GuideEntry(-27273042329610L, -27273042329607L, 0)
                },
                new LabelEntry[]{
                        new LabelEntry(false, 27273042316901L, 0, 50000, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L)
                },
                new PresetPath[]{
                        new PresetPath(new byte[]{1, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 2, 0},
                                new long[]{-27273042329608L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329613L, -27273042329609L, -27273042329614L, -27273042329609L, -27273042329614L, -27273042329613L,
                                        -27273042329610L, -27273042329613L, -27273042329610L, -27273042329615L, -27273042329614L, -27273042329615L, -27273042329614L, -27273042329611L, -27273042329613L, -27273042329611L,
                                        -27273042329613L, -27273042329615L, -27273042329608L, -27273042329615L}, 0, 0, (byte) 0x1, true, true)
                },
                new Range(-27273042329617L, -27273042329619L),
                new Range(-27273042329618L, -27273042329620L));
    }
}
