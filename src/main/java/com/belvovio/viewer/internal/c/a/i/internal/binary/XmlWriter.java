/*
 * Writes XML to a Stream2 through an XmlTextWriter from WriterFactory. Namespace handling is off,
 * and tab indentation is optional. Callers open with writeElement, add elements, escaped text,
 * attributes or Base64 lines, and finish with closeAll, which closes the root, ends the document
 * and flushes. escapeXml strips characters outside the XML character range using one shared
 * buffer, and the static sanitizeNames maps keys that are not valid XML names to unique
 * replacements.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.archive.BasicAllocator;
import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.c.a.i.internal.archive.WriterFactory;
import com.belvovio.viewer.internal.c.a.i.internal.collections.FontFilter;
import com.belvovio.viewer.internal.c.a.i.internal.collections.ValueCollection;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.text.encodings.Encoding2;
import com.belvovio.viewer.internal.text.encodings.TextBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.xml.XmlTextWriter;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.HashSet;
import java.util.Set;

public class XmlWriter {

    private final XmlTextWriter writer;

    /**
     * escapeXml clears and refills this buffer on each call, so each result is turned into a
     * String before the buffer is reused.
     */
    private final TextBuilder buffer;

    public XmlWriter(Stream2 stream, Encoding2 encoding, boolean withFormatting) {
        // Code page 65000 (UTF-7) without preamble: write the BOM manually
        if (encoding.getCodePage() == 65000 && encoding.getPreamble().length == 0) {
            // These bytes are written before the writer is created, so they land ahead of any XML
            // output in the stream.
            byte[] utf7Bom = CodePages.getUtf7BOM();
            stream.write(utf7Bom, 0, utf7Bom.length);
        }

        writer = WriterFactory.createStreamWriter(stream, encoding);
        buffer = new TextBuilder(2048);
        writer.setNamespaces(false);

        if (withFormatting) {
            writer.setFormatting(1);
            writer.setIndentation(1);
            writer.setIndentChar('\t');
        }
    }

    public XmlWriter(Stream2 stream, boolean withFormatting) {
        this(stream, Encoding2.getDefault(), withFormatting);
    }

    public XmlTextWriter getWriter() {
        return this.writer;
    }

    public void writeElement(String name) {
        // Starts the document and opens the root element through writeText, which despite its name
        // writes a start tag. closeAll is the matching call that closes it.
        this.writer.writeStartDocument(true);
        writeText(name);
    }

    public void closeAll() {
        this.writer.writeEndElement();
        this.writer.writeEndDocument();
        this.writer.flush();
    }

    public void writeText(String string) {
        this.writer.writeStartElement(string);
    }

    /**
     * writeEndElement may close the element in its short form, while writeEndTag uses
     * writeFullEndElement to always write a separate end tag. The *Ignoring variants do the same
     * and do not use their name argument.
     */
    public void closeStartTag() {
        this.writer.writeEndElement();
    }

    public void closeTagIgnoring(String name) {
        this.writer.writeEndElement();
    }

    public void writeEndTag() {
        this.writer.writeFullEndElement();
    }

    public void closeEndTagIgnoring(String name) {
        this.writer.writeFullEndElement();
    }

    public void writeRaw(String string) {
        this.writer.writeRaw(string);
    }

    public void writeEmptyElement(String name) {
        writeElementWithValue(name, (String) null);
    }

    public void writeElementWithValue(String name, String value) {
        writeText(name);
        writeEscapedText(value);
        closeStartTag();
    }

    public void writeElementIfValid(String name, String value) {
        if (ByteArrayUtil.isNotNullOrEmpty(value)) {
            writeElementWithValue(name, value);
        }
    }

    public void writeElementIfNotEmpty(String name, DateTime value) {
        // Writes only dates whose year is above 1, converted to universal time before HexUtils
        // formats them.
        if (value.getYear() > 1) {
            writeElementWithValue(name, HexUtils.formatDateTime(value.toUniversalTime()));
        }
    }

    public void writeIntElement(String name, int value) {
        writeElementWithValue(name, HexUtils.formatInt(value));
    }

    public void writeEscapedText(String value)
    {
        this.writer.writeString(escapeXmlText(value));
    }

    public void writeEscapedAttribute(String name, String value) {
        this.writer.writeAttributeString(name, escapeXmlText(value));
    }

    public void writeNode(Stream2 stream) {
        MemoryStream2 memoryStream = TypeHelper.tryCast(stream, MemoryStream2.class);
        if (memoryStream != null) {
            // A MemoryStream2 is read straight from its buffer, limited to the stream length
            // because the buffer may be longer than the data. Other streams are read into a new
            // array first.
            writeLines(memoryStream.getBuffer(), 0, (int) stream.getLength());
        }
        else {
            writeLines(ByteArrayUtil.readAllBytes(stream), 0, (int) stream.getLength());
        }
    }

    public void writeLines(byte[] data, int index, int length) {
        Base64Lines lines = new Base64Lines(data, index, length);
        // Each line of at most 76 Base64 characters is followed by a CRLF written as whitespace;
        // empty data writes nothing.
        while (!lines.isAtEnd()) {
            writeEscapedText(lines.nextLine());
            this.writer.writeWhitespace("\r\n");
        }
    }

    public String escapeXml(String value, boolean replaceInvalid) {
        // When nothing is invalid, the same string is returned and the shared buffer is left
        // untouched.
        if (!containsInvalidChars(value)) {
            return value;
        }

        this.buffer.setLength(0);
        for (int i = 0, length = value.length(); i < length; ++i) {
            char c = value.charAt(i);

            if (isValidXmlChar(c)) {
                this.buffer.append(c);
            }
            else if (replaceInvalid) {
                this.buffer.append(" ");
            }
        }

        return this.buffer.toString();
    }

    public String escapeXmlText(String value) {
        return escapeXml(value, false);
    }

    private static boolean containsInvalidChars(String value) {
        if (!ByteArrayUtil.isNotNullOrEmpty(value)) {
            return false;
        }

        for (int i = 0, n = value.length(); i < n; ++i) {
            char c = value.charAt(i);
            if (!isValidXmlChar(c)) {
                return true;
            }
        }

        return false;
    }

    private static boolean isValidXmlChar(char c) {
        // Tab, LF, CR, 0x20–0xD7FF and 0xE000–0xFFFD make up the XML 1.0 character range within a
        // single char. Surrogate code units fall outside it, so characters beyond the BMP count as
        // invalid and are removed.
        return c == 9 || c == 10 || c == 13 || c >= 32 && c <= 55295 || c >= 57344 && c <= 65533;
    }

    public static FontFilter sanitizeNames(FontFilter names) {
        // Returns null when every key is already a valid name. Otherwise the result maps only each
        // invalid key to its replacement; valid keys do not appear.
        FontFilter sanitizedNames = null;
        TextBuilder builder = new TextBuilder(1024);
        Set<String> usedNames = new HashSet<String>();
        for (String name : (ValueCollection<String>) names.getKeys()) {
            if (isValidName(name)) {
                continue;
            }

            if (sanitizedNames == null) {
                sanitizedNames = BasicAllocator.allocate();
            }

            sanitizeName(name, builder);
            String sanitizedName = builder.toString();
            String newName = sanitizedName;

            // Append a numeric suffix until the name is unique
            for (int i = 1; i < 1000; ++i) {
                if (!names.containsKey(newName) && !usedNames.contains(newName)) {
                    sanitizedNames.addItem(name, newName);
                    usedNames.add(newName);
                    break;
                }

                newName = StringHelper.format("{0}_{1}", new Object[] { sanitizedName, i });
            }
        }

        return sanitizedNames;
    }

    private static boolean isValidName(String name) {
        // An empty name is invalid; sanitizing it yields an empty string, which then takes a
        // numeric suffix.
        if (name.length() == 0 || !isNameStartChar(name.charAt(0))) {
            return false;
        }

        for (int i = 1; i < name.length(); ++i) {
            if (!isNameChar(name.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    private static void sanitizeName(String name, TextBuilder builder) {
        builder.setLength(0);
        if (name.length() == 0) {
            return;
        }

        // Every character that is not allowed becomes '_', so the replacement keeps the original
        // length; "a:b" becomes "a_b".
        builder.append(isNameStartChar(name.charAt(0)) ? name.charAt(0) : '_');
        for (int i = 1; i < name.length(); ++i) {
            builder.append(isNameChar(name.charAt(i)) ? name.charAt(i) : '_');
        }
    }

    private static boolean isNameStartChar(char c) {
        // These are the XML NameStartChar ranges within the BMP, except that ':' is not accepted.
        return c >= 65 && c <= 90 || c >= 95 && c <= 95 || c >= 97 && c <= 122 || c >= 192 && c <= 214 || c >= 216 && c <= 246
                || c >= 248 && c <= 767 || c >= 880 && c <= 893 || c >= 895 && c <= 8191 || c >= 8204 && c <= 8205 || c >= 8304 && c <= 8591
                || c >= 11264 && c <= 12271 || c >= 12289 && c <= 55295 || c >= 63744 && c <= 64975 || c >= 65008 && c <= 65533;
    }

    private static boolean isNameChar(char c) {
        // Beyond the start characters, a name may also contain '-', '.', digits, U+00B7,
        // U+0300–U+036F and U+203F–U+2040.
        return isNameStartChar(c) || c == 45 || c == 46 || c >= 48 && c <= 57 || c == 183 || c >= 768 && c <= 879 || c >= 8255 && c <= 8256;
    }
}
