package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/*
Holds namespace declarations read from XML and writes them back, adding an
xmlns declaration for each known namespace the writer has a prefix for.
*/
public class NamespaceDeclarations extends XmlElementBase {

	// Namespace URIs
	private String[] namespaceUris = new String[] {
		"http://schemas.openxmlformats.org/presentationml/2006/main",
		"http://schemas.openxmlformats.org/drawingml/2006/main",
		"http://schemas.openxmlformats.org/drawingml/2006/chart",
		"http://schemas.openxmlformats.org/officeDocument/2006/relationships" };

	/**
	 * This holds the raw declaration text from the reader. It stays null for the no-argument
	 * constructor until it is set.
	 */
	private String namespaceDeclarations;

	private void readNamespaceDeclarations(XmlReader reader) {
		this.namespaceDeclarations = reader.getNamespaceDeclarations();
	}

	NamespaceDeclarations(XmlReader reader) {
		readNamespaceDeclarations(reader);
	}

	NamespaceDeclarations() {
	}

	@Override
	public void writeTo(String currentNs, TransitionalUriWriter writer, String name) {
		String result = this.getNamespaceDeclarations();

		// Iterate through namespaces URIs
		for (String uri : this.namespaceUris) {
			// URIs the writer has no prefix for are skipped, so only prefixes the writer knows get
			// a declaration.
			String prefix = writer.resolveUri(uri);
			if (prefix != null) {
				// For prefix "a" this builds ` xmlns:a="<uri>"`. The leading space separates it
				// from the neighbouring text.
				String ns = StringUtil.concat(" xmlns:", prefix, "=\"", uri, "\"");
				result = StringUtil.insert(result, ns, StringUtil.DEFAULT_FONT);
			}
		}
		// The combined text is handed over once, after all four URIs have been checked.
		writer.addNamespaces(result);
	}

	/// 
	/// Gets the Namespace Declarations of the XML file.
	///
	public String getNamespaceDeclarations() {
		return this.namespaceDeclarations;
	}

	/// 
	/// Sets the Namespace Declarations of the XML file.
	///
	public void setNamespaceDeclarations(String value) {
		this.namespaceDeclarations = value;
	}
}
