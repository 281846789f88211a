/*
 * Builds the record list for a fill layer: a fill resource chosen by an integer id, then a text
 * record holding StringUtils.DEFAULT_TEXT, then the eight shared records from
 * ItemFactory.buildDefaultList.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fill2.FillType;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ColorResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.GradientResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.LayerExtraResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ResourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ItemList;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public final class FillLayerFactory {
    /**
     * The id only picks the fill resource, because the shared records are always built with layer
     * id 0. For id 2 the result is a GradientResource, the text record, a LayerIdResource of 0 and
     * the seven other defaults, ten records in all.
     */
    public static RecordHeader[] buildFillComponents(int id) {
        ItemList<RecordHeader> itemList = new ItemList<RecordHeader>();
        itemList.addItem(createFillType(id));
        itemList.addItem(ItemFactory.createTextItem(StringUtils.DEFAULT_TEXT));
        itemList.addRange(ItemFactory.buildDefaultList(0));
        return itemList.toArray(new RecordHeader[0]);
    }

    private static LayerExtraResource createFillType(int id) {
        LayerExtraResource resource;
        if (id == 0) {
            resource = new ColorResource(Color2.getBlack().Clone());
        } else if (id == 1) {
            resource = new ResourceCollection();
        } else if (id == 2) {
            resource = new GradientResource(StringUtils.DEFAULT_TEXT, StringUtils.DEFAULT_TEXT);
        } else {
            // Any id other than 0, 1 or 2 ends here, so no array is returned. The message names
            // the id through EnumUtil.formatName over FillType.
            throw new ArgumentException2(StringUtils.concat(new String[]{"FillType '", EnumUtil.formatName(FillType.class, id), "' is not supported."}));
        }

        return resource;
    }
}
