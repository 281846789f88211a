/*
 * Keeps an optional count attribute and an ordered list of NumberFormatElement children read from
 * "numFmt" elements. Both constructors set count to 4294967295, the largest unsigned 32-bit value,
 * which writeTo treats as absent. setCount and addNumFmt let callers build the element by hand,
 * and getNumFmts returns the list as an array. count is stored separately and is not recomputed
 * from the number of formats.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class NumberFormats extends XmlElementBase {
    private long count;
    private ItemList<NumberFormatElement> numFmts;
    private static final StringIndexMap NAMES = new StringIndexMap("count", "numFmt");

    public NumberFormats(final XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (NumberFormats.NAMES.indexOf(name)) {
                    case 0: {
                        // The count is stored in a long, which can hold unsigned 32-bit values
                        // such as 3000000000 without going negative.
                        NumberFormats.this.count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader xmlReader) {
                // A child named "count" maps to index 0 and falls through to default, so only
                // "numFmt" children are collected, duplicates included.
                switch (NumberFormats.NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        final NumberFormatElement numberFormatElement = new NumberFormatElement(reader);
                        NumberFormats.this.numFmts.addItem(numberFormatElement);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
    }

    public NumberFormats() {
        this.initDefaults();
    }

    private void initDefaults() {
        this.count = 4294967295L;
        this.numFmts = new ItemList<NumberFormatElement>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.addRelationship(prefix, localName, null);
        // Only the low 32 bits are compared, so any value whose low 32 bits are all ones is
        // dropped. For example, a count of 12 is written as "12", while the default is omitted.
        if ((this.count & 0xFFFFFFFFL) != 4294967295L) {
            transitionalUriWriter.setAttribute("count", ValueConverter.toString(this.count));
        }
        // Formats are written in list order under the "ssml" prefix. The finally block disposes
        // the iterator when it is Disposable, even if writing a format throws.
        final Iterator iterator = this.numFmts.getIterator();
        try {
            while (iterator.hasNext()) {
                ((NumberFormatElement) iterator.next()).writeTo("ssml", transitionalUriWriter, "numFmt");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }

    public final NumberFormatElement addNumFmt() {
        final NumberFormatElement item = new NumberFormatElement();
        this.numFmts.addItem(item);
        return item;
    }

    public final void setCount(final long count) {
        this.count = count;
    }

    public final NumberFormatElement[] getNumFmts() {
        return this.numFmts.toArray(new NumberFormatElement[0]);
    }
}
