/*
 * Holds an ordered list of reply children read from XML, lets callers append empty replies, and
 * writes each reply back under the "p188" prefix inside this element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.DisposableIterator;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

public class ReplyContainer
        extends XmlElementBase {
    // region Child elements
    private ItemList<CellAttributes> replies;
    // endregion

    private static final StringIndexMap attributeNames = new StringIndexMap("reply");

    public ReplyContainer(final XmlReader reader) {
        super();
        // The list is created before parseChildren so the handler has somewhere to add each reply.
        // Skipping this would raise a NullPointerException on the first reply.
        initDefaults();

        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Only "reply" children are accepted, and they are appended in input order.
                // Anything else returns false as unhandled.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        final CellAttributes reply = new CellAttributes(reader);
                        replies.addItem(reply);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ReplyContainer() {
        super();
        initDefaults();
    }

    private void initDefaults() {
        replies = new ItemList<CellAttributes>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        Iterator<CellAttributes> iterator = replies.getItemIterator();
        try {
            while (iterator.hasNext()) {
                CellAttributes reply = iterator.next();
                // Replies always use "p188", independent of the prefix passed for the container.
                reply.writeTo("p188", writer, "reply");
            }
        } finally {
            // Disposal is in finally, so the iterator is released even if writing a reply throws.
            if (TypeUtil.isAssignable(iterator, DisposableIterator.class)) {
                ((DisposableIterator) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends a new empty reply at the end and returns it so the caller can fill it in place. It
     * is written after all earlier replies.
     */
    public final CellAttributes addReply() {
        CellAttributes reply = new CellAttributes();
        replies.addItem(reply);
        return reply;
    }

    public final CellAttributes[] getReplies() {
        return replies.toArray(new CellAttributes[0]);
    }
}
