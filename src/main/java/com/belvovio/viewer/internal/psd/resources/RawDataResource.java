/*
 * Wraps an opaque byte array as an image resource and saves it as a header (signature, key and
 * length) followed by the bytes, padded to a multiple of four.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.imaging.core.ps.StreamContainer;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.psd2.PaddingUtils;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

public class RawDataResource extends ImageResource {
	private byte[] data;

    public RawDataResource(byte[] data) {
        super();
        this.data = data;
    }

    @Override
    public int getKey() {
        return 1668115571;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getLength() {
        return data.length;
    }

    @Override
    public int getPsdVersion() {
        return 6;
    }

    @Override
    public void save(StreamContainer stream, int psdVersion) {
        byte[] signatureBytes = BigEndianBytes.intToBytes(getSignature());
        byte[] keyBytes = BigEndianBytes.intToBytes(getKey());
        // The length field comes from getLength, so it counts only the payload bytes and not the
        // padding added after them.
        byte[] lengthBytes = BigEndianBytes.longToBytesCopy(getLength());

        stream.write(signatureBytes);
        stream.write(keyBytes);
        stream.write(lengthBytes);

        // The position is taken after the header, so the padding depends only on the payload size;
        // a 5-byte payload gets 3 padding bytes.
        long sizePosition = stream.getPosition();
        stream.write(data);
        PaddingUtils.padStreamToFour(stream, sizePosition);
    }
}
