/*
 * Builds a fixed DefaultTable with no adjust rows, five formulas, four connection points, no
 * styles, one path and both text connectors; its operands follow the encoding resolveValue
 * interprets, where large negative values name computed slots and small values are literals.
 */
package com.belvovio.viewer.internal.shapes3;

class ShapeTemplates2 {
    /**
     * Each call constructs new arrays and a new table, so changing one result leaves later calls
     * unaffected.
     */
    public static DefaultTable createDefaultTemplate() {
        return new DefaultTable(new EmptyEntry[0],
                new FunctionDefinition[]{new FunctionDefinition("hd10", (byte) 0, -27273042329603L, 1L, 10L, true), new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true), new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1L, 2L, true), new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L, true), new FunctionDefinition("hd5", (byte) 0, -27273042329603L, 1L, 5L, true), },
                new GuideEntry[]{new GuideEntry(-27273042329606L, -27273042329612L, -27273042329613L), new GuideEntry(-27273042329608L, -27273042329607L, -27273042329614L), new GuideEntry(-27273042329606L, -27273042329611L, -27273042329615L), new GuideEntry(-27273042329610L, -27273042329607L, 0L), },
                null,
                new PresetPath[]{new PresetPath(new byte[]{1, 2, 2, 2, 0}, new long[]{0, 1, 5, 0, 5, 5, 0, 5},
                        5,
                        5,
                        (byte) 1,
                        true,
                        true),
                },
                new Range(-27273042329608L, -27273042329616L),
                new Range(-27273042329610L, -27273042329611L));
    }
}
