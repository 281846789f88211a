/*
 * Reads and writes a list element that holds an optional count attribute and any number of fill
 * children. The reader constructor fills the fields through the base class attribute and child
 * callbacks. writeTo emits them again in the same shape and leaves out count while it still has
 * its unset value. The no-argument constructor gives an empty list for building output in code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.core.common.base.model.util.TypeCheck;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

@SuppressWarnings("WeakerAccess")
public class FillListElement extends XmlElementBase {

    /**
     * Unsigned 32-bit value; 0xFFFFFFFF marks it as not given.
     */
    private long count;
    private ItemList<FillChoice> fills;


    public FillListElement(XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Index 0 of fillKeys is the count attribute; returning false reports any other
                // attribute as not handled.
                switch (FillListElement.fillKeys.indexOf(name)) {
                    case 0:
                        count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                }
                return false;
            }
        });

        this.parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Index 1 is the fill child; each one is parsed from the reader and added to
                // fills, so several fills accumulate.
                switch (FillListElement.fillKeys.indexOf(reader.getName())) {
                    case 1:
                        FillChoice fill = new FillChoice(reader);
                        fills.addItem(fill);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public FillListElement() {
        this.initFields();
    }

    private static final StringIndexMap fillKeys = new StringIndexMap("count", "fill");

    private void initFields() {
        this.count = 0xFFFFFFFFL;
        this.fills = new ItemList<FillChoice>();
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // Only the low 32 bits are compared, so the sentinel from initFields keeps the attribute
        // out; a count of 3 would be written as "3".
        if ((this.count & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.setAttribute("count", ValueConverter.formatUInt(this.count));
        Iterator iterator = this.fills.createIterator();
        try {
            while (iterator.hasNext())
                ((FillChoice) iterator.next()).writeTo("ssml", writer, "fill");
        } finally {
            // Disposal sits in finally so the iterator is released even when writing a fill
            // throws.
            if (TypeCheck.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        writer.writeEndElement();
    }
}
