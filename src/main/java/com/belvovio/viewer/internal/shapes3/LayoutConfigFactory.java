/*
 * Builds one fixed PresetGeometry2 from constant tables, with no input and no shared state. Each
 * call constructs a fresh instance and fresh arrays, so callers can change the result without
 * touching anyone else's copy.
 */
package com.belvovio.viewer.internal.shapes3;

/// <summary>
/// Creates a default <see cref="PresetGeometry2"/> configuration.
/// </summary>
class LayoutConfigFactory {

    /// <summary>
    /// Constructs a preconfigured <see cref="PresetGeometry2"/> object with fixed formulas,
    /// guides and ranges.
    /// </summary>
    /// <returns>A configured <see cref="PresetGeometry2"/> instance.</returns>
    public static PresetGeometry2 createLayoutConfig() {
        // Arguments in order: an empty adjust-value array, seven ShapeFormula entries, twelve
        // GuideEntry triples, null, an empty PresetPath array and two Range values. The long
        // constants are passed through exactly as written, and the geometry's behaviour depends on
        // them matching what PresetGeometry2 expects, so edit them only as a set.
        return new PresetGeometry2(
            new AdjustValue2[] {
            },
            new ShapeFormula[] {
                new ShapeFormula("", (byte)10, -27273042329602L, -27273042329603L, 0L, false),
                new ShapeFormula("", (byte)0, 1L, -27273042329612L, 20L, false),
                new ShapeFormula("", (byte)1, 0L, -27273042329611L, -27273042329613L, false),
                new ShapeFormula("", (byte)1, 0L, -27273042329610L, -27273042329613L, false),
                new ShapeFormula("", (byte)0, -27273042329601L, 1L, 2L, true),
                new ShapeFormula("", (byte)0, -27273042329601L, 3L, 4L, true),
                new ShapeFormula("", (byte)0, -27273042329601L, 1L, 4L, true)
            },
            new GuideEntry[] {
                new GuideEntry(-27273042329608L, -27273042329609L, -27273042329616L),
                new GuideEntry(-27273042329608L, -27273042329613L, -27273042329616L),
                new GuideEntry(-27273042329608L, -27273042329614L, -27273042329616L),
                new GuideEntry(-27273042329608L, -27273042329611L, -27273042329616L),
                new GuideEntry(-27273042329613L, -27273042329609L, -27273042329617L),
                new GuideEntry(-27273042329615L, -27273042329609L, -27273042329617L),
                new GuideEntry(-27273042329613L, -27273042329611L, -27273042329618L),
                new GuideEntry(-27273042329615L, -27273042329611L, -27273042329618L),
                new GuideEntry(-27273042329610L, -27273042329609L, 0L),
                new GuideEntry(-27273042329610L, -27273042329613L, 0L),
                new GuideEntry(-27273042329610L, -27273042329614L, 0L),
                new GuideEntry(-27273042329610L, -27273042329611L, 0L)
            },
            null,
            new PresetPath[] {
            },
            new Range(-27273042329613L, -27273042329613L),
            new Range(-27273042329615L, -27273042329614L)
        );
    }
}
