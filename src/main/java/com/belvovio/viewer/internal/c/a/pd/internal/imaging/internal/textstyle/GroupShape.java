/*
 * Holds a group's "Base" entry as a TransformPoints object and an optional "BoxBounds" number
 * list. Loading wraps the existing "Base" dictionary. Building from a rectangle creates a fresh
 * TransformPoints, stores its dictionary under "Base", and writes BoxBounds only for a non-empty
 * rectangle. Change events from the base are forwarded to this object's onChange.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.geometry.Transform2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.ItemList;

public class GroupShape extends PaintFactory {

    private int initialized;
    private PaintFactory base;

    public final int getInitialized() {
        return initialized;
    }

    public final Transform2 getBoxBounds() {
        // BoxBounds lives in the dictionary as an item list and is converted to a Transform2
        // through PdfSerializer on each read. The setter passes the existing list and the new
        // values to fillFromList and stores the result under the same key.
        return PdfSerializer.toDoubleList(getItem(ItemList.class, "BoxBounds"));
    }

    public final void setBoxBounds(Transform2 value) {
        setItem("BoxBounds", PdfSerializer.fillFromList(getItem(ItemList.class, "BoxBounds"), value));
    }

    public final PaintFactory getBase() {
        return base;
    }

    public GroupShape(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        base = new TransformPoints(getItem(Dictionary2.class, "Base"));
        attachListener();
    }

    public GroupShape(Rectangle2 bound) {
        base = new TransformPoints();
        setItem("Base", base.toDictionary());
        // An empty rectangle writes no BoxBounds entry at all, while a 300 by 50 rectangle stores
        // [0, 0, 300, 50].
        if (!bound.isEmpty()) {
            Transform2 boxArray = new Transform2();
            boxArray.add(0.0d);
            boxArray.add(0.0d);
            boxArray.add((double) bound.getWidth());
            boxArray.add((double) bound.getHeight());
            setBoxBounds(boxArray);
        }
        // Only this constructor sets initialized to 1; a group loaded from a dictionary keeps the
        // default 0.
        initialized = 1;
        attachListener();
    }

    private void attachListener() {
        base.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object sender, ChangeEvent e) {
                GroupShape.this.onChange(sender, e);
            }
        });
    }
}
