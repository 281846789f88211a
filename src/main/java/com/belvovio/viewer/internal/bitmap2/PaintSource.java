package com.belvovio.viewer.internal.bitmap2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;

/** This is abstract base class for all paint sources.
 */
public abstract class PaintSource 
	implements DeepCloneable
 {    
	 public abstract void apply(GraphicsContext GC);
}
