/*
 * Reads a counted list element from an XmlReader and writes it back: an optional unsigned count
 * attribute and any number of reference children, each held as a PivotField2 in the order read.
 * The reading constructor fills the fields through the base class's attribute and child callbacks.
 * writeTo emits the same attribute and children again, so a round trip keeps the count and the
 * order of the references. A count still at its sentinel is not written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class CountedEntryList extends XmlElementBase {

    private long itemCount;
    private ItemList<PivotField2> items;

    private static final StringIndexMap countReferenceKeys = new StringIndexMap("count", "reference");

    public CountedEntryList(final XmlReader reader) {
        // initFields runs before parsing so that the items list exists when the child callback
        // adds to it, and so that the count sentinel stays in place if the attribute is absent.
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Attributes and children share one key map, with index 0 for count and index 1
                // for reference; any other name returns false as not handled here.
                switch (countReferenceKeys.indexOf(name)) {
                    case 0:
                        CountedEntryList.this.itemCount = parseUnsignedLong(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader current) {
                switch (countReferenceKeys.indexOf(reader.getLocalName())) {
                    case 1:
                        PivotField2 item = new PivotField2(reader);
                        CountedEntryList.this.items.addItem(item);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    public CountedEntryList() {
        this.initFields();
    }

    private void initFields() {
        // 4294967295 marks the count as not set
        this.itemCount = 4294967295L;
        this.items = new ItemList<PivotField2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Only the low 32 bits are compared, so any value whose low 32 bits are all ones counts as
        // unset; a count of 3 gives 3 != 0xffffffff and writes count="3".
        if ((this.itemCount & 0xffffffffL) != (long) 0xffffffffL) {
            writer.setAttribute("count", ValueConverter.formatUnsignedLong(this.itemCount));
        }
        Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                PivotField2 item = (PivotField2) iterator.next();
                // Children are written under the fixed ssml prefix with local name reference,
                // whatever prefix this element itself was given.
                item.writeTo("ssml", writer, "reference");
            }
        } finally {
            // This runs in finally, so a Disposable iterator is released even when writing a child
            // throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        writer.endElement();
    }
}
