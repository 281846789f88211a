package com.belvovio.viewer.internal.foundation.rendering;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/// <summary>
/// Specifies the direction for drawing an arc.
/// </summary>
public final class ArcDirection extends EnumBase {
    /// <summary>
    /// Drawn in the clockwise direction.
    /// </summary>
    public static final int CLOCKWISE = 0;

    /// <summary>
    /// Drawn in the counterclockwise direction.
    /// </summary>
    public static final int COUNTERCLOCKWISE = 1;

    /// <summary>
    /// Drawn in the shortest way.
    /// </summary>
    public static final int SHORTEST = 2;

    /**
     * Only the int constants are used; no instances are created.
     */
    private ArcDirection() {
    }

    static {
        // Registers the display names for 0, 1 and 2 with EnumBase.
        register(new EnumBuilder(ArcDirection.class, Integer.class) {
            {
                addValue("Clockwise", CLOCKWISE);
                addValue("Counterclockwise", COUNTERCLOCKWISE);
                addValue("Shortest", SHORTEST);
            }
        });
    }
}
