package com.belvovio.viewer.internal.c.a.e.a.sampling;

import com.belvovio.viewer.internal.c.a.e.a.jpeg.FrameComponent;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.imaging.core.engine.system.lang.InvalidOperationException2;
import com.belvovio.viewer.internal.imaging.core.engine.system.lang.InvalidStateException;

/// <summary>
/// Creates and manages samplers for the components.
/// </summary>
public class SamplerFactory {
    /**
     * Reference sampling factors that each component is compared against.
     */
    private final int hFactor;
    private final int vFactor;
    private final BoundedMap<Integer, Resampler> samplers;

    /// <summary>
    /// Initializes a new instance of the <see cref="SamplerFactory"/> class.
    /// </summary>
    /// <param name="components">The components.</param>
    /// <param name="hFactor">The h factor.</param>
    /// <param name="vFactor">The v factor.</param>
    /// <exception cref="System.Exception">JpegException: Component configuration</exception>
    public SamplerFactory(FrameComponent[] components, int hFactor, int vFactor) {
        this.hFactor = hFactor;
        this.vFactor = vFactor;
        this.samplers = new BoundedMap<Integer, Resampler>();

        // The sampler is chosen from the component's factors relative to the reference. Equal
        // factors pass through, half horizontal uses HalfDownsampler, and half in both directions
        // uses QuarterSampler. Any other ratio throws.
        for (FrameComponent component : components) {
            if ((component.getHorizontalSampling() & 0xFF) == this.hFactor
                    && (component.getVerticalSampling() & 0xFF) == this.vFactor) {
                // Samplers are keyed by the component id masked to 0..255. getSampler must be
                // called with that same value.
                this.samplers.set_Item(component.getComponentId() & 0xFF, new PassThroughSampler());
            } else if ((component.getHorizontalSampling() & 0xFF) * 2 == this.hFactor
                    && (component.getVerticalSampling() & 0xFF) == this.vFactor) {
                this.samplers.set_Item((int) component.getComponentId() & 0xFF, new HalfDownsampler());
            } else {
                if ((component.getHorizontalSampling() & 0xFF) * 2 == this.hFactor
                        && (component.getVerticalSampling() & 0xFF) * 2 == this.vFactor) {
                    this.samplers.set_Item(component.getComponentId() & 0xFF, new QuarterSampler());
                } else {
                    throw new InvalidOperationException2("JpegException: Component configuration",
                            new InvalidStateException("Jpeg component configuration not supported."));
                }
            }
        }
    }

    /// <summary>
    /// Gets the sampler.
    /// </summary>
    /// <param name="componentId">The component id.</param>
    /// <returns>The sampler for the given component</returns>
    public Resampler getSampler(int componentId) {
        return this.samplers.get_Item(componentId);
    }
}
