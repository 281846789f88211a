/*
 * Declares getters for row count, width, offset, and hidden and read-only flags.
 */
package com.belvovio.viewer.internal.shapes3;

interface Measurable {

    int getRowCount();

    boolean isHidden();

    boolean isReadOnly();

    int getWidth();

    long getOffset();
}
