package com.belvovio.viewer.internal.c.a.s.c.font3;

public class PictureBullet {

    /**
     * The raw data
     */
    private final byte[] bytes;

    /**
     * The array is kept as given, not copied, so later changes to it show through getBytes.
     */
    public PictureBullet(byte[] data) {
        bytes = data;
    }

    /**
     * Gets the raw data
     */
    public final byte[] getBytes() {
        return bytes;
    }
}
