/*
 * BasePrimitive subclass whose getEffect returns null, so it yields no drawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class SimplePrimitive extends BasePrimitive {

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
