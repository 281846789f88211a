/*
 * Picks a row resampler for each component by comparing its horizontal and vertical sampling
 * factors with the frame's, and keys it by component id so getResampler can fetch it later. Three
 * ratios are accepted: equal in both directions, half horizontally only, and half in both
 * directions. Any other ratio throws ImageException wrapping NotSupportedException.
 */
package com.belvovio.viewer.internal.jpeg5;

import com.belvovio.viewer.internal.core.api.imaging.codec.exceptions.ImageException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;

public class ComponentUpsamplers {
    private final int hSampling;
    private final int vSampling;
    private final IndexedCollection<ShortRowResampler> resamplers;

    public ComponentUpsamplers(ComponentInfo[] comps, int hSampling, int vSampling) {
        this.hSampling = hSampling;
        this.vSampling = vSampling;
        this.resamplers = new IndexedCollection<>();

        for (ComponentInfo comp : comps) {
            // Sampling factors and ids are bytes, so & 255 reads them unsigned. A component whose
            // factors equal the frame's needs no resampling.
            if ((comp.getComponentSampling() & 255) == this.hSampling && (comp.getLowSampling() & 255) == this.vSampling) {
                this.resamplers.put(comp.getComponentId() & 255, new IdentityRowResampler());
            } else if ((comp.getComponentSampling() & 255) * 2 == this.hSampling && (comp.getLowSampling() & 255) == this.vSampling) {
                this.resamplers.put(comp.getComponentId() & 255, new HorizontalDownsampler());
            } else {
                // The only ratio left that is accepted is 2:1 in both directions, such as h 1, v 1
                // against h 2, v 2.
                if ((comp.getComponentSampling() & 255) * 2 != this.hSampling || (comp.getLowSampling() & 255) * 2 != this.vSampling) {
                    throw new ImageException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
                }

                this.resamplers.put(comp.getComponentId() & 255, new BlockDownsampler());
            }
        }

    }

    public ShortRowResampler getResampler(int componentId) {
        return this.resamplers.get(componentId);
    }
}
