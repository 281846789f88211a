/*
 * GeometryNode subclass whose getEffect returns null, so it yields no drawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class ReferencePrimitive extends GeometryNode {

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
