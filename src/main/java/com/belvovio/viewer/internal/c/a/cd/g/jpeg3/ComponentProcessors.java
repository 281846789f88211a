/*
 * Picks a ByteTransform for each frame component by comparing its sampling factors with the frame
 * maxima. It stores the transform under the component's getPrecision value masked to an unsigned
 * byte, and getProcessor looks it up by that same key.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.g.dictionaries.IntKeyedMap;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;

public class ComponentProcessors {
    private IntKeyedMap<ByteTransform> processors = new IntKeyedMap<ByteTransform>();

    public ComponentProcessors(FrameComponent[] components, int maxH, int maxV) {
        for (int index = 0; index < components.length; index++) {


            FrameComponent component = components[index];

            // The branches are tried in order. A component at 2:1 horizontally and 1:1 vertically
            // therefore gets a dedicated upsampler, not BoxUpsampler, even though its factors also
            // divide the maxima.
            if ((component.getSamplingHigh() & 0xFF) == maxH && (component.getSamplingLow() & 0xFF) == maxV) {
                this.processors.put(component.getPrecision() & 0xFF, new IdentityTransform());
            } else if ((component.getSamplingHigh() & 0xFF) * 2 == maxH && (component.getSamplingLow() & 0xFF) == maxV) {
                // A line offset below 2 picks the simpler upsampler. An offset of 2 or more picks
                // the fancy one, which is also given maxV.
                if (component.getLineOffset() < 2) {
                    this.processors.put(component.getPrecision() & 0xFF, new NearestUpsampler(component, index));
                } else {
                    this.processors.put(component.getPrecision() & 0xFF, new FancyUpsampleH2V1(component, index, maxV));
                }
            } else if ((component.getSamplingHigh() & 0xFF) * 2 == maxH && (component.getSamplingLow() & 0xFF) * 2 == maxV) {
                // Same line-offset split as above, here for components halved on both axes.
                if (component.getLineOffset() < 2) {
                    this.processors.put(component.getPrecision() & 0xFF, new FancyUpsampleV2(component, index));
                } else {
                    this.processors.put(component.getPrecision() & 0xFF, new FancyUpsampleH2V2(component, index, maxV));
                }
            } else if (maxH % (component.getSamplingHigh() & 0xFF) == 0 && maxV % (component.getSamplingLow() & 0xFF) == 0) {
                this.processors.put(component.getPrecision() & 0xFF, new BoxUpsampler(component, index, maxH, maxV));
            }
        }
    }

    public ByteTransform getProcessor(FrameComponent component) {
        return this.processors.get(component.getPrecision() & 0xFF);
    }
}
