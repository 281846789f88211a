/*
 * A transform item that exposes one Color4.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ColorHolder extends ITransformItem {
    Color4 getColor();
}
