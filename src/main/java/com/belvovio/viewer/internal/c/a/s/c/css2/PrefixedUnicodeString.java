package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class PrefixedUnicodeString {
    private byte[] data;

    public final int getLength() {
        return ByteUtils.readInt32Le(data, 0);
    }

    public final byte[] getBytes() {
        return data;
    }

    public PrefixedUnicodeString() {
        data = new byte[4];
    }

    public PrefixedUnicodeString(byte[] data) {
        this.data = new byte[data.length];
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    @Override
    public String toString() {
        return StringUtil.trimTrailing(Encoding3.getEncoding().decode(data, 4, getLength()), '\u0000');
    }

    public final void setText(String text) {
        text = StringUtil.trimTrailing(text, '\u0000');
        int len = 4 + (text.length() * 2) + 2;

        if (len % 4 != 0) {
            len = len - (len % 4) + 4;
        }

        data = new byte[len];
        System.arraycopy(Encoding3.getEncoding().encode(text), 0, data, 4, text.length() * 2);
        ByteUtils.writeInt32Le(data, 0, len - 4);
    }
}
