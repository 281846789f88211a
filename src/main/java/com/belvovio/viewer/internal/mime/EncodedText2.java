/*
 * Keeps the byte form and the decoded text form of a value together with an optional Encoding2,
 * and recomputes one from the other whenever data, text or encoding is set. Setting data decodes
 * the bytes only when an encoding is present. Setting text or encoding encodes the text through
 * MimeEncodedWord into bytes of the default string codec. copy gives the new instance its own byte
 * array.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;
import com.belvovio.viewer.internal.c.a.e.a.core.ArrayCopy;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.encoding4.Encoding2;

class EncodedText2 {
    private byte[] data;
    private String text;
    private Encoding2 encoding;

    public EncodedText2() {
    }

    EncodedText2(String text) {
        setData(DefaultEncodings.stringCodec.getBytes(text));
    }

    EncodedText2(byte[] data, Encoding2 encoding) {
        this.encoding = encoding;
        setData(data);
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * With no encoding, or with null or empty bytes, text becomes empty. getText then falls back
     * to decoding any bytes with the default codec.
     */
    public final void setData(byte[] $value) {
        data = $value;
        if ($value == null || $value.length == 0 || encoding == null)
            text = StringHelper.EMPTY;
        else
            text = MimeEncodedWord.decodeBytes(data, encoding);
    }

    public final String getText() {
        if (StringHelper.isNullOrEmpty(text) && data != null && data.length > 0)
            return MimeEncodedWord.decodeBytes(data, encoding == null ? DefaultEncodings.stringCodec : encoding);

        return text;
    }

    public final void setText(String $value) {
        text = $value;
        // Null or empty text clears the bytes, so getText afterwards returns that text exactly as
        // it was given.
        if (StringHelper.isNullOrEmpty($value)) {
            data = null;
            return;
        }
        data = DefaultEncodings.stringCodec.getBytes(
            MimeEncodedWord.encodeWordsIfNeeded($value, getEncoding(), MimeEncodedWord.isUnicodeEncoding(getEncoding())));
    }

    public final Encoding2 getEncoding() {
        return encoding;
    }

    public final void setEncoding(Encoding2 $value) {
        // The check compares references, so setting the same encoding object again leaves the
        // bytes untouched. Otherwise any non-empty text is encoded again under the new encoding.
        if (encoding == $value)
            return;

        encoding = $value;
        if (!StringHelper.isNullOrEmpty(text))
            data = DefaultEncodings.stringCodec.getBytes(
                MimeEncodedWord.encodeWordsIfNeeded(text, getEncoding(), MimeEncodedWord.isUnicodeEncoding(getEncoding())));
    }

    final void reencode(Encoding2 value) {
        // Keeps the current bytes and decodes them again under the new encoding, which replaces
        // the text.
        text = null;
        encoding = value;
        setData(data);
    }

    @Override
    public String toString() {
        if (data == null || text == null)
            return StringHelper.EMPTY;

        // When the bytes decoded with the stored encoding still equal the text, the MIME-encoded
        // form of the text is returned. Otherwise the bytes are returned as read by the default
        // codec.
        if (encoding != null && StringHelper.valueEquals(encoding.getString(data), text))
            return MimeEncodedWord.encodeWordsIfNeeded(text, getEncoding(), MimeEncodedWord.isUnicodeEncoding(getEncoding()));

        return DefaultEncodings.stringCodec.getString(data);
    }

    final EncodedText2 copy() {
        EncodedText2 copy = new EncodedText2();
        copy.text = text;
        copy.encoding = encoding;

        if (data == null)
            return copy;

        copy.data = new byte[data.length];
        ArrayCopy.copy(SystemArray.wrap(data), (int) 0, SystemArray.wrap(copy.data), (int) 0,
            copy.data.length);
        return copy;
    }
}
