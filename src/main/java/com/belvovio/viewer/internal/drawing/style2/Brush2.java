/*
 * Abstract fill that a renderer applies to its graphics before drawing; every brush must also
 * deep-clone itself.
 */
package com.belvovio.viewer.internal.drawing.style2;

import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;

public abstract class Brush2 implements DeepCloneable {

    public abstract void apply(GraphicsRenderer renderer);
}
