/*
 * An offset with a single float position.
 */
package com.belvovio.viewer.internal.shapes3;

public interface Offset {
    float getPosition();
}
