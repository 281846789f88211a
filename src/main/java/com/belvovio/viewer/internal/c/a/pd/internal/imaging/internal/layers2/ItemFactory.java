/*
 * Creates the small resource records that every layer record list in these factories is built
 * from. Most create methods are thin wrappers that pass a fixed default into a constructor.
 * buildDefaultList chains eight of them in a fixed order, and FillLayerFactory, ImageLayerFactory
 * and LayerFactory append that list after their own leading records. hashString stands apart from
 * the record builders and turns a string's leading bytes into an int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding.TextEncoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ChunkBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.FlagBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.GradientSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.HeaderBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerGroup;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerIdResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerSelectionResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.PointResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.StringResource;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;

public final class ItemFactory {
    static final int hashSeed = 943868237;

    private ItemFactory() {
    }

    /**
     * Encodes the value as Latin1 and reads an int starting at offset 0 of those bytes. The result
     * therefore depends only on the leading bytes that NumberConverter.readInt consumes, and
     * ignores the rest of the string.
     */
    public static int hashString(String value) {
        return NumberConverter.readInt(TextEncoder.getEncoding("Latin1").getBytes(value), 0);
    }

    public static StringResource createTextItem(String name) {
        StringResource layerNameResource = new StringResource();
        layerNameResource.setText(name);
        return layerNameResource;
    }

    public static ResourceBlock2 createIndexItem(int id) {
        return new ResourceBlock2(id);
    }

    public static LayerIdResource createNumericItem(int id) {
        return new LayerIdResource(id);
    }

    /**
     * The default flag record is built with hidden set to true, unlike createEmptyItem, whose
     * HeaderBlock gets false.
     */
    public static FlagBlock createDefaultFlagItem() {
        return ItemFactory.createFlagItem(true);
    }

    public static FlagBlock createFlagItem(boolean hidden) {
        return new FlagBlock(hidden);
    }

    public static HeaderBlock createEmptyItem() {
        return ItemFactory.createItem(false);
    }

    public static HeaderBlock createItem(boolean hidden) {
        return new HeaderBlock(hidden);
    }

    /**
     * The default passes false for dragNextBlock.
     */
    public static GradientSource createDefaultColorItem() {
        return ItemFactory.createColorItem(false);
    }

    public static GradientSource createColorItem(boolean dragNextBlock) {
        return new GradientSource(dragNextBlock);
    }

    /**
     * Builds eight records in this order: LayerIdResource carrying id, FlagBlock(true),
     * HeaderBlock(false), GradientSource(false), LayerSelectionResource(false, false, false),
     * ChunkBlock(0), an empty LayerGroup and PointResource(0, 0). Every call constructs new
     * instances, so lists from separate calls share no record objects.
     */
    public static ItemList<RecordHeader> buildDefaultList(int id) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addItem(createNumericItem(id));
        itemList.addItem(createDefaultFlagItem());
        itemList.addItem(createEmptyItem());
        itemList.addItem(createDefaultColorItem());
        itemList.addItem(createDefaultFlagsItem());
        itemList.addItem(createDefaultShortItem());
        itemList.addItem(createBlankItem());
        itemList.addItem(createDefaultPointItem());
        return itemList;
    }

    public static LayerSelectionResource createDefaultFlagsItem() {
        return createFlagsItem(false, false, false);
    }

    /**
     * The three flags go to the constructor in the same order; the default passes false for all of
     * them.
     */
    public static LayerSelectionResource createFlagsItem(boolean first, boolean second, boolean third) {
        return new LayerSelectionResource(first, second, third);
    }

    public static ChunkBlock createDefaultShortItem() {
        return createShortItem((short) 0);
    }

    /**
     * The default caller passes 0 as the count.
     */
    public static ChunkBlock createShortItem(short count) {
        return new ChunkBlock(count);
    }

    public static LayerGroup createBlankItem() {
        return new LayerGroup();
    }

    public static PointResource createDefaultPointItem() {
        return createPointItem(0d, 0d);
    }

    /**
     * The default point uses 0 for both scales.
     */
    public static PointResource createPointItem(double hScale, double vScale) {
        return new PointResource(hScale, vScale);
    }

}
