/*
 * Builds the fixed geometry description of the rounded rectangle preset shape from literal tables:
 * one adjust value, eight named guide formulas, four ColorDefault entries, one ShapePath, one
 * FunctionVariant and two Range values. Each call returns a newly constructed PresetGeometry2
 * built from new arrays.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Defines the Round Rectangle preset shape geometry.
 * 
 * @see PresetGeometry2
 */
class PresetRoundRectDefinition
{

    /**
     * Creates a new Round Rectangle preset geometry definition.
     * 
     * @return the preset geometry for a rounded rectangle shape
     */
    public static PresetGeometry2 create()
    {
        // The only adjust value is adj, with default 16667. Formula a pairs 0 and 50000 with a
        // large positive constant, and the single ShapePath carries that same constant alongside 0
        // and 50000, so the two sets of operands agree. Of the eight formulas, only the trailing
        // three (3cd4, cd2, cd4) pass true, and they match the same three formulas in the ellipse
        // and arc definitions exactly, operands included. The FunctionVariant pairs six command
        // bytes with twelve long operands.
        return new PresetGeometry2(
                new AdjustValue2[] { new AdjustValue2("adj", 16667L) },
                new ShapeFormula[] {
                        new ShapeFormula("a", (byte) 11, 0L,
                                27273042316901L, 50000L, false),
                        new ShapeFormula("dx1", (byte) 0,
                                -27273042329604L, -27273042329612L, 100000L,
                                false),
                        new ShapeFormula("x1", (byte) 1,
                                -27273042329610L, 0L, -27273042329613L, false),
                        new ShapeFormula("idx", (byte) 0,
                                -27273042329613L, 29289L, 100000L, false),
                        new ShapeFormula("ir", (byte) 1,
                                -27273042329610L, 0L, -27273042329615L, false),
                        new ShapeFormula("3cd4", (byte) 0,
                                -27273042329601L, 3L, 4L, true),
                        new ShapeFormula("cd2", (byte) 0,
                                -27273042329601L, 1L, 2L, true),
                        new ShapeFormula("cd4", (byte) 0,
                                -27273042329601L, 1L, 4L, true) },
                new ColorDefault[] {
                        new ColorDefault(-27273042329606L,
                                -27273042329609L, -27273042329617L),
                        new ColorDefault(-27273042329608L,
                                -27273042329607L, -27273042329618L),
                        new ColorDefault(-27273042329606L,
                                -27273042329611L, -27273042329619L),
                        new ColorDefault(-27273042329610L,
                                -27273042329607L, 0L) },
                new ShapePath[] {
                        new ShapePath(false, 27273042316901L, 0L,
                                50000L, Long.MAX_VALUE,
                                Long.MAX_VALUE, Long.MAX_VALUE,
                                -27273042329614L, -27273042329609L) },
                new FunctionVariant[] { new FunctionVariant(
                        new byte[] { 1, 2, 3, 2, 2, 0 },
                        new long[] { -27273042329608L,
                                -27273042329609L, -27273042329614L,
                                -27273042329609L, -27273042329613L,
                                -27273042329613L, -27273042329617L,
                                -27273042329619L, -27273042329610L,
                                -27273042329611L, -27273042329608L,
                                -27273042329611L },
                        0L, 0L, (byte) 1, true, true) },
                new Range(-27273042329608L,
                        -27273042329609L),
                new Range(-27273042329616L,
                        -27273042329611L));
    }

}
