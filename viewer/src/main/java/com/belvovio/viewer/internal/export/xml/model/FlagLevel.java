package com.belvovio.viewer.internal.export.xml.model;

/**
 * Holds a flag (0 or 1) and a level (0..255)
 */
public class FlagLevel {
    /**
     * Flag value
     */
    private int flag;

    /**
     * Level value
     */
    private int level;

    /**
     * Copies another instance
     *
     * @param other Another instance
     */
    FlagLevel(FlagLevel other) {
        // The source values are already in range, so the copy keeps both.
        this(other.getFlag(), other.getLevel());
    }

    /**
     * Constructs a zero-filled instance
     */
    FlagLevel() {
        this(0, 0);
    }

    /**
     * Constructs the new instance
     */
    public FlagLevel(int flag, int level) {
        // The setters ignore out-of-range values, which leaves the field at its default 0. For
        // example, FlagLevel(2, 300) yields flag 0, level 0.
        this.setFlag(flag);

        this.setLevel(level);
    }

    /**
     * Gets level value
     */
    public final int getLevel() {
        return level;
    }

    /**
     * Sets level value; values outside 0..255 are ignored
     */
    final void setLevel(int value) {
        // Unlike SmallIntPair, an invalid value keeps the previous level instead of resetting it.
        // For example, setLevel(256) after 40 leaves 40.
        if (value >= 0
                && value <= 255) {
            level = value;
        }
    }

    /**
     * Gets flag value
     */
    final int getFlag() {
        return flag;
    }

    /**
     * Sets flag value; values other than 0 and 1 are ignored
     */
    final void setFlag(int value) {
        // Accepts only 0 and 1. Anything else leaves the current flag unchanged.
        if (value >= 0
                && value <= 1) {
            flag = value;
        }
    }
}
