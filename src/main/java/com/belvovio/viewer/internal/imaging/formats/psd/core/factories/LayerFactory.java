/*
 * Creates plain layers with pixel storage ready to be filled. createLayer first builds the
 * resource headers and attaches them, then runs initLayer. initLayer can also be applied to an
 * existing layer to reset its bounds, name, flags, opacity, visibility and channels.
 */
package com.belvovio.viewer.internal.imaging.formats.psd.core.factories;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ChannelInfo;
import com.belvovio.viewer.internal.c.a.cd.g.filters.ContentHeader;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerTypeResource;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class LayerFactory {

    public static PsdLayer createLayer(int id, String name, Rectangle2 bounds, boolean isGroupEnd) {
        ContentHeader[] resources = createLayerResources(id, isGroupEnd);
        PsdLayer layer = new PsdLayer();
        layer.setResources(resources);
        initLayer(layer, name, bounds);
        return layer;
    }

    /**
     * Copies the rectangle's edges into the layer and its size into the layer header. It then
     * allocates four channels whose two byte arrays each hold width times height bytes; for 100 by
     * 50 bounds that is 5000 bytes per array, 40000 in all.
     */
    public static void initLayer(PsdLayer layer, String name, Rectangle2 bounds) {
        layer.setTop(bounds.getTop());
        layer.setLeft(bounds.getLeft());
        layer.setBottom(bounds.getBottom());
        layer.setRight(bounds.getRight());
        layer.getHeader().setWidth(bounds.getWidth());
        layer.getHeader().setHeight(bounds.getHeight());
        layer.setFlags(8);
        layer.setNameRaw(name);
        // The cast turns 255 into the byte -1, which is full opacity when read as an unsigned
        // value.
        layer.setOpacity((byte) 255);
        layer.setVisible(true);
        int pixelCount = bounds.getWidth() * bounds.getHeight();
        // Alpha (-1) followed by the three color channels
        layer.setChannels(new ChannelInfo[]{new ChannelInfo((short) -1, new byte[pixelCount], new byte[pixelCount]), new ChannelInfo((short) 0, new byte[pixelCount], new byte[pixelCount]), new ChannelInfo((short) 1, new byte[pixelCount], new byte[pixelCount]), new ChannelInfo((short) 2, new byte[pixelCount], new byte[pixelCount])});
    }

    /**
     * Puts a layer type resource first, 2 for a group end and 3 otherwise, followed by the shared
     * entries carrying the given id, so nine headers result.
     */
    private static ContentHeader[] createLayerResources(int id, boolean isGroupEnd) {
        LayerTypeResource layerType;
        if (!isGroupEnd) {
            layerType = ResourceFactory.createLayerTypeResource(3);
        } else {
            layerType = ResourceFactory.createLayerTypeResource(2);
        }

        ItemList list = new ItemList();
        list.addItem(layerType);
        list.addRange(ResourceFactory.createResourceList(id));
        return (ContentHeader[]) list.toArray(new ContentHeader[0]);
    }
}
