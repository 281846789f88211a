/*
 * Effect type exposing a double radius and a closed flag.
 */
package com.belvovio.viewer.internal.shapes3;

public interface CircleMarker extends EffectType {
    double getRadius();

    boolean isClosed();
}
