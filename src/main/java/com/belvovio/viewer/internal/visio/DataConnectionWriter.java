/*
 * Writes one DataConnection element whose attributes and values come from the data connection's
 * getters in a fixed order, through the supplied XmlWriter.
 */
package com.belvovio.viewer.internal.visio;

class DataConnectionWriter
{
    private DataConnection dataConnection;
    private XmlWriter writer;
    
    DataConnectionWriter(DataConnection dataConnection, XmlWriter writer)
    {
        this.dataConnection = dataConnection;
        this.writer = writer;
    }
    
    void write() throws Exception
    {
        writer.writeStartElement("DataConnection");
        writeFields();
        writer.writeEndElement();
    }

    private void writeFields() throws Exception
    {
        // Masking with 0xFFFFFFFFL writes the int ID as an unsigned number, so a stored -1 becomes
        // 4294967295.
        writer.writeValue("ID", dataConnection.getID() & 0xFFFFFFFFL);
        writer.writeAttribute("FileName", dataConnection.getFileName());
        writer.writeAttribute("ConnectionString", dataConnection.getUserName());
        writer.writeAttribute("Command", dataConnection.getPassword());
        writer.writeValue("Timeout", dataConnection.getTimeout());
        writer.writeValue("AlwaysUseConnectionFile", dataConnection.getFlags());
    }
}
