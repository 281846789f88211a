/*
 * Encodes text into bytes with a charset chosen at construction, boxing each byte into a list.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.shaded.vendor.barcode.impl.platform.encoding.codec.ConnectionState;

import java.util.ArrayList;
import java.util.List;

class CharsetEncoder2 implements ByteEncoder {
    private ConnectionState charset;

    public CharsetEncoder2(ConnectionState value) {
        charset = value;
    }

    @Override
    public List<Byte> encode(String data) {

        // A null charset is allowed and falls back to DefaultEncoder's encoding of the same text.
        if (charset == null) {
            return new DefaultEncoder().encode(data);
        }
        List<Byte> result = new ArrayList<>();
        byte[] bytes = charset.getBytes(data);
        for (byte b : bytes) {
            result.add(b);
        }
        return result;
    }
}
