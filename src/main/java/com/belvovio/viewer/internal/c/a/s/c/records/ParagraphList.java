/*
 * Container record whose getParagraphs filters its children down to the ShapeFill instances,
 * keeping child order, and whose getOrderKeys hands a fixed key array to the base container.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class ParagraphList extends AbstractContainerRecord {
    /**
     * getOrderKeys returns this one static array to every instance, so nothing that receives it
     * may change its entries.
     */
    private static final int[] childTypes = new int[] {4013, Integer.MAX_VALUE, };

    public final ShapeFill[] getParagraphs() {
        ItemList<ShapeFill> result = new ItemList<ShapeFill>();
        for (int i = 0; i < getChildren().size(); i++) {
            // Children of other types give null here and are skipped, so a list with no ShapeFill
            // children yields an empty array.
            ShapeFill item = TypeUtil.cast(getChildren().get_Item(i), ShapeFill.class);
            if (item != null) {
                result.addItem(item);
            }
        }
        return result.<ShapeFill>toArray(new ShapeFill[0]);
    }

    @Override
    protected int[] getOrderKeys() {
        return childTypes;
    }
}
