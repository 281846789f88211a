/*
 * Writes one EventItem element. ID, Action, EventCode, Target and TargetArgs are written as
 * attributes, and Enabled is written last through writeValue.
 */
package com.belvovio.viewer.internal.visio;

class EventItemWriter {
	private EventItem event;
	private XmlWriter writer;

	EventItemWriter(EventItem event, XmlWriter writer) {
		this.event = event;
		this.writer = writer;
	}

	void write() throws Exception {
		writer.startElement("EventItem");
		writeFields();
		writer.endElement();
	}

	private void writeFields() throws Exception {
		writer.writeAttribute("ID", event.getID());
		writer.writeAttribute("Action", event.getAction());
		writer.writeAttribute("EventCode", event.getEventCode());
		writer.writeAttribute("Target", event.getTarget());
		writer.writeAttribute("TargetArgs", event.getTargetArgs());
		writer.writeValue("Enabled", event.getEnabled());
	}
}
