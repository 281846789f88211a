/*
 * Collects control shape references read from control children and writes them back, in order,
 * inside an element named by the caller. Both constructors start with an empty list, so writeTo
 * can always iterate it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class ControlList extends XmlElementBase {
    private ItemList<ShapeReference> items;
    private final static StringIndexMap CONTROL_NAMES;

    public ControlList(final XmlReader reader) {
        super();
        this.initItems();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            public boolean handleChild(XmlReader child) {
                // Index 0 of CONTROL_NAMES is control. Any other child name returns false and is
                // not stored.
                switch (CONTROL_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        final ShapeReference item = new ShapeReference(reader);
                        items.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ControlList() {
        super();
        this.initItems();
    }

    private void initItems() {
        this.items = new ItemList<ShapeReference>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        // The container element uses the caller's prefix and name with a null namespace URI, while
        // each child is always written as ssml:control, whatever prefix the container has.
        writer.addRelationship(prefix, elementName, null);
        // The finally block disposes the iterator when it is Disposable, even if a child write
        // throws.
        final Iterator<ShapeReference> iterator = this.items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "control");
            }
        }
        finally {
            // Release the iterator when it holds resources.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    static {
        CONTROL_NAMES = new StringIndexMap("control");
    }
}
