/*
 * Defines the base type for brushes that set a painter's current fill paint and can be
 * deep-cloned.
 */
package com.belvovio.viewer.internal.bitmap;

import com.belvovio.viewer.internal.c.a.a.c.graphics2.VectorGraphicsPainter;
import com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable;

public abstract class Brush2 implements IDeepCloneable
{
    public abstract void apply(final VectorGraphicsPainter painter);
}
