/*
 * Builds a fresh PresetGeometry2 from fixed literal tables on each call: no adjustment entries,
 * eight named function definitions, four guide entries, no label entries, four drawing paths and
 * two ranges. No state is kept between calls. The paths are assembled from two runs of values, so
 * the same numbers appear in several arrays and must be edited in each copy to stay identical.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Package-private holder whose only member is the static factory below.
 */
class SimpleLayoutTemplate {
    /**
     * Passes an empty array for the adjustment entries but null for the label entries, so code
     * reading the geometry meets an empty array in one slot and null in the other. Among the
     * function definitions, only "cd4", "cd2" and "3cd4" set the trailing flag. They share one
     * first operand, with second and third operands 1 and 4, 1 and 2, and 3 and 4.
     */
    public static PresetGeometry2 createTemplate() {
        // The first path's bytes and longs are the fourth path's data followed by the second
        // path's: 1,2,2,2,0 plus 1,2,2,0 gives its nine bytes, and 8 plus 6 longs gives its
        // fourteen. The second and third paths hold identical arrays and differ only in the style
        // byte (4 versus 0) and the first flag. The fourth path alone sets both flags.
        return new PresetGeometry2(
                new EmptyEntry[]
                        {

                        },
                new FunctionDefinition[]
                        {
                                new FunctionDefinition("dx2", (byte) 0, -27273042329604L, 3L, 8L, false),
                                new FunctionDefinition("g9", (byte) 1, -27273042329607L, 0L, -27273042329612L, false),
                                new FunctionDefinition("g10", (byte) 1, -27273042329607L, -27273042329612L, 0L, false),
                                new FunctionDefinition("g11", (byte) 1, -27273042329606L, 0L, -27273042329612L, false),
                                new FunctionDefinition("g12", (byte) 1, -27273042329606L, -27273042329612L, 0L, false),
                                new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
                                new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
                                new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true)
                        },
                new GuideEntry[]
                        {
                                new GuideEntry(-27273042329610L, -27273042329607L, 0L),
                                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329617L),
                                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329618L),
                                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329619L)
                        },
                null,
                new PresetPath[]
                        {
                                new PresetPath(
                                        new byte[]
                                                {
                                                        1, 2, 2, 2, 0, 1, 2, 2, 0
                                                },
                                        new long[]
                                                {
                                                        -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329615L, -27273042329607L, -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L
                                                },
                                        0L, 0L, (byte)1, false, false
                                ),
                                new PresetPath(
                                        new byte[]
                                                {
                                                        1, 2, 2, 0
                                                },
                                        new long[]
                                                {
                                                        -27273042329615L, -27273042329607L, -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L
                                                },
                                        0L, 0L, (byte)4, false, false
                                ),
                                new PresetPath(
                                        new byte[]
                                                {
                                                        1, 2, 2, 0
                                                },
                                        new long[]
                                                {
                                                        -27273042329615L, -27273042329607L, -27273042329616L, -27273042329613L, -27273042329616L, -27273042329614L
                                                },
                                        0L, 0L, (byte)0, true, false
                                ),
                                new PresetPath(
                                        new byte[]
                                                {
                                                        1, 2, 2, 2, 0
                                                },
                                        new long[]
                                                {
                                                        -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L
                                                },
                                        0L, 0L, (byte)0, true, true
                                )
                        },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L));
    }
}
