/*
 * Reads and writes a list of sldLayoutId children, each held as an ObjectReference. Entries come
 * from parsing in document order or from createItem, which appends. writeTo emits them in list
 * order under the "p" prefix inside the element named by the caller.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 A list of slide layout data.
 */
public class SlideLayoutIdList extends ElementBase {
    /**
     * Never null: both constructors create it before any child can be added.
     */
    private ItemList<ObjectReference> items;

    private static final StringIndexMap names = new StringIndexMap("sldLayoutId");

    public SlideLayoutIdList() {
        initItems();
    }

    public SlideLayoutIdList(XmlReader reader) {
        initItems();
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only sldLayoutId children are taken; returning false hands any other child back
                // to the base parser.
                switch (names.indexOf(reader.getLocalName())) {
                    case 0:
                        ObjectReference objectReference = new ObjectReference(reader);
                        items.addItem(objectReference);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private void initItems() {
        items = new ItemList<ObjectReference>();
    }

    @Override
    public void writeTo(String tagName, TransitionalUriWriter writer, String prefix) {
        // Opens the list element first; each entry is then nested inside it before writeEndElement
        // closes it.
        writer.addRelationship(tagName, prefix, null);
        {
            Iterator iterator = items
                    .getIterator();
            try {
                while (iterator.hasNext()) {
                    ObjectReference objectReference = (ObjectReference) iterator.next();
                    objectReference.writeTo("p", writer, "sldLayoutId");
                }
            } finally {
                if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isAssignable(iterator, com.belvovio.viewer.internal.arrays2.Disposable.class)) {
                    ((com.belvovio.viewer.internal.arrays2.Disposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends an empty reference after all existing entries and returns it so the caller can fill
     * it in before writing.
     */
    public final ObjectReference createItem() {
        ObjectReference objectReference = new ObjectReference();
        items.addItem(objectReference);
        return objectReference;
    }

    /**
     An array of ObjectReference objects.
     */
    public final ObjectReference[] getItems() {
        return items.toArray(new ObjectReference[0]);
    }
}
