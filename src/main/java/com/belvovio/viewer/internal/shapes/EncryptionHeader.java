/*
 * Holds an image's bytes together with their hash, an algorithm byte, size and dpi, and serializes
 * them by rebuilding a PictureRecord from the stored bytes. load fills the fields by reading the
 * image through ImageFormatHelper, and copyFrom deep-copies them from another instance. buildEntry
 * and toBytes read those fields back, so load or copyFrom must run first for the record to carry
 * data.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.common.system.io.ByteStream;
import com.belvovio.viewer.internal.util.DataCodec;

class EncryptionHeader extends EncryptedBlock
{
    byte[] initVector;
    byte[] encryptedData;
    int position;
    byte algorithm;

    PictureRecord buildEntry() throws Exception {
        final PictureRecord pr = new PictureRecord();
        // Both dpi arguments get the same stored dpi and no file format is passed; position
        // becomes the record's stride.
        pr.load(this.getEncryptedData(), super.dpi, super.dpi, null);
        pr.setStride(this.getPosition());
        return pr;
    }

    @Override
    byte[] toBytes() throws Exception {
        return this.buildEntry().toBytes();
    }

    @Override
    byte getType() {
        return -1;
    }

    @Override
    int getPosition() {
        return this.position;
    }

    @Override
    void setPosition(final int value) {
        this.position = value;
    }

    @Override
    int advancePosition(final int step) {
        return this.position += step;
    }

    @Override
    int getAlgorithm() {
        // Masked so the byte reads as unsigned: a stored -1 reports 255.
        return this.algorithm & 0xFF;
    }

    @Override
    byte[] getEncryptedData() {
        return this.encryptedData;
    }

    @Override
    byte[] getInitVector() {
        return this.initVector;
    }

    @Override
    boolean isEncrypted() {
        return false;
    }

    EncryptionHeader() {
        super.dpi = 96;
        // Position starts at 1, and neither load nor copyFrom changes it.
        this.position = 1;
    }

    void copyFrom(final EncryptionHeader source) {
        super.height = source.height;
        super.width = source.width;
        super.dpi = source.dpi;
        this.algorithm = source.algorithm;
        if (source.initVector != null) {
            // Exactly 16 bytes are copied, so a source vector shorter than 16 throws;
            // encryptedData is copied at its full length.
            System.arraycopy(source.initVector, 0, this.initVector = new byte[16], 0, 16);
        }
        if (source.encryptedData != null) {
            System.arraycopy(source.encryptedData, 0, this.encryptedData = new byte[source.encryptedData.length], 0, source.encryptedData.length);
        }
    }

    @Override
    void load(byte[] data, final int dpi, final int wdpi, final String fileFormat) throws Exception {
        // With no data only a zeroed 16-byte vector is set, and encryptedData keeps its previous
        // value.
        if (data == null) {
            this.initVector = new byte[16];
            return;
        }
        final ByteStream mstream = new ByteStream(data);
        try {
            final int[] params = new int[5];
            // params receives algorithm, width, height and dpi in slots 0 to 3; when the helper
            // returns converted bytes they replace the input, and the hash below is taken over
            // whichever bytes end up stored.
            final byte[] encData = ImageFormatHelper.readImageWithInfo(fileFormat, mstream, dpi, wdpi, params);
            if (encData != null) {
                data = encData;
            }
            this.algorithm = (byte)params[0];
            final int density = params[1];
            final int effectiveDpi = params[2];
            this.initVector = DataCodec.hash(data);
            this.encryptedData = data;
            super.dpi = params[3];
            super.height = effectiveDpi;
            super.width = density;
        }
        finally {
            // Closing in finally releases the stream even when reading throws.
            if (mstream != null) {
                mstream.close();
            }
        }
    }
}
