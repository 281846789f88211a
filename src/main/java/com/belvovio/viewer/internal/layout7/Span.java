/*
 * Declares a settable start and end pair of Numbers with reset.
 */
package com.belvovio.viewer.internal.layout7;

interface Span {
    Numbers getStart();

    void setStart(final Numbers value);

    Numbers getEnd();

    void setEnd(final Numbers value);

    void reset();
}
