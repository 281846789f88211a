package com.belvovio.viewer.internal.export.xml.model;

/**
 * Holds a mode (0..3) and a toggle (0 or 1)
 */
public class IntFlags {
    /**
     * Toggle value
     */
    private int toggle;

    /**
     * Mode value
     */
    private int mode;

    /**
     * Copies values into a new instance
     *
     * @param other Source instance
     */
    IntFlags(IntFlags other) {
        this(other.getMode(), other.getToggle());
    }

    /**
     * Constructs a zero-filled instance
     */
    IntFlags() {
        this(0, 0);
    }

    /**
     * Constructs the new instance
     */
    public IntFlags(int mode, int toggle) {
        // Out-of-range values are ignored, so the field keeps its default 0. For example,
        // IntFlags(5, 1) yields mode 0, toggle 1.
        this.setMode(mode);

        this.setToggle(toggle);
    }

    /**
     * Gets toggle value
     */
    public final int getToggle() {
        return toggle;
    }

    /**
     * Sets toggle value; values other than 0 and 1 are ignored
     */
    final void setToggle(int value) {
        // An invalid toggle leaves the previous value. The package-visible setters mean instances
        // can still change after construction.
        if (value >= 0
                && value <= 1) {
            toggle = value;
        }
    }

    /**
     * Gets mode value
     */
    final int getMode() {
        return mode;
    }

    /**
     * Sets mode value; values outside 0..3 are ignored
     */
    final void setMode(int value) {
        // Accepts 0 through 3 only. For example, 4 or -1 leaves the current mode.
        if (value >= 0
                && value <= 3) {
            mode = value;
        }
    }
}
