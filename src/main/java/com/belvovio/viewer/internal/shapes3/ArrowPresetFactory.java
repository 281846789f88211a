/*
 * Builds the constant geometry description for one preset shape by passing literal tables straight
 * to the GeometryTemplate constructor. The tables are four adjust values, twenty-two named
 * formulas, four guide entries, four shape paths, one preset path and two Range values. No input
 * is read and nothing is computed, and each call allocates a new template and new arrays from the
 * same literals. The long operands are passed exactly as written; this file does not interpret any
 * of them.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Package-private and without fields, so the static factory method can be called with no setup.
 */
class ArrowPresetFactory
{
    /**
     * The constructor's arguments are positional: adjust values, formulas, guide entries, shape
     * paths, preset paths, then two Range values. GeometryPresetFactory uses the same order.
     * Adding an entry inside one array stays local to that array, but inserting or dropping a
     * whole argument shifts every later one. Because every call builds a fresh object, a caller
     * may change the result without affecting later calls.
     */
    public static GeometryTemplate createGeometry()
    {
        // Defaults are 25000 for adj1 to adj3 and 64977 for adj4. Each formula carries a name, a
        // byte code, three long operands and a flag. The flag is true only for the closing 3cd4,
        // cd2 and cd4 entries, which also share their first operand. The first two shape paths
        // fill their first three value slots with Long.MAX_VALUE, and the last two fill slots four
        // to six instead. The single preset path pairs twelve command bytes with twenty-two long
        // values and ends with 0L, 0L, byte 1 and two true flags.
        return new GeometryTemplate(new AdjustValue2[] {
                new AdjustValue2("adj1", 25000L), new AdjustValue2("adj2", 25000L),
                new AdjustValue2("adj3", 25000L), new AdjustValue2("adj4", 64977L) },
                new ShapeFormula[]
                        {  new ShapeFormula(
                        "maxAdj2", (byte)0,
                        50000L, -27273042329603L, -27273042329604L, false
                        )
                                , new ShapeFormula(
                                "a2", (byte)11,
                                0L, 27273042316902L, -27273042329612L, false
                        )
                                , new ShapeFormula(
                                "maxAdj1", (byte)0,
                                -27273042329613L, 2L, 1L, false
                        )
                                , new ShapeFormula(
                                "a1", (byte)11,
                                0L, 27273042316901L, -27273042329614L, false
                        )
                                , new ShapeFormula(
                                "maxAdj3", (byte)0,
                                100000L, -27273042329602L, -27273042329604L, false
                        )
                                , new ShapeFormula(
                                "a3", (byte)11,
                                0L, 27273042316903L, -27273042329616L, false
                        )
                                , new ShapeFormula(
                                "q2", (byte)0,
                                -27273042329617L, -27273042329604L, -27273042329602L, false
                        ),
                        new ShapeFormula(
                                "maxAdj4", (byte)1,
                                100000L, 0L, -27273042329618L, false
                        )
                                ,new ShapeFormula(
                                "a4", (byte)11,
                                0L, 27273042316904L, -27273042329619L, false
                        )
                                ,new ShapeFormula(
                                "dy1", (byte)0,
                                -27273042329604L, -27273042329613L, 100000L, false
                        )
                                ,new ShapeFormula(
                                "dy2", (byte)0,
                                -27273042329604L, -27273042329615L, 200000L, false
                        )
                                ,new ShapeFormula(
                                "y1", (byte)1,
                                -27273042329607L, 0L, -27273042329621L, false
                        )
                                ,new ShapeFormula(
                                "y2", (byte)1,
                                -27273042329607L, 0L, -27273042329622L, false
                        )
                                ,new ShapeFormula(
                                "y3", (byte)1,
                                -27273042329607L, -27273042329622L, 0L, false
                        )
                                ,new ShapeFormula(
                                "y4", (byte)1,
                                -27273042329607L, -27273042329621L, 0L, false
                        )
                                ,new ShapeFormula(
                                "x1", (byte)0,
                                -27273042329604L, -27273042329617L, 100000L, false
                        )
                                ,new ShapeFormula(
                                "dx2", (byte)0,
                                -27273042329602L, -27273042329620L, 100000L, false
                        ),	new ShapeFormula(
                                "x2", (byte)1,
                                -27273042329610L, 0L, -27273042329628L, false
                        ),
                        new ShapeFormula(
                                "x3", (byte)2,
                                -27273042329629L, -27273042329610L, 2L, false
                        )
                                ,new ShapeFormula(
                                "3cd4", (byte)0,
                                -27273042329601L, 3L, 4L, true
                        )
                                ,new ShapeFormula(
                                "cd2", (byte)0,
                                -27273042329601L, 1L, 2L, true
                        )
                                ,new ShapeFormula(
                                "cd4", (byte)0,
                                -27273042329601L, 1L, 4L, true
                        )
                        } ,
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329630L, -27273042329609L, -27273042329631L)
                                ,new GuideEntry(-27273042329608L, -27273042329607L, -27273042329632L)
                                ,new GuideEntry(-27273042329630L, -27273042329611L, -27273042329633L)
                                ,new GuideEntry(-27273042329610L, -27273042329607L, 0L)
                        }
                , new ShapePath[]
                {
                        new ShapePath( false ,  Long.MAX_VALUE,  Long.MAX_VALUE, Long.MAX_VALUE,  27273042316901L,
                            0L,  -27273042329614L,   -27273042329627L,  -27273042329624L )
                        ,  new ShapePath( false ,  Long.MAX_VALUE,  Long.MAX_VALUE, Long.MAX_VALUE,  27273042316902L,
                            0L,  -27273042329612L,   -27273042329608L,  -27273042329623L )
                        ,  new ShapePath( false ,  27273042316903L, 0L,  -27273042329616L,  Long.MAX_VALUE,  Long.MAX_VALUE,
                            Long.MAX_VALUE,  -27273042329627L, -27273042329609L )
                        ,  new ShapePath( false ,  27273042316904L, 0L,  -27273042329619L, Long.MAX_VALUE,  Long.MAX_VALUE,
                           Long.MAX_VALUE,  -27273042329629L, -27273042329611L )
                } , new PresetPath[]
                {
                        new PresetPath( new byte[]
                                { 1,2,2,2,2,2,2,2,2,2,2, 0 }
                                , new long[]
                                {
                                        -27273042329608L,  -27273042329607L,  -27273042329627L,  -27273042329623L,
                                        -27273042329627L,  -27273042329624L,  -27273042329629L,  -27273042329624L,
                                        -27273042329629L,  -27273042329609L,  -27273042329610L,  -27273042329609L,
                                        -27273042329610L,  -27273042329611L,  -27273042329629L,  -27273042329611L,
                                        -27273042329629L,  -27273042329625L,  -27273042329627L,  -27273042329625L,
                                        -27273042329627L,  -27273042329626L
                                } , 0L ,  0L , (byte)1 , true, true )
                }
                , new Range( -27273042329629L, -27273042329609L )
                , new Range( -27273042329610L, -27273042329611L )

        );
    }
}
