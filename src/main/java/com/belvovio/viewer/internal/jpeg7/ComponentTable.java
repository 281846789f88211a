/*
 * Maps every frame component, keyed by its component index masked to 0 to 255, to a Reducer chosen
 * by comparing its sampling factors with maxH and maxV. A full match gets NoOpDownscaler, half
 * horizontally gets HalfReducer, and half both ways gets AveragingDownscaler. Anything else aborts
 * construction with ImageFormatException, and getComponent looks reducers up by that key.
 */
package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;

/**
 * Represents Jpeg image components.
 */
public class ComponentTable {

    /**
     * Maximum vertical sampling.
     */
    private final int maxV;

    /**
     * Maximum horizontal sampling.
     */
    private final int maxH;

    /**
     * Jpeg components collection.
     */
    private final GenericDictionary<Reducer> components;

    /**
     * Example: with maxH 2 and maxV 2, a 2x2 component gets NoOpDownscaler, 1x2 gets HalfReducer
     * and 1x1 gets AveragingDownscaler.
     */
    public ComponentTable(FrameComponent[] components, int maxH, int maxV) {

        this.maxH = maxH;
        this.maxV = maxV;

        this.components = new GenericDictionary<Reducer>();
        for (FrameComponent frameComponent : components) {
            if ((frameComponent.getHorizontalSampling() & 0xff) == this.maxH
                    && (frameComponent.getVerticalSampling() & 0xff) == this.maxV) {
                this.components.put(frameComponent.getComponentIndex() & 0xff, new NoOpDownscaler());
            } else if ((frameComponent.getHorizontalSampling() & 0xff) * 2 == this.maxH
                    && (frameComponent.getVerticalSampling() & 0xff) == this.maxV) {
                this.components.put(frameComponent.getComponentIndex() & 0xff, new HalfReducer());
            } else if ((frameComponent.getHorizontalSampling() & 0xff) * 2 == this.maxH
                    && (frameComponent.getVerticalSampling() & 0xff) * 2 == this.maxV) {
                this.components.put(frameComponent.getComponentIndex() & 0xff, new AveragingDownscaler());
            } else {
                // A component halved only vertically, or by any other ratio, is rejected here.
                throw new com.belvovio.viewer.internal.c.a.ps.c.b.ImageFormatException("Component configuration",
                        new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    public Reducer getComponent(int index) {
        // The key is the masked component index, not the array position.
        return this.components.get(index);
    }

}
