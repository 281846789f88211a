/*
 * Wraps a dictionary whose "Children" entry is a list of LineSettings, kept in an ObjectType
 * collection. The object is either loaded from an existing dictionary or built from a rectangle.
 * Building from a rectangle creates one LineSettings holding a single four-number transform that
 * spans the rectangle, then writes its list back under "Children". In both cases a listener on the
 * collection forwards its change events to this object's own onChange, so edits to the children
 * reach whoever listens to the container.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.textstyle;

import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.geometry.Transform2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.ObjectType;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.imaging.internal.pdfserialization.PaintFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeEvent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ChangeListener;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.Dictionary2;
import com.belvovio.viewer.internal.vendor.graphics.pd.internal.collections.ItemList;

public class ChildrenContainer extends PaintFactory {
    private int initialized;
    private ObjectType<LineSettings> children;

    public final int getInitialized() {
        return initialized;
    }

    private void setInitialized(int value) {
        initialized = value;
    }

    public final ObjectType<LineSettings> getChildren() {
        return children;
    }

    public ChildrenContainer(Dictionary2<String, Object> dictionary) {
        super(dictionary);
        // Loading reads the list from the "Children" entry of the given dictionary.
        children = new ObjectType<LineSettings>(LineSettings.class, getItem(ItemList.class, "Children"));
        // Must run after children is assigned, because attachListener dereferences that field.
        attachListener();
    }

    public ChildrenContainer(Rectangle2 bounds) {
        // The dictionary constructor never assigns initialized, so Java's default of 0 leaves both
        // construction paths at 0.
        initialized = 0;
        children = new ObjectType<LineSettings>();
        LineSettings lineSetting = new LineSettings();
        Transform2 transform = new Transform2();
        // The transform holds origin then size, so a 200 by 100 rectangle gives [0, 0, 200, 100].
        transform.add(0.0d);
        transform.add(0.0d);
        transform.add((double) bounds.getWidth());
        transform.add((double) bounds.getHeight());
        lineSetting.getCookie().getLines().add(transform);
        children.add(lineSetting);
        // Writes the collection's item list under "Children", the same key the dictionary
        // constructor reads from.
        setItem("Children", children.getItems());
        attachListener();
    }

    private void attachListener() {
        children.listeners.add(new ChangeListener() {
            @Override
            public void onChange(Object oldValue, ChangeEvent e) {
                ChildrenContainer.this.onChange(oldValue, e);
            }
        });
    }
}
