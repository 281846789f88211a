/*
 * Owns one ResourceCollection built on a fresh buffer, which is reset and given a placed name as
 * soon as it exists. copy builds an AllocatorFactory from the collection's output buffer and
 * custom-warp flag. copyState then transfers the raw items, grid counts, resolution, matrix and
 * precision before writing the source into the target's output buffer. copyHeader returns a new
 * collection given the same getItems() result.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposables;

public class PsdResourceContainer
{
    private PlacedObject resources;

    public PsdResourceContainer()
    {
        this(true, true);
    }

    /**
     * Both flags go to the collection unchanged; the default constructor passes true for each.
     */
    public PsdResourceContainer(boolean firstOption, boolean secondOption)
    {
        this.resources = new ResourceCollection(Disposables.createBuffer(), firstOption, secondOption);
        this.resources.onReset();
        this.resources.setPlacedName(Disposables.createBuffer());
    }

    public final PlacedObject getResources()
    {
        return this.resources;
    }

    public final AllocatorFactory copy()
    {
        AllocatorFactory copy = new AllocatorFactory(this.resources.getOutputBuffer(), this.resources.isCustomWarp());
        copyState(copy, this.resources);
        return copy;
    }

    public final ResourceCollection copyHeader()
    {
        ResourceCollection header = new ResourceCollection();
        header.setItems(this.resources.getItems());
        return header;
    }

    private static void copyState(WarpBase target, WarpBase source)
    {
        target.setItemsRaw(source.getItemsRaw());
        target.setXCount(source.getXCount());
        target.setYCount(source.getYCount());
        target.setGridResolution(source.getGridResolution());
        target.setTransformMatrix(source.getTransformMatrix());
        target.setPrecision(source.getPrecision());
        source.writeTo(target.getOutputBuffer());
    }
}
