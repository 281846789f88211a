/*
 * Walks a seekable record stream from its start and rewrites record payloads in place. Each record
 * begins with a 2-byte type that picks how it is handled. Most types carry a 2-byte signed size
 * and then that many payload bytes, which are read, passed through a transform that depends on
 * their position, and written back over the same bytes. rewriteRecords uses the codec field, which
 * it sets first, rewriteTableRecords uses a passed cipher, and encodeRecords and decodeRecords use
 * a passed ChunkCodec. Some types are skipped by a fixed byte count with no size read.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.core.model.shapes.system.lang.ByteConverter2;
import com.belvovio.viewer.internal.core.model.shapes.system.lang.io.OutputStream2;

class MetafileRecordRewriter {
    /**
     * Set by setCodec at the start of each rewriteRecords call and read by decryptChunk; the field
     * is null until then.
     */
    private Codec codec;

    public MetafileRecordRewriter() {
    }

    /**
     * A null argument falls back to Codec.createDefault(), so decryptChunk has a codec once
     * rewriteRecords has begun.
     */
    private void setCodec(Codec codec) throws Exception {
        if (codec == null) {
            this.codec = Codec.createDefault();
        } else {
            this.codec = codec;
        }
    }

    /**
     * Sizes are read as signed shorts, so a stored value of 0x8000 or more comes back negative and
     * fails here. A minimum of 4 is passed wherever 4 is subtracted from the size to make the
     * payload array.
     */
    private static int checkRecordSize(int size, int minimum) {
        if (size < minimum)
            throw new IllegalStateException("Invalid record size: " + size);
        return size;
    }

    /**
     * The loop ends when the position reaches the length, so each branch must move past its
     * record. A failed size check throws and stops the walk, and records already rewritten stay
     * written.
     */
    void rewriteRecords(OutputStream2 stream, Codec codec) throws Exception {
        setCodec(codec);
        // Origin 0 seeks from the start. The seeks with origin 1 below move relative to the
        // current position, which the seek-back steps rely on.
        stream.seek(0, 0);
        while (!(stream.getPosition() >= stream.getLength())) {
            byte[] recType = new byte[2];
            stream.read(recType, 0, 2);
            switch (ByteConverter2.toUnsignedShort(recType, 0)) {
                case 0x002F: {
                    stream.read(recType, 0, 2);
                    // Records of this type are skipped by their stored size and left unchanged.
                    int offset = checkRecordSize(ByteConverter2.toShort(recType, 0), 0);
                    stream.seek(offset, 1);
                    break;
                }

                case 0x0085: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 4);
                    // The 4 bytes after the size field are left as they are and are not part of
                    // the payload. With size 12, this skips 4, reads 8, then seeks 4 - 12 = -8
                    // back to the payload start and writes 8 bytes.
                    stream.seek(4, 1);
                    byte[] payload = new byte[size - 4];
                    // decryptChunk takes its offset from the position just after this read, so it
                    // must run before the seek back.
                    stream.read(payload, 0, size - 4);

                    // decrypt this payload ...
                    payload = decryptChunk(stream, payload);
                    // Important, go back to the start of the payload ...
                    stream.seek(4 - size, 1);
                    stream.write(payload, 0, size - 4);
                    break;
                }

                case 0x00E1: {
                    // No size field is read here; the next 4 bytes are skipped and the record is
                    // left unchanged.
                    stream.seek(4, 1);
                    break;
                }

                case 0x0809: {
                    stream.seek(18, 1);
                    break;
                }

                default: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 0);
                    // A zero size is an empty record: nothing is read or written, and the next 2
                    // bytes are read as the next type.
                    if (size != 0x00) {
                        byte[] payload = new byte[size];
                        stream.read(payload, 0, size);
                        // decrypt this payload ...
                        payload = decryptChunk(stream, payload);
                        stream.seek(-size, 1);
                        stream.write(payload, 0, size);
                    }
                    break;
                }

            }

        }

    }

    /**
     * Same walk as rewriteRecords, but payloads go through the passed cipher rather than the codec
     * field. Type 0x005C also feeds its result back into the cipher.
     */
    void rewriteTableRecords(OutputStream2 stream, Cipher2 cipher) throws Exception {
        stream.seek(0, 0);
        while (!(stream.getPosition() >= stream.getLength())) {
            byte[] payload = null;
            byte[] recType = new byte[2];
            stream.read(recType, 0, 2);
            switch (ByteConverter2.toUnsignedShort(recType, 0)) {
                case 0x002F: {
                    stream.read(recType, 0, 2);
                    int offset = checkRecordSize(ByteConverter2.toShort(recType, 0), 0);
                    stream.seek(offset, 1);
                    break;
                }

                case 0x005C: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 0);
                    payload = new byte[size];
                    stream.read(payload, 0, size);

                    // read this payload ...
                    payload = readTableChunk(stream, payload, cipher);

                    // write this payload back to the stream ...
                    stream.seek(-size, 1);
                    stream.write(payload, 0, size);
                    // The cipher is reset and then given the written payload with its absolute
                    // start offset, position minus size. The write must come first, because it
                    // leaves the position at the payload end.
                    cipher.reset(0);
                    cipher.update(payload, stream.getPosition() - size);
                    break;
                }

                case 0x0085: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 4);
                    stream.seek(4, 1);
                    payload = new byte[size - 4];
                    stream.read(payload, 0, size - 4);
                    // read this payload ...
                    payload = readTableChunk(stream, payload, cipher);

                    // write this payload back to the stream ...
                    // Important, go back to the start of the payload ...
                    stream.seek(4 - size, 1);
                    stream.write(payload, 0, size - 4);
                    break;
                }

                case 0x00E1: {
                    stream.seek(4, 1);
                    break;
                }

                case 0x0809: {
                    stream.seek(18, 1);
                    break;
                }

                default: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 0);
                    if (size != 0x00) {
                        payload = new byte[size];
                        stream.read(payload, 0, size);
                        // read this payload ...
                        payload = readTableChunk(stream, payload, cipher);

                        // write this payload back to the stream ...
                        stream.seek(-size, 1);
                        stream.write(payload, 0, size);
                    }
                    break;
                }

            }

        }

    }

    /**
     * The offset passed is the absolute position of the buffer's first byte, which holds only
     * while the stream sits just past the buffer.
     */
    private byte[] readTableChunk(OutputStream2 stream, byte[] buffer, Cipher2 cipher) throws Exception {
        return cipher.decrypt(buffer, stream.getPosition() - buffer.length);
    }

    private byte[] decryptChunk(OutputStream2 stream, byte[] buffer) throws Exception {
        // Same offset rule as readTableChunk, with the whole buffer passed from index 0 for its
        // full length.
        long offset = stream.getPosition() - buffer.length; // get offset ...
        return codec.decrypt(buffer, 0, buffer.length, offset);
    }

    /**
     * The position is narrowed to int and the length to short for the ChunkCodec calls here and in
     * decodeChunk.
     */
    private byte[] encodeChunk(OutputStream2 stream, byte[] buffer, ChunkCodec providerCodec) throws Exception {
        int offset = (int) (stream.getPosition() - buffer.length); // get offset ...
        return providerCodec.encode(buffer, offset, (short) buffer.length);
    }

    private byte[] decodeChunk(OutputStream2 stream, byte[] buffer, ChunkCodec providerCodec) throws Exception {
        int offset = (int) (stream.getPosition() - buffer.length); // get offset ...
        return providerCodec.decode(buffer, offset, (short) buffer.length);
    }

    /**
     * Here types 0x002F, 0x00E1 and 0x0809 all read a size and skip by it. Type 0x0085 keeps its 4
     * leading bytes inside the buffer given to decodeChunk, so its offset is where those 4 bytes
     * start.
     */
    void encodeRecords(OutputStream2 stream, ChunkCodec providerCodec) throws Exception {
        stream.seek(0, 0);
        while (!(stream.getPosition() >= stream.getLength())) {
            byte[] recType = new byte[2];
            stream.read(recType, 0, 2);
            switch (ByteConverter2.toUnsignedShort(recType, 0)) {
                case 0x0085: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 4);
                    byte[] payload = new byte[size];
                    stream.read(payload, 0, size);
                    // decode encoded payload ...
                    payload = decodeChunk(stream, payload, providerCodec);
                    // With size 12, the read covers all 12 bytes, and seeking 4 - 12 = -8 lands
                    // just past the first 4. Only payload bytes 4 to 11 are written, so the first
                    // 4 bytes on the stream are not overwritten.
                    stream.seek(4 - size, 1);
                    stream.write(payload, 4, size - 4);
                    break;
                }

                case 0x002F:
                case 0x00E1:
                case 0x0809: {
                    stream.read(recType, 0, 2);
                    stream.seek(checkRecordSize(ByteConverter2.toShort(recType, 0), 0), 1);
                    break;
                } default: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 0);
                if (size != 0x00) {
                    byte[] payload = new byte[size];
                    stream.read(payload, 0, size);
                    // decode encoded payload ...
                    payload = decodeChunk(stream, payload, providerCodec);
                    stream.seek(-size, 1);
                    stream.write(payload, 0, size);
                }
                    break;
                }

            }

        }

    }

    /**
     * Walks the records as encodeRecords does but transforms them with encodeChunk. Type 0x002F
     * skips a fixed 8 bytes, and types 0x00E1 and 0x0809 use the same fixed skips as
     * rewriteRecords.
     */
    void decodeRecords(OutputStream2 stream, ChunkCodec providerCodec) throws Exception {
        stream.seek(0, 0);
        while (!(stream.getPosition() >= stream.getLength())) {
            byte[] recType = new byte[2];
            stream.read(recType, 0, 2);
            switch (ByteConverter2.toUnsignedShort(recType, 0)) {
                case 0x002F: {
                    stream.seek(8, 1);
                    break;
                }

                case 0x0085: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 4);
                    byte[] payload = new byte[size];
                    stream.read(payload, 0, size);

                    // encode this payload ...
                    payload = encodeChunk(stream, payload, providerCodec);
                    // As in encodeRecords, the 4 leading bytes go through the transform and set
                    // its offset, but only bytes 4 onward are written back.
                    stream.seek(4 - size, 1);
                    stream.write(payload, 4, size - 4);
                    break;
                }

                case 0x00E1: {
                    stream.seek(4, 1);
                    break;
                }

                case 0x0809: {
                    stream.seek(18, 1);
                    break;
                }

                default: {
                    stream.read(recType, 0, 2);
                    short size = ByteConverter2.toShort(recType, 0);
                    checkRecordSize(size, 0);
                    if (size != 0x00) {
                        byte[] payload = new byte[size];
                        stream.read(payload, 0, size);

                        // encode this payload ...
                        payload = encodeChunk(stream, payload, providerCodec);
                        stream.seek(-size, 1);
                        stream.write(payload, 0, size);
                    }
                    break;
                }

            }

        }

    }
}
