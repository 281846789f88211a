/*
 * A color stop described by an int index and a float weight.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ColorStop2 {
    int getIndex();

    float getWeight();
}
