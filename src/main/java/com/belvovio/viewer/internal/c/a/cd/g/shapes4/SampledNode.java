/*
 * Keeps a float sample array on a StyleElement. It has no getter here, and getEffect returns null,
 * so the node adds no drawable.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes4;

import com.belvovio.viewer.internal.graphics.tessellation.PrimitiveDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.records4.StyleElement;

public class SampledNode extends StyleElement {
    private float[] samples;

    public final void setSamples(float[] samples) {
        this.samples = samples;
    }

    @Override
    public PrimitiveDrawable getEffect() {
        return null;
    }
}
