/*
 * Reads the customSheetView children of an element into a list of SheetView2 objects, kept in
 * document order, and writes them back out under the element name passed to writeTo. The reader
 * constructor fills the list through parseChildren. The no-arg constructor leaves the list empty,
 * so writeTo then emits only the enclosing element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

import java.util.Iterator;

public class CustomSheetViews extends XmlElementBase {

    /**
     * Created by initDefaults in both constructors, so it is never null; duplicate children are
     * kept, each as its own entry.
     */
    private ItemList<SheetView2> customSheetViews;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("customSheetView");

    public CustomSheetViews(final XmlReader reader) {
        initDefaults();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader e) {
                // The name is matched in full as the reader reports it. Any name other than
                // customSheetView returns false, and nothing is stored for it.
                switch (CustomSheetViews.ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                    case 0: {
                        SheetView2 view = new SheetView2(reader);
                        CustomSheetViews.this.customSheetViews.addItem(view);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public CustomSheetViews() {
        initDefaults();
    }

    private void initDefaults() {
        this.customSheetViews = new ItemList<SheetView2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The element opened here is closed by endElement at the end, and each child view is
        // written between the two calls.
        writer.addRelationship(prefix, name, null);

        Iterator iterator = customSheetViews.createIterator();
        try {
            // Every view is written with the ssml prefix and the customSheetView name, whatever
            // prefix it was read with.
            while (iterator.hasNext()) {
                ((SheetView2) iterator.next()).writeTo("ssml", writer, "customSheetView");
            }
        } finally {
            // Runs even when a child's writeTo throws, so an iterator that implements Disposable
            // is always released.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.endElement();
    }
}
