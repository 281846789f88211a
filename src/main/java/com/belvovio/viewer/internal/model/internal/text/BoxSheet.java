/*
 * Wraps a box description kept in a dictionary, with a Base sub-object of type TransformPoints and
 * an optional BoxBounds list. When built from stored data it rewraps the existing Base dictionary.
 * When built from a rectangle it creates a fresh Base, stores its dictionary and writes bounds
 * anchored at the origin. Either constructor then subscribes to Base, so a change there is raised
 * again on this sheet.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.AsyncAction;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.resources2.EventArgs;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class BoxSheet extends PdfDictionaryObject {
    /**
     * Set to 1 only by the rectangle constructor; it stays 0 when the sheet is built from stored
     * data.
     */
    private int mode;
    private PdfDictionaryObject base;

    public BoxSheet(Dictionary2<String, Object> data) {
        super(data);
        base = new TransformPoints(getValue(Dictionary2.class, "Base"));
        subscribeToChanges();
    }

    public BoxSheet(Rectangle2 boxBounds) {
        base = new TransformPoints();
        setValue("Base", base.getDictionary());
        // An empty rectangle leaves BoxBounds unwritten; otherwise a 200 by 50 box stores [0.0,
        // 0.0, 200.0, 50.0].
        if (!boxBounds.isEmpty()) {
            DoubleList bounds = new DoubleList();
            bounds.add(0.0);
            bounds.add(0.0);
            bounds.add(boxBounds.getWidth());
            bounds.add(boxBounds.getHeight());
            setBoxBounds(bounds);
        }

        mode = 1;
        subscribeToChanges();
    }

    public final int getMode() {
        return mode;
    }

    public final DoubleList getBoxBounds() {
        return PdfSerializer.toDoubleList(getValue(ObjectList.class, "BoxBounds"));
    }

    /**
     * Passes the currently stored list and the new values to PdfSerializer.copyFromDoubles, then
     * stores whatever it returns under BoxBounds.
     */
    public final void setBoxBounds(DoubleList value) {
        setValue("BoxBounds", PdfSerializer
                .copyFromDoubles(getValue(ObjectList.class, "BoxBounds"), value));
    }

    public final PdfDictionaryObject getBase() {
        return base;
    }

    private void subscribeToChanges() {
        base.changeEvent.add(new AsyncAction() {
            @Override
            public void execute(Object arg1, EventArgs e) {
                BoxSheet.this.onChanged();
            }
        });
    }
}
