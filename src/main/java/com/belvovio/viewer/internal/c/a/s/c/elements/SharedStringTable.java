/*
 * Models a shared string table with optional count and uniqueCount attributes, an ordered list of
 * SharedStringItem children and an optional extension list. Parsing fills these from the
 * attributes and from the si and extLst children, while the setters and addSharedString let code
 * build a table directly. writeTo always uses the "ssml" prefix and a fixed namespace URI. It
 * writes the counts only when set, then each item as si, then extLst if present.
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

public class SharedStringTable extends XmlElementBase {
    /**
     * Stored as a long so that an unsigned 32-bit value fits; 0xFFFFFFFF is the not-set marker.
     */
    private long count;
    private long uniqueCount;
    private ItemList<SharedStringItem> sharedStrings;
    private ExtensionList2 extLst;

    public SharedStringTable(XmlReader reader) {
        initCollections();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attrValue) {
                switch (ELEMENT_NAMES.indexOf(localName)) {
                    case 0: {
                        count = parseUnsignedLong(attrValue);
                        return true;
                    }
                    case 1: {
                        uniqueCount = parseUnsignedLong(attrValue);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Each si child is appended, and an extLst child replaces any earlier one.
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader childReader) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 2: {
                        final SharedStringItem sharedStringItem = new SharedStringItem(reader);
                        sharedStrings.addItem(sharedStringItem);
                        break;
                    }
                    case 3: {
                        extLst = new ExtensionList2(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public SharedStringTable() {
        initCollections();
    }

    private void initCollections() {
        // 0xFFFFFFFF marks a count that is not set
        count = 0xFFFFFFFFL;
        uniqueCount = 0xFFFFFFFFL;
        sharedStrings = new ItemList<SharedStringItem>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The prefix argument is ignored; the element is always written as ssml with the given
        // name.
        writer.addRelationship("ssml", name, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");

        // Only the low 32 bits are compared. setCount(-1L) therefore masks to 0xFFFFFFFF and
        // writes no count, while setCount(5) writes "5".
        if ((count & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("count", ValueConverter.toString(count));
        }

        if ((uniqueCount & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("uniqueCount", ValueConverter.toString(uniqueCount));
        }

        final Iterator<SharedStringItem> iterator = sharedStrings.itemIterator();
        try {
            while (iterator.hasNext()) {
                final SharedStringItem sharedStringItem = iterator.next();
                sharedStringItem.writeTo("ssml", writer, "si");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // extLst is written after all si items, and only when present.
        if (extLst != null) {
            extLst.writeTo("ssml", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Appends to the end of the list, so the item is written after all items already held.
     */
    public final void addSharedString(SharedStringItem sharedString) {
        sharedStrings.addItem(sharedString);
    }

    public final void setExtLst(ExtensionList2 value) {
        extLst = value;
    }

    /**
     * Accepts any value; passing 0xFFFFFFFFL keeps the attribute out of the output.
     */
    public final void setCount(long value) {
        count = value;
    }

    public final void setUniqueCount(long value) {
        uniqueCount = value;
    }

    /**
     * Returns the items as an array built by toArray, sized from the zero-length type hint.
     */
    public final SharedStringItem[] getSharedStrings() {
        return sharedStrings.toArray(new SharedStringItem[0]);
    }

    public final ExtensionList2 getExtLst() {
        return extLst;
    }

    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("count", "uniqueCount", "si", "extLst");
}
