/*
 * Mutable holder for three int settings: depth, mode and flags. The setters store any value
 * without range checks. The constructor sets its defaults through those public setters, so a
 * subclass overriding them would also change construction.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enumerations;

public class Settings {
    private int depth;

    private int mode;

    private int flags;


    /**
     * Creates settings with a depth of 8 and zero mode and flags.
     */
    public Settings() {
        this.setDepth(8);
        this.setMode(0);
        this.setFlags(0);
    }

    public int getDepth() {
        return this.depth;
    }

    public void setDepth(int value) {
        this.depth = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public int getFlags() {
        return this.flags;
    }

    public void setFlags(int value) {
        this.flags = value;
    }
}
