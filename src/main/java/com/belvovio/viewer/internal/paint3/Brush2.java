package com.belvovio.viewer.internal.paint3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable;
import com.belvovio.viewer.internal.rendering3.GraphicsRenderer;

/**
 * Brush2 class encapsulates state required to paint object with fill color.
 */
public abstract class Brush2 implements Cloneable {
    /**
     * @param renderer Target <code>GraphicsRenderer</code> that is used for
     *                 painting operations.
     */
    public abstract void apply(GraphicsRenderer renderer);
}
