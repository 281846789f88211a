/*
 * Holds a Children list of LineCookieContainer entries and forwards the list's changes to this
 * sheet through a ChangeListener. From stored data it wraps the existing Children list. From a
 * rectangle it seeds exactly one child, gives that child's cookie box sheet the bounds [0, 0,
 * width, height], and then stores the list's dictionaries under Children.
 */
package com.belvovio.viewer.internal.model.internal.text;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.lists.DoubleList;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfDictionaryObject;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.PdfObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.pdfobjects.ChangeListener;
import com.belvovio.viewer.internal.collections.dictionary.Dictionary2;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class ChildrenSheet extends PdfDictionaryObject {
    /**
     * Is 0 after either constructor, and nothing shown here changes it.
     */
    private int version;
    private final PdfObjectList<LineCookieContainer> children;

    public ChildrenSheet(Dictionary2<String, Object> data) {
        super(data);
        children = new PdfObjectList<LineCookieContainer>(LineCookieContainer.class,
                (ObjectList) getValue(ObjectList.class, "Children"));
        subscribeToChanges();
    }

    public ChildrenSheet(Rectangle2 boxBounds) {
        version = 0;
        children = new PdfObjectList<LineCookieContainer>();
        LineCookieContainer value = new LineCookieContainer();
        // Unlike BoxSheet there is no emptiness check, so a zero-size rectangle still yields [0.0,
        // 0.0, 0.0, 0.0].
        DoubleList bounds = new DoubleList();
        bounds.add(0.0);
        bounds.add(0.0);
        bounds.add(boxBounds.getWidth());
        bounds.add(boxBounds.getHeight());
        value.getCookie().getBoxSheet().setBoxBounds(bounds);

        // The child is added before the list's dictionaries are stored, so that the Children entry
        // includes it.
        children.add(value);
        setValue("Children", children.getDictionaries());

        subscribeToChanges();
    }

    public final int getVersion() {
        return version;
    }

    public final PdfObjectList<LineCookieContainer> getChildren() {
        return children;
    }

    private void subscribeToChanges() {
        children.changeEvent.add(new ChangeListener(this));
    }
}
