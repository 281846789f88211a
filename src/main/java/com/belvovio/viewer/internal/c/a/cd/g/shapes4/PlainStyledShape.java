/*
 * A StyledShape that adds nothing and yields no drawable, as getEffect returns null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;

public class PlainStyledShape extends StyledShape {
    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
