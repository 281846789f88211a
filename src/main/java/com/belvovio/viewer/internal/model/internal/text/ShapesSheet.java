/*
 * Wraps a ChildrenSheet stored under Shapes and forwards its changes through a ChangeListener
 * bound to this sheet. Loading rewraps the existing Shapes dictionary; the rectangle form builds a
 * new ChildrenSheet and stores its dictionary.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.ChangeListener;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;

public class ShapesSheet extends PdfDictionaryObject {
    /**
     * Is 1 after the rectangle constructor and 0 after loading from data.
     */
    private int kind;
    private final ChildrenSheet shapes;

    public ShapesSheet(Dictionary2<String, Object> data) {
        super(data);
        shapes = new ChildrenSheet(getValue(Dictionary2.class, "Shapes"));
        subscribeToChanges();
    }

    public ShapesSheet(Rectangle2 bounds) {
        kind = 1;
        // Receives bounds.copy() rather than the caller's rectangle.
        shapes = new ChildrenSheet(bounds.copy());
        setValue("Shapes", shapes.getDictionary());

        subscribeToChanges();
    }

    public final int getKind() {
        return kind;
    }

    public final ChildrenSheet getShapes() {
        return shapes;
    }

    private void subscribeToChanges() {
        shapes.changeEvent.add(new ChangeListener(this));
    }
}
