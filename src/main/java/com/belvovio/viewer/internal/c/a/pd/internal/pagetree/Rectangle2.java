/*
 * Presents a PDF array as a page box whose first four numbers are left, bottom, right and top.
 * Getters read those entries and setters change the existing number objects in place, so edits
 * land in the wrapped array.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pagetree;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArray;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfArrayWrapper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;

public class Rectangle2 extends PdfArrayWrapper implements PageBox {
    public Rectangle2(PdfArray array) {
        super(array);

        // Arrays shorter than four elements are rejected after wrapping; extra elements are
        // allowed and ignored by the accessors.
        if (array.getCount() < 4) {
            throw new ArgumentException3("Invalid array format");
        }
    }

    public Rectangle2(EngineObjectStore engineObjectStore) {
        super(engineObjectStore);
        // Starting as [0 0 0 0] gives the setters number objects to update.
        addAll(PdfObjectFactory.createInteger(0),
                PdfObjectFactory.createInteger(0),
                PdfObjectFactory.createInteger(0),
                PdfObjectFactory.createInteger(0));
    }

    public Rectangle2(EngineObjectStore engineObjectStore, double left, double bottom, double right, double top) {
        // Example: (store, 0, 0, 612, 792) yields left 0, bottom 0, right 612 and top 792 at
        // indexes 0 to 3.
        this(engineObjectStore);
        setLeft(left);
        setBottom(bottom);
        setRight(right);
        setTop(top);
    }

    @Override
    public double getLeft() {
        return getItem(0).asNumber().toDouble();
    }

    @Override
    public void setLeft(double value) {
        // Updates the existing number object instead of replacing it, so index 0 must already hold
        // a number.
        getItem(0).asNumber().setValue(value);
    }

    @Override
    public double getTop() {
        return getItem(3).asNumber().toDouble();
    }

    @Override
    public void setTop(double value) {
        getItem(3).asNumber().setValue(value);
    }

    @Override
    public double getBottom() {
        // A nested array here is read through its first element.
        if (getItem(1).isArray()) {
            return getItem(1).asArray().getItemsSnapshot().get_Item(0).asNumber().toDouble();
        }

        return getItem(1).asNumber().toDouble();
    }

    @Override
    public void setBottom(double value) {
        getItem(1).asNumber().setValue(value);
    }

    @Override
    public double getRight() {
        return getItem(2).asNumber().toDouble();
    }

    @Override
    public void setRight(double value) {
        getItem(2).asNumber().setValue(value);
    }
}
