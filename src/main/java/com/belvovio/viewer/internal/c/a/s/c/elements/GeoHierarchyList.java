/*
 * Keeps an ordered list of geography hierarchy entity references read from XML and writes them
 * back. Both constructors create the list first, so it is never null, and parsed entities are
 * appended in document order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/** Geography Hierarchy List.*/
public class GeoHierarchyList extends XmlElementBase {
    // cx:geoHierarchyEntity (EntityReference4)
    private ItemList<EntityReference4> entities;
    private static final StringIndexMap GEO_KEYS = new StringIndexMap("geoHierarchyEntity");

    /** Initializes a new instance of the GeoHierarchyList class.

    @param reader The reader.*/
    public GeoHierarchyList(XmlReader reader) {
        initEntities();

        // Each geoHierarchyEntity child becomes an EntityReference4 added at the end of the list.
        // Any other child returns false and is not consumed here.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch (GEO_KEYS.indexOf(reader.getLocalName())) {
                    case 0: {
                        final EntityReference4 entity = new EntityReference4(reader);
                        entities.addItem(entity);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /** Initializes a new instance of the GeoHierarchyList class.*/
    public GeoHierarchyList() {
        initEntities();
    }

    private void initEntities() {
        entities = new ItemList<EntityReference4>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // An empty list writes only the opening and closing of the element.
        Iterator iterator = entities.getItemIterator();
        try {
            while (iterator.hasNext()) {
                ((EntityReference4) iterator.next()).writeTo("cx", writer, "geoHierarchyEntity");
            }
        } finally {
            // In the finally block the iterator is disposed if it implements Disposable, so this
            // also happens when a write throws.
            if (TypeUtil.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
