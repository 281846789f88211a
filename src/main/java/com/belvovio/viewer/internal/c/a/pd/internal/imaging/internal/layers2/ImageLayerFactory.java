/*
 * Creates image layers whose pixel storage is sized to a rectangle. createImageLayerWithAlpha
 * first builds the record list: a leading index record of 3, or 2 when alphaAdd is true, then
 * ItemFactory's default records. It attaches that list to a new PsdLayer and passes the layer to
 * initImageLayer, which sets geometry, defaults and channels. initImageLayer is public, so it can
 * also be run on a layer the caller already holds.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ChannelData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public final class ImageLayerFactory {
    private ImageLayerFactory() {
    }

    public static PsdLayer createImageLayer(int id, String name, Rectangle2 bounds) {
        return createImageLayerWithAlpha(id, name, bounds, false);
    }

    public static PsdLayer createImageLayerWithAlpha(int id, String name, Rectangle2 bounds, boolean alphaAdd) {
        RecordHeader[] components = ImageLayerFactory.buildImageComponents(id, alphaAdd);
        PsdLayer layer = new PsdLayer();
        layer.setComponents(components);
        initImageLayer(layer, name, bounds);
        return layer;
    }

    /**
     * All four edges and the size come from the same bounds, and the channel buffers below use
     * that width and height too.
     */
    public static void initImageLayer(PsdLayer layer, String name, Rectangle2 bounds) {
        layer.setTop(bounds.getTop());
        layer.setLeft(bounds.getLeft());
        layer.setBottom(bounds.getBottom());
        layer.setRight(bounds.getRight());
        layer.getSize().setWidth(bounds.getWidth());
        layer.getSize().setHeight(bounds.getHeight());
        layer.setBitDepth((byte) 8);
        layer.setName(name);
        // (byte) 255 stores -1 in a signed Java byte, which reads back as 255 when treated as
        // unsigned.
        layer.setFillOpacity((byte) 255);
        layer.setVisible(true);
        // Each of the four channels gets two buffers of width times height bytes. For bounds 10
        // wide and 20 high, each buffer is 200 bytes, with eight such arrays in total.
        int channelLength = bounds.getWidth() * bounds.getHeight();
        layer.setChannels(new ChannelData[]{
                new ChannelData((short) -1, new byte[channelLength], new byte[channelLength]),
                new ChannelData((short) 0, new byte[channelLength], new byte[channelLength]),
                new ChannelData((short) 1, new byte[channelLength], new byte[channelLength]),
                new ChannelData((short) 2, new byte[channelLength], new byte[channelLength]),
        });
    }

    /**
     * With alphaAdd false the list starts with an index record of 3; with true it starts with 2.
     * The id passes through unchanged to the LayerIdResource inside the default records.
     */
    private static RecordHeader[] buildImageComponents(int id, boolean alphaAdd) {
        ResourceBlock2 sectionDividerItem;
        if (!alphaAdd) {
            sectionDividerItem = ItemFactory.createIndexItem(3);
        } else {
            sectionDividerItem = ItemFactory.createIndexItem(2);
        }

        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addItem(sectionDividerItem);
        itemList.addRange(ItemFactory.buildDefaultList(id));
        return itemList.toArray(new RecordHeader[0]);
    }
}
