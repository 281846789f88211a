/*
 * Builds blank PSD layers. createLayerWithMasks first assembles the resource array (a section
 * divider and then layer-id resources) and sets it on a new PsdLayer. It then calls fillLayer to
 * copy the rectangle into the layer's edges and header and to attach four zero-filled channels.
 * fillLayer can also be called alone on an existing layer; it does not touch that layer's
 * resources.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.psd.layer.Channel;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.resources.LayerSectionResource;
import com.belvovio.viewer.internal.imaging.engine.ps.system.collections.generic.List;

public class LayerFactory2 {
    static int getTypeId() {
        return 0x3842494D;
    }

    /**
     * Same as createLayerWithMasks with emptyMask false, so the layer gets section divider kind 3.
     */
    public static PsdLayer createLayer(int layersCount, String name, Rectangle2 rectangle) {
        return createLayerWithMasks(layersCount, name, rectangle, false);
    }

    /**
     * Resources are set before fillLayer runs; fillLayer only sets geometry, flags, name, opacity,
     * visibility and channels, so the divider and id resources survive.
     */
    public static PsdLayer createLayerWithMasks(int layersCount, String name, Rectangle2 rectangle, boolean emptyMask) {
        ImageResource[] imageResources = buildMasks(layersCount, emptyMask);
        PsdLayer layer = new PsdLayer();
        layer.setResources(imageResources);
        fillLayer(layer, name, rectangle);
        return layer;
    }

    public static void fillLayer(PsdLayer layer, String name, Rectangle2 rectangle) {
        layer.setTop(rectangle.getTop());
        layer.setLeft(rectangle.getLeft());
        layer.setBottom(rectangle.getBottom());
        layer.setRight(rectangle.getRight());
        layer.getHeader().setWidth(rectangle.getWidth());
        layer.getHeader().setHeight(rectangle.getHeight());
        layer.setFlags((byte) 0x08);
        layer.setName(name);
        layer.setOpacity((byte) 0xFF);
        layer.setVisible(true);

        // Each channel holds one byte per pixel; a 10x4 rectangle gives 40-byte buffers for every
        // channel.
        int length = rectangle.getWidth() * rectangle.getHeight();

        // Under the PSD channel numbering, id -1 is the transparency channel and 0, 1 and 2 are
        // red, green and blue.
        Channel a = Channel.create(new byte[length], (short) 0, rectangle.getWidth(), rectangle.getHeight(), layer.getHeader());
        a.setChannelId((short) -1);

        Channel r = Channel.create(new byte[length], (short) 0, rectangle.getWidth(), rectangle.getHeight(), layer.getHeader());
        r.setChannelId((short) 0);

        Channel g = Channel.create(new byte[length], (short) 0, rectangle.getWidth(), rectangle.getHeight(), layer.getHeader());
        g.setChannelId((short) 1);

        Channel b = Channel.create(new byte[length], (short) 0, rectangle.getWidth(), rectangle.getHeight(), layer.getHeader());
        b.setChannelId((short) 2);

        // Channels are stored alpha first, then red, green and blue.
        layer.setChannels(new Channel[]{a, r, g, b});
    }

    /**
     * emptyMask chooses the divider kind: 2 when true, 3 when false. layersCount is passed on
     * unchanged to the layer-id resources that follow the divider.
     */
    private static ImageResource[] buildMasks(int layersCount, boolean emptyMask) {
        LayerSectionResource sectionResource;
        if (!emptyMask) {
            sectionResource = PsdDescriptorFactory.createSectionDivider(3);
        } else {
            sectionResource = PsdDescriptorFactory.createSectionDivider(2);
        }

        List<ImageResource> resources = new List<>();
        resources.addItem(sectionResource);
        resources.addRange(PsdDescriptorFactory.createLayerIdResources(layersCount));
        return resources.toArray(new ImageResource[0]);
    }
}
