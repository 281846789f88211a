/*
 * Reads the pivotCache child elements of an XML element into PivotCacheReference objects and
 * writes them back out in the same order. The reader constructor parses each matching child into
 * the list, while the no-argument constructor starts with an empty list. writeTo starts the
 * element, writes every stored reference under the "ssml" prefix with the name "pivotCache", and
 * then ends the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class PivotCaches extends XmlElementBase {
    private ItemList<PivotCacheReference> pivotCaches;
    /**
     * Single-entry name table, so index 0 is the only child name this class handles.
     */
    private static final StringIndexMap elementNames = new StringIndexMap("pivotCache");

    public PivotCaches(XmlReader reader) {
        this.initFields();
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                switch(PivotCaches.elementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        PivotCacheReference pivotCache = new PivotCacheReference(reader);
                        PivotCaches.this.pivotCaches.addItem(pivotCache);
                        return true;
                    default:
                        // Any other local name is reported as not handled by returning false.
                        return false;
                }
            }
        });
    }

    public PivotCaches() {
        this.initFields();
    }

    /**
     * Both constructors call this first, so the list exists before any addItem call.
     */
    private void initFields() {
        this.pivotCaches = new ItemList();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, (String)null);
        Iterator iterator = this.pivotCaches.createIterator();

        try {
            while(iterator.hasNext()) {
                PivotCacheReference cache = (PivotCacheReference)iterator.next();
                cache.writeTo("ssml", writer, "pivotCache");
            }
        } finally {
            // release the iterator if it holds resources
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }

        }

        // This is reached only if every child write succeeds, and the finally block above still
        // runs on failure.
        writer.writeEndElement();
    }
}
