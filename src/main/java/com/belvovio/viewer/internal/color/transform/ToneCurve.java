/*
 * Wraps a CellType stage built over a BasicAllocator and applies it to one pixel; LutTransform
 * creates one only when a black point tag exists.
 */
package com.belvovio.viewer.internal.color.transform;

import com.belvovio.viewer.internal.core.api.cms.engine.sampling.AdaptiveResampler;
import com.belvovio.viewer.internal.core.api.cms.engine.sampling.ArchiveException;
import com.belvovio.viewer.internal.core.api.cms.engine.sampling.BasicAllocator;
import com.belvovio.viewer.internal.core.api.cms.engine.sampling.CellType;

/**
 Tone curve
 */
class ToneCurve {
    private AdaptiveResampler source = new BasicAllocator();
    private ArchiveException curve = new CellType(source);

    public ToneCurve() {}

    /**
     Applies curve to pixel
     @param pixel The pixel.
     */
    public void apply(float[] pixel) {
        // Passes null as the stage's second argument.
        curve.apply(pixel, null);
    }
}
