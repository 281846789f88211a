/*
 * Builds one chromatic adaptation from a default adaptation method at construction and hands each
 * color array given to adapt to it.
 */
package com.belvovio.viewer.internal.color.transform2;

import com.belvovio.viewer.internal.core.api.shapes.imaging.adaptation.Adaptation;
import com.belvovio.viewer.internal.core.api.shapes.imaging.adaptation.AdaptationMethod;
import com.belvovio.viewer.internal.core.api.shapes.imaging.adaptation.ChromaticAdaptation;
import com.belvovio.viewer.internal.core.api.shapes.imaging.adaptation.DefaultAdaptationMethod;

class AdaptationChain {

    private AdaptationMethod adaptationMethod;
    private Adaptation adaptation;

    public AdaptationChain() {
        adaptationMethod = new DefaultAdaptationMethod();
        adaptation = new ChromaticAdaptation(adaptationMethod);
    }

    public final void adapt(float[] color) {
        // adapt returns nothing, so its result reaches the caller only through the color array.
        adaptation.apply(color, null);

    }
}
