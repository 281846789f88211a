/*
 * Holds a list of property entries read from "attr" child elements and writes them back out. The
 * reading constructor appends one XmlPropertyEntry per "attr" child and declines any other child
 * name. The no-argument constructor starts with an empty list for callers to fill. writeTo opens
 * the element, writes every entry under the "w" prefix with the name "attr", then ends the
 * element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.GenericList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class AttributeCollection extends ElementBase {
    private GenericList<XmlPropertyEntry> attributes;

    private static final StringIndexMap attrName = new StringIndexMap("attr");

    public AttributeCollection(XmlReader reader) {
        initAttributes();

        parseChildren(reader, new ElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Only index 0 ("attr") is mapped, so any other child name returns false and is
                // handed back to parseChildren unhandled.
                switch (attrName.indexOf(reader.getLocalName())) {
                    case 0: {
                        XmlPropertyEntry attribute = new XmlPropertyEntry(reader);
                        attributes.addItem(attribute);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public AttributeCollection() {
        initAttributes();
    }

    /**
     * The list is created in both constructors, so the reading handler and writeTo can use it
     * without a null check.
     */
    private void initAttributes() {
        attributes = new GenericList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(prefix, ns, null);

        // The finally block disposes the iterator only when it implements Disposable, and it runs
        // even if an entry's writeTo throws.
        Iterator iterator = attributes.getEnumerator();
        try {
            while (iterator.hasNext()) {
                XmlPropertyEntry attribute = (XmlPropertyEntry) iterator.next();
                attribute.writeTo("w", writer, "attr");
            }
        } finally {
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        writer.writeEndElement();
    }
}
