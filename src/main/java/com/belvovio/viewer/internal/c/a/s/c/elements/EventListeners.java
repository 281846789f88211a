/*
 * Collects a mixed list of script and presentation event-listener children. Each parsed child is
 * wrapped in an ElementHolder tagged with its qualified name. The reader constructor walks the
 * child nodes by hand instead of using the base class callbacks. writeTo later uses the stored
 * name to cast each holder's target back to its type and write it with the matching prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class EventListeners extends XmlElementBase {
    /**
     * One list holds both listener kinds, each entry tagged with the qualified name that decides
     * how it is written.
     */
    private ItemList<ElementHolder> listeners;
    private static final StringIndexMap CHILD_NAMES = new StringIndexMap("script:event-listener", "presentation:event-listener");

    public EventListeners(XmlReader xmlReader) {
        this.initListeners();
        // An empty element has no children or closing node to scan for, so parsing stops here with
        // an empty list.
        if (xmlReader.isEmptyElement()) {
            return;
        }

        String elementName = xmlReader.getLocalName();
        // Records that skip() has already moved the reader; the loop condition reads it.
        boolean skipped = false;

        // After a skip the reader already stands on the next node, so no further read is needed.
        while ((skipped && !xmlReader.isEof() || xmlReader.read()) && (xmlReader.getNodeType() != 15 || !StringUtil.equals(xmlReader.getLocalName(), elementName))) {
            // The loop ends at a node of type 15 that carries this element's own local name, or
            // when a read fails.
            skipped = false;
            // Only nodes of type 1 are dispatched; other nodes are passed over by the next read.
            if (xmlReader.getNodeType() == 1) {
                // The key is prefix, colon and local name, so "script:event-listener" gives 0,
                // "presentation:event-listener" gives 1, and anything else, including an
                // unprefixed name, falls to default.
                switch (CHILD_NAMES.indexOf(StringUtil.concat(xmlReader.getPrefix(), ":", xmlReader.getLocalName()))) {
                    case 0:
                        ScriptEvent scriptEvent = new ScriptEvent(xmlReader);
                        this.listeners.addItem(new ElementHolder(StringUtil.concat("script:", "event-listener"), scriptEvent));
                        break;
                    case 1:
                        PresentationEvent presentationEvent = new PresentationEvent(xmlReader);
                        this.listeners.addItem(new ElementHolder(StringUtil.concat("presentation:", "event-listener"), presentationEvent));
                        break;
                    default:
                        // Unrecognised children are skipped, and the flag stops the next iteration
                        // from reading again.
                        xmlReader.skip();
                        skipped = true;
                }
            }
        }
    }

    public EventListeners() {
        this.initListeners();
    }

    private void initListeners() {
        this.listeners = new ItemList<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {

        writer.addRelationship(prefix, elementName, null);
        Iterator iterator = this.listeners.createIterator();

        try {
            while (iterator.hasNext()) {
                ElementHolder holder = (ElementHolder) iterator.next();
                // The stored name chooses the concrete type to cast to and the prefix to write
                // with; holders are only created with the two names in the table.
                switch (CHILD_NAMES.indexOf(holder.getName())) {
                    case 0: {
                        ScriptEvent scriptEvent = (ScriptEvent) holder.getTarget();
                        scriptEvent.writeTo("script", writer, "event-listener");
                        break;
                    }
                    case 1: {
                        PresentationEvent presentationEvent = (PresentationEvent) holder.getTarget();
                        presentationEvent.writeTo("presentation", writer, "event-listener");
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally, even if writing a listener throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

        writer.endElement();
    }
}
