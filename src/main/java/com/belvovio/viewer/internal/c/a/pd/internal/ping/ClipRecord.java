package com.belvovio.viewer.internal.c.a.pd.internal.ping;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Interface state value.
 */
public final class ClipRecord extends EnumBase
{
    /**
     * Never instantiated. The interface states are plain int constants starting at 1, so there is
     * no zero state.
     */
    private ClipRecord()
    {
    }

    /**
     * Interface state: up.
     */
    public static final int UP = 1;

    /**
     * Interface state: down.
     */
    public static final int DOWN = 2;

    /**
     * Interface state: testing.
     */
    public static final int TESTING = 3;

    /**
     * Interface state: unknown.
     */
    public static final int UNKNOWN = 4;

    /**
     * Interface state: dormant.
     */
    public static final int DORMANT = 5;

    /**
     * Interface state: not present.
     */
    public static final int NOT_PRESENT = 6;

    /**
     * Interface state: Lower layer down.
     */
    public static final int LOWER_LAYER_DOWN = 7;

    /**
     * Names must stay paired with their constants. NetworkInterfaceAdapter reports only UP and
     * UNKNOWN from this set.
     */
    static
    {
        register(new EnumBuilder(ClipRecord.class, Integer.class)
        {
            {
                addValue("Up", UP);
                addValue("Down", DOWN);
                addValue("Testing", TESTING);
                addValue("Unknown", UNKNOWN);
                addValue("Dormant", DORMANT);
                addValue("NotPresent", NOT_PRESENT);
                addValue("LowerLayerDown", LOWER_LAYER_DOWN);
            }
        });
    }
}
