/*
 * Collects child MarkerElements and offers two lazily built, cached views of them. One view keeps
 * the items whose shape value is not NaN; the other keeps one item per kind, text and type,
 * choosing the smallest unit scale. render records each layout block it receives and sets this
 * collector as that block's anchors.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.elements.RuleList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import java.util.Iterator;

class ItemCollector extends ChartElement {
    private ItemList<LayoutBlock> entries = new ItemList<LayoutBlock>();

    /**
     * Every child must be a MarkerElement or the cast throws ClassCastException; the iterator is
     * still disposed when that happens.
     */
    public final MarkerElement[] getFilteredItems() {
        // The array is built on the first call only; later calls return that same array, so
        // children added afterwards are not included.
        if (filteredItems == null) {
            com.belvovio.viewer.internal.c.a.connector.collections.ItemList<MarkerElement> list =
                    new ItemList<MarkerElement>();
            Iterator iterator = getChildren().getItemsIterator();
            try {
                while (iterator.hasNext()) {
                    MarkerElement layout = (MarkerElement) iterator.next();
                    if (!DoubleHelper.isNaN(layout.getShapeValue())) {
                        list.addItem(layout);
                    }
                }
            } finally {
                // the iterator may hold resources that must be released
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            filteredItems = list.toArray(new MarkerElement[0]);
        }

        return filteredItems;
    }

    private MarkerElement[] filteredItems;

    /**
     * Items with a NaN unit scale are skipped. The first item seen for a key fixes its slot, and a
     * later item with a smaller scale replaces it there, while ties keep the earlier item.
     * Example: A (scale 3), B (1) and C (2) with equal keys leave only B, in A's position. Each
     * item is checked against the list with a linear scan, so cost grows quadratically.
     */
    public final MarkerElement[] getDistinctItems() {
        if (distinctItems == null) {
            com.belvovio.viewer.internal.c.a.connector.collections.ItemList<MarkerElement> list =
                    new ItemList<MarkerElement>();

            Iterator iterator = getChildren().getItemsIterator();
            try {
                while (iterator.hasNext()) {
                    MarkerElement layout1 = (MarkerElement) iterator.next();
                    if (DoubleHelper.isNaN(layout1.getUnitScale())) {
                        continue;
                    }

                    // per kind, text and type only the item with the smallest unit scale is kept
                    boolean seekFlag = false;
                    for (int i = 0; i < list.size(); i++) {
                        MarkerElement layout2 = list.get_Item(i);
                        if (layout2.getShapeKind() == layout1.getShapeKind() &&
                                StringUtil.equals(layout2.getShapeText(), layout1.getShapeText()) &&
                                layout2.getShapeType() == layout1.getShapeType()) {
                            seekFlag = true;
                            if (layout1.getUnitScale() < layout2.getUnitScale()) {
                                list.set_Item(i, layout1);
                            }
                            break;
                        }
                    }

                    if (!seekFlag) {
                        list.addItem(layout1);
                    }
                }
            } finally {
                if (TypeUtil.implementsType(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            distinctItems = list.toArray(new MarkerElement[0]);
        }
        return distinctItems;
    }

    private MarkerElement[] distinctItems;

    public ItemCollector(RuleList rules) {
    }

    @Override
    public void render(LayoutBlock layoutBlock, ElementNode node) {
        entries.addItem(layoutBlock);
        layoutBlock.setAnchors(this);
    }
}
