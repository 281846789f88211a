/*
 * Supplies a second fixed preset geometry as literal data, in the same layout as
 * LayoutDataFactory2. It has no adjust values, twelve formulas, four guide entries, no adjust
 * handles and five paths. Every value goes straight to the PresetGeometry2 constructor, and
 * evaluation happens wherever that object is used. No state is kept, so every call returns an
 * equal description built from new arrays.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds only the static factory below; it has no fields.
 */
class ListLayoutDataFactory {

    /**
     * The adjust list is an empty array, while the handle list is null rather than empty, so code
     * reading this geometry must accept both forms.
     */
    public static PresetGeometry2 createDefaults() {
        // The last three formulas, cd4, cd2 and 3cd4, use the same arguments as their namesakes in
        // LayoutDataFactory2. The five paths carry 11, 7, 4, 9 and 5 command bytes with 18, 12, 6,
        // 16 and 8 coordinate longs. The fifth path repeats the first eight coordinates of the
        // first, and the two range points use the same four references those coordinates begin
        // with. Only the last path passes true for both final flags, and the fourth passes true
        // for the first of them.
        return new PresetGeometry2(
                // avLst
                new AdjustValue2[0],
                // gdLst
                new ShapeFormula[]{
                        new ShapeFormula("dx2", (byte) 0, -27273042329604L, 3, 8, false),
                        new ShapeFormula("g9", (byte) 1, -27273042329607L, 0, -27273042329612L, false),
                        new ShapeFormula("g10", (byte) 1, -27273042329607L, -27273042329612L, 0, false),
                        new ShapeFormula("dx1", (byte) 0, -27273042329604L, 9, 32, false),
                        new ShapeFormula("g11", (byte) 1, -27273042329606L, 0, -27273042329615L, false),
                        new ShapeFormula("g12", (byte) 1, -27273042329606L, -27273042329615L, 0, false),
                        new ShapeFormula("g13", (byte) 0, -27273042329604L, 3, 16, false),
                        new ShapeFormula("g14", (byte) 1, -27273042329617L, 0, -27273042329618L, false),
                        new ShapeFormula("g15", (byte) 1, -27273042329613L, -27273042329618L, 0, false),
                        new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                        new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                        new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true)

                },
                new GuideEntry[]{
                        new GuideEntry(-27273042329610L, -27273042329607L, 0),
                        new GuideEntry(-27273042329606L, -27273042329611L, -27273042329621L),
                        new GuideEntry(-27273042329608L, -27273042329607L, -27273042329622L),
                        new GuideEntry(-27273042329606L, -27273042329609L, -27273042329623L),
                },
                // ahLst
                null,
                new PresetPath[]{
                        new PresetPath(new byte[]{1, 2, 2, 2, 0, 1, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329616L, -27273042329613L, -27273042329619L, -27273042329613L, -27273042329617L, -27273042329620L, -27273042329617L, -27273042329614L, -27273042329616L, -27273042329614L
                                }, 0, 0, (byte) 1, false, false),

                        new PresetPath(new byte[]{1, 2, 2, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329616L, -27273042329613L, -27273042329619L, -27273042329613L, -27273042329619L, -27273042329620L, -27273042329617L, -27273042329620L, -27273042329617L, -27273042329614L, -27273042329616L, -27273042329614L
                                }, 0, 0, (byte) 5, false, false),

                        new PresetPath(new byte[]{1, 2, 2, 0},
                                new long[]{
                                        -27273042329619L, -27273042329613L, -27273042329619L, -27273042329620L, -27273042329617L, -27273042329620L
                                }, 0, 0, (byte) 4, false, false),

                        new PresetPath(new byte[]{1, 2, 2, 2, 2, 0, 1, 2, 2},
                                new long[]{
                                        -27273042329616L, -27273042329613L, -27273042329619L, -27273042329613L, -27273042329617L, -27273042329620L, -27273042329617L, -27273042329614L, -27273042329616L, -27273042329614L, -27273042329617L, -27273042329620L, -27273042329619L, -27273042329620L, -27273042329619L, -27273042329613L
                                }, 0, 0, (byte) 0, true, false),

                        new PresetPath(new byte[]{1, 2, 2, 2, 0},
                                new long[]{
                                        -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L
                                }, 0, 0, (byte) 0, true, true),
                },
                new LayoutRangePoint(-27273042329608L, -27273042329609L),
                new LayoutRangePoint(-27273042329610L, -27273042329611L)
        );
    }

}
