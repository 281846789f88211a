/*
 * Builds a fixed PresetGeometry2 for tests, with no adjust values or formulas and two 10 by 10
 * paths. The paths' command bytes, coordinates and flags are passed straight to PresetPath.
 */
package com.belvovio.viewer.internal.shapes3;

class TestFixtures {
    public static PresetGeometry2 createDefault() {
        // Each call creates fresh arrays and objects, so callers can change the result without
        // affecting other calls.
        return new PresetGeometry2(new AdjustValue2[0], new com.belvovio.viewer.internal.shapes3.ShapeFormula[0], null, null,
                new com.belvovio.viewer.internal.shapes3.PresetPath[] {
                        new com.belvovio.viewer.internal.shapes3.PresetPath(
                                new byte[] { 1, 2, 1, 2 },
                                new long[] { 5L, 0L, 5, 10, 0, 5, 10, 5 }, 10, 10, (byte) 0, true,
                                false),
                        new com.belvovio.viewer.internal.shapes3.PresetPath(
                                new byte[] { 1, 2, 2, 2, 0 },
                                new long[] { 0, 0, 0, 10, 10, 10, 10, 0 }, 10, 10, (byte) 1, false,
                                true) },
                null, null);
    }
}
