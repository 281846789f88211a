/*
 * Holds an ordered list of relationship references read from child elements named sld and writes
 * them back as sld children with the p prefix. The reading constructor collects each sld child
 * into the list through parseChildren, createItem appends an empty reference for callers building
 * content, and writeTo emits every item in list order before ending the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PageSequence extends ElementBase {
    /**
     * Created by resetDefaults, so it exists whichever constructor runs.
     */
    private ItemList<RelationshipReference4> items;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("sld");

    public PageSequence(XmlReader reader) {
        resetDefaults();
        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Only children whose local name is sld, position 0 in the map, are kept; each one
                // is appended, so repeats are all retained.
                switch (PageSequence.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        RelationshipReference4 relationship = new RelationshipReference4(reader);
                        PageSequence.this.items.addItem(relationship);
                        return true;
                }
                return false;
            }
        });
    }

    public PageSequence() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.items = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        Iterator<RelationshipReference4> iterator = this.items.getEnumerator();
        try {
            while (iterator.hasNext()) {
                RelationshipReference4 relationship = iterator.next();
                // Each item is written with the fixed name sld and prefix p, whatever prefix it
                // was read with.
                relationship.writeTo("p", writer, "sld");
            }
        } finally {
            // Disposes the iterator even if a write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * The new reference is added before it is returned, so the caller fills it in place and
     * writeTo will include it.
     */
    public final RelationshipReference4 createItem() {
        RelationshipReference4 item = new RelationshipReference4();
        this.items.addItem(item);
        return item;
    }

    public final RelationshipReference4[] getItems() {
        return (RelationshipReference4[]) this.items
                .toArray(new RelationshipReference4[0]);
    }
}
