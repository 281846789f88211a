/*
 * A BasePrimitive whose getEffect always returns null, so it supplies no drawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class EmptyLeaf extends BasePrimitive {
    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
