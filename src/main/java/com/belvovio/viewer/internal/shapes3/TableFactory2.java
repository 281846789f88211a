/*
 * Builds one fixed preset geometry entirely from literal data. The data is two named adjust
 * values, eighteen named formulas, three guide entries, two shape paths, two drawing paths and two
 * ranges. All of it is passed straight to the PresetGeometry2 constructor, with no input and no
 * branching.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Holds only the static builder and keeps no state of its own.
 */
class TableFactory2 {
  /**
   * Returns a new PresetGeometry2 on every call, built from the same constants each time, so
   * separate calls never share one geometry object.
   */
  public static PresetGeometry2 buildFontTable() {
    // The adjust values adj1 and adj2 default to 8333 and 50000. Each formula takes a name, a byte
    // code, three long operands and a flag, and only the last four (wd2, cd4, cd2 and 3cd4) set
    // that flag to true. Both shape paths put Long.MAX_VALUE in their first three long slots. The
    // two drawing paths share the same 22-value coordinate array. They differ in their command
    // bytes, where the first has an extra trailing 0, and in their byte and boolean arguments: 1,
    // false, false versus 0, true, true.
    return new PresetGeometry2(
        new AdjustValue2[] {
          new AdjustValue2("adj1", 8333L), new AdjustValue2("adj2", 50000L)
        },
        new ShapeFormula[] {
          new ShapeFormula("a2", (byte) 11, 0L, 27273042316902L, 100000L, false),
          new ShapeFormula("q1", (byte) 1, 100000L, 0L, -27273042329612L, false),
          new ShapeFormula(
              "q2",
              (byte) 9,
              -27273042329613L,
              -27273042329612L,
              0L,
              false),
          new ShapeFormula("q3", (byte) 0, -27273042329614L, 1L, 2L, false),
          new ShapeFormula(
              "maxAdj1",
              (byte) 0,
              -27273042329615L,
              -27273042329603L,
              -27273042329604L,
              false),
          new ShapeFormula("a1", (byte) 11, 0L, 27273042316901L, -27273042329616L, false),
          new ShapeFormula(
              "y1",
              (byte) 0,
              -27273042329604L,
              -27273042329617L,
              100000L,
              false),
          new ShapeFormula(
              "y3",
              (byte) 0,
              -27273042329603L,
              -27273042329612L,
              100000L,
              false),
          new ShapeFormula(
              "y4",
              (byte) 1,
              -27273042329619L,
              -27273042329618L,
              0L,
              false),
          new ShapeFormula(
              "dx1",
              (byte) 7,
              -27273042329626L,
              2700000L,
              0L,
              false),
          new ShapeFormula(
              "dy1",
              (byte) 13,
              -27273042329618L,
              2700000L,
              0L,
              false),
          new ShapeFormula("il", (byte) 1, -27273042329610L, 0L, -27273042329621L, false),
          new ShapeFormula("it", (byte) 1, -27273042329618L, 0L, -27273042329622L, false),
          new ShapeFormula(
              "ib",
              (byte) 1,
              -27273042329611L,
              -27273042329622L,
              -27273042329618L,
              false),
          new ShapeFormula("wd2", (byte) 0, -27273042329602L, 1L, 2L, true),
          new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
          new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
          new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
        },
        new GuideEntry[] {
          new GuideEntry(-27273042329610L, -27273042329609L, -27273042329627L),
          new GuideEntry(
              -27273042329608L,
              -27273042329619L,
              -27273042329628L),
          new GuideEntry(-27273042329610L, -27273042329611L, -27273042329629L)
        },
        new ShapePath[] {
          new ShapePath(
              false,
              Long.MAX_VALUE,
              Long.MAX_VALUE,
              Long.MAX_VALUE,
              27273042316901L,
              0L,
              -27273042329616L,
              -27273042329606L,
              -27273042329618L),
          new ShapePath(
              false,
              Long.MAX_VALUE,
              Long.MAX_VALUE,
              Long.MAX_VALUE,
              27273042316902L,
              0L,
              100000L,
              -27273042329608L,
              -27273042329619L)
        },
        new PresetPath[] {
          new PresetPath(
              new byte[] {1, 3, 2, 3, 3, 2, 3, 0},
              new long[] {
                -27273042329610L,
                -27273042329611L,
                -27273042329626L,
                -27273042329618L,
                -27273042329627L,
                -27273042329627L,
                -27273042329606L,
                -27273042329620L,
                -27273042329626L,
                -27273042329618L,
                0L,
                -5400000L,
                -27273042329626L,
                -27273042329618L,
                -27273042329627L,
                -5400000L,
                -27273042329606L,
                -27273042329618L,
                -27273042329626L,
                -27273042329618L,
                -27273042329628L,
                -27273042329627L
              },
              0L,
              0L,
              (byte) 1,
              false,
              false),
          new PresetPath(
              new byte[] {1, 3, 2, 3, 3, 2, 3},
              new long[] {
                -27273042329610L,
                -27273042329611L,
                -27273042329626L,
                -27273042329618L,
                -27273042329627L,
                -27273042329627L,
                -27273042329606L,
                -27273042329620L,
                -27273042329626L,
                -27273042329618L,
                0L,
                -5400000L,
                -27273042329626L,
                -27273042329618L,
                -27273042329627L,
                -5400000L,
                -27273042329606L,
                -27273042329618L,
                -27273042329626L,
                -27273042329618L,
                -27273042329628L,
                -27273042329627L
              },
              0L,
              0L,
              (byte) 0,
              true,
              true)
        },
        new Range(-27273042329623L, -27273042329624L),
        new Range(-27273042329610L, -27273042329625L));
  }
}
