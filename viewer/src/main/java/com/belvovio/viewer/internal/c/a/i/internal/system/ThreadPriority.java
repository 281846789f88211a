/*
 * Maps each thread priority to a fixed integer code; fromValue looks a code back up and returns
 * null for unknown codes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.system;

public enum ThreadPriority {
    AboveNormal(0x00008000),
    BelowNormal(0x00004000),
    High(0x00000080),
    Idle(0x00000040),
    Normal(0x00000020),
    RealTime(0x00000100);

    private int value;
    private ThreadPriority(int value)
    {
        this.value = value;
        // Uses getValueMap because an enum constructor may not read a non-constant static field; a
        // field initializer would run after the constants and erase these entries.
        getValueMap().put(value, this);
    }

    public int getValue()
    {
        return value;
    }

    private static java.util.HashMap<Integer, ThreadPriority> valueMap;

    private static synchronized java.util.HashMap<Integer, ThreadPriority> getValueMap()
    {
        if (valueMap == null)
        {
            valueMap = new java.util.HashMap<Integer, ThreadPriority>();
        }
        return valueMap;
    }

    public static ThreadPriority fromValue(int value)
    {
        return getValueMap().get(value);
    }
}
