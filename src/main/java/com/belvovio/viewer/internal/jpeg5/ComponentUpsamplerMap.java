package com.belvovio.viewer.internal.jpeg5;

import com.belvovio.viewer.internal.c.a.i.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.collections.hashing.IndexedCollection;

/**
 * Looks up the appropriate upsampling interface for a component.
 */
public class ComponentUpsamplerMap {
    /// <summary>
    // List of upsamplers indexed by component id.
    /// </summary>
    private final IndexedCollection<ByteResampler> upsamplers = new IndexedCollection<ByteResampler>();

    /// <summary>
    /// Constructs the upsampler map for a component.
    /// </summary>
    /// <param name="components">Components to upsample.</param>
    /// <param name="maxH">Maximum horizontal sampling of image.</param>
    /// <param name="maxV">Maximum vertical sampling of image.</param>
    public ComponentUpsamplerMap(ComponentInfo[] components, int maxH, int maxV) {
        for (ComponentInfo component : components) {
            // A component at full resolution in both directions needs no scaling.
            if ((component.getComponentSampling() & 0xff) == maxH && (component.getLowSampling() & 0xff) == maxV) {
                upsamplers.put(component.getComponentId() & 0xff, new FullResolutionUpsampler());
            } else if ((component.getComponentSampling() & 0xff) * 2 == maxH && (component.getLowSampling() & 0xff) == maxV) {
                // When getPixelCount is below 2, a different upsampler is chosen for horizontal
                // halving and again for halving in both directions.
                if (component.getPixelCount() < 2) {
                    upsamplers.put(component.getComponentId() & 0xff, new NearestNeighborUpsampler());
                } else {
                    upsamplers.put(component.getComponentId() & 0xff, new TriangularUpsampler());
                }
            } else if ((component.getComponentSampling() & 0xff) * 2 == maxH && (component.getLowSampling() & 0xff) * 2 == maxV) {
                if (component.getPixelCount() < 2) {
                    upsamplers.put(component.getComponentId() & 0xff, new FancyRowUpsampler(component));
                } else {
                    upsamplers.put(component.getComponentId() & 0xff, new BilinearUpsampler());
                }
            } else if (maxH % (component.getComponentSampling() & 0xff) == 0 && maxV % (component.getLowSampling() & 0xff) == 0) {
                upsamplers.put(component.getComponentId() & 0xff, new BlockReplicator(component, maxH, maxV));
            }
        }
    }

    /// <summary>
    /// Gets the upsampler for specified component.
    /// </summary>
    /// <param name="component">Component to upsample.</param>
    /// <returns>Upsampler instance.</returns>
    public ByteResampler getUpsampler(ComponentInfo component) {
        // The same low eight bits of the id are used for the key as when the map was built.
        return upsamplers.get(component.getComponentId() & 0xff);
    }
}
