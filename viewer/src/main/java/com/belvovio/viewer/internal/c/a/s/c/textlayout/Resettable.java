/*
 * LineLayout calls reset on its line breaker once for each line it reads.
 */
package com.belvovio.viewer.internal.c.a.s.c.textlayout;

public interface Resettable {
    void reset();
}
