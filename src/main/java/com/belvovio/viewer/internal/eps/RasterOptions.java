/*
 * Export options that add a short flags value, which cloning keeps.
 */
package com.belvovio.viewer.internal.eps;

import com.belvovio.viewer.internal.drawing3.ExportOptions;

/**
 * Export options with additional flags.
 */
public class RasterOptions extends ExportOptions {
    private short flags;

    public RasterOptions() {
    }

    private RasterOptions(RasterOptions source) {
        super(source);
        this.flags = source.flags;
    }

    /**
     * Gets the flags.
     */
    public short getFlags() {
        return flags;
    }

    /**
     * Sets the flags.
     */
    public void setFlags(short value) {
        flags = value;
    }

    /**
     * Cloning goes through the private copy constructor, which lets the base class copy its own
     * state before copying flags, so a clone keeps them.
     */
    @Override
    protected Object memberwiseClone() {
        return new RasterOptions(this);
    }
}
