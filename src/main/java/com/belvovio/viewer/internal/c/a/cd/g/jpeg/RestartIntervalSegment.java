/*
 * Reads the restart interval from its segment: the two length bytes are skipped and the next
 * 16-bit word is kept as the interval.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

public class RestartIntervalSegment {
    private int restartInterval;

    public int getRestartInterval() {
        return this.restartInterval;
    }

    public static RestartIntervalSegment readRestartInterval(JpegInputStream reader) {
        RestartIntervalSegment jpegRSI = new RestartIntervalSegment();
        reader.skipBytes(2);
        int[] intervalValue = new int[]{0};
        reader.readWord(intervalValue);
        int length = intervalValue[0];
        jpegRSI.restartInterval = length;
        return jpegRSI;
    }
}
