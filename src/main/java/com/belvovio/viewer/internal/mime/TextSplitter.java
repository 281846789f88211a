/*
 * Holds one named header-style entry: a name, a value stored in encoded form, an int format code,
 * a character encoding, a version, a domain and a list of leftover attribute strings. parse splits
 * the input on a decoded separator and takes the first piece as the name. Pieces with recognised
 * prefixes set the format, domain, encoding or version, and the rest become extras; toString
 * writes these parts back out. getValueText and setValueText pass the value through a coder that
 * TransferDecoders picks by format, with the encoding deciding how characters map to bytes.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.regex2.Pattern2;
import com.belvovio.viewer.internal.modules.email.mime.lang.runtime.ChoiceMap;
import com.belvovio.viewer.internal.modules.email.mime.lang.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.LineSeparators;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.AsciiEncoding;
import com.belvovio.viewer.internal.encoding4.Encoding2;
import com.belvovio.viewer.internal.encoding4.StringBuilderWrapper;
import com.belvovio.viewer.internal.array.DateTime;
import com.belvovio.viewer.internal.array.EnumDefinitions;
import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.modules.email.mime.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.modules.email.mime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.modules.email.mime.system.io.MemoryStream2;

import java.util.Iterator;

class TextSplitter {
    String name;
    /**
     * Final, so copies and parse fill this same list rather than replacing it; it keeps duplicates
     * and order as added.
     */
    final ItemList<String> extras = new ItemList<>();
    /**
     * Null means unset: getEncoding then reports UTF-8, while setRawValue and ensureEncoding test
     * this raw field to decide whether they may choose one.
     */
    Encoding2 encoding;
    /**
     * copyOf and toVersionedCookie write this field directly, so they skip the defined-value check
     * that setVersion applies.
     */
    int version;
    private String value;
    private int format;
    private String domain;
    // Keywords looked up by index when parsing attribute values.
    private static final ChoiceMap attributeKeywords = new ChoiceMap(XorStrings.decode(new byte[]{}), "", XorStrings.decode(new byte[]{}), "", XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));

    public TextSplitter() {
        // -1 matches no case in toString's format switch, so a fresh instance writes no format
        // marker until parse or setFormat changes it.
        this.setFormat(-1);
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String value) {
        // A null or empty name is rejected here; parse relies on this to reject input whose first
        // piece is empty.
        if (StringHelper.isNullOrEmpty(value)) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
        }
        this.name = value;
    }

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final int getFormat() {
        return this.format;
    }

    public final void setFormat(int value) {
        this.format = value;
    }

    public final Encoding2 getEncoding() {
        Encoding2 obj = this.encoding;
        // Never returns null to callers, so toString on an instance with no encoding set still
        // writes the UTF-8 header name.
        return obj == null ? Encoding2.getUtf8Encoding() : obj;
    }

    public final void setEncoding(Encoding2 value) {
        this.encoding = value;
    }

    public final ItemList<String> getExtras() {
        return this.extras;
    }

    public final String getNormalizedValue() {
        // Decodes first, then turns one decoded sequence into the platform line separator and
        // another into a comma.
        return StringHelper.replaceString(StringHelper.replaceString(decodeValue(), XorStrings.decode(new byte[]{}), LineSeparators.lineSeparator()), XorStrings.decode(new byte[]{}), ",");
    }

    public final String getValueText() {
        return this.decodeValue();
    }

    public final void setValueText(String value) {
        this.encodeValue(value);
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int value) {
        // Only values defined in IntegerEnumRegistry are accepted; 0 passes if it is defined
        // there.
        if (!EnumDefinitions.isDefined(TypeHelper.enumTypeOf(IntegerEnumRegistry.class), value)) {
            throw new ArgumentException2(XorStrings.decode(new byte[]{}));
        }
        this.version = value;
    }

    public final String getDomain() {
        return this.domain;
    }

    public final void setDomain(String value) {
        this.domain = value;
    }

    public static TextSplitter copyOf(TextSplitter sourceValue) {
        // A null source yields null rather than an exception.
        if (sourceValue == null) {
            return null;
        } else {
            TextSplitter versionedCookie = new TextSplitter();
            // The encoding object is shared, not duplicated, while extras are re-added one by one
            // so the copy's list can change independently.
            versionedCookie.encoding = sourceValue.encoding;
            versionedCookie.setValue(sourceValue.getValue());
            versionedCookie.setFormat(sourceValue.getFormat());
            // Assigned directly, so a source with a null name copies without tripping setName's
            // check.
            versionedCookie.name = sourceValue.name;
            versionedCookie.version = sourceValue.version;
            versionedCookie.setDomain(sourceValue.getDomain());
            String extra = null;

            for (String stringObject : sourceValue.extras) {
                extra = stringObject;
                versionedCookie.extras.addItem(extra);
            }

            return versionedCookie;
        }
    }

    public final VersionedCookie toVersionedCookie() {
        VersionedCookie versionedCookie = new VersionedCookie();
        // Same field-for-field copy as copyOf, but into the subclass, whose toString differs.
        versionedCookie.encoding = this.encoding;
        versionedCookie.setValue(this.getValue());
        versionedCookie.setFormat(this.getFormat());
        versionedCookie.name = this.name;
        versionedCookie.version = this.version;
        versionedCookie.setDomain(this.getDomain());
        String e = null;

        for (String stringObject : this.extras) {
            e = stringObject;
            versionedCookie.extras.addItem(e);
        }

        return versionedCookie;
    }

    // Keeps the given encoding only when the decoded text contains non-ASCII characters.
    final void setRawValue(byte[] value, Encoding2 encoding) {
        // When no encoding is set yet, the supplied one decodes the bytes and is kept only if a
        // character above 0x7F appears. For example, the bytes of "abc\r\n" become "abc" and the
        // encoding falls back to ASCII. If an encoding is already set, the argument is ignored.
        if (this.encoding == null) {
            this.setValue(StringHelper.trimEnd(encoding.getString(value), '\r', '\n'));

            for (int i = 0; i < this.getValue().length(); ++i) {
                if (this.getValue().charAt(i) > '\u007f') {
                    this.encoding = encoding;
                    break;
                }
            }

            if (this.encoding == null) {
                this.setEncoding(Encoding2.getAsciiEncoding());
            }

        } else {
            this.setValue(StringHelper.trimEnd(this.encoding.getString(value), '\r', '\n'));
        }
    }

    public static TextSplitter parse(String value) {
        if (value == null) {
            // A null input is reported separately from an empty one; an empty string reaches the
            // size check below because splitAttributes returns no pieces.
            throw new ArgumentNullException2(XorStrings.decode(new byte[]{}));
        } else {
            String attributeString = null;
            ItemList attributeStringList = new ItemList(SystemArray.toGenericList(splitAttributes(value)));
            if (attributeStringList.size() <= 0) {
                throw new ArgumentException2(XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{}));
            } else {
                TextSplitter versionedCookie = new TextSplitter();
                versionedCookie.encoding = null;
                // setName throws if this first piece is empty, and removing it leaves only
                // attribute pieces for the loop.
                versionedCookie.setName((String) attributeStringList.get_Item(0));
                attributeStringList.removeAt(0);
                // Matched pieces are collected here and removed after the loop rather than while
                // the list is being iterated.
                ItemList attributeStringsToRemove = new ItemList();
                Iterator attributeStringIterator = attributeStringList.iterator();

                while (attributeStringIterator.hasNext()) {
                    attributeString = (String) attributeStringIterator.next();
                    String format;
                    // Each branch reads the text after the first '=' and trims it. This branch
                    // also upper-cases it and maps keyword indexes 0 and 1 to format 1, 2 and 3 to
                    // format 0, and 4 to format 3.
                    if (StringHelper.startsWithComparison(attributeString, XorStrings.decode(new byte[]{}), (short) 5)) {
                        format = StringHelper.toUpper(StringHelper.trim(StringHelper.substringFrom(attributeString, StringHelper.indexOfChar(attributeString, '=') + 1)));
                        switch (attributeKeywords.indexOfKeyword(format)) {
                            case 0:
                            case 1:
                                versionedCookie.setFormat(1);
                                attributeStringsToRemove.addItem(attributeString);
                                break;
                            case 2:
                            case 3:
                                versionedCookie.setFormat(0);
                                attributeStringsToRemove.addItem(attributeString);
                                break;
                            case 4:
                                versionedCookie.setFormat(3);
                                attributeStringsToRemove.addItem(attributeString);
                        }
                    } else if (StringHelper.startsWithComparison(attributeString, XorStrings.decode(new byte[]{}), (short) 5)) {
                        // The piece is consumed whether or not it has a value; the domain is set
                        // only when an '=' follows at least one character.
                        if (StringHelper.indexOfChar(attributeString, '=') > 0) {
                            versionedCookie.setDomain(StringHelper.trim(StringHelper.substringFrom(attributeString, StringHelper.indexOfChar(attributeString, '=') + 1)));
                        }

                        attributeStringsToRemove.addItem(attributeString);
                    } else if (StringHelper.startsWithComparison(attributeString, XorStrings.decode(new byte[]{}), (short) 5)) {
                        // RecordFactory turns the charset text into an encoding; this is the only
                        // branch that removes its piece without checking what follows.
                        versionedCookie.encoding = RecordFactory.parse(StringHelper.trim(StringHelper.substringFrom(attributeString, StringHelper.indexOfChar(attributeString, '=') + 1)));
                        attributeStringsToRemove.addItem(attributeString);
                    } else if (StringHelper.startsWithComparison(attributeString, XorStrings.decode(new byte[]{}), (short) 5)) {
                        format = StringHelper.toUpper(StringHelper.trim(StringHelper.substringFrom(attributeString, StringHelper.indexOfChar(attributeString, '=') + 1)));
                        // Keyword index 5 maps to version 1, 6 to version 3, and 7 or 8 to version
                        // 2; each goes through setVersion's defined-value check.
                        switch (attributeKeywords.indexOfKeyword(format)) {
                            case 5:
                                versionedCookie.setVersion(1);
                                attributeStringsToRemove.addItem(attributeString);
                                break;
                            case 6:
                                versionedCookie.setVersion(3);
                                attributeStringsToRemove.addItem(attributeString);
                                break;
                            case 7:
                            case 8:
                                versionedCookie.setVersion(2);
                                attributeStringsToRemove.addItem(attributeString);
                        }
                    }
                }

                attributeStringIterator = attributeStringsToRemove.iterator();

                while (attributeStringIterator.hasNext()) {
                    attributeString = (String) attributeStringIterator.next();
                    attributeStringList.removeItem(attributeString);
                }

                attributeStringIterator = attributeStringList.iterator();

                // Whatever no branch consumed is kept verbatim and in order as an extra.
                while (attributeStringIterator.hasNext()) {
                    attributeString = (String) attributeStringIterator.next();
                    versionedCookie.extras.addItem(attributeString);
                }

                return versionedCookie;
            }
        }
    }

    public final void addExtra(String key) {
        this.extras.addItem(key);
    }

    @Override
    public String toString() {
        StringBuilderWrapper result = new StringBuilderWrapper(this.getName());
        if (!StringHelper.isNullOrEmpty(this.getDomain())) {
            // Commas in the domain are written as ';' here.
            result.appendFormat(XorStrings.decode(new byte[]{}), StringHelper.replaceChar(this.getDomain(), ',', ';'));
        }

        String format;
        // Empty or null extras are skipped, so they never produce an empty attribute.
        if (this.getExtras() != null) {
            for (String extra : this.getExtras()) {
                format = extra;
                if (!StringHelper.isNullOrEmpty(format)) {
                    result.appendFormat(XorStrings.decode(new byte[]{}), format);
                }
            }
        }

        // Only formats 0, 1 and 3 get a marker; -1 and any other code write none.
        switch (this.getFormat()) {
            case 0:
                result.append(XorStrings.decode(new byte[]{}));
                break;
            case 1:
                result.append(XorStrings.decode(new byte[]{}));
                break;
            case 3:
                result.append(XorStrings.decode(new byte[]{}));
        }

        // ASCII is omitted since it needs no label; every other encoding, including the UTF-8
        // fallback, is written by header name.
        if (this.getEncoding() != null && !TypeHelper.isInstanceOf(this.getEncoding(), AsciiEncoding.class)) {
            result.appendFormat(XorStrings.decode(new byte[]{}), this.getEncoding().getHeaderName());
        }

        result.append(":");
        result.append(this.getValue());
        format = this.getName();
        if (format == null) {
            format = "";
        }

        // The platform line separator is appended unless the name equals one decoded string, with
        // a null name treated as empty for the test.
        if (!StringHelper.equalsWithComparison(format, XorStrings.decode(new byte[]{}), (short) 5)) {
            result.append(LineSeparators.lineSeparator());
        }

        return result.toString();
    }

    public final boolean tryParseDate(DateTime[] results) {
        // Tries a general parse, then three exact patterns: the first with style 64 and the others
        // with 0. It stops at the first success, which fills results, and returns false only if
        // all four fail.
        if (DateTime.tryParse(this.getValueText(), results)) {
            return true;
        } else if (DateTime.tryParseExact(this.getValueText(), XorStrings.decode(new byte[]{}), null, 64, results)) {
            return true;
        } else if (DateTime.tryParseExact(this.getValueText(), XorStrings.decode(new byte[]{}), null, 0, results)) {
            return true;
        } else {
            return DateTime.tryParseExact(this.getValueText(), XorStrings.decode(new byte[]{}), null, 0, results);
        }
    }

    static String[] splitAttributes(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return new String[0];
        } else {
            // Splits on a decoded pattern, then turns one decoded sequence inside each piece back
            // into ';'. join performs the opposite replacement.
            String[] array = Pattern2.split(value, XorStrings.decode(new byte[]{}));

            for (int i = 0; i < array.length; ++i) {
                array[i] = StringHelper.replaceString(array[i], XorStrings.decode(new byte[]{}), ";");
            }

            return array;
        }
    }

    static String[] splitByComma(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            return new String[0];
        } else {
            // Same scheme as splitAttributes, but the restored character is a comma.
            String[] array = Pattern2.split(value, XorStrings.decode(new byte[]{}));

            for (int i = 0; i < array.length; ++i) {
                array[i] = StringHelper.replaceString(array[i], XorStrings.decode(new byte[]{}), ",");
            }

            return array;
        }
    }

    static String join(String[] parts) {
        if (parts != null && parts.length > 0) {
            StringBuilderWrapper sb = new StringBuilderWrapper();
            // Any ';' inside a part is swapped for a decoded sequence so the ';' joiners stay
            // distinguishable; null parts count as empty. For example, {"a", null, "b"} joins to
            // "a;;b" before the final pattern removal.
            sb.append(parts[0] != null ? StringHelper.replaceString(parts[0], ";", XorStrings.decode(new byte[]{})) : StringHelper.empty);

            for (int i = 1; i < parts.length; ++i) {
                sb.append(";");
                sb.append(parts[i] != null ? StringHelper.replaceString(parts[i], ";", XorStrings.decode(new byte[]{})) : StringHelper.empty);
            }

            // Text matching a decoded pattern is then removed from the whole joined string.
            return Pattern2.replaceAll(sb.toString(), XorStrings.decode(new byte[]{}), "");
        } else {
            return StringHelper.empty;
        }
    }

    final byte[] getValueBytes() {
        byte[] byteArray;
        // An empty value skips the coder and returns its ASCII bytes directly.
        if (StringHelper.isNullOrEmpty(this.getValue())) {
            byteArray = Encoding2.getAsciiEncoding().getBytes(this.getValue());
            return byteArray;
        } else {
            // The stored value is ASCII text, so its ASCII bytes feed the coder for this format,
            // and the coder's output is returned. Without a coder, the ASCII bytes are returned
            // unchanged.
            BaseEncoder coder = TransferDecoders.createDecoder(this.getFormat());
            if (coder != null) {
                byteArray = Encoding2.getAsciiEncoding().getBytes(this.getValue());
                MemoryStream2 inputStream = new MemoryStream2(byteArray);
                MemoryStream2 memStream = new MemoryStream2();
                coder.transform(inputStream, memStream);
                return memStream.toArray();
            } else {
                byteArray = Encoding2.getAsciiEncoding().getBytes(this.getValue());
                return byteArray;
            }
        }
    }

    final void setValueBytes(byte[] value) {
        // Null clears the value to empty instead of throwing.
        if (value == null) {
            this.setValue(StringHelper.empty);
            return;
        }

        // Bytes run through the stream coder for this format. Its output is read as ASCII for
        // formats 0, 1, 5 and 6, each with a post-pass replacement, and with the current encoding
        // otherwise. With no coder, the input bytes are read as ASCII.
        BaseEncoder coder = TransferDecoders.createStreamDecoder(null, this.getFormat());
        if (coder != null) {
            MemoryStream2 inputStream = new MemoryStream2(value);
            MemoryStream2 outputStream = new MemoryStream2();
            coder.transform(inputStream, outputStream);
            switch (this.getFormat()) {
                case 0:
                    this.setValue(Encoding2.getAsciiEncoding().getString(outputStream.toArray()));
                    this.setValue(Pattern2.replaceAll(this.getValue(), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})));
                    break;
                case 1:
                case 5:
                case 6:
                    this.setValue(StringHelper.replaceString(Encoding2.getAsciiEncoding().getString(outputStream.toArray()), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})));
                    break;
                default:
                    this.setValue(this.getEncoding().getString(outputStream.toArray()));
                    break;
            }
        } else {
            this.setValue(Encoding2.getAsciiEncoding().getString(value));
        }
    }

    private String decodeValue() {
        if (StringHelper.isNullOrEmpty(this.getValue())) {
            return this.getValue();
        } else {
            // Formats 0, 1, 5 and 6 keep ASCII text, so the value is read back as ASCII bytes.
            // Other formats use the current encoding. The coder's output is always decoded with
            // getEncoding.
            BaseEncoder coder = TransferDecoders.createDecoder(this.getFormat());
            if (coder != null) {
                byte[] memStream = new byte[0];
                byte[] array;
                switch (this.getFormat()) {
                    case 0:
                    case 1:
                    case 5:
                    case 6:
                        array = Encoding2.getAsciiEncoding().getBytes(this.getValue());
                        break;
                    default:
                        array = this.getEncoding().getBytes(this.getValue());
                }

                MemoryStream2 inputStream = new MemoryStream2(array);
                MemoryStream2 outputStream = new MemoryStream2();
                coder.transform(inputStream, outputStream);
                return this.getEncoding().getString(outputStream.toArray());
            } else {
                return this.getValue();
            }
        }
    }

    private void encodeValue(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            this.setValue(value);
        } else {
            // The encoding must be settled before getBytes below, since it decides how the text
            // becomes bytes and how some formats read the result back.
            this.ensureEncoding(value);
            BaseEncoder coder = TransferDecoders.createStreamDecoder(null, this.getFormat());
            if (coder != null) {
                byte[] byteArray = this.getEncoding().getBytes(value);
                MemoryStream2 memStream = new MemoryStream2(byteArray);
                MemoryStream2 outputStream = new MemoryStream2();
                coder.transform(memStream, outputStream);
                switch (this.getFormat()) {
                    case 0:
                        this.setValue(Encoding2.getAsciiEncoding().getString(outputStream.toArray()));
                        // For format 0, the ASCII result is trimmed at its end, then a decoded
                        // pattern is replaced before storing.
                        this.setValue(StringHelper.trimEndChars(this.getValue(), new char[0]));
                        this.setValue(Pattern2.replaceAll(this.getValue(), XorStrings.decode(new byte[]{}), XorStrings.decode(new byte[]{})));
                        break;
                    case 1:
                    case 5:
                    case 6:
                        this.setValue(Encoding2.getAsciiEncoding().getString(outputStream.toArray()));
                        break;
                    default:
                        this.setValue(this.getEncoding().getString(outputStream.toArray()));
                }
            } else {
                this.setValue(value);
            }

        }
    }

    // Chooses UTF-8 when the text holds non-ASCII characters, ASCII otherwise.
    private void ensureEncoding(String value) {
        // Acts only when no encoding is set or it is ASCII; any other explicit encoding is kept.
        // For example, "café" holds 'é' (0xE9), which is above 0x7F, so UTF-8 is chosen, while
        // "cafe" leaves ASCII.
        if ((this.encoding == null || TypeHelper.isInstanceOf(this.encoding, AsciiEncoding.class)) && value != null) {
            for (int i = 0; i < value.length(); ++i) {
                if (value.charAt(i) > '\u007f') {
                    this.encoding = Encoding2.getUtf8Encoding();
                    return;
                }
            }

            this.encoding = Encoding2.getAsciiEncoding();
        }
    }

}
