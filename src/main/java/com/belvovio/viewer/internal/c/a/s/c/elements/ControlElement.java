/*
 * Reads and writes an element whose only recognised child is ctrlPr, kept as a single optional
 * RunPropsHolderElement. The reading constructor lets parseChildren walk the children while the
 * handler claims ctrlPr by name. writeTo writes that child under the m prefix when it is present,
 * then closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.docs.engine.shared.errors.InvalidStateException;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ControlElement extends XmlElementBase {
	private RunPropsHolderElement controlProps;

	private static final StringIndexMap childNames = new StringIndexMap(
			"ctrlPr");

	public ControlElement(XmlReader reader) {
		super();
		// Parsing the child nodes
		this.parseChildren(reader, new ChildHandler() {
			@Override
			public boolean handleChild(XmlReader childReader) {
				// A repeated ctrlPr replaces the earlier one, and any other name returns false so
				// parseChildren handles it.
				switch (ControlElement.childNames.indexOf(reader.getLocalName())) {
				case 0:
					ControlElement.this.controlProps = new RunPropsHolderElement(
							reader);
					return true;
				default:
					return false;
				}
			}
		});
	}

	public ControlElement() {
		super();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer,
			String nodeName) {
		writer.addRelationship(prefix, nodeName, null);
		if (this.controlProps != null) {
			this.controlProps.writeTo("m", writer, "ctrlPr");
		}
		writer.endElement();
	}

	/**
	 * Throws InvalidStateException if ctrlPr already exists, so callers that want the existing one
	 * should use getControlProps.
	 */
	public final RunPropsHolderElement createControlProps() {
		if (this.controlProps != null) {
			throw new InvalidStateException(
					"Only one <ctrlPr> element can be added.");
		}
		this.controlProps = new RunPropsHolderElement();
		return this.controlProps;
	}

	public final RunPropsHolderElement getControlProps() {
		return this.controlProps;
	}
}
