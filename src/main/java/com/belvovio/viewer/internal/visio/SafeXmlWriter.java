/*
 * Wraps an XmlWriter over a byte stream to write one document with a single root. Text and
 * attribute values have characters outside the XML 1.0 range removed. The constructor writes a
 * UTF-7 marker when needed and sets up formatting. openElement then starts the document and root,
 * the element helpers add content, and finish closes the root and flushes. escape scans the text
 * first and builds a new string only when some character must be dropped.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.core.office.diagram.common.conversion.DateFormatter;
import com.belvovio.viewer.internal.pdf.objects3.CodePageMapper;
import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;
import com.belvovio.viewer.internal.core.office.diagram.platform.base.ArgumentFormatter;
import com.belvovio.viewer.internal.core.office.diagram.platform.base.io.ByteSource;

public class SafeXmlWriter {
	private final XmlWriter xmlWriter;
	/**
	 * escape reuses this one buffer, so calls to escape on the same instance must not overlap.
	 */
	private final StringBuilder buffer;

	public SafeXmlWriter(ByteSource stream, Encoding encoding, boolean indent) throws Exception {
		// Code page 65000 (UTF-7) has no preamble, so its marker is written by hand.
		if (encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0) {
			byte[] marker = CodePageMapper.getUtf7Marker();
			stream.write(marker, 0, marker.length);
		}
		// The marker above is written straight to the stream before the text writer is created, so
		// it comes first in the output.
		xmlWriter = TextStreamFactory.createTextWriter(stream, encoding);
		buffer = new StringBuilder(2048);
		xmlWriter.setNamespaces(false);
		if (indent) {
			// With indent on, each nesting level is indented by one tab character.
			xmlWriter.setFormatting(1);
			xmlWriter.setIndentation(1);
			xmlWriter.setIndentChar('\t');
		}
	}

	public SafeXmlWriter(ByteSource stream, boolean indent) throws Exception {
		this(stream, Encoding.getUTF8(), indent);
	}

	public XmlWriter getWriter() {
		return xmlWriter;
	}

	/**
	 * Must be called once before any content. finish closes the root element opened here.
	 */
	public void openElement(String name) throws Exception {
		xmlWriter.writeStartDocument(true);
		startElement(name);
	}

	/**
	 * Closes only one element, the root, so every inner startElement needs its own endElement
	 * before this call.
	 */
	public void finish() throws Exception {
		xmlWriter.endElement();
		xmlWriter.writeEndDocument();
		xmlWriter.flush();
	}

	public void startElement(String name) throws Exception {
		xmlWriter.startElement(name);
	}

	public void endElement() throws Exception {
		xmlWriter.endElement();
	}

	public void writeElement(String name, String value) throws Exception {
		startElement(name);
		writeEscapedText(value);
		endElement();
	}

	public void writeElementIfNotEmpty(String name, String value) throws Exception {
		// Empty values produce no element at all.
		if (PdfHelper.isNotEmpty(value)) {
			writeElement(name, value);
		}
	}

	public void writeDateElement(String name, CalendarDate date) throws Exception {
		// A year of 1 or less is treated as unset, and no element is written.
		if (date.getYear() > 1) {
			writeElement(name, DateFormatter.format(date));
		}
	}

	public void writeEscapedText(String text) throws Exception {
		xmlWriter.writeString(escape(text));
	}

	/**
	 * Writes an attribute, not an element, with invalid characters removed from the value.
	 */
	public void writeEscapedElement(String name, String value) throws Exception {
		xmlWriter.writeAttribute(name, escape(value));
	}

	// Removes the characters that XML does not allow.
	public String escape(String text) {
		// When nothing needs removing, the same string is returned unchanged.
		if (!needsEscaping(text)) {
			return text;
		}
		// For example, a string holding a, the control character U+0001 and b comes out as ab.
		buffer.setLength(0);
		for (int index = 0; index < text.length(); index++) {
			char charAt = text.charAt(index);
			if (isXmlChar(charAt)) {
				buffer.append(charAt);
			}
		}
		return ArgumentFormatter.format(buffer);
	}

	private static boolean needsEscaping(String text) {
		if (!PdfHelper.isNotEmpty(text)) {
			return false;
		}
		for (int index = 0; index < text.length(); index++) {
			if (!isXmlChar(text.charAt(index))) {
				return true;
			}
		}
		return false;
	}

	// Characters allowed by XML 1.0.
	private static boolean isXmlChar(char c) {
		// Surrogate code units D800 to DFFF fail this test one at a time. So characters above
		// U+FFFF, which are stored as surrogate pairs, are removed as well, along with U+FFFE and
		// U+FFFF.
		return c == '\t' || c == '\n' || c == '\r' || c >= ' ' && c <= '\ud7ff' || c >= '\ue000' && c <= '\ufffd';
	}
}
