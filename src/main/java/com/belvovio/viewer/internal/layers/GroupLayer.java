/*
 * Represents a layer group inside a PsdImage, whose children are the layers LayerCollection places
 * within its folder. The group's size is the union of its children's bounds, and its pixels come
 * from a GroupDataLoader that composites those children. The layer id is stored in and read from
 * the section divider block among its info blocks. The value 'pass' is kept there, but 'norm' is
 * stored on the base record in its place. insertLayer and insertGroup rebuild the image's entire
 * layer array with the new entries inside the folder's range.
 */
package com.belvovio.viewer.internal.layers;

import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.exceptions.psd.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.core.api.imaging.internal.layereffects.SectionDividerInfo;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextResource;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntPixelRegionCopier;

public class GroupLayer extends BaseRecord {

    /**
     * Lazily resolved by getSectionDividerInfo; onInfosChanged clears it and resolves it again.
     */
    private SectionDividerInfo sectionDividerInfo = null;

    public GroupLayer(PsdImage inputImage) {
        this(inputImage.getHeader(), inputImage.getPalette());
    }

    /**
     * Copies geometry, channels, flags, masks and info blocks from the given layer, then syncs
     * channel data once the channels are set.
     */
    public GroupLayer(BaseRecord layer) {
        this(layer.getImageHeader(), layer.getDataSource());

        setTop(layer.getTop());
        setBottom(layer.getBottom());
        setLeft(layer.getLeft());
        setRight(layer.getRight());
        setChannels(layer.getChannels());
        setOpacity(layer.getOpacity());
        setFlags(layer.getFlags());
        setFlags2(layer.getFlags2());
        setBlendFlags(layer.getBlendFlags());
        setLayerMask(layer.getLayerMask());
        setUserMask(layer.getUserMask());
        setBoundsRect(layer.disposeResources());
        setLayers(layer.initialize());
        syncChannelData();
        // Calling super skips the override, so neither the divider block is written nor the 'pass'
        // mapping applied.
        super.setLayerId(layer.getLayerId());
    }

    public GroupLayer(PsdHeader header, Palette palette) {
        setHeader(header);
        setPalette(palette);
        // Installs the loader that composites the children whenever pixels are requested.
        setDataLoader(new GroupDataLoader(this));
    }

    @Override
    public long getLayerId() {
        // Needs a section divider block among the info blocks; otherwise getSectionDividerInfo
        // returns null.
        return getSectionDividerInfo().getType();
    }

    @Override
    public void setLayerId(long value) {
        // With value 1885434739, the divider keeps 1885434739 while the base record stores
        // 1852797549; any other value is stored unchanged in both.
        getSectionDividerInfo().setType(value);
        // 1885434739 is the four-char code 'pass', 1852797549 is 'norm'
        super.setLayerId(value == 1885434739L ? 1852797549L : value);
    }

    public final BaseRecord[] resizeChannels() {
        return getExtraInfo();
    }

    @Override
    public int getWidth() {
        // Width and height are recomputed from the children's bounds on each call.
        return flushLayerInfo().getWidth();
    }

    @Override
    public int getHeight() {
        return flushLayerInfo().getHeight();
    }

    public final void appendLayer(BaseRecord layer) {
        // -1 makes insertLayer move the index to the end of the folder.
        insertLayer(layer, -1);
    }

    public final void insertLayer(BaseRecord layer, int index) {
        if (layer.getContainer() != this.getContainer()) {
            layer.setContainer(this.getContainer());
        }

        // Throws PsdFormatException when the container is not a PsdImage.
        PsdImage image = this.getTimestampInfo();

        // Get folder bounds
        int[] bounds = new LayerCollection(image).getFolderBounds(this);

        // The index is absolute within the image's layer array. Any index below 0 or at or beyond
        // bounds[1] becomes bounds[1]; with bounds {3,7}, index 10 becomes 7.
        if (index < 0 || index >= bounds[1]) {
            index = bounds[1];
        }

        BaseRecord[] oldLayers = image.getLayers();
        // The array grows by one. With 5 old layers and index 2, old[0..1] stay in place, the
        // layer goes to slot 2, and old[2..4] move to slots 3..5.
        BaseRecord[] newLayers = new BaseRecord[oldLayers.length + 1];

        // Copy up to index
        if (index >= 0)
            System.arraycopy(oldLayers, 0, newLayers, 0, index);

        // Add new layer
        newLayers[index] = layer;

        // Copy the rest
        if (newLayers.length - (index + 1) >= 0)
            System.arraycopy(oldLayers, index + 1 - 1, newLayers, index + 1, newLayers.length - (index + 1));

        // The image's whole layer array is replaced rather than edited in place.
        image.setLayers(newLayers);
    }

    @Override
    public void onInfosChanged() {
        super.onInfosChanged();
        // The cache is cleared and then resolved eagerly, so it reflects the new info blocks.
        this.sectionDividerInfo = null;
        getSectionDividerInfo();
    }

    public final GroupLayer insertGroup(String name, int index) {
        PsdImage image = this.getTimestampInfo();

        // Get folder bounds
        int[] bounds = new LayerCollection(image).getFolderBounds(this);

        // We will add new group before index
        if (index < 0 || index > bounds[1] - (bounds[0] + 1)) {
            // Here the index is relative to the folder. With bounds {3,7}, values 0 to 3 are
            // accepted, since 7-(3+1)=3.
            throw new PsdFormatException("Index must be in bounds of Layers count");
        }

        // The new group is created closed.
        BaseRecord[] pair = createLayerPair(name, false, this.getImageHeader(), this.getPalette());
        BaseRecord[] oldLayers = image.getLayers();
        // The array grows by two. The relative index is then shifted past the folder start, so
        // relative 2 with bounds[0]=3 becomes absolute 6.
        BaseRecord[] newLayers = new BaseRecord[oldLayers.length + 2];

        // We increase index by 1 to get right position inside of group layer
        if (bounds[0] >= 0)
            index += bounds[0] + 1;

        // Copy up to index
        for (int i = 0; i < index; i++) {
            newLayers[i] = oldLayers[i];
        }

        // Add the folder start layer and the group layer at the position
        newLayers[index] = pair[0];
        // The folder start goes first and the group marker directly after it.
        newLayers[index + 1] = pair[1];

        // Copy other layers
        for (int i = index; i < oldLayers.length; i++) {
            // Every layer from index onward moves up by two to make room for the pair.
            newLayers[i + 2] = oldLayers[i];
        }

        image.setLayers(newLayers);
        // Containers are assigned only after the pair is spliced into the image.
        pair[0].setContainer(this.getContainer());
        pair[1].setContainer(this.getContainer());
        return (GroupLayer) pair[1];
    }

    /**
     * Creates a folder start layer and a group layer.
     *
     * @param name   Name of the Grouper layer
     * @param open   Open or close folder
     * @param header Image header
     * @return Created layer pair
     */
    public static BaseRecord[] createLayerPair(String name, boolean open, PsdHeader header, Palette palette) {
        LayerFolderStart startLayer = LayerFolderStart.create(header, palette);
        GroupLayer marker = createGroup(name, open, header, palette);
        // The start layer is element 0 and the group element 1; insertGroup relies on this order
        // when it returns pair[1] as a GroupLayer.
        return new BaseRecord[]{startLayer, marker};
    }

    public final Rectangle2 flushLayerInfo() {
        if (getContainer() == null) {
            // A group with no container reports empty bounds, so its width and height come from an
            // empty rectangle.
            return Rectangle2.empty();
        }

        BaseRecord[] layers = getExtraInfo();
        Rectangle2 bounds = new Rectangle2();

        if (layers.length > 0) {
            // The union starts from the first child even if it is a group, while later group
            // children are skipped. Children spanning x 0..10 and 5..20 give x 0..20. With no
            // children, the default rectangle is returned.
            layers[0].getLayerBounds().copyTo(bounds);

            for (int i = 1; i < layers.length; i++) {
                if (!TypeHelper.isInstanceOf(layers[i], GroupLayer.class)) {
                    bounds = Rectangle2.union(bounds, layers[i].getLayerBounds());
                }
            }
        }

        return bounds;
    }

    @Override
    public IntPixelRegionCopier createRegionCopier(Rectangle2 bounds) {
        Rectangle2 layerInfoBounds = flushLayerInfo();
        // The offset is the negative of the group's origin, so an origin at (10,20) gives
        // (-10,-20) and image coordinates map into a group-local buffer.
        Point2 offset = new Point2(-layerInfoBounds.getX(), -layerInfoBounds.getY());
        return new IntPixelRegionCopier(bounds, offset);
    }

    public final SectionDividerInfo getSectionDividerInfo() {
        if (this.sectionDividerInfo == null) {
            // The first SectionDividerInfo among the info blocks wins. If none is found, the cache
            // stays null and the search repeats on the next call.
            for (int i = 0; i < this.initialize().length; i++) {
                SectionDividerInfo temp = TypeHelper.tryCast(this.initialize()[i], SectionDividerInfo.class);

                if (temp != null) {
                    this.sectionDividerInfo = temp;
                    break;
                }
            }
        }

        return this.sectionDividerInfo;
    }

    /**
     * Creates new Grouper object
     *
     * @param name Name of the group
     * @param open Open or close group
     * @return Grouper object
     */
    private static GroupLayer createGroup(String name, boolean open, PsdHeader header, Palette palette) {
        GroupLayer marker = new GroupLayer(header, palette);

        PsdBlock[] blocks = new PsdBlock[2];
        blocks[0] = new TextResource(name);
        // Divider type 1 marks an open group and 2 a closed one.
        blocks[1] = new SectionDividerInfo(open ? 1 : 2, 0);
        marker.setLayers(blocks);

        marker.setName(name);
        marker.setFlags2(24);
        marker.setOpacity((byte) 255);
        // This must come after setLayers, because the override writes into the divider block
        // created just above.
        marker.setLayerId(1885434739L);

        return marker;
    }

    private BaseRecord[] getExtraInfo() {
        return LayerCollection.getFolderLayers(this);
    }

    private PsdImage getTimestampInfo() {
        // Yields null, and therefore the exception below, when the container is absent or not a
        // PsdImage.
        PsdImage image = TypeHelper.tryCast(this.getContainer(), PsdImage.class);

        if (image == null) {
            throw new PsdFormatException("Layer group container not found.");
        }

        return image;
    }
}
