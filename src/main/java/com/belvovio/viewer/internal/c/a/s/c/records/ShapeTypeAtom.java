package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Raw record of type 14002.
 */
public class ShapeTypeAtom extends RawRecord {
    /**
     * Initializes a new instance of the {@link ShapeTypeAtom} class.
     */
    ShapeTypeAtom() {
        // Package-private, so only this package creates these records.
        super(14002);
    }
}
