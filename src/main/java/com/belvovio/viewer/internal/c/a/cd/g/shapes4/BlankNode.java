/*
 * A BasePrimitive that yields no drawable, because getEffect always returns null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class BlankNode extends BasePrimitive {
    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
