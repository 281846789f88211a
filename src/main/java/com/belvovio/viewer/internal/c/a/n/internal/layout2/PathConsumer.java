/*
 * A callback that receives a DiagonalPaintContext.
 */
package com.belvovio.viewer.internal.c.a.n.internal.layout2;

public interface PathConsumer {
    void accept(DiagonalPaintContext pathGeometry);
}
