/*
 * Finds the group layer linked to this pseudo-layer by locating its marker range in the parent
 * image's layer list. It reports all children as hidden when no linked group exists or when that
 * group is visible.
 */
package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Pseudo-layer whose visibility follows the group layer it is linked to.
 *
 */
public class ItemSelector extends PsdLayer
{
    public ItemSelector(PsdHeader header, Palette palette)
    {
        setHeader(header);
        setPalette(palette);
    }

    @Override
    public boolean areAllChildrenHidden()
    {
        GroupLayer activeItem = this.getActiveItem();
        return activeItem == null || activeItem.isVisible();
    }

    public final GroupLayer getActiveItem()
    {
        // Without a PsdImage parent there is no layer list to search, so there is no linked group.
        PsdImage psdImage = TypeHelper.tryCast(this.getParent(), PsdImage.class);
        if (psdImage == null)
        {
            return null;
        }
        LayerIndexer layerIndexer = new LayerIndexer(psdImage);
        int[] range = layerIndexer.findMarkerRange(this);
        // The second element of the marker range is the group's layer index, and a negative value
        // means no group was found.
        int groupIndex = range[1];
        if (groupIndex < 0)
        {
            return null;
        }

        return (GroupLayer) psdImage.getLayers()[groupIndex];
    }
}
