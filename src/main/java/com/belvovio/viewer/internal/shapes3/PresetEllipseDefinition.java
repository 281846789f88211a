/*
 * Builds the fixed geometry description of the ellipse preset shape from literal tables, creating
 * new arrays and a new PresetGeometry2 on each call.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Defines the Ellipse preset shape geometry.
 * 
 * @see PresetGeometry2
 */
class PresetEllipseDefinition
{

    /**
     * Creates a new Ellipse preset geometry definition.
     * 
     * @return the preset geometry for an ellipse shape
     */
    public static PresetGeometry2 create()
    {
        // Unlike the arc and rounded rectangle definitions, this one has no adjust values, passed
        // as an empty array rather than null. It passes null in place of the ShapePath array, so
        // code reading the result meets a null path list for this shape. Its only formulas are
        // 3cd4, cd2 and cd4, all flagged true. Its single FunctionVariant pairs five command bytes
        // with eight long operands.
        return new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[] { new ShapeFormula("3cd4", (byte) 0,
                        -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0,
                                -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0,
                                -27273042329601L, 1L, 4L, true) },
                new ColorDefault[] {
                        new ColorDefault(-27273042329606L,
                                -27273042329609L, -27273042329612L),
                        new ColorDefault(-27273042329608L,
                                -27273042329607L, -27273042329613L),
                        new ColorDefault(-27273042329606L,
                                -27273042329611L, -27273042329614L),
                        new ColorDefault(-27273042329610L,
                                -27273042329607L, 0L) },
                null,
                new FunctionVariant[] { new FunctionVariant(
                        new byte[] { 1, 2, 2, 2, 0 },
                        new long[] { -27273042329608L,
                                -27273042329609L, -27273042329610L,
                                -27273042329609L, -27273042329610L,
                                -27273042329611L, -27273042329608L,
                                -27273042329611L },
                        0L, 0L, (byte) 1, true, true) },
                new Range(-27273042329608L,
                        -27273042329609L),
                new Range(-27273042329610L,
                        -27273042329611L));
    }

}
