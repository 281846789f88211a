/*
 * Builds the preset geometry for a default table from fixed data: an empty adjust list, five named
 * formulas, four guide entries, three paths and two ranges, all passed to one PresetGeometry2
 * constructor.
 */
package com.belvovio.viewer.internal.shapes3;

class TableDefaults
{
    public static PresetGeometry2 createDefaultTable()
    {
        final AdjustValue2[] avList = new AdjustValue2[0];

        // Each formula pairs a name with a byte, a long reference and two long values, such as 3
        // and 4 for the first. The last two formulas use references that differ from the first
        // three.
        final ShapeFormula[] gdList = new ShapeFormula[]
        {
            new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
            new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
            new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),

            new ShapeFormula("wd8", (byte) 0, -27273042329602L, 1L, 8L, true),
            new ShapeFormula("hd8", (byte) 0, -27273042329603L, 1L, 8L, true),
        };

        // Each guide entry takes three long references; the fourth entry uses 0 as its last.
        final GuideEntry[] ahList = new GuideEntry[]
        {
            new GuideEntry(-27273042329606L, -27273042329609L, -27273042329612L),
            new GuideEntry(-27273042329608L, -27273042329607L, -27273042329613L),
            new GuideEntry(-27273042329606L, -27273042329611L, -27273042329614L),
            new GuideEntry(-27273042329610L, -27273042329607L, 0L),
        };

        // Point coordinates are x/y pairs.
        final PresetPath[] pathList = new PresetPath[]
        {
            new PresetPath(new byte[]
                {
                1, 2, 2, 2, 0
                },
                new long[]
                {
                    0L, 0L, 1L, 0L,
                    1L, 1L, 0L, 1L
                },
                1L, 1L,
                (byte) 1,
				false,
                false
            ),

            new PresetPath(new byte[]
                {
                1, 2, 1, 2
                },
                new long[]
                {
                    1L, 0L, 1L, 8L,
                    0L, 1L, 8L, 1L
                },
                8L, 8L,
                (byte) 0,
				true,
                false
            ),

            new PresetPath(new byte[]
                {
                1, 2, 2, 2, 0
                },
                new long[]
                {
                    0L, 0L, 1L, 0L,
                    1L, 1L, 0L, 1L
                },
                1L, 1L,
                (byte) 0,
				true,
                true
                )
		};
        // The first and third paths share the points (0,0), (1,0), (1,1), (0,1) in a 1 by 1 space
        // and differ in the byte and the two flags. The second path uses the points (1,0), (1,8),
        // (0,1), (8,1) in an 8 by 8 space. The fourth constructor argument is null.
        return new PresetGeometry2(avList, gdList, ahList, null, pathList, new Range(-27273042329615L, -27273042329616L), new Range(-27273042329610L, -27273042329611L));
    }
}
