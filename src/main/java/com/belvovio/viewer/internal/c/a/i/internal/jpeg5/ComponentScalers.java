/*
 * Builds, per frame, a downsampler for each component keyed by its unsigned id, chosen by
 * comparing the component's two sampling values with the horizontalFactor and verticalFactor
 * passed in. getScaler then returns the one registered for an id. Equal values get an identity
 * downsampler, half horizontally a pair-averaging one, and half in both directions a 2x2-averaging
 * one. Any other combination throws, so construction either covers every component or fails.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg4.FrameComponent;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

/**
 * The Class ComponentScalers.
 */
public class ComponentScalers {
    
    /**
     * The horizontal factors.
     */
    private final int horizontalFactor;
    
    /**
     * The vertical factor.
     */
    private final int verticalFactor;
    
    /**
     * The scalers.
     */
    private final Dictionary2<Integer, Downsampler> scalers;

    /**
     * Instantiates a new component scalers.
     *
     * @param components the components
     * @param horizontalFactor the horizontal factor
     * @param verticalFactor the vertical factor
     */
    public ComponentScalers(FrameComponent[] components, int horizontalFactor, int verticalFactor) {
        this.horizontalFactor = horizontalFactor;
        this.verticalFactor = verticalFactor;
        this.scalers = new Dictionary2<Integer, Downsampler>();
        for (FrameComponent component : components) {
            // The & 0xff reads the byte values as unsigned, 0 to 255.
            if ((component.getHorizontalNibble() & 0xff) == horizontalFactor && (component.getSuccessiveLow() & 0xff) == verticalFactor) {
                this.scalers.set_Item(component.getComponentId() & 0xff, new IdentityDownsampler());
            } else if ((component.getHorizontalNibble() & 0xff) * 2 == horizontalFactor && (component.getSuccessiveLow() & 0xff) == verticalFactor) {
                this.scalers.set_Item(component.getComponentId() & 0xff, new AverageDownsampler());
            } else if ((component.getHorizontalNibble() & 0xff) * 2 == horizontalFactor && (component.getSuccessiveLow() & 0xff) * 2 == verticalFactor) {
                this.scalers.set_Item(component.getComponentId() & 0xff, new PlainDownsampler());
            } else {
                // Ratios such as a third, or halving only vertically, reach here and abort
                // construction of the whole table.
                throw new InvalidOperationException("JpegException: Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * Gets the scaler.
     *
     * @param index the index
     * @return the scaler
     */
    public Downsampler getScaler(int index) {
        // The index is expected to be the unsigned component id used as the key in the
        // constructor.
        return this.scalers.get_Item(index);
    }
}
