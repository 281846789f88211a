/*
 * Layer node that holds one shape layer, which can be read and replaced.
 */
package com.belvovio.viewer.internal.shapes3;

public interface ShapeLayerHolder extends LayerNode
{
    ShapeLayer2 getLayer();
    void setLayer(ShapeLayer2 value);
}
