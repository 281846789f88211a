/*
 * Represents a PDF name: text written with a leading '/', where characters that are not plain
 * printable ASCII are written as '#' plus hex digits. The nested serializer writes that escaped
 * form and reads it back, decoding '#xx' sequences. The static escape method uses the same
 * encoding, so both produce identical text. The matches overloads identify a name only by its
 * leading '/' byte, while getValue and toString return the raw unescaped text.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.pdf.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.pdf.internal.ms.System.Char;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.pdf.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Name object
 */
public final class PdfName extends AbstractPdfObject implements PdfDocumentContext, PdfName2 {

    private static final Logger logger = Diagnostics.createLogger(PdfName.class.getName());

    /**
     * Holds the unescaped text without the leading '/'; deserialize assigns it directly, so
     * reading a name does not call notifyChanged.
     */
    private String name;

    public PdfName() {
        // The placeholder "noname" keeps the field non-null after construction.
        this("noname");
    }

    /**
     * Creates a PDFName object.
     *
     * @param name name for the object
     */
    public PdfName(String name) {
        if (name == null) {
            throw new ArgumentNullException2("name");
        }
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String value) {
        this.name = value;
        notifyChanged(true);
    }

    @Override
    public int getTypeCode() {
        return 3;
    }

    @Override
    public boolean isName() {
        return true;
    }

    @Override
    public PdfName2 asName() {
        return this;
    }

    @Override
    protected PdfObject createCopy() {
        // The copy shares only the immutable String, so changing one name never affects the other.
        return PdfObjectFactory.createName2(name);
    }

    /**
     * Escape the name of the PDF string
     */
    public static String escape(PdfName obj) {
        // Gives the exact text the serializer writes, including the leading '/'.
        return NameSerializer.escape(obj.name);
    }

    public static PdfName of(String name) {
        return new PdfName(name);
    }

    @Override
    public boolean matches(TokenReader reader) {
        // Masking to 0..255 keeps negative byte values from being compared with '/' as signed
        // numbers.
        return (reader.readByteOrMax() & 0xff) == '/';
    }

    @Override
    public boolean matches(byte[] bytes) {
        // The array must have at least one element, or indexing throws
        // ArrayIndexOutOfBoundsException.
        return (bytes[0] & 0xff) == '/';
    }

    @Override
    public boolean matches(PdfStreamWriter streamWriter) {
        return true;
    }

    @Override
    public int getTypeId2() {
        return 3;
    }

    @Override
    public String getValue() {
        return getName();
    }

    @Override
    public Serializer getSerializer() {
        return new NameSerializer();
    }

    /**
     * Return string corresponding with name object value
     */
    @Override
    public String toString() {
        // Unlike escape, this returns the name without the '/' prefix or any '#' escapes.
        return name;
    }

    /**
     * Serializer for name objects
     */
    private static class NameSerializer implements Serializer {

        @Override
        public final long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive) {
            return serializeInternal(streamWriter, pdfPrimitive, true);
        }

        public long serializeInternal(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean position) {
            long result = 0;

            try {
                // A non-name object fails this cast, and the catch turns that into
                // SerializationException.
                PdfName pdfName = (PdfName) pdfPrimitive;

                // When position is false the method returns 0; otherwise it returns the writer
                // position where the name starts.
                if (position) {
                    result = streamWriter.getPosition();
                }
                streamWriter.write(escape(pdfName.name));

            } catch (ClassCastException exception) {
                logger.log(Level.INFO, "Exception occur", exception);
                throw new SerializationException(exception.getMessage());
            }

            return result;
        }

        @Override
        public void deserialize(TokenReader streamReader, PdfObject[] pdfPrimitive) {
            try {
                char ch = streamReader.readChar();
                // A missing leading '/' is rejected before the rest of the token is read.
                if (ch != '/') {
                    throw new SerializationException("Wrong format");
                }
                // unescape strips any leading '/' still in the text, and pdfPrimitive[0] must
                // already hold a PdfName.
                TextBuilder name = streamReader.readText();
                ((PdfName) pdfPrimitive[0]).name = unescape(name);
            } catch (ClassCastException exception) {
                logger.log(Level.INFO, "Exception occur", exception);
                throw new SerializationException(exception.getMessage());
            }
        }

        /**
         * Delimiters are never regular, and printable ASCII '!'..'~' is regular. Anything else
         * counts as regular unless it is whitespace, which is why escape adds its own check for
         * values of 127 or less.
         */
        private static boolean isRegularChar(char ch) {
            if (ByteStringConverter.isDelimiter(ch)) {
                return false;
            } else if (ch >= '!' && ch <= '~') {
                return true;
            } else {
                return !Char.isWhiteSpace((ch));
            }
        }

        public static String escape(String name) {
            StringBuilder result = new StringBuilder(name.length() + 1);

            result.append('/');

            for (int i = 0; i < name.length(); ++i) {
                char ch = name.charAt(i);

                // For "A B", 'A' is copied as is, while the space is whitespace and becomes '#'
                // plus its code in hex.
                if (isRegularChar(ch) && ch <= 127) {
                    result.append(ch);
                } else {
                    result.append('#');
                    result.append(ByteStringConverter.toHex((int) ch, 2));
                }
            }

            return result.toString();
        }

        private static boolean isHexEscape(TextBuilder buffer, int index) {
            // Both characters must exist and be hex digits, so a trailing "#4" or a "#G1" is kept
            // literally.
            return index + 1 < buffer.getLength() && ByteStringConverter.isHexDigit(buffer.charAt(index)) && ByteStringConverter.isHexDigit(buffer.charAt(index + 1));
        }

        private static String unescape(TextBuilder buffer) {
            int length = buffer.getLength();
            int index = 0;

            // Every leading '/' is skipped, so "//Name" and "/Name" both yield "Name".
            while (index < length && buffer.charAt(index) == '/') {
                index++;
            }

            TextBuilder result = new TextBuilder(length - index);

            while (index < length) {
                char ch = buffer.charAt(index);
                // For "A#20B", 'A' is copied and "#20" decodes to char 32, a space. The index then
                // jumps to 4 and 'B' is copied, giving "A B".
                if (ch == '#' && isHexEscape(buffer, index + 1)) {
                    int[] indexReference = {index};
                    ch = parseHexEscape(buffer, length, indexReference);
                    index = indexReference[0];
                    result.append(ch);
                } else {
                    result.append(ch);
                    index++;
                }
            }

            return result.toString();
        }

        // Reads up to two hex digits after '#'; index is advanced past what was read
        private static char parseHexEscape(TextBuilder buffer, int length, int[] index) {
            int result = 0;
            int digits = 0;
            index[0]++;

            // When called from unescape, isHexEscape has already confirmed two hex digits, so the
            // loop reads both.
            while (digits < 2 && index[0] < length) {
                char ch = buffer.charAt(index[0]);
                if (!ByteStringConverter.isHexDigit(ch)) {
                    break;
                }
                digits++;
                index[0]++;

                int value;
                if (ch >= 'A' && ch <= 'F') {
                    // 65 and 97 are the codes of 'A' and 'a', so both letter cases map to 10..15.
                    value = (ch) - (65) + 10;
                } else if (ch >= 'a' && ch <= 'f') {
                    value = (ch) - (97) + 10;
                } else {
                    value = (ch) - '0';
                }
                // Each digit shifts the earlier ones up four bits: "4F" gives 4, then (4 << 4) +
                // 15 = 79.
                result = (result << 4) + value;
            }
            return (char) result;
        }
    }
}
