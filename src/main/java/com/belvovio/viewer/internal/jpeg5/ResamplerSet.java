/*
 * Chooses an in-place resampler for each selected component by comparing its sampling factors with
 * the frame's maximums, and stores the choices in compRange order. Equal factors get the identity
 * resampler, half the horizontal rate gets pairwise halving, and half in both directions gets
 * HaarDecomposer. Any other ratio throws ImageException wrapping NotSupportedException.
 */
package com.belvovio.viewer.internal.jpeg5;

import com.belvovio.viewer.internal.core.api.imaging.codec.exceptions.ImageException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.FrameHeader;

public class ResamplerSet {
    private final InPlaceShortResampler[] resamplers;

    public ResamplerSet(int[] compRange, FrameHeader frame) {
        // getSampleStart and getLines serve as the maximum horizontal and vertical sampling
        // factors in the comparisons below.
        int maxH = frame.getSampleStart();
        int maxV = frame.getLines();

        this.resamplers = new InPlaceShortResampler[compRange.length];

        for (int i = 0; i < compRange.length; ++i) {
            // compRange holds indexes into the frame's component array, so entry i chooses the
            // component that slot i describes.
            ComponentInfo comp = frame.getComponents()[compRange[i]];
            if ((comp.getComponentSampling() & 255) == maxH && (comp.getLowSampling() & 255) == maxV) {
                this.resamplers[i] = new IdentityPlaneResampler();
            } else if ((comp.getComponentSampling() & 255) * 2 == maxH && (comp.getLowSampling() & 255) == maxV) {
                this.resamplers[i] = new InPlaceHalver();
            } else {
                if ((comp.getComponentSampling() & 255) * 2 != maxH || (comp.getLowSampling() & 255) * 2 != maxV) {
                    throw new ImageException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
                }

                this.resamplers[i] = new HaarDecomposer();
            }
        }

    }

    /**
     * The argument is a position in compRange, not the frame's component id.
     */
    public final InPlaceShortResampler getResampler(int componentId) {
        return this.resamplers[componentId];
    }
}
