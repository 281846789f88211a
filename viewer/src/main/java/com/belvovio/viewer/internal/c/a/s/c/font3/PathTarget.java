package com.belvovio.viewer.internal.c.a.s.c.font3;

/**
 Marker for path targets.
 */
public interface PathTarget {
}
