/*
 * Exposes an integer start and end that can both be set.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

interface RangeCursor {
    int getStart();

    void setStart(int value);

    int getEnd();

    void setEnd(int value);
}
