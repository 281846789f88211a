/*
 * Defines integer arc-direction constants and registers each under a display name with the shared
 * enum machinery when the class loads; the private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ArcDirection extends EnumBase {
    public static final int CLOCKWISE = 0;
    public static final int COUNTERCLOCKWISE = 1;
    public static final int SHORTEST = 2;

    static {
        // Runs once at class initialization, handing register the builder that maps each name to
        // its int value.
        register(new DirectionRegistration());
    }

    private ArcDirection() {}

    private static final class DirectionRegistration extends ConstantEnumBuilder
    {
        DirectionRegistration()
        {
            super(ArcDirection.class, Integer.class);
            addConstant("Clockwise", CLOCKWISE);
            addConstant("Counterclockwise", COUNTERCLOCKWISE);
            addConstant("Shortest", SHORTEST);
        }
    }
}
