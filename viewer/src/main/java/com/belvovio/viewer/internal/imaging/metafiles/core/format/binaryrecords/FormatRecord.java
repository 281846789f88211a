/*
 * Base of the record types: stores where a record starts, how large it is and where it ends.
 * Subclasses add their own fields and build from another FormatRecord through the copy
 * constructor, which carries these three values over. getFixedSize can be overridden, and
 * resetPosition derives the position from it.
 */
package com.belvovio.viewer.internal.imaging.metafiles.core.format.binaryrecords;

import com.belvovio.viewer.internal.c.a.s.c.model.DeepCopyable;

public class FormatRecord extends DeepCopyable {
    /**
     * Held as a long; readers such as isSizeMismatched mask it to its low 32 bits before
     * comparing.
     */
    private long position = 0;

    public final long getPosition() {
        return position;
    }

    public final void setPosition(long value) {
        position = value;
    }

    private int size;

    public final int getSize() {
        return size;
    }

    public final void setSize(int value) {
        size = value;
    }

    private long endPosition;

    public final long getEndPosition() {
        return endPosition;
    }

    public final void setEndPosition(long value) {
        endPosition = value;
    }

    public FormatRecord() {
    }

    /**
     * Copies the three values directly; a null record throws NullPointerException.
     */
    public FormatRecord(FormatRecord record) {
        position = record.position;
        size = record.size;
        endPosition = record.getEndPosition();
    }

    /**
     * Not final, so a subclass that overrides it also changes what resetPosition computes.
     */
    public int getFixedSize() {
        return 6;
    }

    // Sets the position to half of the fixed size.
    public final void resetPosition() {
        // With the base value 6, integer division gives 3, and the mask keeps the result as a
        // non-negative long.
        this.setPosition((getFixedSize() / 2) & 0xFFFFFFFFL);
    }
}
