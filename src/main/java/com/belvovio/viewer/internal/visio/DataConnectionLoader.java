/*
 * Copies the attributes of a document's root node onto a DataConnection before parsing. No child
 * handlers are registered, so only the element's own attributes are read and the connection object
 * is updated in place.
 */
package com.belvovio.viewer.internal.visio;

class DataConnectionLoader extends SourceRange
{
    private VisioDocument shapeData;
    private DataConnection connection;

    public DataConnectionLoader(VisioDocument shapeData, DataConnection connection, ReadContext context)
    {
        super(shapeData.getRootNode(), context);
        this.shapeData = shapeData;
        this.connection = connection;
    }

    @Override
    protected void registerHandlers()
    {
    }

    @Override
    protected void beforeParse()
    {
        // ID falls back to 0 when absent. Each later field passes its current value as the
        // default, so a missing attribute leaves that field unchanged.
        connection.setID(getAttributes().getInt("ID", 0));
        connection.setFileName(getAttributes().getAttribute("FileName", connection.getFileName()));
        connection.setUserName(getAttributes().getAttribute("ConnectionString", connection.getUserName()));
        connection.setPassword(getAttributes().getAttribute("Command", connection.getPassword()));
        connection.setTimeout(getAttributes().getAttribute("Timeout", connection.getTimeout()));
        connection.setFlags(getAttributes().getBool("AlwaysUseConnectionFile", connection.getFlags()));
    }
}
