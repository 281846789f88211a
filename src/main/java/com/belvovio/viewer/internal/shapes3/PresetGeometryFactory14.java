/*
 * Builds a fixed preset geometry definition entirely from constant tables. The tables are two
 * adjust values both defaulting to 50000, fourteen named formulas, four guide entries, two shape
 * paths and one preset path, plus two ranges. Every call allocates new arrays and objects, so each
 * caller receives its own instance.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryFactory14 {
  /**
   * Takes no input, so the result depends only on the literals below; editing any constant changes
   * every geometry built here.
   */
  public static PresetGeometry2 createGeometry() {
    AdjustValue2[] adjustments =
        new AdjustValue2[] {new AdjustValue2("adj1", 50000L), new AdjustValue2("adj2", 50000L)};
    // The first ten formulas pass false as their final argument and the last four pass true.
    // Across the table the byte argument takes only the values 0, 1 and 11.
    ShapeFormula[] formulas =
        new ShapeFormula[] {
          new ShapeFormula("maxAdj2", (byte) 0, 100000L, -27273042329603L, -27273042329604L, false),
          new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, 100000L, false),
          new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, -27273042329612L, false),
          new ShapeFormula("dy1", (byte) 0, -27273042329604L, -27273042329614L, 100000L, false),
          new ShapeFormula("y1", (byte) 1, -27273042329611L, 0L, -27273042329615L, false),
          new ShapeFormula("dx1", (byte) 0, -27273042329602L, -27273042329613L, 200000L, false),
          new ShapeFormula("x1", (byte) 1, -27273042329606L, 0L, -27273042329617L, false),
          new ShapeFormula("x2", (byte) 1, -27273042329606L, -27273042329617L, 0L, false),
          new ShapeFormula("dy2", (byte) 0, -27273042329618L, -27273042329615L, -27273042329622L, false),
          new ShapeFormula("y2", (byte) 1, -27273042329616L, -27273042329620L, 0L, false),
          new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
          new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
          new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
          new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true)
        };
    // Four guide entries of three longs each; the last entry ends in 0.
    GuideEntry[] guides =
        new GuideEntry[] {
          new GuideEntry(-27273042329606L, -27273042329609L, -27273042329623L),
          new GuideEntry(-27273042329608L, -27273042329616L, -27273042329624L),
          new GuideEntry(-27273042329606L, -27273042329611L, -27273042329625L),
          new GuideEntry(-27273042329610L, -27273042329616L, 0L)
        };
    ShapePath[] paths = new ShapePath[] {
        new ShapePath(false, 27273042316901L, 0L, 100000L, Long.MAX_VALUE, 
            Long.MAX_VALUE, Long.MAX_VALUE, -27273042329618L, -27273042329609L), 
          new ShapePath(false, Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE, 27273042316902L, 
              0L, -27273042329612L, -27273042329608L, -27273042329616L)
        };
    // One preset path, built from eight command bytes ending in 0 and fourteen coordinate values,
    // followed by two zero longs, a byte of 1 and two true flags.
    PresetPath[] descriptor = new PresetPath[] {
        new PresetPath(new byte[]{1, 2, 2, 2, 2, 2, 2, 0}, 
        new long[]{-27273042329608L, -27273042329616L, -27273042329618L, -27273042329616L, -27273042329618L, -27273042329609L, -27273042329619L, -27273042329609L, -27273042329619L, -27273042329616L, -27273042329610L, -27273042329616L, -27273042329606L, -27273042329611L}, 
        0L, 0L, (byte) 1, true, true)
        };
    return new PresetGeometry2(
        adjustments,
        formulas,
        guides,
        paths,
        descriptor,
        new Range(-27273042329618L, -27273042329609L),
        new Range(-27273042329619L, -27273042329621L));
  }
}
