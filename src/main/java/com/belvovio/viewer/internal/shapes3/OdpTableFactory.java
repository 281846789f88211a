/*
 * Builds one fixed preset geometry from constant tables. It holds no state, and each call
 * constructs a new object from the same literal arrays.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Only has the static factory method; nothing is ever stored in an instance.
 */
class OdpTableFactory {
    /**
     * Returns a newly built PresetGeometry2 on every call, so callers can change the result
     * without affecting later calls.
     */
    public static PresetGeometry2 buildTables() {
        // The arguments are, in order: no adjust values; eight formulas, three of them flagged
        // true; four guide entries; a null argument; four paths; and two ranges. The paths come as
        // two pairs that share coordinate lists, with the flags and the order of points differing
        // within each pair. Every coordinate is given as a long constant that is shared by the
        // formulas, guides, paths and ranges.
        return new PresetGeometry2(
                new AdjustValue2[] { },
                new ShapeFormula[]
                        {
                                new ShapeFormula("dx2", (byte) 0, -27273042329604L, 3, 8, false),
                                new ShapeFormula("g9", (byte) 1, -27273042329607L, 0, -27273042329612L, false),
                                new ShapeFormula("g10", (byte) 1, -27273042329607L, -27273042329612L, 0, false),
                                new ShapeFormula("g11", (byte) 1, -27273042329606L, 0, -27273042329612L, false),
                                new ShapeFormula("g12", (byte) 1, -27273042329606L, -27273042329612L, 0, false),
                                new ShapeFormula("cd4", (byte) 0, -27273042329601L, 1, 4, true),
                                new ShapeFormula("cd2", (byte) 0, -27273042329601L, 1, 2, true),
                                new ShapeFormula("3cd4", (byte) 0, -27273042329601L, 3, 4, true)
                        },
                new GuideEntry[]
                        {
                                new GuideEntry (-27273042329610L, -27273042329607L, 0),
                                new GuideEntry(-27273042329606L, -27273042329611L, -27273042329617L),
                                new GuideEntry(-27273042329608L, -27273042329607L, -27273042329618L),
                                new GuideEntry(-27273042329606L, -27273042329609L, -27273042329619L)
                        },
                null,
                new PresetPath[]
                        {
                                new PresetPath
                                        (
                                                new byte[] { 1, 2, 2, 2, 0, 1, 2, 2, 0 },
                                                new long[]
                                                        { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L, -27273042329616L, -27273042329607L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L },
                                                0, 0,
                                                (byte) 0x01, false, false
                                        ),
                                new PresetPath(
                                        new byte[] { 1, 2, 2, 0 },
                                        new long[] { -27273042329616L, -27273042329607L, -27273042329615L, -27273042329613L, -27273042329615L, -27273042329614L },
                                        0, 0,
                                        (byte) 0x04, false, false
                                ),
                                new PresetPath(
                                        new byte[] { 1, 2, 2, 0 },
                                        new long[] { -27273042329616L, -27273042329607L, -27273042329615L, -27273042329614L, -27273042329615L, -27273042329613L },
                                        0, 0,
                                        (byte) 0x00, true, false
                                ),
                                new PresetPath(
                                        new byte[] { 1, 2, 2, 2, 0 },
                                        new long[] { -27273042329608L, -27273042329609L, -27273042329610L, -27273042329609L, -27273042329610L, -27273042329611L, -27273042329608L, -27273042329611L },
                                        0, 0,
                                        (byte) 0x00, true, true
                                )
                        },
                new Range(-27273042329608L, -27273042329609L),
                new Range(-27273042329610L, -27273042329611L)
        );
    }
}
