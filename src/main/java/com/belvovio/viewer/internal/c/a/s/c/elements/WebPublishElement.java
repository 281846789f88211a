/*
 * Reads and writes a web-publish container that holds an optional count attribute and a list of
 * webPublishObject children. resetDefaults sets count to the unset sentinel 4294967295 and creates
 * an empty list. The reading constructor parses count and appends each child. writeTo emits count
 * only when it differs from the sentinel, writes the children in order, and then closes the
 * element.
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

/**
 * Web publish objects
 */
public class WebPublishElement extends XmlElementBase {
    /**
     * Count of objects (0xFFFFFFFF when not set)
     * */
    private long count;

    /**
     * Web publish objects
     * */
    private ItemList<PublishObject> publishObjects;



    /**
     * Initializes a new instance of the {@linkplain WebPublishElement} class.
     *
     * @param reader XML reader.
     */
    public WebPublishElement(XmlReader reader) {
        // Creates the list before parseChildren runs, because the child handler adds items to it.
        resetDefaults();

        parseAttributes(reader, new XmlElementBase.AttributeHandler() {

            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: // count
                        // Parsed as unsigned, so the full 32-bit range, including 4294967295, fits
                        // in the long.
                        count = XmlElementBase.parseUnsignedLong(value);
                        return true;
                }

                return false;
            }
        });

        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {

                // webPublishObject has index 1 in the same table used for the count attribute. Any
                // other child name returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: // webPublishObject
                        PublishObject publishObject = new PublishObject(reader);
                        publishObjects.addItem(publishObject);
                        break;
                    default:

                        return false;
                }

                return true;
            }
        });


    }

    public WebPublishElement() {
        resetDefaults();
    }

    private void resetDefaults() {
        // 4294967295 (0xFFFFFFFF) marks count as not set, so a count that was never read or set is
        // never written.
        this.count = 4294967295L;
        this.publishObjects = new ItemList<>();
    }

    /**
     * Writes the element to an XML writer.
     *
     * @param prefix  Namespace prefix to write.
     * @param writer  XML writer.
     * @param element Element tag name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String element) {
        writer.addRelationship(prefix, element, null);

        // Compares the low 32 bits with the sentinel. A count of 5 is written as "5", while
        // 4294967295 produces no attribute.
        if ((this.count & 0xffffffffL) != 4294967295L) {
            writer.setAttribute("count", ValueConverter.formatLong(this.count));
        }

        // Objects are written with the "ssml" prefix in the order they were added.
        Iterator<PublishObject> iterator = publishObjects.getIterator();
        try {
            while (iterator.hasNext()) {
                PublishObject item = iterator.next();
                item.writeTo("ssml", writer, "webPublishObject");
            }
        } finally {
            // The iterator is disposed in a finally block, so this happens even if an item's
            // writeTo throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    /**
     * The array order fixes the case numbers: 0 is the count attribute and 1 is the child element.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap(
            new String[]{"count", "webPublishObject"});
}
