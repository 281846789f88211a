/*
 * Builds, per frame, an upsampler for each component keyed by its unsigned id, chosen by comparing
 * the component's two sampling values with horizontalFactor and verticalFactor. getScaler looks
 * one up by a component's id. Equal values get an identity upsampler, half horizontally a
 * pixel-doubling one, half in both directions a triangle-filter one, and any other whole ratio a
 * block-replicating one. The loop index is passed along as the plane position that each upsampler
 * rewrites.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * A factory for creating Scaler objects.
 */
public class ScalerFactory {
    
    /** The scalers. */
    private final Dictionary2<Integer, Upsampler> scalers;

    /**
     * Instantiates a new scaler factory.
     *
     * @param components the components
     * @param horizontalFactor the horizontal factor
     * @param verticalFactor the vertical factor
     */
    public ScalerFactory(FrameComponent[] components, int horizontalFactor, int verticalFactor) {
        this.scalers = new Dictionary2<>();
        for (int i = 0; i < components.length; i++) {
            FrameComponent component = components[i];
            if ((component.getHorizontalNibble() & 0xff) == horizontalFactor && (component.getSuccessiveLow() & 0xff) == verticalFactor) {
                this.scalers.addItem(component.getComponentId() & 0xff, new IdentityUpsampler());
            } else if ((component.getHorizontalNibble() & 0xff) * 2 == horizontalFactor && (component.getSuccessiveLow() & 0xff) == verticalFactor) {
                this.scalers.addItem(component.getComponentId() & 0xff, new HorizontalUpsampler(component, i));
            } else if ((component.getHorizontalNibble() & 0xff) * 2 == horizontalFactor && (component.getSuccessiveLow() & 0xff) * 2 == verticalFactor) {
                this.scalers.addItem(component.getComponentId() & 0xff, new TriangleUpsampler(component, i));
            } else if (horizontalFactor % (component.getHorizontalNibble() & 0xff) == 0 && verticalFactor % (component.getSuccessiveLow() & 0xff) == 0) {
                this.scalers.addItem(component.getComponentId() & 0xff, new BlockUpsampler(component, i, horizontalFactor, verticalFactor));
            }
        }
    }

    /**
     * Gets the scaler.
     *
     * @param component the component
     * @return the scaler
     */
    public Upsampler getScaler(FrameComponent component) {
        // Only components registered in the constructor have an entry under their unsigned id.
        return this.scalers.get_Item(component.getComponentId() & 0xff);
    }
}
