/*
 * Writes a DataConnections XML element with indentation off: a NextID attribute, a shared header,
 * one child per connection through DataConnectionWriter, then the closing tag.
 */
package com.belvovio.viewer.internal.visio;

class DataConnectionsWriter {
    private DataConnections connections;
    private XmlWriter writer;

    DataConnectionsWriter(DataConnections connections, XmlWriter writer) {
        this.connections = connections;
        this.writer = writer;
    }

    void writeDataConnections() throws Exception {
        this.writer.setIndentation(false);
        this.writer.writeStartElement("DataConnections");
        // The mask reads the id as unsigned 32-bit, so an id of -1 is written as 4294967295.
        this.writer.writeAttribute("NextID", (long) this.connections.getId() & 4294967295L);
        ElementWriter.writeHeader(this.writer);

        for (DataConnection connection : (Iterable<DataConnection>) this.connections) {
            (new DataConnectionWriter(connection, this.writer)).write();
        }

        this.writer.writeEndElement();
    }
}
