/*
 * Reads a JPEG restart-interval segment: it skips the two-byte segment length, then stores the
 * 16-bit interval in a new instance.
 */
package com.belvovio.viewer.internal.c.a.n.internal.jpeg;

public class RestartInterval {
    private int interval;

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * Reads marker from data stream.
     *
     * @param reader Data reader.
     */
    public static RestartInterval read(JpegReader reader) {
        RestartInterval marker = new RestartInterval();

        // The length field is skipped and not checked.
        reader.skip(2);

        int[] holder = new int[1];
        reader.readUint16(holder);
        marker.setInterval(holder[0] & 0xFFFF);

        return marker;
    }
}
