/*
 * Encodes text in a given charset with the character U+FEFF, the Unicode byte order mark, put in
 * front of the data, and returns the resulting bytes as a list.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import com.belvovio.viewer.internal.shaded.vendor.barcode.impl.platform.encoding.codec.ConnectionState;

import java.util.ArrayList;
import java.util.List;

class BomEncoder implements ByteEncoder {
    private final ConnectionState charset;

    public BomEncoder(ConnectionState value) {
        this.charset = value;
    }

    @Override
    public List<Byte> encode(String data) {
        List<Byte> result = new ArrayList<>();
        byte[] bytes = charset.getBytes((char) 65279 + data);
        for (byte b : bytes) {
            result.add(b);
        }
        return result;
    }
}
