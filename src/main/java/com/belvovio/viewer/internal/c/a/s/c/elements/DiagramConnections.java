package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.xml3.XmlReader;

import java.util.Iterator;

/**
 * Holds the list of cxn child elements and writes each one back in list order.
 */
public class DiagramConnections extends XmlElementBase {

    private ItemList<Connection> connections;
    private static final StringIndexMap ELEMENT_NAME = new StringIndexMap(
        "cxn"
    );

    public DiagramConnections(final XmlReader reader) {
        // Both constructors create the list, so writeTo and addConnection never see it null. An
        // element with no cxn children writes an empty wrapper.
        initConnections();
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(final XmlReader child) {
                // Any child other than cxn returns false and is not kept.
                switch (ELEMENT_NAME.indexOf(reader.getLocalName())) {
                case 0:
                    final Connection connection = new Connection(reader);
                    connections.addItem(connection);
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    public DiagramConnections() {
        initConnections();
    }

    private void initConnections() {
        connections = new ItemList<Connection>();
    }

    /**
     Writes this element.
     @param namespacePrefix The prefix of the element.
     @param outputWriter The writer to write the element to.
     @param elementName The local name of the element.
     */
    @Override
    public void writeTo(final String namespacePrefix, final TransitionalUriWriter outputWriter, final String elementName) {
        outputWriter.addRelationship(namespacePrefix, elementName, null);
        final Iterator connectionIterator = connections.getIterator();
        try {
            while (connectionIterator.hasNext()) {
                final Connection connection = (Connection) connectionIterator.next();
                // Each connection is written as dgm:cxn, whatever namespacePrefix was given to
                // this element.
                connection.writeTo("dgm", outputWriter, "cxn");
            }
        } finally {
            // When the iterator implements Disposable, it is disposed in finally, so it is
            // released even if writing a connection throws.
            if (TypeUtil.isAssignable(connectionIterator, Disposable.class)) {
                ((Disposable) connectionIterator).dispose();
            }
        }

        outputWriter.writeEndElement();
    }

    /**
     Adds a connection to this instance.
     @param connectionToAdd The connection to add.
     */
    public final void addConnection(final Connection connectionToAdd) {
        connections.addItem(connectionToAdd);
    }

    /**
     Returns all connections of this instance.
     @return All connections of this instance.
     */
    public final Connection[] getConnections() {
        return connections.toArray(new Connection[0]);
    }

}
