/*
 * Builds one fixed preset geometry from constant tables. These hold one adjust value named adj
 * with default 12500, fourteen named formulas, four guide entries, one shape path, three preset
 * paths of command bytes with long parameters, and two ranges. Each call constructs and returns a
 * new PresetGeometry2 with the same values, and nothing is cached between calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Pre-defined preset geometry shape.
 */
class PresetGeometryOne {
    
    /**
     * Create preset shape geometry.
     * @return the preset geometry
     */
    public static PresetGeometry2 createGeometry() {

        // The arguments go in this order: adjust values, formulas, guide entries, shape paths,
        // preset paths, then two Range values. Only cd4, cd2 and 3cd4 pass true as the last
        // formula argument. Formula a and the ShapePath both carry 27273042316901L together with 0
        // and 25000. The three preset paths pass 1, 5 and 0 as their byte after the two zero
        // longs, and only the third sets its first trailing flag. The tables reuse the same
        // constants: -27273042329613L appears in several formulas, in a guide entry, in the shape
        // path and as both bounds of the first Range. Edit these entries together rather than one
        // at a time.
        return new PresetGeometry2(
            new AdjustValue2[]
            {
                new AdjustValue2( "adj", 12500L )
            },
            new ShapeFormula[] 
            {
                new ShapeFormula( "a", (byte) 11, 0L, 27273042316901L, 25000L, false),
                new ShapeFormula( "ch", (byte) 0, -27273042329604L, -27273042329612L, 100000L, false),
                new ShapeFormula( "ch2", (byte) 0, -27273042329613L, 1L, 2L, false),
                new ShapeFormula( "ch4", (byte) 0, -27273042329613L, 1L, 4L, false),
                new ShapeFormula( "y3", (byte) 1, -27273042329613L, -27273042329614L, 0L, false),
                new ShapeFormula( "y4", (byte) 1, -27273042329613L, -27273042329613L, 0L, false),
                new ShapeFormula( "y6", (byte) 1, -27273042329611L, 0L, -27273042329613L, false),
                new ShapeFormula( "y7", (byte) 1, -27273042329611L, 0L, -27273042329614L, false),
                new ShapeFormula( "y5", (byte) 1, -27273042329618L, 0L, -27273042329614L, false),
                new ShapeFormula( "x3", (byte) 1, -27273042329610L, 0L, -27273042329613L, false),
                new ShapeFormula( "x4", (byte) 1, -27273042329610L, 0L, -27273042329614L, false),
                new ShapeFormula( "cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                new ShapeFormula( "cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula( "3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
            },
            new GuideEntry[]
            {
                new GuideEntry( -27273042329606L, -27273042329613L, -27273042329625L ),
                new GuideEntry( -27273042329608L, -27273042329607L, -27273042329624L ),
                new GuideEntry( -27273042329606L, -27273042329618L, -27273042329623L ),
                new GuideEntry( -27273042329610L, -27273042329607L, 0L )
            },
            new ShapePath[]
            {
                new ShapePath( false, 27273042316901L, 0L, 25000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329613L, -27273042329609L)
            },
            new PresetPath[] 
            {
              new PresetPath( new byte[] { 1, 3, 2, 3, 2, 2, 3, 2, 3, 2, 2, 3, 0, 1, 3, 3, 0 }, 
                 new long[] { -27273042329610L, -27273042329614L, -27273042329614L, -27273042329614L, 0L, -27273042329623L, -27273042329622L, -27273042329614L, -27273042329615L, -27273042329615L, 0L, -27273042329624L, -27273042329621L, -27273042329613L, -27273042329614L, -27273042329613L, -27273042329614L, -27273042329614L, -27273042329625L, -5400000L, -27273042329608L, -27273042329619L, -27273042329614L, -27273042329614L, -27273042329624L, -10800000L, -27273042329613L, -27273042329618L, -27273042329622L, -27273042329618L, -27273042329614L, -27273042329614L, -27273042329623L, -5400000L, -27273042329614L, -27273042329617L, -27273042329614L, -27273042329614L, -27273042329623L, -5400000L, -27273042329615L, -27273042329615L, 0L, -10800000L }, 
                 0L, 0L, (byte) 1, false, false ),
              new PresetPath( new byte[] { 1, 3, 3, 0, 1, 3, 3, 0 }, 
                 new long[] { -27273042329614L, -27273042329617L, -27273042329614L, -27273042329614L, -27273042329623L, -5400000L , -27273042329615L, -27273042329615L, 0L, -10800000L , -27273042329622L, -27273042329613L, -27273042329614L, -27273042329614L, -27273042329623L, -16200000L , -27273042329615L, -27273042329615L, -27273042329624L, -10800000L }, 
                 0L, 0L, (byte) 5, false, false ),
              new PresetPath( new byte[] { 1, 3, 2, 2, 3, 2, 3, 2, 2, 3, 0, 1, 2, 3, 1, 2, 3, 1, 2, 3, 3, 1, 2 }, 
                 new long[] { -27273042329608L, -27273042329616L, -27273042329614L, -27273042329614L, -27273042329624L, -27273042329623L, -27273042329621L, -27273042329613L, -27273042329621L, -27273042329614L, -27273042329614L, -27273042329614L, -27273042329624L, -27273042329624L, -27273042329610L, -27273042329620L, -27273042329614L, -27273042329614L, 0L, -27273042329623L, -27273042329613L, -27273042329618L, -27273042329613L, -27273042329619L, -27273042329614L, -27273042329614L, 0L, -27273042329624L, -27273042329621L, -27273042329613L, -27273042329622L, -27273042329613L, -27273042329614L, -27273042329614L, -27273042329623L, -5400000L, -27273042329622L, -27273042329613L, -27273042329622L, -27273042329614L, -27273042329615L, -27273042329615L, 0L, -27273042329624L, -27273042329614L, -27273042329617L, -27273042329614L, -27273042329616L, -27273042329615L, -27273042329615L, -27273042329624L, -27273042329624L, -27273042329614L, -27273042329614L, 0L, -27273042329624L, -27273042329613L, -27273042329616L, -27273042329613L, -27273042329618L }, 
                 0L, 0L, (byte) 0, true, false ) 
            },
            new Range( -27273042329613L, -27273042329613L ),
            new Range( -27273042329622L, -27273042329618L )
        ); 
    }
}
