/*
 * Reads a restart-interval segment: skips its 2-byte length, then stores the next unsigned 16-bit
 * value as the interval.
 */
package com.belvovio.viewer.internal.jpeg10;

public class RestartInterval
{

    private int interval;

    public final int getInterval()
    {
        return interval;
    }

    public final void setInterval(int value)
    {
        interval = value;
    }

    public static RestartInterval read(SegmentReader reader)
    {
        RestartInterval restartInterval = new RestartInterval();
        // Skip header size
        reader.skip(2);

        int interval = 0;
        int[] temp_0 = new int[]{0};
        reader.readUnsignedShort(temp_0);
        interval = temp_0[0];
        // Narrowing to short and masking with 0xFFFF leaves any 0–65535 value unchanged.
        restartInterval.setInterval((new Integer(interval)).shortValue() & 0xFFFF);
        return restartInterval;
    }
}
