/*
 * Holds a long ticks field and an int count field, both package-visible and starting at zero.
 */
package com.belvovio.viewer.internal.shapes;

final class TimeCounter {
    long ticks;
    int count;

    public TimeCounter() {}
}
