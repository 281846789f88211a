/*
 * Reads and writes the attributes of a data connection element. readAttributes takes each
 * attribute from the element and falls back to the connection's current value when the attribute
 * is absent. writeAttributes emits the same six attributes in the same order. finish wraps them in
 * a start and end element, but only when the context is not empty.
 */
package com.belvovio.viewer.internal.visio;

class DataConnectionSerializer extends ElementSectionBase {

	private DataConnection connection;

	public DataConnectionSerializer(DataConnection connection, WriteContext writeContext) throws Exception {
		// The connection's base node becomes the element this section reads from and writes to.
		super(connection.getBaseNode(), writeContext);
		this.connection = connection;
	}

	// Read data connection attributes
	@Override
	protected void readAttributes() {
		// ID
		connection.setID(getElement().getIntAttribute("ID", connection.getID()));
		// FileName
		connection.setFileName(getElement().getAttribute("FileName", connection.getFileName()));
		// ConnectionString
		connection.setUserName(getElement().getAttribute("ConnectionString", connection.getUserName()));
		// Command
		connection.setPassword(getElement().getAttribute("Command", connection.getPassword()));
		// Timeout
		connection.setTimeout(getElement().getAttribute("Timeout", connection.getTimeout()));
		// AlwaysUseConnectionFile
		connection.setFlags(getElement().getBoolAttribute("AlwaysUseConnectionFile", connection.getFlags()));
	}

	// Write data connection attributes
	@Override
	protected void writeAttributes() throws Exception {
		// ConnectionString and Command are written from getUserName and getPassword, the same
		// properties readAttributes fills. The two methods must stay paired for a round trip to
		// keep values.
		getWriter().writeIntAttribute("ID", connection.getID());
		getWriter().writeAttribute("FileName", connection.getFileName(), null);
		getWriter().writeAttribute("ConnectionString", connection.getUserName());
		getWriter().writeAttribute("Command", connection.getPassword());
		getWriter().writeNumberAttribute("Timeout", connection.getTimeout());
		getWriter().writeBoolAttribute("AlwaysUseConnectionFile", connection.getFlags());
	}

	// Finish data connection
	@Override
	public void finish() throws Exception {
		// An empty context produces no output at all, not even an empty element.
		if (!getContext().isEmpty()) {
			getWriter().writeStartElement(getContext().getName(), 1);
			writeAttributes();
			getWriter().writeEndElement();
		}
	}
}
