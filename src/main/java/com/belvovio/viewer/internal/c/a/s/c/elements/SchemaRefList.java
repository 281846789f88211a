/*
 * Holds schemaRef children in an ItemList. They are read from the element's children, written back
 * with the prefix ds, and can be added through addSchemaRef. Writing disposes its iterator
 * afterwards when the iterator implements Disposable.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class SchemaRefList extends XmlElementBase {

    private ItemList<SchemaRef> entries;
    private static final StringIndexMap keyTable = new StringIndexMap(new String[] {
            "schemaRef"
    });

    public SchemaRefList(final XmlReader reader) {
        // Must run before parseChildren, because its handler appends to entries.
        this.initEntries();
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {

                // Unlike the lists matched by local name, this compares reader.getName(), so the
                // name as read must equal schemaRef exactly.
                switch (SchemaRefList.keyTable.indexOf(reader.getName())) {
                    case 0: {
                        SchemaRef entry = new SchemaRef(reader);
                        SchemaRefList.this.entries.addItem(entry);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public SchemaRefList() {
        this.initEntries();
    }

    private void initEntries() {
        this.entries = new ItemList<SchemaRef>();
    }

    @Override
    public void writeTo(String defaultPrefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(defaultPrefix, localName, null);

        Iterator<SchemaRef> it = this.entries.getIterator();
        try {
            while (it.hasNext()) {
                SchemaRef item = (SchemaRef) it.next();
                // The prefix is fixed as ds, independent of the defaultPrefix argument.
                item.writeTo("ds", writer, "schemaRef");
            }
        } finally {
            // Disposal sits in finally, so it runs even if a child's writeTo throws.
            if (TypeUtil.isAssignable(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }

        writer.endElement();
    }

    /**
     * Adds a blank SchemaRef and returns it so the caller can set its fields.
     */
    public final SchemaRef addSchemaRef() {
        SchemaRef entry = new SchemaRef();
        this.entries.addItem(entry);
        return entry;
    }

    public final SchemaRef[] getSchemaRefs() {
        return this.entries.toArray(new SchemaRef[0]);
    }

}
