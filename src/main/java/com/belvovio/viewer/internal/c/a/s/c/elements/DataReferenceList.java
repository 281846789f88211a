/*
 * Holds an optional count and a list of ExternalReference children, read from XML and written
 * back. The reading constructor sets defaults first, then takes count from the count attribute and
 * appends one ExternalReference for each dataRef child in the order found. The no-argument
 * constructor only sets defaults, for building an instance in code. writeTo opens the element and
 * adds count only when it is set. It then writes each reference in list order with prefix ssml and
 * name dataRef, and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class DataReferenceList extends XmlElementBase
{
    /**
     * Held in a long so every unsigned 32-bit value fits without turning negative;
     * parseUnsignedLong fills it from the attribute text.
     */
    private long count;
    private ItemList<ExternalReference> dataRefs;
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public DataReferenceList(final XmlReader reader) {
        // Defaults must come before parsing so that a missing count attribute leaves the unset
        // marker, and so the list exists before children are appended.
        this.initDefaults();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (DataReferenceList.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        DataReferenceList.this.count = parseUnsignedLong(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Children are looked up in the same table as attributes, where index 1 is
                // dataRef; any other child name returns false and is reported as not handled.
                switch (DataReferenceList.ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        final ExternalReference reference = new ExternalReference(reader);
                        DataReferenceList.this.dataRefs.addItem(reference);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }
    
    public DataReferenceList() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        // max unsigned 32-bit value marks the count as unset
        this.count = 4294967295L;
        this.dataRefs = new ItemList<ExternalReference>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Only the low 32 bits are compared, so a count of 4294967295 is treated the same as no
        // count and is left out.
        if ((this.count & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.setAttribute("count", ValueConverter.formatUnsigned(this.count));
        }
        final Iterator<ExternalReference> iterator = this.dataRefs.getIterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "dataRef");
            }
        }
        finally {
            // The iterator is disposed only if its runtime type implements Disposable; because
            // this is in finally, it also happens when writing a reference throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable)iterator).dispose();
            }
        }
        writer.endElement();
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap(new String[] { "count", "dataRef" });
    }
}
