/*
 * Builds one fixed preset shape geometry from constant data: a single adjust value named adj1 with
 * a default of 50000, five named guides, one connection site, one path and two guide points.
 */
package com.belvovio.viewer.internal.shapes3;

class PresetGeometryFactory5 {
    public static PresetGeometry2 createPresetGeometry() {
        // Each call allocates a new geometry and new argument arrays, so a caller may change its
        // result without affecting later ones. The path pairs a command byte array of three
        // entries with fourteen coordinate references, and only the hd4 guide is built with its
        // final flag set.
        return new PresetGeometry2(new AdjustPair[]{new AdjustPair("adj1", 50000L)},
                new Guide[]{new Guide("x2", (byte) 0, -27273042329602L, 27273042316901L, 100000L, false),
                        new Guide("x1", (byte) 2, -27273042329608L, -27273042329612L, 2L, false),
                        new Guide("x3", (byte) 2, -27273042329610L, -27273042329612L, 2L, false),
                        new Guide("y3", (byte) 0, -27273042329603L, 3L, 4L, false),
                        new Guide("hd4", (byte) 0, -27273042329603L, 1L, 4L, true)}, null,
                new ConnectionSite[]{new ConnectionSite(false, 27273042316901L, -2147483647L, 2147483647L, Long.MAX_VALUE, Long.MAX_VALUE,
                        Long.MAX_VALUE, -27273042329612L, -27273042329607L)},
                new PresetPath[]{new PresetPath(new byte[]{1, 5, 5},
                        new long[]{-27273042329608L, -27273042329609L, -27273042329613L, -27273042329609L, -27273042329612L,
                                -27273042329616L, -27273042329612L, -27273042329607L, -27273042329612L, -27273042329615L,
                                -27273042329614L, -27273042329611L, -27273042329610L, -27273042329611L}, 0L, 0L, (byte) 0, true, true)},
                new GuidePoint(-27273042329608L, -27273042329609L), new GuidePoint(-27273042329610L, -27273042329611L));
    }
}
