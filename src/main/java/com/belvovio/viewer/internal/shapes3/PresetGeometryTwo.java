/*
 * Builds one fixed preset geometry from constant tables. These hold two adjust values (adj1
 * defaulting to 6250, adj2 to 0), thirty-nine named formulas, four guide entries, two shape paths,
 * one preset path and two ranges. Each call constructs and returns a new PresetGeometry2 with the
 * same values, and nothing is cached or shared between calls.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Pre-defined preset geometry shape.
 */
class PresetGeometryTwo {
    /**
     * Create preset shape geometry.
     * @return the preset geometry
     */
    public static PresetGeometry2 createGeometry() {

        // The arguments go in this order: adjust values, formulas, guide entries, shape paths,
        // preset paths, then two Range values. Formula a1 and the first ShapePath both carry
        // 27273042316901L with 0 and 12500. Formula a2 and the second ShapePath both carry
        // 27273042316902L with -10000 and 10000. Each ShapePath fills one triple of its arguments
        // and leaves the other triple as Long.MAX_VALUE, and the two paths use opposite triples.
        // Only cd4, cd2 and 3cd4 pass true as the last formula argument. The single preset path
        // has seven command bytes and passes true for both trailing flags. The same constants
        // recur across formulas, guide entries, paths and ranges, so edit them together.
        return new PresetGeometry2(
            new AdjustValue2[] 
            {
               new AdjustValue2( "adj1", 6250L ),
               new AdjustValue2( "adj2", 0L )
            },
            new ShapeFormula[] 
            {
               new ShapeFormula( "a1", (byte) 11, 0L, 27273042316901L, 12500L, false ),
               new ShapeFormula( "a2", (byte) 11, -10000L, 27273042316902L, 10000L, false ),
               new ShapeFormula( "y1", (byte) 0, -27273042329603L, -27273042329612L, 100000L, false ),
               new ShapeFormula( "dy2", (byte) 0, -27273042329614L, 10L, 3L, false ),
               new ShapeFormula( "y2", (byte) 1, -27273042329614L, 0L, -27273042329615L, false ),
               new ShapeFormula( "y3", (byte) 1, -27273042329614L, -27273042329615L, 0L, false ),
               new ShapeFormula( "y4", (byte) 1, -27273042329611L, 0L, -27273042329614L, false ),
               new ShapeFormula( "y5", (byte) 1, -27273042329618L, 0L, -27273042329615L, false ),
               new ShapeFormula( "y6", (byte) 1, -27273042329618L, -27273042329615L, 0L, false ),
               new ShapeFormula( "dx1", (byte) 0, -27273042329602L, -27273042329613L, 100000L, false ),
               new ShapeFormula( "of2", (byte) 0, -27273042329602L, -27273042329613L, 50000L, false ),
               new ShapeFormula( "x1", (byte) 4, -27273042329621L, 0L, 0L, false ),
               new ShapeFormula( "dx2", (byte) 3, -27273042329622L, 0L, -27273042329622L, false ),
               new ShapeFormula( "x2", (byte) 1, -27273042329608L, 0L, -27273042329624L, false ),
               new ShapeFormula( "dx8", (byte) 3, -27273042329622L, -27273042329622L, 0L, false ),
               new ShapeFormula( "x8", (byte) 1, -27273042329610L, 0L, -27273042329626L, false ),       
               new ShapeFormula( "dx3", (byte) 2, -27273042329624L, -27273042329627L, 6L, false ),
               new ShapeFormula( "x3", (byte) 1, -27273042329625L, -27273042329628L, 0L, false ),
               new ShapeFormula( "dx4", (byte) 2, -27273042329624L, -27273042329627L, 3L, false ),
               new ShapeFormula( "x4", (byte) 1, -27273042329625L, -27273042329630L, 0L, false ),
               new ShapeFormula( "x5", (byte) 2, -27273042329625L, -27273042329627L, 2L, false ),
               new ShapeFormula( "x6", (byte) 1, -27273042329632L, -27273042329628L, 0L, false ),
               new ShapeFormula( "x7", (byte) 2, -27273042329633L, -27273042329627L, 2L, false ),
               new ShapeFormula( "x9", (byte) 1, -27273042329608L, -27273042329626L, 0L, false ),
               new ShapeFormula( "x15", (byte) 1, -27273042329610L, -27273042329624L, 0L, false ),
               new ShapeFormula( "x10", (byte) 1, -27273042329635L, -27273042329628L, 0L, false ),
               new ShapeFormula( "x11", (byte) 1, -27273042329635L, -27273042329630L, 0L, false ),
               new ShapeFormula( "x12", (byte) 2, -27273042329635L, -27273042329636L, 2L, false ),
               new ShapeFormula( "x13", (byte) 1, -27273042329639L, -27273042329628L, 0L, false ),
               new ShapeFormula( "x14", (byte) 2, -27273042329640L, -27273042329636L, 2L, false ),
               new ShapeFormula( "x16", (byte) 1, -27273042329610L, 0L, -27273042329623L, false ),
               new ShapeFormula( "xAdj", (byte) 1, -27273042329606L, -27273042329621L, 0L, false ),
               new ShapeFormula( "il", (byte) 8, -27273042329625L, -27273042329635L, 0L, false ),
               new ShapeFormula( "ir", (byte) 9, -27273042329627L, -27273042329636L, 0L, false ),
               new ShapeFormula( "it", (byte) 0, -27273042329603L, -27273042329612L, 50000L, false ),
               new ShapeFormula( "ib", (byte) 1, -27273042329611L, 0L, -27273042329646L, false ),
               new ShapeFormula( "cd4", (byte) 0, -27273042329601L, 1L, 4L, true ),
               new ShapeFormula( "cd2", (byte) 0, -27273042329601L, 1L, 2L, true ),
               new ShapeFormula( "3cd4", (byte) 0, -27273042329601L, 3L, 4L, true )
            },
            new GuideEntry[] 
            {
               new GuideEntry( -27273042329639L, -27273042329614L, -27273042329650L ),
               new GuideEntry( -27273042329623L, -27273042329607L, -27273042329649L ),
               new GuideEntry( -27273042329632L, -27273042329618L, -27273042329648L ),
               new GuideEntry( -27273042329642L, -27273042329607L, 0L )
            },
            new ShapePath[] 
            {
                new ShapePath( false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316901L, 0L, 12500L, -27273042329608L, -27273042329614L),
                new ShapePath( false, 27273042316902L, -10000L, 10000L, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, -27273042329643L, -27273042329611L)
            },
            new PresetPath[] 
            {
             new PresetPath( new byte[] { 1, 5, 5, 2, 5, 5, 0 }, 
                 new long[] {-27273042329625L, -27273042329614L, -27273042329629L, -27273042329616L, -27273042329631L, -27273042329617L, -27273042329632L, -27273042329614L, -27273042329633L, -27273042329616L, -27273042329634L, -27273042329617L, -27273042329627L, -27273042329614L, -27273042329636L, -27273042329618L, -27273042329641L, -27273042329620L, -27273042329640L, -27273042329619L, -27273042329639L, -27273042329618L, -27273042329638L, -27273042329620L, -27273042329637L, -27273042329619L, -27273042329635L, -27273042329618L }, 
                 0L, 0L, (byte) 1, true, true )
            },
            new Range( -27273042329644L, -27273042329646L ),
            new Range( -27273042329645L, -27273042329647L )
        );
    }
}
