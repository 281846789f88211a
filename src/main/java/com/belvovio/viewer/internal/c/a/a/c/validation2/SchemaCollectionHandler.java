/*
 * Event listener whose invoke forwards the sender and event to each entry of the inherited
 * listeners collection; it keeps the creating hub in outer.
 */
package com.belvovio.viewer.internal.c.a.a.c.validation2;

class SchemaCollectionHandler extends EventListener {
	final SchemaEventHub$1 outer;

	SchemaCollectionHandler(SchemaEventHub$1 arg) {
		this.outer = arg;
	}

	@Override
	public String getTypeName() {
		return "com.belvovio.viewer.internal.c.a.b.internal.ms.System.Xml.Schema.XmlSchemaCollection";
	}

	@Override
	public void invoke(Object sender, PaintFill e) {
		for (EventListener listener : listeners) {
			listener.invoke(sender, e);
		}
	}
}
