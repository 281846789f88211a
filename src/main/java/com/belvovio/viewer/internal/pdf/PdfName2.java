/*
 * Writes a PDF string object as an escaped name token. The serializer takes the object's raw value
 * and, when both the current-object reference check and the object's encryption are on, first
 * passes it through the encryption transform. It then escapes the text with escapeName and writes
 * it to the stream writer. Escaping turns a name containing any character above 255 into its
 * Unicode bytes read back as Latin-1 characters behind a marker, then writes every character
 * outside 0x20 to 0x7F as a backslash and its octal form.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfString;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PrimitiveHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

class PdfName2 extends PdfString {
    PdfName2(EngineObjectStore objectStore, String value) {
        super(objectStore, value, false);
    }

    @Override
    public Serializer getSerializer() {
        // Each call returns a new serializer instance.
        return new PdfNameSerializer();
    }

    private static final Logger logger13 = Diagnostics.createLogger(PdfName2.class.getName());

    protected static class PdfNameSerializer extends PdfString.StringSerializer {
        /**
         * Returns null for null input; printable ASCII passes through unchanged, so a name such as
         * "Width" comes back as is.
         */
        private static String escapeName(String name) {
            if (name == null) {
                return null;
            }

            TextBuilder sb = new TextBuilder();
            char[] nameChars = StringHelper.toCharArray(name);
            boolean hasUnicode = false;

            for (char c : nameChars) {
                // Characters from 128 to 255 alone do not take the Unicode path; the loop below
                // octal-escapes them one per character.
                if (c > 255) {
                    // unicode value
                    hasUnicode = true;
                    break;
                }
            }

            if (hasUnicode) {
                byte[] bytes = Encoding2.getUnicode().getBytes(name);
                // Reading the Unicode bytes as Latin-1 gives one character per byte, so the second
                // loop escapes the encoded name byte by byte.
                nameChars = StringHelper.toCharArray(Encoding2.getLatin1().getString(bytes));
                sb.append("\\376\\377"); // Unicode marker
            }

            // lastChar and lastOctal change only on escaped characters, so the cached octal is
            // reused whenever a character repeats the last escaped one, even with printable
            // characters between them.
            String lastOctal = null;
            char lastChar = 0;

            for (char c : nameChars) {
                // 0x20 and 0x7F themselves are written literally.
                if (c < 0x20 || c > 0x7f) {
                    String octal = (lastOctal != null && lastChar == c) ? lastOctal : ByteStringConverter.toOctal(c);
                    lastOctal = octal;
                    lastChar = c;
                    sb.append('\\').append(octal);
                } else {
                    sb.append(c);
                }
            }

            return sb.toString();
        }

        @Override
        public long serialize(PdfStreamWriter streamWriter, PdfObject pdfPrimitive, boolean returnOffset) {
            long result = 0;

            try {
                PdfString s = (PdfString) pdfPrimitive;

                // The offset is the writer position before the name is written; without
                // returnOffset the method returns 0.
                if (returnOffset) {
                    result = streamWriter.getPosition();
                }

                boolean encrypt = PrimitiveHelper.getReference(streamWriter.getCurrentObject());
                TextBuilder buffer = new TextBuilder();
                String rawValue = s.getRawValue();
                if (encrypt && s.getEncryption().isEnabled()) {
                    // The transform runs before escaping, so the escapes cover the transformed
                    // characters.
                    buffer.append(escapeName(s.getEncryption().transform(rawValue, s)));
                } else {
                    buffer.append(escapeName(rawValue));
                }

                streamWriter.write(buffer.toString());
                return result;
            } catch (ClassCastException e) {
                logger13.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            }
        }
    }
}
