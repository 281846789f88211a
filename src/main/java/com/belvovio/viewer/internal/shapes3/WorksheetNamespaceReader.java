/*
 * Reads worksheet XML in the SpreadsheetML main namespace. A shared static registry maps the
 * element names worksheet, row, c and col to node factories when the class loads. getNodeFactory
 * hands that registry to the base element reader, and getWorksheet returns the first worksheet
 * element found.
 */
package com.belvovio.viewer.internal.shapes3;

class WorksheetNamespaceReader extends OpenXmlElementBase {
	final static StyleRegistry2 mainNamespace = new StyleRegistry2("http://schemas.openxmlformats.org/spreadsheetml/2006/main", XmlElement2.newFactory());

	static {
		mainNamespace.register("worksheet", NamedEntry.createFactory());
		mainNamespace.register("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "row", FontFaceDescriptor.createFactory());
		mainNamespace.register("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "c", CellNode.createFactory());
		mainNamespace.register("http://schemas.openxmlformats.org/spreadsheetml/2006/main", "col", TextElement3.createFactory());
	}

	@Override
	protected StyleRegistry2 getNodeFactory() {
		return mainNamespace;
	}

	final NamedEntry getWorksheet() {
		return (NamedEntry) findFirstElement("worksheet", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
	}
}
