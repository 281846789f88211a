/*
 * Checks layer arguments against an owning image and passes them to a SlotAllocator, which assigns
 * group ids as shorts. The image is held through a WeakReference, so this object does not keep it
 * reachable. Once the image is collected, get() returns null, and the container checks then accept
 * only layers whose container is null.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;

import java.lang.ref.WeakReference;

public final class WeakLayerAccessor
{

    // Name of the layer parameter in the method signature.
    private static final String LAYER_PARAM_NAME = "layer";
    /**
     * Supplied by the caller and never replaced; every group operation is delegated to it.
     */
    private final SlotAllocator store;
    private final WeakReference<Image2> containerRef;

    public WeakLayerAccessor(Image2 container, SlotAllocator store)
    {
        containerRef = new WeakReference<Image2>(container);
        this.store = store;
    }

    /**
     * Allocates a group for the specified layers and returns its identifier.
     */
    public short groupLayers(PsdLayer[] layers)
    {
        if (layers == null)
        {
            throw new ArgumentNullException("layers");
        }

        if (layers.length < 1)
        {
            throw new ArgumentException("The number of layers must be greater than 1.", "layers");
        }

        for (PsdLayer layer : layers)
        {
            // Identity comparison against the current referent of the weak reference, which is
            // read again for each layer.
            if (layer.getContainer() != containerRef.get())
            {
                throw new ArgumentException(
                        "The container of each layer should be the same as the current PsdImage.", "layers");
            }
        }

        // The short returned by the allocator is handed back unchanged as the group id.
        return store.allocateSlot(layers);
    }

    /**
     * Releases the layer from its group.
     */
    public void removeLayer(PsdLayer layer)
    {
        if (layer == null)
        {
            throw new ArgumentNullException(LAYER_PARAM_NAME);
        }

        if (layer.getContainer() != containerRef.get())
        {
            throw new ArgumentException(
                    "The container of the layer should be the same as the current PsdImage.", LAYER_PARAM_NAME);
        }

        store.releaseItem(layer);
    }

    /**
     * Returns layers in the specified group.
     */
    public PsdLayer[] getGroupLayers(short groupId)
    {
        // Unlike the other methods, this one checks neither the argument nor the container; the id
        // goes straight to the allocator.
        return store.getItemsInSlot(groupId);
    }

    /**
     * Gets the ID of a group which the layer is included in.
     */
    public short getLayerGroupId(PsdLayer layer)
    {
        if (layer == null)
        {
            throw new ArgumentNullException(LAYER_PARAM_NAME);
        }

        if (layer.getContainer() != containerRef.get())
        {
            throw new ArgumentException(
                    "The container of the layer should be the same as the current PsdImage.", LAYER_PARAM_NAME);
        }

        // Runs the same checks as removeLayer, then asks the allocator for the slot of this layer.
        return store.getSlot(layer);
    }
}
