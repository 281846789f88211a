/*
 * Holds the distinct cell styles of a document and hands out their indices. resolveStyles walks
 * each chart context in the document and gives each bar style that has a style object the index
 * returned by internStyle. internStyle reuses an equal style owned by the same document and
 * otherwise appends a copy, so styles interned this way are not stored twice.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;

public class RuleCollection extends ItemList6
{
    private IndexTitleElement document;
    
    RuleCollection(final IndexTitleElement document) {
        this.document = document;
    }
    
    void resolveStyles() {
        // The document is iterated as ChartContext4 elements; charts whose rangeGroups field is
        // null are skipped before the getter is called.
        for (final ChartContext4 chart : (Iterable<ChartContext4>) this.document) {
            if (chart.rangeGroups != null) {
                for (int i = 0; i < chart.getRangeGroups().getCount(); ++i) {
                    final ItemCollection2 group = chart.getRangeGroups().getGroup(i);
                    for (int j = 0; j < group.getCount(); ++j) {
                        final BarStyle ds = group.getItem(j);
                        final CellStyle style = ds.style;
                        if (style != null) {
                            ds.setStyleIndex(this.internStyle(style));
                        }
                    }
                }
            }
        }
    }
    
    // returns the index of an equal style, adding a copy when none exists
    int internStyle(final CellStyle style) {
        // Reuse is tried only for styles owned by this document; styles from elsewhere are always
        // copied. The search runs from the end and accepts the same object, or one with equal kind
        // for which isSameAs holds.
        if (style.getOwner() == this.document) {
            for (int i = this.items.size() - 1; i >= 0; --i) {
                final CellStyle other = this.items.get(i);
                if (style == other || (style.kind == other.kind && style.isSameAs(other))) {
                    return i;
                }
            }
        }
        final CellStyle copy = new CellStyle(this.document);
        copy.copyFrom(style, null);
        ListUtils.add(this.items, copy);
        return this.items.size() - 1;
    }
    
    /**
     * Appends without the duplicate check and returns the new last index.
     */
    int addStyle(final CellStyle style) {
        ListUtils.add(this.items, style);
        return this.getCount() - 1;
    }
    
    public CellStyle getStyle(final int index) {
        return this.items.get(index);
    }
    
    @Override
    public Object get(final int i) {
        return this.getStyle(i);
    }
}
