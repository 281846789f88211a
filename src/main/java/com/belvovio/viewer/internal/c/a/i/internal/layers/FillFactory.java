/*
 * Builds the block list for a fill layer. The list holds a fill source picked by count, then a
 * text item with a default name, then the common items from ItemFactory.buildCommonItems.
 * createFillSource maps 0 to a TextObjectRecord with a known color, 1 to a GradientSource, and 2
 * to a LayerBlock. Any other count throws. Later code may rely on this order: source, name, then
 * common items.
 */
package com.belvovio.viewer.internal.c.a.i.internal.layers;

import com.belvovio.viewer.internal.bundled.library.imaging.Color2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerBlock;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.LayerRecord;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.TextObjectRecord;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.FillSource;
import com.belvovio.viewer.internal.bundled.library.imaging.internal.layereffects.GradientSource;
import com.belvovio.viewer.internal.layers.PsdBlock;
import com.belvovio.viewer.internal.c.a.i.internal.gradient.FillType;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.sync.EnumUtils;

/**
 * Fill factory class.
 */
public final class FillFactory {

    /**
     * Prevents a default instance of the FillFactory class from being created.
     */
    private FillFactory() {
        // Private constructor
    }

    /**
     * Builds the fill items.
     *
     * @param count The fill type.
     * @return The items.
     */
    public static PsdBlock[] buildFillItems(int count) {
        ObjectList<PsdBlock> items = new ObjectList<>();
        // The source is built first, so an unsupported count throws before any other item is made.
        items.addItem(createFillSource(count));
        items.addItem(ItemFactory.createNameItem(StringHelper.DEFAULT_NAME));
        // The value 0 goes into the LyidResource count item that ItemFactory puts first in the
        // common list.
        items.addRange(ItemFactory.buildCommonItems(0));
        return items.toArray(new PsdBlock[0]);
    }

    /**
     * Creates a fill source.
     *
     * @param count The fill type.
     * @return The fill source.
     */
    private static FillSource createFillSource(int count) {
        FillSource fillSource;
        if (count == 0) {
            fillSource = new TextObjectRecord(Color2.getKnownColorId35());
        } else if (count == 1) {
            fillSource = new GradientSource();
        } else if (count == 2) {
            LayerRecord lr = LayerRecord.createDefault();
            // LayerBlock gets only the id and top of a new default LayerRecord.
            fillSource = new LayerBlock(lr.getId(), lr.getTop());
        } else {
            // Every count outside 0 to 2, negatives included, ends here, and the message names the
            // matching FillType value.
            throw new InvalidOperationException2(StringHelper.concat(new String[]{
                    "FillType '", EnumUtils.toString(FillType.class, count), "' is not supported."}));
        }

        return fillSource;
    }
}
