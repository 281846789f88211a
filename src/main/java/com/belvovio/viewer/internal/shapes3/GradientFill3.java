/*
 * A gradient fill transform item defined by a start Color4 and an end Color4.
 */
package com.belvovio.viewer.internal.shapes3;

public interface GradientFill3 extends ITransformItem {
    Color4 getStartColor();

    Color4 getEndColor();
}
