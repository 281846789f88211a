/*
 * Builds a preset geometry from fixed tables: no adjust values, five named formula definitions,
 * four guide entries, a null fourth argument, three paths and two ranges. The shape is defined
 * only by the numbers in these tables; nothing is computed at run time.
 */
package com.belvovio.viewer.internal.shapes3;

class DefaultSettings {
    /**
     * Creates new arrays and objects on every call, so no instance is shared between callers.
     */
    public static PresetGeometry2 createDefaults() {
        return new PresetGeometry2(new AdjustValue2[0], new FunctionDefinition[]{
            new FunctionDefinition("x2", (byte) 0, -27273042329602L, 7L, 8L, false),
            new FunctionDefinition("3cd4", (byte) 0, -27273042329601L, 3L, 4L, true),
            new FunctionDefinition("cd2", (byte) 0, -27273042329601L, 1L, 2L, true),
            new FunctionDefinition("cd4", (byte) 0, -27273042329601L, 1L, 4L, true),
            new FunctionDefinition("wd8", (byte) 0, -27273042329602L, 1L, 8L, true)}, new GuideEntry[]{
            new GuideEntry(-27273042329606L, -27273042329609L, -27273042329613L),
            new GuideEntry(-27273042329608L, -27273042329607L, -27273042329614L),
            new GuideEntry(-27273042329606L, -27273042329611L, -27273042329615L),
            new GuideEntry(-27273042329610L, -27273042329607L, 0L)
        }, null, new PresetPath[]{
            new PresetPath(new byte[]{1, 2, 2, 2, 0}, new long[]{0, 0, 1, 0, 1, 1, 0, 1}, 1L, 1L, (byte) 1, false, false),
            new PresetPath(new byte[]{1, 2, 1, 2}, new long[]{1, 0, 1, 8, 7, 0, 7, 8}, 8L, 8L, (byte) 0, true, false),
            new PresetPath(new byte[]{1, 2, 2, 2, 0}, new long[]{0, 0, 1, 0, 1, 1, 0, 1}, 1L, 1L, (byte) 0, true, true)
        }, new Range(-27273042329616L, -27273042329609L), new Range(-27273042329612L, -27273042329611L));
    }
}
