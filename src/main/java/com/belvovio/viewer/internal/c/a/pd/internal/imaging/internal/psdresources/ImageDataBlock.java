package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;

/**
 * A block holding raw data under a given signature and type id.
 */
public class ImageDataBlock extends RecordHeader {

    private final int signature;
    private final int id;

    private byte[] data;

    /**
     * Signature and id are fixed for the lifetime of the instance. updateExtended(id) sets the
     * extended state that chooses the header form in writeTo.
     */
    public ImageDataBlock(int signature, int id) {
        this.signature = signature;
        this.id = id;
        this.updateExtended(id);
    }

    /**
     * Gets or sets the data.
     * @return The data.
     */
    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    /**
     * Gets the signature.
     * @return The signature.
     */
    @Override
    public int getSignature() {
        return this.signature;
    }

    /**
     * Gets the type id.
     * @return The type id.
     */
    @Override
    public int getId() {
        return this.id;
    }

    /**
     * Gets the length of the data
     * @return The length.
     */
    @Override
    public int getLength() {
        // Null data counts as zero length.
        int length = 0;

        if (this.data != null) {
            length += this.data.length;
        }

        return length;
    }

    @Override
    public int getVersion3() {
        return 0;
    }

    /**
     * Writes the block to the stream.
     * @param stream  The stream container.
     * @param version The version.
     */
    @Override
    public void writeTo(OffsetStream stream, int version) {
        // Extended blocks get a header whose signature depends on the version. All other blocks
        // use the default header.
        if (this.isExtended()) {
            this.writeHeader3(stream, version);
        } else {
            this.writeDefaultHeader(stream);
        }

        stream.write(this.data);
    }

    private void writeHeader3(OffsetStream stream, int version) {
        int sig;

        // Version 2 selects its own signature. Every other version uses the value that
        // ColorBalanceBlock and PathsBlock return from getSignature.
        if (version == 2) {
            sig = 943863348;
        } else {
            sig = 943868237;
        }

        this.writeHeader(stream, sig);
    }
}
