package com.belvovio.viewer.internal.c.a.ps.internal.common;

import com.belvovio.viewer.internal.c.a.ps.internal.array.DateTime;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Dictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.Enumerable;
import com.belvovio.viewer.internal.encoding5.CharBuffer2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.xml.XmlTextWriter;
import com.belvovio.viewer.internal.c.a.ps.internal.xmlsupport.CollectionFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.xmlsupport.XmlConvert;
import com.belvovio.viewer.internal.c.a.ps.internal.xmlsupport.XmlFactory;
import com.belvovio.viewer.internal.c.a.ps.system.io.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.ps.system.io.ImageSource;

import java.util.HashSet;
import java.util.Set;

///<summary>
///Writes XML data to a stream
///</summary>
public class XmlWriter {

    private final XmlTextWriter writer;
    private final CharBuffer2 buffer;

    /**
     * Serializes XML to a stream using the given encoding.
     */
    public XmlWriter(ImageSource stream, EncodingBase encodingName, boolean indent) {
        // For code page 65000, when the encoding has no preamble, the preamble from GraphicsState
        // is written straight to the stream. This happens before the XML writer exists, so it
        // comes before all XML output.
        if (encodingName.getCodePage() == 65000) {
            byte[] preamble = encodingName.getPreamble();
            if (preamble.length == 0) {
                preamble = GraphicsState.getPreamble();
                stream.write(preamble, 0, preamble.length);
            }
        }

        this.writer = XmlFactory.createWriter(stream, encodingName);
        buffer = new CharBuffer2(2048);

        // Character checking is off. Text passed through writeTextValue and writeElementText is
        // cleaned by toXmlText instead.
        writer.setCheckCharacters(false);

        // Indentation is one tab per nesting level.
        if (indent) {
            writer.setFormatting(1);
            writer.setIndentation(1);
            writer.setIndentChar('\t');
        }
    }

    /**
     * Serializes XML to a stream using the default encoding.
     */
    public XmlWriter(ImageSource stream, boolean indent) {
        this(stream, EncodingBase.getDefault(), indent);
    }

    ///<summary>
    /// Gets a writer
    ///</summary>
    public XmlTextWriter getWriter() {
        return this.writer;
    }

    ///<summary>
    ///Writes the specified start tag
    ///</summary>
    ///<param name="name">Local name of the element to write.</param>
    public void writeStartElement(String name) {
        this.writer.beginElement(true);
        writeName(name);
    }

    ///<summary>
    /// Ends the document and closes the writer
    ///</summary>
    public void finish() {
        // Ends just one open element, then the document, and closes the writer.
        writer.writeEndElement();
        writer.writeEndDocument();
        writer.close();
    }

    ///<summary>
    ///Writes a name.
    ///</summary>
    public void writeName(String name) {
        this.writer.writeName(name);
    }

    ///<summary>
    ///Writes the end tag on the currently open element.
    ///</summary>
    public void writeEndElement() {
        this.writer.writeEndElement();
    }

    /**
     * Closes an element opened with {@code writeStartElement}. We don't check that
     * the argument matches the element that was opened.
     */
    public void writeEndElementOf(String name) {
        // name is ignored; whatever element is currently open gets closed.
        this.writer.writeEndElement();
    }

    public void flush() {
        this.writer.flush();
    }

    /**
     * name is ignored; this behaves the same as flush().
     */
    public void flushBuffer(String name) {
        this.writer.flush();
    }

    public void writeText(String text) {
        this.writer.writeText(text);
    }

    /**
     * Write an attribute for which no value is supplied.
     */
    public void writeEmptyAttribute(String name) {
        // needsSanitizing passes null through, so the null value reaches writeString unchanged.
        this.writeAttribute(name, (String) null);
    }

    ///<summary>
    ///Writes the specified attribute with the specified name and value.
    ///</summary>
    ///<param name="name">Local name of the attribute to write.</param>
    ///<param name="value">Value of the attribute to write.</param>
    ///
    public void writeAttribute(String name, String value) {
        this.writeName(name);
        this.writeTextValue(value);
        this.writeEndElement();
    }

    public void writeAttributeIfNotEmpty(String name, String value) {
        if (AllocatorFactory.isNotNullOrEmpty(value)) {
            this.writeAttribute(name, value);
        }
    }

    /**
     * Write an attribute, but only if it contains more than one value.
     */
    public void writeAttributeIfMultiple(String name, DateTime lengths) {
        // Written only when the count exceeds 1; a count of 0 or 1 writes nothing.
        if (lengths.getCount() > 1) {
            this.writeAttribute(name, XmlConvert.toString(lengths.getValue()));
        }
    }

    public void writeIntAttribute(String name, int value) {
        this.writeAttribute(name, XmlConvert.toString(value));
    }

    public void writeTextValue(String value) {
        this.writer.writeString(toXmlText(value));
    }

    public void writeElementText(String name, String value) {
        this.writer.writeElementString(name, toXmlText(value));
    }

    public void writeStream(ImageSource stream) {
        // Both branches take the length from stream.getLength(), so any bytes in the array past
        // that length are not written.
        ByteArrayStream ms = TypeHelper.tryCast(stream, ByteArrayStream.class);
        if (ms != null) {
            writeBytes(ms.getBuffer(), 0, (int) stream.getLength());
        } else {
            writeBytes(AllocatorFactory.toByteArray(stream), 0, (int) stream.getLength());
        }
    }

    public void writeBytes(byte[] buffer, int start, int length) {
        // Writes the data chunk by chunk, each chunk followed by a line break.
        ChunkReader reader = new ChunkReader(buffer, start, length);
        // A CRLF follows every chunk, including the last.
        while (!reader.isEnd()) {
            this.writeTextValue(reader.nextChunk());
            this.writer.writeRaw("\r\n");
        }
    }

    /**
     * Strip any invalid characters for Unicode-encoded XML.
     * If {@code blankAndTrim} is set, each invalid character is replaced by a space.
     */
    public String stripInvalidChars(String text, boolean blankAndTrim) {
        // When nothing needs removing, the same instance is returned. Null and empty input are
        // returned as is.
        if (!needsSanitizing(text)) return text;

        // The instance buffer is shared, so one XmlWriter must not strip text on two threads at
        // once.
        buffer.setLength(0);

        int length = text.length();
        for (int i = 0; i < length; i++) {
            char ch = text.charAt(i);
            if (isXmlChar(ch)) {
                buffer.append(ch);
            } else if (blankAndTrim) {
                buffer.append(" ");
            }
        }

        return buffer.toString();
    }

    public String toXmlText(String text) {
        return stripInvalidChars(text, false);
    }

    private static boolean needsSanitizing(String text) {
        if (!AllocatorFactory.isNotNullOrEmpty(text)) return false;

        int length = text.length();
        for (int i = 0; i < length; i++) {
            if (!isXmlChar(text.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Surrogate code units (D800 to DFFF) fall outside every range, so any supplementary
     * character, sent as a surrogate pair, is stripped. FFFE and FFFF are stripped too.
     */
    private static boolean isXmlChar(char ch) {
        return (ch == 0x9)
                || (ch == 0xA)
                || (ch == 0xD)
                || ((ch >= 0x20) && (ch <= 0xD7FF))
                || ((ch >= 0xE000) && (ch <= 0xFFFD));
    }

    /**
     * Ensures the names in the supplied list are all valid XML names, and that
     * they are distinct.
     *
     * @param names the names to check.
     * @return a map from each invalid name to its valid, unique replacement,
     * or <code>null</code> if all names were valid.
     */
    public static Dictionary makeUniqueNames(
            Dictionary names) {
        // Created only when an invalid name turns up, so a null result means every name was valid.
        Dictionary unique = null;
        Set<String> usedNames = new HashSet<String>();
        final int unique_name_limit = 1000;

        CharBuffer2 buffer = new CharBuffer2(1024);
        for (String uppercase : (Enumerable<String>) names.getKeys()) {
            // Replace the invalid characters of the name
            if (!isValidName(uppercase)) {
                if (unique == null) unique = CollectionFactory.createDictionary();
                toValidName(uppercase, buffer);
                String lowercase = buffer.toString();

                // Ensure unique name
                int suffix = 1;
                String name = lowercase;
                // Tries the base name, then base_1 through base_998. If all are taken, the key
                // gets no entry. Candidates are checked against both the original keys and
                // replacements already chosen: with keys "a b" and "a_b", "a b" maps to "a_b_1".
                while (suffix < unique_name_limit) {
                    if (!names.containsKey(name) && !usedNames.contains(name)) {
                        unique.add(uppercase, name);
                        usedNames.add(name);
                        break;
                    }
                    name = StringFormatter.format("{0}_{1}", new Object[]{lowercase, suffix++});
                }
            }
        }

        return unique;
    }

    /**
     * Determines whether a string is a valid XML name.
     */
    private static boolean isValidName(String name) {
        // An empty name is invalid. Its replacement starts out empty, which collides with the key
        // itself, so it maps to "_1".
        if (name.length() == 0) return false;
        if (!isNameStartChar(name.charAt(0))) return false;

        for (int i = 1; i < name.length(); i++) {
            if (!isNameChar(name.charAt(i))) return false;
        }

        return true;
    }

    /**
     * Converts a name to a valid form by replacing invalid characters.
     */
    private static void toValidName(String name, CharBuffer2 result) {
        result.setLength(0);

        if (name.length() == 0) return;

        // The first character follows the stricter start rule, so "1abc" becomes "_abc". Digits
        // are kept after position 0.
        result.append(isNameStartChar(name.charAt(0)) ? name.charAt(0) : '_');
        for (int i = 1; i < name.length(); i++) {
            result.append(isNameChar(name.charAt(i)) ? name.charAt(i) : '_');
        }
    }

    /**
     * Only single UTF-16 units are covered, so no supplementary characters are accepted. Since ':'
     * is excluded, prefixed names count as invalid and their colon becomes '_'.
     */
    private static boolean isNameStartChar(char ch) {
        // Omits ':'
        return ((ch >= 'A') && (ch <= 'Z'))
                || (ch == '_')
                || ((ch >= 'a') && (ch <= 'z'))
                || ((ch >= '\u00C0') && (ch <= '\u00D6'))
                || ((ch >= '\u00D8') && (ch <= '\u00F6'))
                || ((ch >= '\u00F8') && (ch <= '\u02FF'))
                || ((ch >= '\u0370') && (ch <= '\u037D'))
                || ((ch >= '\u037F') && (ch <= '\u1FFF'))
                || ((ch >= '\u200C') && (ch <= '\u200D'))
                || ((ch >= '\u2070') && (ch <= '\u218F'))
                || ((ch >= '\u2C00') && (ch <= '\u2FEF'))
                || ((ch >= '\u3001') && (ch <= '\uD7FF'))
                || ((ch >= '\uF900') && (ch <= '\uFDCF'))
                || ((ch >= '\uFDF0') && (ch <= '\uFFFD'));
    }

    /**
     * Digits, '-', '.', U+00B7 and combining marks are allowed only after the first character.
     */
    private static boolean isNameChar(char ch) {
        return isNameStartChar(ch)
                || (ch == '-')
                || (ch == '.')
                || ((ch >= '0') && (ch <= '9'))
                || (ch == '\u00B7')
                || ((ch >= '\u0300') && (ch <= '\u036F'))
                || ((ch >= '\u203F') && (ch <= '\u2040'));
    }
}
