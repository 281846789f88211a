/*
 * Writes XML through a LineReader made by PdfDocumentFactory and keeps a stack of the element
 * names it has opened. Start methods push onto openElements and end methods pop from it before
 * closing the element in the writer. Text and attribute values pass through escapeText, which
 * drops characters XML can't hold. Base64 data is written in 76-character lines, and
 * makeValidNames rewrites dictionary keys into unique valid element names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.util;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.DictionaryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.PdfDocumentFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts4.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;

import java.util.HashSet;
import java.util.Set;

public class XmlWriter {
    private final LineReader writer;
    private final TextBuilder buffer;
    /**
     * Names are pushed by the start methods and popped by the end methods; finishDocument does not
     * touch this stack.
     */
    private final ObjectList<String> openElements = new ObjectList<>();

    public XmlWriter(Stream stream, Encoding2 encoding, boolean indent) {
        // Code page 65000 (UTF-7) comes without a preamble, so one is written by hand.
        if (encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0) {
            byte[] preamble = Encodings.getUtf7Preamble();
            stream.write(preamble, 0, preamble.length);
        }

        // The preamble bytes, when needed, go to the raw stream before the writer is created, so
        // they come first.
        writer = PdfDocumentFactory.createReader(stream, encoding);
        buffer = new TextBuilder(2048);
        writer.setNamespaces(false);
        // Indentation uses one tab per level.
        if (indent) {
            writer.setFormatting(1);
            writer.setIndentation(1);
            writer.setIndentChar('\t');
        }
    }

    public XmlWriter(Stream stream, boolean indent) {
        this(stream, Encoding2.getDefault(), indent);
    }

    public LineReader getWriter() {
        return writer;
    }

    public void startIndentedElement(String name) {
        // Sets forced indentation before the start tag is written, so it applies to this element.
        writer.setForceIndent(true);
        startElement(name);
    }

    /**
     * Closes one element, ends the document and flushes output to the stream.
     */
    public void finishDocument() {
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.flush();
    }

    public void startElement(String name) {
        writer.writeStartElement(name);
        pushElement(name);
    }

    public void startNamespacedElement(String prefix, String name, String namespaceUri) {
        writer.writeStartElementNs(prefix, name, namespaceUri);
        pushElement(name);
    }

    public void endElement() {
        // Pops the most recent name and then writes the end tag with writeEndElement.
        popElement(null);
        writer.writeEndElement();
    }

    public void endElement(String name) {
        popElement(name);
        writer.writeEndElement();
    }

    public void endEmptyElement() {
        // Uses writeFullEndElement, so the element gets a separate end tag rather than a
        // self-closing one.
        popElement(null);
        writer.writeFullEndElement();
    }

    public void endEmptyElement(String name) {
        popElement(name);
        writer.writeFullEndElement();
    }

    public void writeRaw(String text) {
        writer.writeRaw(text);
    }

    public void writeElement(String name) {
        writeElement(name, (String) null);
    }

    public void writeElement(String name, String value) {
        startElement(name);
        writeText(value);
        endElement();
    }

    public void writeNamespacedElement(String prefix, String name, String namespaceUri, String value) {
        startNamespacedElement(prefix, name, namespaceUri);
        writeText(value);
        endElement();
    }

    public void writeAttribute(String name, String value) {
        writer.writeAttributeString(name, value);
    }

    public void writeAttributeIfNotEmpty(String name, String value) {
        // Writes a child element (not an attribute) with this name, and only when
        // TextUtils.hasText accepts the value.
        if (TextUtils.hasText(value)) {
            writeElement(name, value);
        }
    }

    public void writeDateElement(String name, DateTime dateTime) {
        // A year of 1 or less is skipped, and other times are converted to UTC before formatting.
        if (dateTime.getYear() > 1) {
            writeElement(name, ValueFormatter.formatDateTime(dateTime.toUniversalTime()));
        }
    }

    public void writeIntElement(String name, int value) {
        writeElement(name, ValueFormatter.formatInt(value));
    }

    public void writeText(String text) {
        // escapeText only removes characters that XML can't hold; writeString does the rest of the
        // writing.
        writer.writeString(escapeText(text));
    }

    public void writeAttributeEscaped(String name, String value) {
        writer.writeAttributeValue(name, escapeText(value));
    }

    public void writeNamespacedAttribute(String prefix, String name, String namespaceUri, String value) {
        writer.writeAttributeStringNs(prefix, name, namespaceUri, escapeText(value));
    }

    public void writeQuotedAttribute(String name, String value) {
        writer.writeStartAttribute(name);
        // writeRaw takes the text as it is, so quotes are turned into &quot; here to keep the
        // attribute delimiters intact.
        writer.writeRaw(escapeText(value).replace("\"", "&quot;"));
        writer.writeEndAttribute();
    }

    public void writeAttributeIfChanged(String name, String value, String defaultValue) {
        writeAttributeIfChanged(name, value, defaultValue, false);
    }

    public void writeAttributeIfChanged(String name, String value, String defaultValue, boolean force) {
        // Compares with value.equals, so value must not be null; force writes the value even when
        // it matches the default.
        if (value.equals(defaultValue) && !force) {
            return;
        }

        writeAttributeEscaped(name, value);
    }

    public void writeStream(Stream stream) {
        // A MemoryStream2 is read straight from its backing buffer, using only the first getLength
        // bytes.
        MemoryStream2 memWriter = TypeHelper.castAs(stream, MemoryStream2.class);
        if (memWriter != null) {
            writeBase64(memWriter.getBuffer(), 0, (int) stream.getLength());
        } else {
            // The length is cast to int, so streams longer than the int range don't fit this
            // count.
            writeBase64(TextUtils.readAllBytes(stream), 0, (int) stream.getLength());
        }
    }

    public void writeBase64(byte[] bytes, int offset, int count) {
        ConstructorLoader chunks = new ConstructorLoader(bytes, offset, count);
        // Each chunk of up to 76 characters is followed by CRLF; when count is 0 the loop does not
        // run.
        while (!chunks.isAtEnd()) {
            writeText(chunks.nextChunk());
            writer.writeWhitespace("\r\n");
        }
    }

    public String sanitizeText(String text, boolean keepEmpty) {
        // When no character needs removing, the same string is returned with no copy.
        if (!needsSanitizing(text)) {
            return text;
        }

        // The shared buffer is cleared for each call; the result is taken with toString before
        // return.
        buffer.setLength(0);

        for (int i = 0; i < text.length(); i++) {
            char charAt = text.charAt(i);
            if (isValidXmlChar(charAt)) {
                buffer.append(charAt);
            } else if (keepEmpty) {
                buffer.append("");
            }
        }

        return buffer.toString();
    }

    public String escapeText(String text) {
        return sanitizeText(text, false);
    }

    private static boolean needsSanitizing(String name) {
        if (!TextUtils.hasText(name)) {
            return false;
        }

        for (int i = 0; i < name.length(); i++) {
            if (!isValidXmlChar(name.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    private static boolean isValidXmlChar(char c) {
        // Tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD are allowed; surrogates and 0xFFFE–0xFFFF are
        // not, so each half of a surrogate pair is dropped.
        return c == '\t'
                || c == '\n'
                || c == '\r'
                || c >= 32 && c <= '\uD7FF'
                || c >= '\uE000' && c <= '\uFFFD';
    }

    /**
     * Maps every key that is not a valid XML name to a unique valid one; returns null when all keys are valid.
     */
    public static Dictionary2<String, String> makeValidNames(Dictionary2<String, String> names) {
        // Created only when the first invalid key is found, which is why a null result means every
        // key was valid.
        Dictionary2<String, String> validNames = null;
        Set<String> usedNames = new HashSet<String>();
        TextBuilder builder = new TextBuilder(1024);

        for (String key : names.getKeys()) {
            if (!isValidName(key)) {
                if (validNames == null) {
                    validNames = DictionaryFactory.create();
                }

                // Each invalid character becomes '_', so "1a b" → "_a_b".
                fillValidName(key, builder);
                String candidate = builder.toString();
                String validTest = candidate;

                // Tries the candidate and then candidate_1 up to candidate_998, skipping any name
                // that is an existing key or was already given out. Example: keys "1a" and "_a"
                // give "1a" → "_a_1". If every try is taken, the key gets no entry, and which key
                // gets a suffix depends on the order getKeys returns.
                for (int i = 1; i < 1000; i++) {
                    if (names.containsKey(validTest) || usedNames.contains(validTest)) {
                        validTest = StringHelper.format("{0}_{1}", new Object[] {candidate, Integer.valueOf(i)});
                    } else {
                        validNames.addItem(key, validTest);
                        usedNames.add(validTest);
                        break;
                    }
                }
            }
        }

        return validNames;
    }

    private static boolean isValidName(String name) {
        // An empty name is invalid; the first character must pass isNameStartChar and the rest
        // must pass isNameChar.
        if (name.length() == 0 || !isNameStartChar(name.charAt(0))) {
            return false;
        }

        for (int i = 1; i < name.length(); i++) {
            if (!isNameChar(name.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    private static void fillValidName(String name, TextBuilder builder) {
        builder.setLength(0);

        if (name.length() == 0) {
            return;
        }

        builder.append(isNameStartChar(name.charAt(0)) ? name.charAt(0) : '_');

        for (int i = 1; i < name.length(); i++) {
            builder.append(isNameChar(name.charAt(i)) ? name.charAt(i) : '_');
        }
    }

    private static boolean isNameStartChar(char c) {
        // ':' is not accepted, so a prefixed key such as "a:b" counts as invalid and becomes
        // "a_b".
        return c >= 'A' && c <= 'Z'
                || c == '_'
                || c >= 'a' && c <= 'z'
                || c >= '\u00C0' && c <= '\u00D6'
                || c >= '\u00D8' && c <= '\u00F6'
                || c >= '\u00F8' && c <= '\u02FF'
                || c >= '\u0370' && c <= '\u037D'
                || c >= '\u037F' && c <= '\u1FFF'
                || c >= '\u200C' && c <= '\u200D'
                || c >= '\u2070' && c <= '\u218F'
                || c >= '\u2C00' && c <= '\u2FEF'
                || c >= '\u3001' && c <= '\uD7FF'
                || c >= '\uF900' && c <= '\uFDCF'
                || c >= '\uFDF0' && c <= '\uFFFD';
    }

    private static boolean isNameChar(char c) {
        return isNameStartChar(c)
                || c == '-'
                || c == '.'
                || c >= '0' && c <= '9'
                || c == '\u00B7'
                || c >= '\u0300' && c <= '\u036F'
                || c >= '\u203F' && c <= '\u2040';
    }

    public ObjectList<String> getOpenElements() {
        return openElements;
    }

    private void pushElement(String name) {
        // The name is pushed onto openElements after its start tag has been written.
        openElements.push(name);
    }

    private void popElement(String name) {
        // Removes the top entry; the name argument is not compared with it.
        openElements.pop();
    }
}
