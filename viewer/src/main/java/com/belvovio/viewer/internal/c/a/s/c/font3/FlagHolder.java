package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 * Represents a flag holder.
 */
public class FlagHolder {
    /**
     * The held flag value.
     */
    private boolean flag;

    /**
     * Initializes a new instance of class {@link FlagHolder}.
     */
    public FlagHolder() {
        this.flag = false;
    }

    /**
     * Initializes a new instance of class {@link FlagHolder}.
     *
     * @param initialValue
     *            The initial value.
     */
    public FlagHolder(boolean initialValue) {
        this.flag = initialValue;
    }

    /**
     * There is no setter; the flag keeps its constructor value, false by default.
     */
    public final boolean getFlag() {
        return this.flag;
    }
}
