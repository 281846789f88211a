/*
 * Transform item exposing a double radius and a closed flag.
 */
package com.belvovio.viewer.internal.shapes3;

public interface CircleShape extends ITransformItem {
    double getRadius();

    boolean isClosed();
}
