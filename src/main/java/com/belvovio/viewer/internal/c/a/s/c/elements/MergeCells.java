/*
 * Holds a list of mergeCell reference children and an optional count attribute. Both constructors
 * run initFields, so the list exists and count starts at the unset marker. Parsing then overwrites
 * count if the attribute is present and appends one ReferenceElement per mergeCell child. writeTo
 * emits count only when set, then each reference in list order.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class MergeCells extends XmlElementBase {
    /** <p>Cell reference count.</p> */
    private long count;
    private ItemList<ReferenceElement> mergeCells;

    private static final StringIndexMap childNames = new StringIndexMap(new String[] {
        "count", "mergeCell" });
    
    public MergeCells(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        // Parsed with parseUnsignedLong: count="3" stores 3, which writeTo emits
                        // again as "3" through formatUnsigned.
                        count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    default:
                        return false;
                }
            }});
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Only index 1 is valid as a child. Index 0, count, is an attribute name, so a
                // child element called count returns false.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 1:
                        ReferenceElement item = new ReferenceElement(reader);
                        mergeCells.addItem(item);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public MergeCells() {
        initFields();
    }

    private void initFields() {
        // 0xFFFFFFFF marks a count that is not set
        count = 0xFFFFFFFFL;
        mergeCells = new ItemList<ReferenceElement>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName,
            null);
        // The mask compares only the low 32 bits with the marker. A parsed count of 4294967295
        // therefore matches the unset value and is not written.
        if ((count & 0xFFFFFFFFL) != 0xFFFFFFFFL) writer.setAttribute("count", ValueConverter.formatUnsigned(count));
        Iterator<ReferenceElement> mergeCellIterator = mergeCells.getIterator();
        try {
            while (mergeCellIterator.hasNext()) {
                ReferenceElement item = mergeCellIterator.next();

                item.writeTo("ssml", writer, "mergeCell");
            }
        } finally {
            // Disposes the iterator when it implements Disposable, even if writing a reference
            // throws.
            if (TypeUtil.isAssignable(mergeCellIterator, Disposable.class)) {
                ((Disposable) mergeCellIterator).dispose();
            }
        }
        writer.endElement();
    }

    /**
     * Returns the mergeCell references, in parse order, as an array built by the list's toArray.
     */
    public final ReferenceElement[] getMergeCells() {
        return mergeCells.toArray(new ReferenceElement[0]);
    }
}
