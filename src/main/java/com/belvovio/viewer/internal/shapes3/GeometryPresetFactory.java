/*
 * Supplies the constant geometry description for another preset shape as a GeometryTemplate built
 * from literal tables. The tables hold no adjust values, seven named formulas, sixteen guide
 * entries, no shape paths, four preset paths and two Range values. It takes no input and returns a
 * newly allocated template on each call. All long operands are passed on unchanged; this file does
 * not interpret them.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Stateless, package-private holder for the static factory method; nothing here creates an
 * instance of it.
 */
class GeometryPresetFactory {
    /**
     * Passes an empty adjust-value array and null in the shape-path position. Code that reads the
     * template must therefore accept a null shape-path table as well as an empty adjust table.
     */
    public static GeometryTemplate createGeometry()
    {
        // Formulas md, dx, y1 and x1 use byte codes 10, 0, 1 and 1. The last three, cd2, 3cd4 and
        // cd4, are the only ones with the flag set, and they share one first operand. Of the
        // sixteen guide entries, the last six have 0 as their third value. All four preset paths
        // use the command bytes 1, 2, 2, 2, 0 with eight long values each, and the same trailing
        // 0L, 0L, byte 1, true, true, so they differ only in their long values.
        return new GeometryTemplate(
                new AdjustValue2[]
                        {
                        }
                ,
                new ShapeFormula[]
                        {
                                new ShapeFormula("md", (byte)10, -27273042329602L, -27273042329603L, 0L, false)
                                ,new ShapeFormula("dx", (byte)0, 1L, -27273042329612L, 20L, false)
                                ,new ShapeFormula("y1", (byte)1, 0L, -27273042329611L, -27273042329613L, false)
                                ,new ShapeFormula("x1", (byte)1, 0L, -27273042329610L, -27273042329613L, false)
                                ,new ShapeFormula("cd2", (byte)0, -27273042329601L, 1L, 2L, true)
                                ,new ShapeFormula("3cd4", (byte)0, -27273042329601L, 3L, 4L, true)
                                ,new ShapeFormula("cd4", (byte)0, -27273042329601L, 1L, 4L, true)
                        }
                ,
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329608L, -27273042329609L, -27273042329616L)
                                ,new GuideEntry(-27273042329608L, -27273042329613L, -27273042329616L)
                                ,new GuideEntry(-27273042329608L, -27273042329614L, -27273042329616L)
                                ,new GuideEntry(-27273042329608L, -27273042329611L, -27273042329616L)
                                ,new GuideEntry(-27273042329613L, -27273042329613L, -27273042329616L)
                                ,new GuideEntry(-27273042329613L, -27273042329615L, -27273042329616L)
                                ,new GuideEntry(-27273042329613L, -27273042329609L, -27273042329617L)
                                ,new GuideEntry(-27273042329615L, -27273042329609L, -27273042329617L)
                                ,new GuideEntry(-27273042329613L, -27273042329611L, -27273042329618L)
                                ,new GuideEntry(-27273042329615L, -27273042329611L, -27273042329618L)
                                ,new GuideEntry(-27273042329610L, -27273042329609L, 0L)
                                ,new GuideEntry(-27273042329610L, -27273042329613L, 0L)
                                ,new GuideEntry(-27273042329610L, -27273042329614L, 0L)
                                ,new GuideEntry(-27273042329610L, -27273042329611L, 0L)
                                ,new GuideEntry(-27273042329615L, -27273042329613L, 0L)
                                ,new GuideEntry(-27273042329615L, -27273042329614L, 0L)
                        }
                ,
                null
                ,
                new PresetPath[]
                        {
                                new PresetPath(
                                        new byte[]
                                                {
                                                        1, 2, 2, 2, 0
                                                }
                                        , new long[]
                                        {
                                                -27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329613L, -27273042329613L, -27273042329608L, -27273042329613L
                                        }
                                        , 0L, 0L, (byte)1, true, true)
                                ,new PresetPath(
                                new byte[]
                                        {
                                                1, 2, 2, 2, 0
                                        }
                                , new long[]
                                {
                                        -27273042329608L, -27273042329614L, -27273042329613L, -27273042329614L, -27273042329613L, -27273042329611L, -27273042329608L, -27273042329611L
                                }
                                , 0L, 0L, (byte)1, true, true)
                                ,new PresetPath(
                                new byte[]
                                        {
                                                1, 2, 2, 2, 0
                                        }
                                , new long[]
                                {
                                        -27273042329615L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329613L, -27273042329615L, -27273042329613L
                                }
                                , 0L, 0L, (byte)1, true, true)
                                ,new PresetPath(
                                new byte[]
                                        {
                                                1, 2, 2, 2, 0
                                        }
                                , new long[]
                                {
                                        -27273042329615L, -27273042329614L, -27273042329610L, -27273042329614L, -27273042329610L, -27273042329611L, -27273042329615L, -27273042329611L
                                }
                                , 0L, 0L, (byte)1, true, true)
                        }
                , new Range(-27273042329613L, -27273042329613L)
                , new Range(-27273042329615L, -27273042329614L)
        );
    }
}
