/*
 * Defines a layer that locates its enclosing group through its container image, and can be built
 * as a preset divider named with the group end text. getParentGroup registers this layer in a new
 * LayerCollection over that image and treats the second returned index as the parent's position in
 * the image's layer array.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.layereffects.PlaceholderResource;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextResource;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;

public class LayerFolderStart extends PsdLayer {
    public static final String GROUP_END_NAME = "</Layer group>";

    public LayerFolderStart(PsdHeader header, Palette palette) {
        setImageHeader(header);
        setPalette(palette);
    }

    @Override
    public boolean areAllChildrenHidden() {
        GroupLayer group = this.getParentGroup();
        return group == null || group.isVisible();
    }

    public final GroupLayer getParentGroup() {
        PsdImage psdImage = TypeHelper.asType(getContainer(), PsdImage.class);
        if (psdImage == null) {
            return null;
        }

        LayerCollection layerCollection = new LayerCollection(psdImage);
        // A fresh collection is built on every call; an index 1 below zero means there is no
        // enclosing group.
        int[] indexes = layerCollection.addLayer(this);
        int parentIndex = indexes[1];

        // The layer at that index is cast to GroupLayer, which throws if it is of another type.
        return parentIndex < 0 ? null : (GroupLayer) psdImage.getLayers()[parentIndex];
    }

    // Builds the divider layer that carries the group end name.
    public static LayerFolderStart create(PsdHeader header, Palette palette) {
        LayerFolderStart layer = new LayerFolderStart(header, palette);
        PsdBlock[] psdBlocks = new PsdBlock[]{new TextResource(GROUP_END_NAME), new PlaceholderResource(3, -1)};
        layer.setLayers(psdBlocks);
        layer.setName(GROUP_END_NAME);
        layer.setFlags2(0x18);
        layer.setOpacity((byte) 0xFF);
        layer.setLayerId(1852797549L);
        return layer;
    }
}
