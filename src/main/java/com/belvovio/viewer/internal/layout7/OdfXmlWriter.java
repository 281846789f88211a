/*
 * Writes the root elements of OpenDocument package parts, each root tag followed by the namespace
 * declarations its part needs. It also has small raw-text helpers for elements and attributes. The
 * declarations build up in layers: the office namespaces and version come first, then the dc and
 * meta namespaces, then the shared set for the content and styles roots. Settings and manifest
 * roots add only their own single namespace.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

final class OdfXmlWriter extends XmlAttributeWriter
{
	OdfXmlWriter(PackagePart3 part, boolean useCompatibilityLayer) throws Exception
	{
		super(part.getProperties(), new Utf8Decoder(false), useCompatibilityLayer, false);
	}

	final void writeDocumentContent(OdtDocumentExporter exporter)
	{
		this.writeStartTag("office:document-content");
		this.writeContentNamespaces(exporter);
	}

	final void writeDocumentStyles(OdtDocumentExporter exporter)
	{
		this.writeStartTag("office:document-styles");
		this.writeContentNamespaces(exporter);
	}

	final void writeDocumentMeta(OdtDocumentExporter exporter)
	{
		this.writeStartTag("office:document-meta");
		// Meta roots get the office, dc and meta declarations but none of the content namespaces.
		this.writeMetaNamespaces(exporter);
	}

	final void writeDocumentSettings(OdtDocumentExporter exporter)
	{
		this.writeStartTag("office:document-settings");

		// Settings roots need the office layer and the config namespace only.
		this.writeOfficeNamespaces(exporter);

		this.writeAttributeString("xmlns:config", "urn:oasis:names:tc:opendocument:xmlns:config:1.0");
	}

	final void writeManifest()
	{
		this.writeStartTag("manifest:manifest");

		this.writeAttributeString("xmlns:manifest", "urn:oasis:names:tc:opendocument:xmlns:manifest:1.0");
	}

	/// <summary>
	/// Adds namespaces required by content.xml and styles.xml.
	/// 
	/// </summary>
	private void writeContentNamespaces(OdtDocumentExporter exporter)
	{
		// Content and styles roots get the meta layer, and so the office layer too, before the
		// style, text, table, drawing and other namespaces.
		this.writeMetaNamespaces(exporter);

		this.writeAttributeString("xmlns:style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0");
		this.writeAttributeString("xmlns:text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
		this.writeAttributeString("xmlns:table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0");
		this.writeAttributeString("xmlns:draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0");
		this.writeAttributeString("xmlns:fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0");
		this.writeAttributeString("xmlns:number", "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
		this.writeAttributeString("xmlns:svg", "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0");
		this.writeAttributeString("xmlns:chart", "urn:oasis:names:tc:opendocument:xmlns:chart:1.0");
		this.writeAttributeString("xmlns:dr3d", "urn:oasis:names:tc:opendocument:xmlns:dr3d:1.0");
		this.writeAttributeString("xmlns:math", "http://www.w3.org/1998/Math/MathML");
		this.writeAttributeString("xmlns:form", "urn:oasis:names:tc:opendocument:xmlns:form:1.0");
		this.writeAttributeString("xmlns:script", "urn:oasis:names:tc:opendocument:xmlns:script:1.0");

		this.writeAttributeString("xmlns:ooow", "http://openoffice.org/2004/writer");
		this.writeAttributeString("xmlns:oooc", "http://openoffice.org/2004/calc");
		this.writeAttributeString("xmlns:dom", "http://www.w3.org/2001/xml-events");

		if (exporter.hasWriterOption())
		{
			// The extension namespace is declared only when the exporter reports a writer option.
			this.writeAttributeString("xmlns:loext", "urn:org:documentfoundation:names:experimental:office:xmlns:loext:1.0");
		}
	}

	private void writeMetaNamespaces(OdtDocumentExporter exporter)
	{
		this.writeOfficeNamespaces(exporter);

		this.writeAttributeString("xmlns:dc", "http://purl.org/dc/elements/1.1/");
		this.writeAttributeString("xmlns:meta", "urn:oasis:names:tc:opendocument:xmlns:meta:1.0");
	}

	private void writeOfficeNamespaces(OdtDocumentExporter exporter)
	{
		// The version is 1.1 when the save options ask for it and 1.2 otherwise, and it comes
		// before every namespace attribute on the root.
		this.writeAttributeString("office:version", exporter.getSaveOptions().isVersion11() ? "1.1"
				: "1.2");
		this.writeAttributeString("xmlns:office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0");
		this.writeAttributeString("xmlns:xlink", "http://www.w3.org/1999/xlink");
		this.writeAttributeString("xmlns:ooo", "http://openoffice.org/2004/office");
	}

	final void startElement(String tagName)
	{
		// Writes only the opening bracket, the name and a trailing space. The tag stays open until
		// writeOpenTagAttribute or writeEmptyTagAttribute adds its closing bracket.
		this.writeRaw(StringUtil.format("<{0} ", tagName));
	}

	final void endElement(String tagName)
	{
		this.writeRaw(StringUtil.format("</{0}>", tagName));
	}

	final void writeAttribute(String name, String value)
	{
		// A null value writes nothing. The only change made to the value here is removing double
		// quotes, so 12"pt is written as 12pt.
		if (value != null)
		{
			this.writeRawAttribute(StringUtil.format("{0}=\"{1}\" ", name, value.replace("\"", "")));
		}
	}

	final void writeOpenTagAttribute(String name, String value)
	{
		// The closing bracket is written even when the value is null and the attribute is skipped.
		this.writeAttribute(name, value);
		this.writeRaw(">");
	}

	final void writeEmptyTagAttribute(String name, String value)
	{
		this.writeAttribute(name, value);
		this.writeRaw("/>");
	}

	final void writeStyleName(String styleName)
	{
		// style:name gets the escaped form of the name and style:display-name gets the decoded
		// form. The display name is written only when the two differ, so a name that needs no
		// escapes gets just style:name.
		String name = ConversionUtils.encodeNameToEscapes(styleName);
		String displayName = ConversionUtils.decodeEscapedName(styleName);

		this.writeNamedAttribute("style:name", name);

		// If the name is same, don't add the display name attribute.
		if (!StringUtil.isSame(displayName, name))
		{
			this.writeNamedAttribute("style:display-name", displayName);
		}
	}
}
