package com.belvovio.viewer.internal.c.a.cd.g.readers;

import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;
import com.belvovio.viewer.internal.c.a.cd.g.state.RenderState;

/**
 * Basic IRP parser.
 */
public abstract class BaseReader {
    /**
     * Provides a new element instance for this reader.
     */
    public abstract StyleElement createElement();

    /**
     * Parses record using hoops reader.
     */
    public abstract boolean parse(RenderState state, StyleElement element);

    /**
     * Finishes record parsing.
     * Default implementation resets state.
     */
    public boolean finishRecord(RenderState state, StyleElement element) {
        if (state == null) {
            return false;
        }

        // Runs after every record unless a subclass overrides this.
        state.reset();

        return true;
    }

    /**
     * Returns true if data structure is capable to hold given data size.
     */
    protected final boolean isValidCount(int size) {
        // Accepts 0 through 1 << 24 inclusive, so zero counts are valid.
        return isInRange(size, 1 << 24);
    }


    /**
     * Returns true if size is between zero and the given maximum, inclusive.
     */
    protected final boolean isInRange(int size, int max) {
        return 0 <= size && size <= max;
    }
}
