package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.util.NameIndex;

/**
 * TabStop represents a custom tab stop position.
 */
public class TabStop {
    /**
     * Represents the position of the tab stop.
     */
    private float position;
    /**
     * Alignment for the tab
     */
    private int alignment;
    /**
     * Specifies whether the stop is locked against changes.
     */
    private boolean locked;
    /**
     * Leader line for the tab.
     */
    private int leaderType;

    private final static NameIndex fieldNames = new NameIndex(new String[] {"AlignmentType", "LeaderType", "Position"});

    /**
     * Initializes a new instance of the TabStop class.
     */
    public TabStop() {
        // Defaults are position -1, alignment 3 and leader type 0; addTabStop hands out stops with
        // these values.
        this.position = -1;
        this.alignment = 3;
        this.leaderType = 0;
    }
    /**
     * Initializes a new instance of the TabStop class with the specified position.
     */
    public TabStop(float position) {
        this.position = position;
        this.alignment = 3;
        this.leaderType = 0;
    }

    /**
     * Represents the position of the tab stop.
     * @return float
     */
    public float getPosition() {
        return position;
    }
    public void setPosition(float position) {
        // Once locked, every setter silently ignores the new value instead of failing.
        if (!locked) this.position = position;
    }

    /**
     * Alignment for the tab.
     *@return int
     */

    public  int getAlignment() {
        return alignment;
    }
    public void setAlignment(int alignment) {
        if (!locked) this.alignment = alignment;
    }

    /**
     * Leader line for the tab.
     *@return int
     */
    public  int getLeaderType() {
        return leaderType;
    }
    public void setLeaderType(int leaderType) {
        if (!locked) this.leaderType = leaderType;
    }

    /**
     * Locks the tab stop against changes once value has been true.
     * @param value boolean
     */
    void lock(boolean value) {
        // The OR makes locking one-way: lock(true) sets it, and lock(false) afterwards leaves it
        // locked.
        this.locked |= value;
    }
}
