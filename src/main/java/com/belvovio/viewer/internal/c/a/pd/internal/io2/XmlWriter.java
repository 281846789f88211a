/*
 * Writes XML through a LineReader from DocumentFactory while keeping its own stack of open element
 * names, so each end or inline-close call can be checked against the start tag it closes. Text and
 * attribute values pass through encodeTextPlain, which drops characters outside the XML character
 * ranges using one reusable TextBuilder, and byte content goes out as lines of at most 76
 * characters via LineChunker. sanitizeDictionaryKeys is a standalone helper mapping keys that are
 * not valid XML names to unique replacements, and endDocument finishes the output and flushes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.io2;

import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.DictionaryFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.DocumentFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.fonts6.FormatUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.l88p.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.xmlschema.LineReader;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class XmlWriter {
    private final LineReader writer;
    private final TextBuilder buffer;
    private ObjectList<String> names;

    public XmlWriter(Stream stream, Encoding2 encoding, boolean indent) {
        // With code page 65000 and no preamble from the encoding, the getUtf7Bom bytes go straight
        // to the stream before the line writer exists, so they precede all XML output.
        if (encoding.codePage() == 65000 && encoding.getPreamble().length == 0) {
            byte[] preamble = CodePages.getUtf7Bom();
            stream.write(preamble, 0, preamble.length);
        }
        this.writer = DocumentFactory.createLineReader(stream, encoding);
        this.buffer = new TextBuilder(2048);
        this.resetNameStack();
        this.writer.setIndenting(false);
        if (indent) {
            this.writer.setIndentSize(1);
            this.writer.setIndentCount(1);
            this.writer.setIndentChar('\t');
        }
    }

    public XmlWriter(Stream stream, boolean indent) {
        this(stream, Encoding2.getDefault(), indent);
    }

    private static boolean containsInvalidXmlChars(String text) {
        // Whatever Utils.isNotNullOrEmpty rejects is reported as having no invalid characters, so
        // encodeText returns it as given.
        if (!Utils.isNotNullOrEmpty(text)) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!isXmlChar(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    private static boolean isXmlChar(char c) {
        // Accepts tab, LF, CR, 0x20-0xD7FF and 0xE000-0xFFFD; surrogate halves fall outside both
        // ranges, so any character beyond the Basic Multilingual Plane counts as invalid.
        return c == 9 || c == 10 || c == 13 || c >= 32 && c <= 55295 || c >= 57344 && c <= 65533;
    }

    /**
     * Returns null when every key is already a valid XML name; otherwise the map holds only the
     * rewritten keys, each mapped to a new name. Invalid characters become '_' and clashes get
     * suffixes _1 to _999: "1a" and "2a" both rewrite to "_a", whichever comes first keeps it and
     * the other gets "_a_1". A candidate is refused if it is any original key or already handed
     * out, and a key whose 1000 candidates all clash gets no entry.
     */
    public static Dictionary2<String, String> sanitizeDictionaryKeys(Dictionary2<String, String> map) {
        Dictionary2<String, String> result = null;
        Set<String> usedNames = new HashSet<String>();
        TextBuilder buf = new TextBuilder(1024);
        Iterator iterator = map.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                if (!isValidXmlName(key)) {
                    if (result == null) {
                        result = DictionaryFactory.create();
                    }
                    appendValidName(key, buf);
                    String baseName = buf.toString();
                    String name = baseName;
                    for (int suffix = 1; suffix < 1000; suffix++) {
                        if (!map.containsKey(name) && !usedNames.contains(name)) {
                            result.addItem(key, name);
                            usedNames.add(name);
                            break;
                        }
                        name = StringHelper.format("{0}_{1}", baseName, Integer.valueOf(suffix));
                    }
                }
            }
        } finally {
            // The iterator is disposed when it supports that, even if a step above throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    private static boolean isValidXmlName(String name) {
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

    private static void appendValidName(String input, TextBuilder out) {
        out.setLength(0);
        if (input.length() == 0) {
            return;
        }
        out.append(isNameStartChar(input.charAt(0)) ? input.charAt(0) : '_');
        for (int i = 1; i < input.length(); i++) {
            out.append(isNameChar(input.charAt(i)) ? input.charAt(i) : '_');
        }
    }

    /**
     * The ranges are the XML 1.0 NameStartChar set without ':' and without supplementary
     * characters, so "a:b" is rewritten to "a_b".
     */
    private static boolean isNameStartChar(char c) {
        return c >= 'A' && c <= 'Z' || c == '_' || c >= 'a' && c <= 'z'
                || c >= 192 && c <= 214 || c >= 216 && c <= 246
                || c >= 248 && c <= 767 || c >= 880 && c <= 893
                || c >= 895 && c <= 8191 || c >= 8204 && c <= 8205
                || c >= 8304 && c <= 8591 || c >= 11264 && c <= 12271
                || c >= 12289 && c <= 55295 || c >= 63744 && c <= 64975
                || c >= 65008 && c <= 65533;
    }

    /**
     * Adds '-', '.', digits, U+00B7, U+0300-U+036F and U+203F-U+2040, so a name may contain but
     * not start with '1' or '-'.
     */
    private static boolean isNameChar(char c) {
        return isNameStartChar(c) || c == '-' || c == '.'
                || c >= '0' && c <= '9' || c == 183 || c >= 768 && c <= 879
                || c >= 8255 && c <= 8256;
    }

    private static boolean isParagraphTag(String name) {
        return "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name)
                || "".equals(name);
    }

    private static boolean isListTag(String name) {
        return "".equals(name)
                || "".equals(name);
    }

    public LineReader getWriter() {
        return writer;
    }

    public void beginElement(String name) {
        writer.setPendingStart(true);
        writeStartTag(name);
    }

    public void endDocument() {
        // Order is finish tag, finish document, then flush; the name stack is not consulted here.
        writer.finishTag();
        writer.finishDocument();
        writer.flushAll();
    }

    public void writeStartTag(String name) {
        writer.writeTagStart(name);
        // Every start tag pushes its name, and each endElement or closeInlineElement call pops
        // one, so those calls must pair with earlier starts.
        pushName(name);
    }

    public void endElement() {
        // Passing null skips the name check; the pop still happens, and an empty stack throws
        // before anything is written.
        popNameAndValidate(null);
        writer.finishTag();
    }

    public void endElementNamed(String name) {
        popNameAndValidate(name);
        writer.finishTag();
    }

    public void closeInlineElement() {
        popNameAndValidate(null);
        writer.closeTagInline();
    }

    public void closeInlineElementNamed(String name) {
        popNameAndValidate(name);
        writer.closeTagInline();
    }

    public void writeRawText(String text) {
        writer.writeRaw(text);
    }

    public void writeEmptyElement(String name) {
        writeElement(name, (String) null);
    }

    public void writeElement(String name, String value) {
        writeStartTag(name);
        writeText(value);
        endElement();
    }

    public void writeElementIfNotEmpty(String name, String value) {
        if (Utils.isNotNullOrEmpty(value)) {
            writeElement(name, value);
        }
    }

    public void writeListElement(String name, DateTime value) {
        if (value.getCount() > 1) {
            writeElement(name, FormatUtils.toIsoDateTime(value.getValue()));
        }
    }

    public void writeIntElement(String name, int value) {
        writeElement(name, FormatUtils.intToString(value));
    }

    public void writeText(String text) {
        writer.writeEncoded(encodeTextPlain(text));
    }

    public void writeAttribute(String name, String value) {
        writer.writeAttr(name, encodeTextPlain(value));
    }

    public void writeStreamContent(Stream content) {
        // For a MemoryStream2, getBuffer's array is used from index 0 for content.getLength()
        // bytes, whatever the stream's current position; other streams go through
        // Utils.toByteArray.
        MemoryStream2 memory = TypeHelper.tryCast(content, MemoryStream2.class);
        if (memory != null) {
            writeBase64Lines(memory.getBuffer(), 0, (int) content.getLength());
        } else {
            writeBase64Lines(Utils.toByteArray(content), 0, (int) content.getLength());
        }
    }

    public void writeBase64Lines(byte[] data, int offset, int length) {
        LineChunker chunker = new LineChunker(data, offset, length);
        // Unlike LineChunker.wrapLines, a line break follows every piece including the last, and
        // empty input writes nothing; each piece still passes through writeText.
        while (!chunker.isAtEnd()) {
            writeText(chunker.nextLine());
            writer.writeLine("\r\n");
        }
    }

    public String encodeText(String text, boolean stripInvalid) {
        if (!containsInvalidXmlChars(text)) {
            return text;
        }
        buffer.setLength(0);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (isXmlChar(c)) {
                buffer.append(c);
            } else if (stripInvalid) {
                buffer.append("");
            }
        }
        return buffer.toString();
    }

    public String encodeTextPlain(String value) {
        return encodeText(value, false);
    }

    private void resetNameStack() {
        this.names = new ObjectList<String>();
    }

    private void pushName(String value) {
        names.add(value);
    }

    private void popNameAndValidate(String value) {
        if (names.size() <= 0) {
            throw new InvalidOperationException2("Stack of names empty.");
        }
        // The pop comes before the name check, so a mismatch throws with the element already
        // removed from the stack.
        Object tmp = names.pop();
        // A null expected name, as endElement passes, accepts whatever was popped. Names for which
        // isParagraphTag is true may close each other, likewise names for which isListTag is true;
        // any other name must equal the expected one exactly.
        if (Utils.isNotNullOrEmpty(value)) {
            String name = (String) tmp;
            if (isParagraphTag(name)) {
                if (!isParagraphTag(value)) {
                    throw new InvalidOperationException2(StringHelper.concat("DebugOneOfParagraphMatchingNodes ", value));
                }
            } else if (isListTag(name)) {
                if (!isListTag(value)) {
                    throw new InvalidOperationException2(StringHelper.concat("DebugOneOfListMatchingNodes ", value));
                }
            } else if (!StringHelper.equals(name, value)) {
                throw new InvalidOperationException2(StringHelper.concat("Closing tag does not match expected ", name, " ", value));
            }
        }
    }
}
