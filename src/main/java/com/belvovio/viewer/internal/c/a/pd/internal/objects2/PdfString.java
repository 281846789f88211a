package com.belvovio.viewer.internal.c.a.pd.internal.objects2;

import com.belvovio.viewer.internal.c.a.pd.internal.encoding.BaseFont;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding.FontHandlerBase;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.EncodingEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.encoding2.FontCache;
import com.belvovio.viewer.internal.c.a.pd.internal.io.PdfStreamWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.io.TokenReader;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.GlyphException;
import com.belvovio.viewer.internal.c.a.pd.internal.utils.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Security.Cryptography.CryptographicException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.decoding.PdfObjectFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.PdfDocumentContext;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization.Serializer;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.ByteStringConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

import java.util.logging.Level;
import java.util.logging.Logger;

/// <summary>
/// PDF String object.
/// </summary>
public class PdfString extends AbstractPdfObject implements PdfDocumentContext, EngineReference {
    private boolean hex;
    private EncodingEntry encoding;
    private String value;
    private static Encoding2 byteEncoder = Encoding2.getDefault();

    private static Encoding2 getByteEncoder() {
        if (byteEncoder == null) {
            byteEncoder = Encoding2.getDefault();
        }
        return byteEncoder;
    }

    public static void resetByteEncoder() {
        byteEncoder = null;
    }

    private String plainValue;
    private String rawValue;
    private String streamValue;
    private PendingValue pending = null;
    private String label;

    private static final Logger logger = Diagnostics.createLogger(PdfString.class.getName());

    /// Initializes a new instance of the PdfString class.
    ///
    /// @param trailerable
    /// An engine object in which the PdfString is contained.
    ///
    /// @param value
    /// The string to convert.
    ///
    /// @param method
    /// The encoding code; 12 keeps the value as it is.
    ///
    public PdfString(final EngineObjectStore trailerable, final String value, int method) {
        this(trailerable, value, false, method, true);
    }

    public PdfString(final EngineObjectStore trailerable, final String value, boolean method) {
        this(trailerable, value, method, 12, true);
    }

    public PdfString(final EngineObjectStore trailerable, final String value, boolean hex, int method, boolean serialized) {
        super(trailerable);
        if (trailerable == null) {
            throw new ArgumentNullException2("trailerable");
        }
        this.hex = hex;
        if (method != 12) {
            this.encoding = FontCache.getEncodingEntry(method);
        }
        setValue(encode(value, method, this.encoding));
    }

    private static String encode(String value, int method, EncodingEntry encoder) {

        if (method == 12) {
            return value;
        }

        byte[] result;

        if (method == 6 || method == 7) {
            if (method == 6) {
                result = getByteEncoder().encode(value);
                byte[] resbuf = new byte[result.length + 2];
                resbuf[0] = (byte) 0xFE;
                resbuf[1] = (byte) 0xFF;
                System.arraycopy(result, 0, resbuf, 2, result.length);
                return ByteStringConverter.fromBytes(resbuf);
            } else {
                return ByteStringConverter.fromBytes(getByteEncoder().encode(value));
            }
        }

        if (encoder == null) {
            encoder = FontCache.getEncodingEntry(method);
        }
        value = encoder.encode(value);
        return value;
    }

    /// Initializes a new instance of the PdfString class.
    ///
    /// @param trailerable
    /// An engine object in which the PdfString is contained.
    ///
    /// @param value
    /// The string to convert.
    public PdfString(final EngineObjectStore trailerable, final String value) {
        this(trailerable, value, false);
    }

    /// Initializes a new instance of the PdfString class with a value of "".
    ///
    /// @param trailerable
    /// An engine object in which the PdfString is contained.
    public PdfString(final EngineObjectStore trailerable) {
        this(trailerable, StringHelper.EMPTY, false);
    }

    /// Gets or sets a value indicating whether the value of the string is in hex format.
    ///
    /// @returns true if the value of the string is in hex format; otherwise, false.
    @Override
    public boolean isHex() {
        return hex;
    }

    @Override
    public void setHex(boolean value) {
        hex = value;
    }

    @Override
    public String getStringValue() {
        return value;
    }

    public String getStreamValue() {
        if (streamValue == null) {
            loadStreamValue();
        }
        return streamValue;
    }

    public String decode(boolean raw) {
        if (getStringValue() == null) {
            return null;
        }

        if (getStringValue().length() >= 2 &&
            getStringValue().charAt(0) == 0xFE &&
            getStringValue().charAt(1) == 0xFF &&
            (getEncoding() == null || !TypeHelper.isInstance(getEncoding(), FontHandlerBase.class))) {
            byte[] bytes = new byte[getStringValue().length() - 2];
            for (int i = 0; i < getStringValue().length() - 2; i++) {
                bytes[i] = (byte) getStringValue().charAt(i + 2);
            }
            return getByteEncoder().decode(bytes);
        }

        if (getEncoding() != null) {
            if (TypeHelper.isInstance(getEncoding(), BaseFont.class)) {
                TypeHelper.cast(getEncoding(), BaseFont.class).resolve(this, raw);
                return raw ? rawValue : plainValue;
            }
            return getEncoding().decode(getStringValue(), isHex(), raw);
        }
        return getStringValue();
    }

    @Override
    public String getPlainValue() {
        if (ByteStringConverter.isEmpty(plainValue)) {
            this.plainValue = decode(false);
        }
        return plainValue;
    }

    @Override
    public String getRawValue() {
        if (ByteStringConverter.isEmpty(rawValue)) {
            this.rawValue = decode(true);
        }
        return rawValue;
    }

    @Override
    public final boolean isSpace(int index) {
        try {
            return charAt(index) == ' ';
        } catch (GlyphException e) {
            return false;
        }
    }

    @Override
    public char charAt(int index) {
        return getRawValue().charAt(index);
    }

    @Override
    public EncodingEntry getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(EncodingEntry value) {
        if (this.encoding == value) {
            return;
        }
        this.encoding = value;
        plainValue = null;
        rawValue = null;
        pending = null;
    }

    @Override
    public void clearEncoding() {
        encoding = null;
    }

    @Override
    public int getLength() {
        if (encoding != null && TypeHelper.isInstance(encoding, BaseFont.class)) {
            if (pending == null) {
                try {
                    plainValue = decode(false);
                } catch (GlyphException e) {
                    logger.log(Level.INFO, "Exception occur", e);
                    return getStringValue().length();
                }
            }
            return pending.getOffsets().length;
        }
        return getStringValue().length();
    }

    @Override
    public OffsetProvider getPending() {
        return pending;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public void setString(String value) {
        if (value == null) {
            throw new ArgumentNullException2();
        }
        setValue(value);
        notifyChanged(true);
    }

    @Override
    public int getTypeCode() {
        return 2;
    }

    @Override
    public boolean isPrimitive() {
        return true;
    }

    @Override
    public EngineReference toReference() {
        return this;
    }

    @Override
    protected PdfObject createCopy() {
        return PdfObjectFactory.createCopy(this);
    }

    public static String getValue(final PdfString obj) {
        return obj.value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        label = value;
    }

    public static class StringSerializer implements Serializer {
        private final byte[] bom = new byte[]{(byte) 0xFE, (byte) 0xFF};

        protected StringSerializer() {
        }

        private static boolean escapeString(String value, String[] buffer) {
            buffer[0] = null;
            if (value == null) {
                return true;
            }

            StringBuilder sb = new StringBuilder();
            boolean forceUnicode = false;
            char[] chars = StringHelper.toCharArray(value);

            for (char c : chars) {
                // characters above 0xFF switch the whole string to the two-byte form
                if (c > 255) {
                    byte[] temp = Encoding2.getDefault().encode(value);
                    chars = Encoding2.getUnicode().decodeChars(temp);
                    forceUnicode = true;
                    break;
                }
            }

            for (char c : chars) {
                // values above 0x1FF cannot be escaped as octal
                if (c > 511) {
                    return false;
                }
            }

            if (forceUnicode) {
                sb.append("\\376\\377");
            }

            char last = '\u0000';// A potentially escaped char from the last iteration.
            String lastEscaped = null;// Escaped sequence representing the last input iter
            for (char c : chars) {
                if ((c >= ' ') && (c <= 127)) {
                    if (ByteStringConverter.needsEscape(c)) {
                        sb.append('\\');
                    }
                    sb.append(c);
                } else {
                    String escaped = null;
                    if (lastEscaped == null || last != c) {
                        escaped = ByteStringConverter.encodeOctal(TypeHelper.convert(Character.valueOf(c), 4));
                    } else {
                        escaped = lastEscaped;
                    }
                    last = c;
                    lastEscaped = escaped;
                    sb.append('\\').append(escaped);
                }
            }
            buffer[0] = sb.toString();
            return true;
        }

        private static String encodeChars(String st) {
            if (st == null) {
                return null;
            }
            StringBuilder result = new StringBuilder();
            for (int pi = 0; pi < st.length(); pi++) {
                result.append(ByteStringConverter.toHex(st.charAt(pi), 2));
            }
            return result.toString();
        }

        private static byte[] toBytes(final PdfString obj, boolean hex, boolean encrypt, boolean[] isEscaped) {
            isEscaped[0] = false;
            String value = obj.getStringValue();
            if (hex) {
                TextBuilder output = new TextBuilder();
                output.append('<');
                String hexValue;
                if ((encrypt) && obj.getEncryptor().isEncrypted()) {
                    byte[] data = obj.getEncryptor().encrypt(ByteStringConverter.toBytes(value), obj);
                    hexValue = (BitConverter2.toDashedHex(data)).replaceAll("-", "");
                } else {
                    hexValue = encodeChars(value);
                }
                output.append(hexValue);
                output.append('>');
                return ByteStringConverter.toBytes(output.toString());
            }
            String encryptValue = value;
            if ((encrypt) && obj.getEncryptor().isEncrypted()) {
                encryptValue = obj.getEncryptor().encrypt(value, obj);
            }
            String[] buffer = new String[]{null};
            if (PdfString.StringSerializer.escapeString(encryptValue, buffer)) {
                TextBuilder output = new TextBuilder();
                String result = buffer[0];
                if (!StringHelper.isNullOrEmpty(result)) {
                    output.append(result);
                }
                return ByteStringConverter.toBytes(output.toString());
            }

            isEscaped[0] = true;
            return Encoding2.getDefault().encode(encryptValue);
        }

        private static void parse(String streamValue, String[] value, String[] rawValue, boolean[] hex) {
            int width = 0;
            char[] temp = new char[2];
            if ((streamValue.charAt(0) == '<') && (streamValue.charAt(streamValue.length() - 1) == '>')) {
                hex[0] = true;
            } else if ((streamValue.charAt(0) == '(') && (streamValue.charAt(streamValue.length() - 1) == ')')) {
                hex[0] = false;
            } else {
                rawValue[0] = StringHelper.EMPTY;
                return;
            }
            int length = streamValue.length();
            TextBuilder v = new TextBuilder();
            TextBuilder rv = new TextBuilder(length);
            int hexDecoded = 1;
            if (hex[0]) {
                width = 0;
                rv.append(streamValue.charAt(0));
                int wp = 1;
                for (wp = 1; wp < length - 1; wp++) {
                    if (ByteStringConverter.isWhiteSpace(streamValue.charAt(wp))) {
                        continue;
                    }
                    temp[width++] = streamValue.charAt(wp);
                    rv.append(streamValue.charAt(wp));
                    if (width == 2) {
                        try {
                            v.append(ByteStringConverter.fromHexDigits(temp[0], temp[1]));

                        } catch (RuntimeException re) {
                            logger.log(Level.INFO, "Exception occur", re);
                            // temp[0] or temp[1] is not a hex digit:
                            // treat the whole value as an invalid hex string
                            rawValue[0] = StringHelper.EMPTY;
                            return;
                        }
                        width = 0;
                    } else if ((width == 1) && (wp == length - 2)) {
                        // pad a lone trailing digit with '0'
                        v.append(ByteStringConverter.fromHexDigits(temp[0], '0'));
                        width = 0;
                    }
                }
                rv.append(streamValue.charAt(length - 1));
            }
            if ((!hex[0]) || ((hex[0]) && (hexDecoded == 0))) {
                hex[0] = false;
                v = new TextBuilder();
                rv = new TextBuilder(length);
                for (int i = 1; i < length - 1; i++) {
                    rv.append(streamValue.charAt(i));
                    if (streamValue.charAt(i) == '\\') {
                        char escapeCode;
                        String octal;
                        if (length - i - 2 > 0 && Character.isDigit(streamValue.charAt(i + 1))) {
                            if (Character.isDigit(streamValue.charAt(i + 2))) {
                                if (Character.isDigit(streamValue.charAt(i + 3))) {
                                    octal = StringHelper.fromChars(new char[]{streamValue.charAt(i + 1), streamValue.charAt(i + 2), streamValue.charAt(i + 3)});
                                    i += 3;
                                } else {
                                    octal = StringHelper.fromChars(new char[]{streamValue.charAt(i + 1), streamValue.charAt(i + 2)});
                                    i += 2;
                                }
                            } else {
                                octal = StringHelper.fromChars(new char[]{streamValue.charAt(i + 1)});
                                i += 1;
                            }
                            rv.append(octal);
                            try {
                                escapeCode = (char) ByteStringConverter.parseEscape(octal);
                                v.append(escapeCode);
                            } catch (ArgumentException2 ex) {
                                logger.log(Level.INFO, "Exception occur", ex);
                                // invalid escape: the character is skipped
                            }
                        } else {
                            // Escape code is a single char.
                            // Add the char to the stream.
                            i++;
                            rv.append(streamValue.charAt(i));
                            escapeCode = ByteStringConverter.parseEscape(streamValue.charAt(i));
                            v.append(escapeCode);
                        }
                    } else // Regular char. Just add it.
                    {
                        v.append(streamValue.charAt(i));
                    }
                }
            }
            if (hex[0]) {
                rawValue[0] = StringHelper.normalizeHex(rv.toString());
            } else {
                rawValue[0] = rv.toString();
            }
            value[0] = v.toString();
        }


        /// Serializes the specified trailerable value.
        ///
        /// @param streamWriter
        /// Stream to which the object is being written.
        ///
        /// @param pdfPrimitive
        /// trailerable value to serialize.
        @Override
        public final long serialize(final PdfStreamWriter streamWriter, final PdfObject pdfPrimitive) {
            return serialize(streamWriter, pdfPrimitive, true);
        }

        public long serialize(final PdfStreamWriter streamWriter, final PdfObject pdfPrimitive, boolean returnOffset) {
            long offset = 0;
            try {
                final PdfString str = (PdfString) pdfPrimitive;
                if (returnOffset) {
                    offset = streamWriter.getPosition();
                }
                if (str.getValue() != null) {
                    // Extract the raw bytes from the string.
                    boolean[] isEscaped = new boolean[]{false};
                    final byte[] bytes = PdfString.StringSerializer.toBytes(str, str.isHex(), PrimitiveHelper.getReference(streamWriter.getOwner()), isEscaped);
                    if (str.isHex()) {
                        streamWriter.write(bytes);
                    } else {
                        streamWriter.write('(');
                        if (isEscaped[0]) {
                            // two-byte encoding, write BOM
                            streamWriter.write(bom);
                        }
                        streamWriter.write(bytes);
                        streamWriter.write(')');
                    }
                } else {
                    streamWriter.write("()");
                }
            } catch (ClassCastException e) {
                logger.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            }
            return offset;
        }

        /// Deserializes a trailerable value.
        ///
        /// @param streamReader
        /// A reader for the stream.
        ///
        /// @param pdfPrimitive
        /// A trailerable instance for deserialized data.
        @Override
        public void deserialize(final TokenReader streamReader, PdfObject[] pdfPrimitive) {
            try {
                final boolean encrypt = PrimitiveHelper.getReference(streamReader.getOwner());
                final PdfString str = (PdfString) pdfPrimitive[0];

                // Determine Literal String or Hex String
                final String streamValue = streamReader.readToken();
                String[] value = {str.value}, rawvalue = {str.streamValue};
                boolean[] hex = {str.hex};
                parse(streamValue, value, rawvalue, hex);
                str.value = value[0];
                str.streamValue = rawvalue[0];
                str.hex = hex[0];
                str.setLabel(str.value);

                // Decrypt as necessary
                if (encrypt) {
                    try {
                        str.value = str.getEncryptor().decrypt(str.value, str);
                    } catch (CryptographicException ex) {
                        logger.log(Level.INFO, "Exception occur", ex);
                    }
                }
                str.encoding = null;
            } catch (ClassCastException e) {
                logger.log(Level.INFO, "Exception occur", e);
                throw new SerializationException(e.getMessage());
            }
        }
    }

    public static class PendingValue implements OffsetProvider {
        private PdfString owner;
        private final long[] offsets;

        public PendingValue(PdfString owner, long[] offsets) {
            this.owner = owner;
            this.offsets = offsets;
        }

        @Override
        public long[] getOffsets() {
            return offsets;
        }

        public void assign(String value, boolean raw) {
            if (raw) {
                owner.rawValue = value;
            } else {
                owner.plainValue = value;
            }
            owner.pending = this;
        }
    }

    private void setValue(String value) {
        this.value = value;
        streamValue = null;
        plainValue = null;
        rawValue = null;
        pending = null;
    }


    private void loadStreamValue() {
        final Stream stream = toStream();
        byte[] buffer = new byte[(int) stream.getLength()];
        stream.read(buffer, 0, (int) stream.getLength());
        streamValue = Encoding2.getPdfDocEncoding().decode(buffer);
    }

    @Override
    public boolean canWrite(PdfStreamWriter stream) {
        return true;
    }

    @Override
    public int getPrefixLength() {
        return 2;
    }

    @Override
    public boolean isStringStart(final TokenReader streamReader) {
        final byte[] bytes = streamReader.peek(2);
        return isStringStart(bytes);
    }

    @Override
    public boolean isStringStart(final byte[] bytes) {
        char prefix = (char) (bytes[0] & 0xFF);
        return ((prefix == '<') && ((bytes[1] & 0xFF) != '<')) || (prefix == '(');
    }

    @Override
    public Serializer getSerializer() {
        return new StringSerializer();
    }

    @Override
    public String toString() {
        return value;
    }

}
