/*
 * A collection of Layer2 items that supports add and access by index.
 */
package com.belvovio.viewer.internal.shapes3;

public interface LayerCollection extends Collection3<Layer2> {
    void add(Layer2 layer);

    Layer2 getLayer(int index);
}
