package com.belvovio.viewer.internal.c.a.i.internal.layers;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerTypeResource;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.layers.ChannelInfo;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

/**
 * The Rect layer factory class.
 */
public final class RectLayerFactory {

    /**
     * Prevents a default instance of the RectLayerFactory class from being created.
     */
    private RectLayerFactory() {
        // Private constructor
    }

    /**
     * Creates a rect layer.
     *
     * @param count The count.
     * @param name  The name.
     * @param rect  The rect.
     * @return The layer.
     */
    public static PsdLayer createRectLayer(int count, String name, Rectangle2 rect) {
        // Same as createRectLayerWithFlag with flag false, so the layer type item is 3.
        return createRectLayerWithFlag(count, name, rect, false);
    }

    /**
     * Creates a rect layer with flag.
     *
     * @param count The count.
     * @param name  The name.
     * @param rect  The rect.
     * @param flag  The flag.
     * @return The layer.
     */
    public static PsdLayer createRectLayerWithFlag(int count, String name, Rectangle2 rect, boolean flag) {
        PsdBlock[] items = buildRectItems(count, flag);
        PsdLayer layer = new PsdLayer();
        // Items are set before the bounds. The name passed in becomes only the layer name; no name
        // item is added to the items.
        layer.setLayers(items);
        applyRectBounds(layer, name, rect);
        return layer;
    }

    /**
     * Applies the rect bounds.
     *
     * @param layer The layer.
     * @param name  The name.
     * @param rect  The rect.
     */
    public static void applyRectBounds(PsdLayer layer, String name, Rectangle2 rect) {
        layer.setTop(rect.getTop());
        layer.setLeft(rect.getLeft());
        layer.setBottom(rect.getBottom());
        layer.setRight(rect.getRight());
        layer.getImageHeader().setWidth(rect.getWidth());
        layer.getImageHeader().setHeight(rect.getHeight());
        // Same flag, opacity and visibility values as LayerFactory.applyDefaults; keep the two in
        // step.
        layer.setFlags2(8);
        layer.setNameInternal(name);
        layer.setOpacity((byte) -1);
        layer.setVisible(true);
        // One byte per pixel per channel: a 100 by 50 rect gives 5000-byte arrays, eight of them.
        // The product is plain int arithmetic, so above Integer.MAX_VALUE it wraps. A negative
        // result makes the allocation throw NegativeArraySizeException.
        int size = rect.getWidth() * rect.getHeight();
        layer.setChannels(new ChannelInfo[]{new ChannelInfo((short) -1, new byte[size], new byte[size]),
                new ChannelInfo((short) 0, new byte[size], new byte[size]),
                new ChannelInfo((short) 1, new byte[size], new byte[size]),
                new ChannelInfo((short) 2, new byte[size], new byte[size])});
    }

    /**
     * Builds the rect items.
     *
     * @param count The count.
     * @param flag  The flag.
     * @return The items.
     */
    private static PsdBlock[] buildRectItems(int count, boolean flag) {
        LayerTypeResource layerTypeResource;
        // A false flag gives layer type 3 and a true one gives 2. The type item comes first with
        // no name item before it, unlike in LayerFactory's builders.
        if (!flag) {
            layerTypeResource = ItemFactory.createIntItem(3);
        } else {
            layerTypeResource = ItemFactory.createIntItem(2);
        }

        ObjectList<PsdBlock> items = new ObjectList<>();
        items.addItem(layerTypeResource);
        items.addRange(ItemFactory.buildCommonItems(count));
        return items.toArray(new PsdBlock[0]);
    }
}
