/*
 * Carries an image resource as an opaque byte buffer with the signature and key given at
 * construction, and writes a header followed by the buffer unchanged. save chooses between two
 * header paths inherited from ImageResource, based on hasStandardHeader.
 */
package com.belvovio.viewer.internal.psd.resources;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.layer.ImageResource;

public class RawResource3 extends ImageResource {

    private final int signature;
    private final int key;
    private byte[] data;

    public RawResource3(int signature, int key) {
        this.signature = signature;
        this.key = key;
        // classifyKey is called once here, with the same key that getKey later returns.
        this.classifyKey(key);
    }

    /*
     Gets or sets the buffer.
    */
    public final byte[] getData() {
        return data;
    }

    public final void setData(byte[] value) {
        data = value;
    }

    @Override
    public int getSignature() {
        return signature;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public int getLength() {
        // A null buffer counts as zero bytes.
        int length = 0;
        if (this.getData() != null) {
            length += this.getData().length;
        }

        return length;
    }

    @Override
    public int getPsdVersion() {
        return 0;
    }

    @Override
    public void save(StreamContainer2 streamContainer, int psdVersion) {
        if (this.hasStandardHeader()) {
            writeSignatureHeader(streamContainer, psdVersion);
        } else {
            this.saveResourceHeader(streamContainer);
        }

        streamContainer.write(this.getData());
    }

    private void writeSignatureHeader(StreamContainer2 streamContainer, int psdVersion) {
        // This local shadows the signature field, so the header written here depends only on
        // psdVersion: 2 selects the first constant and any other value selects the second.
        int signature = 0;
        if (psdVersion == 2) {
            signature = 943863348; // "8B64"
        } else {
            signature = 943868237; // "8BIM"
        }

        writeResourceHeader(streamContainer, signature);
    }
}
