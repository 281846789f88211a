/*
 * Writes XML through a text writer built for a chosen encoding, with optional tab indentation.
 * Characters that XML 1.0 cannot hold are stripped from text and attribute values before they are
 * written. writeLine opens the document and its first element, writeText opens further elements,
 * and flush closes the current element. finish closes the last element, ends the document and
 * closes the writer. One escape buffer is reused by every escape call.
 */
package com.belvovio.viewer.internal.encoding;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.TextWriterFactory;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.common.lib.cad.core.serialization.Titled;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class MarkupWriter {
    private final Titled writer;
    private final StringBuilderWrapper escapeBuffer;

    /**
     * Namespace handling is switched off for every writer. Formatting, indentation 1 and the tab
     * indent char are set only when formatted is true.
     */
    public MarkupWriter(OutputSink stream, Charsets encoding, boolean formatted) {
        // Code page 65000 (UTF-7) without a preamble: write the signature bytes explicitly
        if (encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0) {
            byte[] signature = CodePages.getUtf7Signature();
            stream.write(signature, 0, signature.length);
        }
        writer = TextWriterFactory.createTextWriter(stream, encoding);
        // 1 << 11 gives the reused escape buffer an initial capacity of 2048 characters.
        escapeBuffer = new StringBuilderWrapper(1 << 11);
        writer.setNamespaces(false);
        if (formatted) {
            writer.setFormatting(1);
            writer.setIndentation(1);
            writer.setIndentChar('\t');
        }
    }

    public MarkupWriter(OutputSink stream, boolean formatted) {
        this(stream, Charsets.getDefault(), formatted);
    }

    public void writeLine(String value) {
        writer.writeStartDocument(true);
        writeText(value);
    }

    public void finish() {
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.close();
    }

    public void writeText(String value) {
        writer.writeStartElement(value);
    }

    public void flush() {
        writer.writeEndElement();
    }

    public void writeEscaped(String value) {
        writer.writeString(escapeText(value));
    }

    public void writeAttribute(String name, String value) {
        writer.writeAttributeString(name, escapeText(value));
    }

    public String escape(String value, boolean replaceInvalid) {
        if (!needsEscape(value)) {
            return value;
        }
        // The shared buffer still holds the previous call's output, so it is cleared first.
        escapeBuffer.setLength(0);
        for (int i = 0, len = value.length(); i < len; i++) {
            char c = value.charAt(i);
            if (isXmlChar(c)) {
                escapeBuffer.append(c);
            } else if (replaceInvalid) {
                escapeBuffer.append(" ");
            }
        }
        return escapeBuffer.toString();
    }

    /**
     * Used for both text and attribute values, so invalid characters there are removed rather than
     * replaced.
     */
    public String escapeText(String value) {
        return escape(value, false);
    }

    private static boolean needsEscape(String value) {
        if (!StringUtils.isNotEmpty(value)) {
            return false;
        }
        for (int i = 0, len = value.length(); i < len; i++) {
            if (!isXmlChar(value.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // Characters allowed in XML 1.0 documents (within a single UTF-16 unit)
    private static boolean isXmlChar(char value) {
        // Surrogate halves 0xD800 to 0xDFFF fail this test, so escape drops both halves of a
        // character outside the Basic Multilingual Plane; 0xFFFE and 0xFFFF are excluded as well.
        return value == '\t'
                || value == '\n'
                || value == '\r'
                || value >= 0x20 && value <= 0xD7FF
                || value >= 0xE000 && value <= 0xFFFD;
    }
}
