/*
 * Builds a new PresetGeometry2 on each call, with no adjust values or formulas, null guide and
 * range slots, and two fixed paths.
 */
package com.belvovio.viewer.internal.shapes3;

class FallbackStyleFactory {
    /**
     * Both paths pass the values 10, 10 and keep their coordinates between 0 and 10. The first has
     * six commands and twelve coordinates, byte 0 and flags true, false; the second has five
     * commands and eight coordinates, byte 1 and flags false, true.
     */
    public static PresetGeometry2 createFallback() {
        return new PresetGeometry2(
                new AdjustValue2[0],
                new ShapeFormula[0],
                null,
                null,
                new PresetPath[]{
                        new PresetPath(
                                new byte[]{0x01, 0x02, 0x01, 0x02, 0x01, 0x02},
                                new long[]{0L, 0L, 10L, 10L, 0L, 10L, 10L, 0L, 5L, 0L, 5L, 10L},
                                10L,
                                10L,
                                (byte) 0,
                                true,
                                false
                        ),
                        new PresetPath(
                                new byte[]{0x01, 0x02, 2, 2, 0},
                                new long[]{0L, 0L, 0L, 10L, 10L, 10L, 10L, 0L},
                                10L,
                                10L,
                                (byte) 1,
                                false,
                                true
                        )
                },
                null,
                null
        );
    }
}
