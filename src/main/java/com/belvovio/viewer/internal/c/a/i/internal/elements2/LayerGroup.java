/*
 * Page whose layer collection comes from the constructor and is returned unchanged by getLayers,
 * which is how the deserializer builds it. Equality combines the inherited Page comparison with
 * ArrayUtil.equalsIterables over the layers, and hashing mixes the Page hash with the layers'
 * hash.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements2;

import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.Layer;
import com.belvovio.viewer.internal.core.shared.graphics.drawing.document.model.Page;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.core.shared.graphics.internal.streams.Visitable;

/**
 * \brief Page whose layers are supplied at construction.
 */
public class LayerGroup extends Page implements Visitable
{
    public LayerGroup(Collection3<Layer> layers)
    {
        this.layers = layers;
    }

    /**
     * Discards its arguments, so visiting a page of this type does nothing.
     */
    @Override
    public final void accept(String name, long position, RuntimeType runtimeType)
    {
        // do nothing
    }

    @Override
    public boolean equals(final Object other)
    {
        if (this == other)
            return true;

        if (!(other instanceof LayerGroup))
            return false;

        if (!super.equals(other))
            return false;

        LayerGroup that = (LayerGroup)other;
        return ArrayUtil.equalsIterables(layers, that.layers);
    }

    @Override
    public int hashCode()
    {
        // Computed as (super.hashCode() * 397) ^ layersHash, with 0 for null layers; for example,
        // 3 and 0 give 1191.
        return super.hashCode() * 397 ^ (layers != null ? layers.hashCode() : 0);
    }

    @Override
    public Collection3<Layer> getLayers()
    {
        return layers;
    }

    private final Collection3<Layer> layers;
}
