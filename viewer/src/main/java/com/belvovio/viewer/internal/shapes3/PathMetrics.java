/*
 * Read-only path bounds as four doubles, plus line cap, join and miter limit.
 */
package com.belvovio.viewer.internal.shapes3;

public interface PathMetrics {
    byte getLineCap();

    double getLeft();

    double getTop();

    double getRight();

    double getBottom();

    byte getJoin();

    float getMiterLimit();
}
