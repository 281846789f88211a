/*
 * Builds one preset shape geometry from hard-coded tables: two adjust values, eighteen named
 * formulas, four guide entries, two shape paths and one preset path. Two Ranges are passed last to
 * the PresetGeometry2 constructor. Each call allocates new arrays and objects, so every caller
 * gets its own separately built geometry. The long constants are passed unchanged to the
 * ShapeFormula, GuideEntry, ShapePath, PresetPath and Range constructors. Equal constants
 * therefore appear across several tables and must be changed together.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeGeometryPresets2
{

    public static PresetGeometry2 create()
    {
        // Both adjust values, adj1 and adj2, default to 25000.
        AdjustValue2[] adjustments = new AdjustValue2[2];
        adjustments[0] = new AdjustValue2("adj1", 25000L);
        adjustments[1] = new AdjustValue2("adj2", 25000L);


        // The formulas reach PresetGeometry2 in the order given. The last five, wd3 through 3cd4,
        // are the only ones built with the final flag set to true.
        ShapeFormula[] shapeFormulas = new ShapeFormula[18];
        shapeFormulas[0] = new ShapeFormula("maxAdj", (byte) 0, 50000L, -27273042329602L, -27273042329604L, false);
        shapeFormulas[1] = new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329612L, false);
        shapeFormulas[2] = new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false);
        shapeFormulas[3] = new ShapeFormula("x1", (byte) 0, -27273042329604L, -27273042329613L, 200000L, false);
        shapeFormulas[4] = new ShapeFormula("x2", (byte) 0, -27273042329604L, -27273042329613L, 100000L, false);
        shapeFormulas[5] = new ShapeFormula("dx3", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false);
        shapeFormulas[6] = new ShapeFormula("x3", (byte) 1, -27273042329610L, 0L, -27273042329617L, false);
        shapeFormulas[7] = new ShapeFormula("x4", (byte) 2, -27273042329610L, -27273042329618L, 2L, false);
        shapeFormulas[8] = new ShapeFormula("il", (byte) 0, -27273042329625L, -27273042329613L, -27273042329612L, false);
        shapeFormulas[9] = new ShapeFormula("adjm", (byte) 8, -27273042329613L, -27273042329614L, 0L, false);
        shapeFormulas[10] = new ShapeFormula("it", (byte) 0, -27273042329626L, -27273042329621L, -27273042329612L, false);
        shapeFormulas[11] = new ShapeFormula("irt", (byte) 0, -27273042329625L, -27273042329614L, -27273042329612L, false);
        shapeFormulas[12] = new ShapeFormula("ir", (byte) 1, -27273042329610L, 0L, -27273042329623L, false);
        shapeFormulas[13] = new ShapeFormula("wd3", (byte) 0, -27273042329602L, 1L, 3L, true);
        shapeFormulas[14] = new ShapeFormula("hd3", (byte) 0, -27273042329603L, 1L, 3L, true);
        shapeFormulas[15] = new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true);
        shapeFormulas[16] = new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true);
        shapeFormulas[17] = new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true);

        // Uses the key-based GuideEntry constructor, so no text is parsed here. Entry 0 has offset
        // 0, and the other three carry long constants as offsets.
        GuideEntry[] guideEntries = new GuideEntry[4];
        guideEntries[0] = new GuideEntry(-27273042329619L, -27273042329607L, 0L);
        guideEntries[1] = new GuideEntry( -27273042329606L, -27273042329611L, -27273042329627L);
        guideEntries[2] = new GuideEntry(-27273042329615L, -27273042329607L, -27273042329628L);
        guideEntries[3] = new GuideEntry(-27273042329606L, -27273042329609L, -27273042329629L);

        // The two shape paths differ only in their second and eighth arguments. Their second
        // arguments reuse the constants given to formulas a1 and a2.
        ShapePath[] shapePaths = new ShapePath[2];
        shapePaths[0] = new ShapePath(false, 27273042316901L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329616L, -27273042329609L);
        shapePaths[1] = new ShapePath(false, 27273042316902L, 0L, -27273042329612L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329618L, -27273042329609L);

        PresetPath[] presetPaths = new PresetPath[1];
        presetPaths[0] = new PresetPath(
                new byte[] { 1, 2, 2, 2, 0 },
                new long[] { -27273042329608L,  -27273042329611L,  -27273042329616L,  -27273042329609L,  -27273042329618L,  -27273042329609L,  -27273042329610L,  -27273042329611L },
                0L,
                0L,
                (byte)1,
                true,
                true);

        return new PresetGeometry2(adjustments, shapeFormulas, guideEntries, shapePaths, presetPaths, new Range(-27273042329620L, -27273042329622L), new Range(-27273042329624L, -27273042329611L));
    }
}
