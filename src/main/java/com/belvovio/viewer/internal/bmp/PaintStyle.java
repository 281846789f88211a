/*
 * Common base for fill sources that set the paint on a render context's Graphics2D and can be
 * deep-copied.
 */
package com.belvovio.viewer.internal.bmp;

import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

public abstract class PaintStyle implements IDeepCloneable {
    public abstract void apply(RenderContext2 rc);
}
