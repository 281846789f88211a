package com.belvovio.viewer.internal.c.a.pd.internal.filter;

/**
 * Identifies one of three channel modes by its code.
 */
public final class ChannelMode {

    /**
     * Code of the first mode.
     */
    public static final int FIRST_CODE = 1;

    /**
     * Code of the second mode.
     */
    public static final int SECOND_CODE = 2;

    /**
     * Code of the third mode.
     */
    public static final int THIRD_CODE = 3;
    /**
     * Convenience reference to the first mode object.
     */
    public static final ChannelMode FIRST = new ChannelMode(FIRST_CODE);
    /**
     * Convenience reference to the second mode object.
     */
    public static final ChannelMode SECOND = new ChannelMode(SECOND_CODE);
    /**
     * Convenience reference to the third mode object.
     */
    public static final ChannelMode THIRD = new ChannelMode(THIRD_CODE);
    /**
     * The code is fixed at construction. No equals is defined, so a new ChannelMode with an
     * existing code is a different object. Compare getCode values rather than references.
     */
    private int code;

    public int getCode() {
        return code;
    }

    public ChannelMode(int code) {
        this.code = code;
    }

}
