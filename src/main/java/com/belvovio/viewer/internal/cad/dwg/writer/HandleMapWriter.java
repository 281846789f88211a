/*
 * Serializes a collection of handle entries into chunked byte data that getData returns after
 * write. Each entry's key and value are encoded into their own bit buffer and appended to a
 * running chunk. When the chunk would reach the limit, it is flushed as a short size header
 * followed by its bytes. The last chunk gets a size that counts its header, plus a checksum over
 * that header and body. The output ends with two fixed header values.
 */
package com.belvovio.viewer.internal.cad.dwg.writer;

import com.belvovio.viewer.internal.bitcodec.HammingNumberCodec;
import com.belvovio.viewer.internal.c.a.cd.g.bits.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.cadwriters.BaseWriter;
import com.belvovio.viewer.internal.c.a.cd.g.checksum.Checksum;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.cad.dwg.header.EntityCollection;
import com.belvovio.viewer.internal.c.a.cd.g.header.HandleEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.runtime.TypeCheck;
import com.belvovio.viewer.internal.io.file.ByteStream;

import java.util.Iterator;

public class HandleMapWriter extends BaseWriter {
    private EntityCollection entries;

    public HandleMapWriter(EntityCollection values) {
        this.entries = values;
    }

    private byte[] data;

    /**
     * Returns null until write has run.
     */
    public final byte[] getData() {
        return data;
    }

    @Override
    public void write() {
        ByteStream memory = new ByteStream();

        BitBuffer stream = new BitBuffer();
        Iterator iterator = this.entries.iterator();
        try {
            while (iterator.hasNext()) {
                HandleEntry entry = (HandleEntry) iterator.next();
                BitBuffer bit = new BitBuffer();
                // Key and value are encoded with different HammingNumberCodec flags into a
                // per-entry buffer, so its length is known before deciding whether to flush.
                new HammingNumberCodec(bit, false, true).writeNumber(entry.getKey());
                new HammingNumberCodec(bit, true).writeNumber(entry.getValue());

                // Example: with the chunk at 32700 and an entry of 60, 32700 + 60 + 16 = 32776
                // reaches 32767, so the chunk is flushed first and the entry starts a new one.
                if (stream.getPosition() + bit.getPosition() + 2 * 8 >= 32767) {
                    byte[] buffer = stream.toByteArray();
                    // Here the size header holds only the body length, unlike the last chunk,
                    // whose size adds 2.
                    byte[] bufferSize = this.buildSectionHeader((short)buffer.length);
                    memory.write(bufferSize, 0, bufferSize.length);
                    memory.write(buffer, 0, buffer.length);
                    stream = new BitBuffer();
                }
                byte[] compressedbuffer = bit.copyBits().getBytes();
                stream.appendBuffer(ByteConverter2.bitsOfRange(compressedbuffer, 0, compressedbuffer.length));
            }
        } finally {
            if (TypeCheck.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (stream.getPosition() >= 0) {
            byte[] buffer = stream.copyBits().getBytes();
            int blockSize = buffer.length + 2;
            byte[] bufferSize = this.buildSectionHeader((short)blockSize);
            memory.write(bufferSize, 0, bufferSize.length);
            memory.write(buffer, 0, buffer.length);
            byte[] written = memory.toArray();
            // The checksum covers the final blockSize bytes of memory, which are the last chunk's
            // 2-byte header and its body; the cast to short keeps the low 16 bits.
            byte[] blockSizeBuffer = buildSectionHeader((short)(new Checksum().compute(written,
                    written.length - blockSize, blockSize)));
            memory.write(blockSizeBuffer, 0, blockSizeBuffer.length);
        }

        // The closing pair is the fixed values 2 and 464, written after all chunk data.
        byte[] zero = buildSectionHeader((short)2);
        byte[] bufferSize = buildSectionHeader((short)(464));
        memory.write(zero, 0, zero.length);
        memory.write(bufferSize, 0, bufferSize.length);

        this.data = memory.toArray();
    }

    /**
     * Builds the section header
     *
     * @param value Block size, also known as "max size"
     * @return The header as a collection of bytes.
     */

    private byte[] buildSectionHeader(short value) {
        byte[] writeShortData = ByteConverter2.packShort(value);
        ArrayUtils2.reverseInPlace(ArrayUtils2.copyOf(writeShortData));
        return writeShortData;
    }
}
