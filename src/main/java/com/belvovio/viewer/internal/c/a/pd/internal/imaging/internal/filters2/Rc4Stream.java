package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.crypto.Rc4Cipher;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class Rc4Stream extends WriteOnlyStream {
    /**
     * One cipher, keyed once, serves all writes. The RC4 keystream continues from call to call, so
     * data must arrive in stream order.
     */
    private final Rc4Cipher cipher;
    private final byte[] singleByte2 = new byte[1];

    /**
     * Create a RC4 stream by a sequence of bytes.
     *
     * @param stream The stream.
     * @param key    The secret value.
     */
    public Rc4Stream(Stream2 stream, byte[] key) {
        this(stream, key, 0, key.length);
    }

    /**
     * Create a RC4 stream by a sequence of bytes.
     *
     * @param stream The stream.
     * @param key    The secret value.
     * @param offset The zero-based byte offset in key at which to begin.
     * @param count  The number of bytes.
     */
    public Rc4Stream(Stream2 stream, byte[] key, int offset, int count) {
        super(stream);
        cipher = new Rc4Cipher();
        cipher.initialize(key, offset, count);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The scratch buffer is capped by the request size, so small writes allocate little. A
        // count of 0 writes nothing.
        byte[] chunk = new byte[MathUtils.min(count, 4192)];
        while (count > 0) {
            final int chunkSize = MathUtils.min(count, chunk.length);
            cipher.process(buffer, offset, chunkSize, chunk, 0);
            baseStream.write(chunk, 0, chunkSize);
            count -= chunkSize;
            offset += chunkSize;
        }
    }

    @Override
    public void writeByte(byte value) {
        // Goes through write, so single bytes advance the same keystream.
        singleByte2[0] = value;
        write(singleByte2, 0, 1);
    }
}
