/*
 * Converts between a CellFormats collection and an ItemCollection of LayoutOptions, one item per
 * format in order, with PropertyCopier moving the properties each way. A null source makes either
 * method return without changes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.CellFormat2;
import com.belvovio.viewer.internal.c.a.s.c.elements.CellFormats;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import java.util.Iterator;

class ShapeListCopier {
    public static void copyToList(ItemCollection items, CellFormats formats) {
        if (formats == null) {
            return;
        }
        for (CellFormat2 format : formats.getXfs()) {
            LayoutOptions options = new LayoutOptions();
            PropertyCopier.applyProperties(options, format);
            items.addItem(options);
        }
    }

    public static void copyFromList(ItemCollection items, CellFormats formats) {
        if (items == null) {
            return;
        }
        // The count is set before new entries are appended; the mask turns the int size into a
        // non-negative long.
        formats.setCount(items.size() & 4294967295L);
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                LayoutOptions options = (LayoutOptions) iterator.next();
                CellFormat2 format = formats.addNewXf();
                PropertyCopier.extractProperties(options, format);
            }
        } finally {
            // The iterator is disposed when it supports Disposable, even if a cast or property
            // copy throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
