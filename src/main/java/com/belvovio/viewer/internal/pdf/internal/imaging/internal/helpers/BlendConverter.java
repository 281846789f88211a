/*
 * Copies a ColorBlend's factor and position arrays into new arrays on a fresh BlendModel, so
 * changing either array later does not affect the other object.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.helpers;

import com.belvovio.viewer.internal.pdf.internal.drawing3.ColorBlend;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.blending.BlendModel;

public final class BlendConverter {
    
    public static BlendModel toBlend(ColorBlend blend) {
        BlendModel model = new BlendModel();
        float[] factors = blend.getFactors();
        float[] positions = blend.getPositions();
        model.setFactors(new float[factors.length]);
        model.setPositions(new float[positions.length]);
        System.arraycopy(factors, 0, model.getFactors(), 0, factors.length);
        System.arraycopy(positions, 0, model.getPositions(), 0, positions.length);
        return model;
    }

    private BlendConverter() {
    }
}
