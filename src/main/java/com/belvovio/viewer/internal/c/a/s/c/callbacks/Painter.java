/*
 * Reports whether it is opaque and exposes a BlendSpec brush, then paints a region with a given
 * brush by passing results to a Compositor.
 */
package com.belvovio.viewer.internal.c.a.s.c.callbacks;

import com.belvovio.viewer.internal.core.api.shared.common.drawing.BlendSpec;
import com.belvovio.viewer.internal.drawing9.Rectangle2;

public interface Painter
{
    boolean isOpaque();
    
    BlendSpec getBrush();
    
    void paint(final Rectangle2 region, final BlendSpec brush, final Compositor compositor);
}
