/*
 * Builds one fixed PresetGeometry2 from literal tables and returns a new instance on each call, so
 * nothing is cached or shared between calls.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultFontTableFactory {
  /**
   * Arguments follow the PresetGeometry2 constructor order: an empty entry array, seven
   * ShapeFormula rows, four GuideEntry rows, a null slot, one PresetPath, then two Range values.
   * Changing any literal changes the geometry that every caller receives.
   */
  public static PresetGeometry2 createDefaultFontTable(){
   return new PresetGeometry2 (
            new EmptyEntry[]{},
 
            new ShapeFormula[]{new ShapeFormula("ir", (byte)0, (long)-27273042329602L, 3L, 4L, false),
                new ShapeFormula("ib", (byte)0, (long)-27273042329603L, 3L, 4L, false),
                new ShapeFormula("3cd4", (byte)0, (long)-27273042329601L, 3L, 4L, true),
                new ShapeFormula("cd2", (byte)0, (long)-27273042329601L, 1L, 2L, true),
                new ShapeFormula("cd4", (byte)0, (long)-27273042329601L, 1L, 4L, true),
                new ShapeFormula("wd4", (byte)0, (long)-27273042329602L, 1L, 4L, true),
                new ShapeFormula("hd4", (byte)0, (long)-27273042329603L, 1L, 4L, true)},
 
            new GuideEntry[]{new GuideEntry((long)-27273042329606L, (long)-27273042329609L, (long)-27273042329614L),
                new GuideEntry((long)-27273042329608L, (long)-27273042329607L, (long)-27273042329615L),
                new GuideEntry((long)-27273042329606L, (long)-27273042329611L, (long)-27273042329616L),
                new GuideEntry((long)-27273042329610L, (long)-27273042329607L, 0L)},
            null,
            new PresetPath[]{new PresetPath(new byte[] {1, 2, 2, 2, 0}, new long[] {0L, 1L, 1L, 0L, 2L, 1L, 1L, 2L}, 2L, 2L, (byte)1, true, true)},
 
            new Range((long)-27273042329617L, (long)-27273042329618L),
            new Range((long)-27273042329612L, (long)-27273042329613L)
        );
    }
}
