/*
 * Keeps the repeated sequence-decl children of one element as ListLevelElement2 objects in reading
 * order. writeTo emits them back with the text prefix inside the element it opens. The list is the
 * only state, and both constructors create it empty.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

import java.util.Iterator;

public class SequenceDeclaration extends XmlElementBase {
    private ItemList<ListLevelElement2> items;

    /**
     * Holds a single name, so indexOf yields 0 for sequence-decl and any other child falls to
     * default.
     */
    private static final StringIndexMap childOrder = new StringIndexMap("sequence-decl");

    public SequenceDeclaration(final XmlReader reader) {
        initItems();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (childOrder.indexOf(reader.getLocalName())) {
                    case 0: //sequence-decl
                        // Each match appends, so two sequence-decl children give two list entries
                        // in the same order.
                        ListLevelElement2 item = new ListLevelElement2(reader);
                        items.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public SequenceDeclaration() {
        initItems();
    }

    private void initItems() {
        this.items = new ItemList<ListLevelElement2>();
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(tagPrefix, localName, null);
        {
            // Every entry is written with prefix text and name sequence-decl, however it was
            // added; the finally releases a Disposable iterator even if a write throws.
            Iterator<ListLevelElement2> iterator = this.items.getIterator();
            try {
                while (iterator.hasNext()) {
                    ListLevelElement2 item = iterator.next();
                    item.writeTo("text", writer, "sequence-decl");
                }
            } finally {
                if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        writer.writeEndElement();
    }
}
