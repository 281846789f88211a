/*
 * Common contract for turning a segment's text into bytes.
 */
package com.belvovio.viewer.internal.qrcode.encoder;

import java.util.List;

interface ByteEncoder {
    List<Byte> encode(String data);
}
