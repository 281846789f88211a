/*
 * Describes an item with a readable index and a long offset that can be both read and set.
 */
package com.belvovio.viewer.internal.pdf.content;

public interface SeekPosition {

    int getIndex();

    long getOffset();

    void setOffset(long value);
}
