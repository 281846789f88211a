/*
 * Wraps a single ChildrenContainer stored under the "Shapes" key. Loading builds the child from
 * that nested dictionary. Building from a rectangle sets initialized to 1, creates the child from
 * a clone of the rectangle and stores the child's dictionary under "Shapes". The child's change
 * events are forwarded to this object's onChange.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.Dictionary2;

public class ShapesContainer extends PaintFactory {
    private int initialized;
    private ChildrenContainer shapes;

    public final int getInitialized() {
        return initialized;
    }

    private void setInitialized(int value) {
        initialized = value;
    }

    public final ChildrenContainer getShapes() {
        return shapes;
    }

    private void setShapes(ChildrenContainer value) {
        shapes = value;
    }

    public ShapesContainer(Dictionary2<String, Object> dic) {
        // A container loaded this way keeps initialized at its default of 0.
        super(dic);
        setShapes(new ChildrenContainer(getItem(Dictionary2.class, "Shapes")));
        attachListener();
    }

    public ShapesContainer(Rectangle2 bounds) {
        setInitialized(1);
        // The child builds one LineSettings spanning the rectangle, for example [0, 0, 640, 480]
        // for a 640 by 480 rectangle.
        setShapes(new ChildrenContainer(bounds.Clone()));
        setItem("Shapes", getShapes().toDictionary());
        attachListener();
    }

    private void attachListener() {
        shapes.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object sender, ChangeEvent e) {
                ShapesContainer.this.onChange(sender, e);
            }
        });
    }
}
