/*
 * Represents a value attribute that carries either a parsed value or a raw byte payload, with the
 * bytes exchanged as Base64 text. setValue fills one of the two, depending on whether an ENCODING
 * parameter is present, and getValue turns the held form back into text. buildMimePart converts
 * the attribute into a MessageAttachment. toString writes the name, the parameters, a colon and
 * the value through LineWriter, which folds long output.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.mime.common.core.ParsedValue;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.TypeConverter;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.mime.system.exceptions.ImageWriteException;
import com.belvovio.viewer.internal.mime.system.io.MemoryStream2;

class ParsedValuePart extends AttributeBase {

    private ParsedValue wrappedValue;
    private byte[] data;

    public byte[] getData() {
        return this.data;
    }

    public ParsedValue getWrappedValue() {
        return wrappedValue;
    }

    public ParsedValuePart() {
        super(KIND_VALUE);
    }

    public ParsedValuePart(HeaderList parent, String name) {
        super(KIND_VALUE, parent);
        setValue(name);
    }

    public ParsedValuePart(byte[] data) {
        super(KIND_VALUE);

        // Only this byte-array constructor adds these two parameters; the constructor that also
        // takes a HeaderList stores the bytes without them.
        getParameters().add(EncodingLabel.variantE);
        getParameters().add(RangeSet.VALUE_1);
        this.data = data;
    }

    public ParsedValuePart(HeaderList parent, byte[] data) {
        super(KIND_VALUE, parent);
        this.data = data;
    }

    public ParsedValuePart(ParsedValue value) {
        super(KIND_VALUE);
        wrappedValue = value;
    }

    @Override
    protected void setValue(String raw) {
        // With an ENCODING parameter, the raw text is treated as Base64 and decoded into data;
        // otherwise it is parsed. A failure in either case is swallowed and leaves the earlier
        // data or wrappedValue unchanged.
        if (getParameter(TokenBase.ENCODING) != null) {
            try {
                data = TypeConverter.decodeBase64(raw);
            } catch (ImageWriteException e) {

            }
        } else {
            try {
                wrappedValue = new ParsedValue(raw, 0);
            } catch (Exception ex) {

            }
        }
    }

    @Override
    protected String getValue() {
        // The wrapped value takes precedence over data, and null comes back when neither is set.
        if (getWrappedValue() != null) {
            return wrappedValue.toString();
        }
        if (getData() != null) {
            try {
                return TypeConverter.encodeBase64(data);
            } catch (ImageWriteException e) {
                return null;
            }
        }
        return null;
    }

    final MessageAttachment buildMimePart() {
        TokenBase fn = getParameter(XorStrings.decode(new byte[] {}));
        // The second parameter key is consulted only for byte parts, never when a wrapped value
        // exists.
        if (fn == null && getWrappedValue() == null) {
            fn = getParameter(XorStrings.decode(new byte[] {}));
        }

        String name = fn != null ? fn.getValue() : XorStrings.decode(new byte[] {});

        TokenBase ct = getParameter(XorStrings.decode(new byte[] {}));
        String contentType = ct == null ? null : ct.getValue();
        MessageAttachment part;

        if (getWrappedValue() != null) {

            part = new ProviderOptions(getWrappedValue());
            part.setValue(name);

            if (!StringHelper.isNullOrEmpty(contentType)) {
                part.setContentType(new ContentType(contentType));
            }

        } else {
            byte[] buffer;
            if (getData() != null) {
                // The bytes are copied so the attachment's stream works on its own array instead
                // of sharing this part's data; missing data gives an empty stream.
                buffer = new byte[getData().length];
                ArrayCopy.copy(SystemArray.wrap(getData()), 0, SystemArray.wrap(buffer), 0, buffer.length);
            } else {
                buffer = new byte[0];
            }

            part = new MessageAttachment(new MemoryStream2(buffer), name, contentType);
        }
        return part;

    }

    @Override
    public String toString() {

        LineWriter sw = new LineWriter();
        sw.writeWrapped(getName());

        if (getParameters() != null) {
            sw.writeWrapped(getParameters().toString());
        }

        sw.writeWrapped(":");
        // getValue can return null, which is why its result passes through
        // Strings.toStringOrEmpty.
        sw.writeWrapped(Strings.toStringOrEmpty((Object) getValue()));
        sw.writeRaw(Strings.EMPTY);

        return sw.getBuffer().toString();

    }

    // Folds written text into lines of at most 76 characters.
    private static class LineWriter {
        private final StringBuilderWrapper sb;
        private int lineLength;

        /**
         * lineLength starts at 1 and is reset to 1 after each break, so each line holds at most 75
         * written characters.
         */
        public LineWriter() {
            sb = new StringBuilderWrapper();
            lineLength = 1;
        }

        public final StringBuilderWrapper getBuffer() {
            return sb;
        }

        /**
         * Example on a fresh writer: a 100-character string first writes 75 characters, and
         * lineLength reaches 76. The decoded separator is then appended and lineLength resets to
         * 1. The remaining 25 characters follow, leaving lineLength at 26 for the next call.
         * Because lineLength is always below 76 at the top of the loop, each pass writes at least
         * one character.
         */
        public final void writeWrapped(String str) {
            for (int i = 0; i < str.length();) {
                int l = 76 - lineLength;
                if (i + l > str.length()) {
                    l = str.length() - i;
                }

                sb.append(StringHelper.substring(str, i, l));
                i += l;
                lineLength += l;

                if (lineLength >= 76) {
                    sb.append(XorStrings.decode(new byte[] {}));
                    lineLength = 1;
                }
            }
        }

        public final void writeRaw(String str) {
            sb.append(str);
        }
    }
}
