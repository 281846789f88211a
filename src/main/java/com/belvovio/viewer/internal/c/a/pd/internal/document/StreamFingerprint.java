/*
 * Identifies a stream's content by its length and an MD5 hex digest, and decides equality by
 * comparing those and then every byte. The constructor rewinds the stream, records its length,
 * hashes it, rewinds it again and keeps it for later byte comparison, so the stream must stay open
 * and unchanged while the fingerprint is used. equals and hashCode both rest on hash and length,
 * so equal fingerprints share a hash code.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.crypto.Md5Hasher;
import com.belvovio.viewer.internal.c.a.pd.internal.porting.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Convert2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class StreamFingerprint {
    private int length;
    private String hash;
    private Stream stream;
    private static final int BLOCK_SIZE = 8;

    /**
     * The hash and length checks come first, and only when both match does contentEquals read both
     * streams from the start, which moves their positions.
     */
    public boolean sameAs(StreamFingerprint other){
        if (ObjectHelper.referenceEquals(null, other))
            return false;
        if (ObjectHelper.referenceEquals(this, other))
            return true;
        return ObjectHelper.areEqual(other.hash, hash) && other.length == length
            && contentEquals(other.stream, stream);
    }

    /**
     * Requires the exact runtime type StreamFingerprint, so an instance of a subclass never equals
     * one of this class.
     */
    @Override
    public boolean equals(Object obj) {
        // reference checks
        if (ObjectHelper.referenceEquals(null, (Object) obj))
            return false;
        if (ObjectHelper.referenceEquals(this, obj))
            return true;
        // compare the types
        if (ObjectHelper.getType((Object) obj) != TypeHelper
                .typeOf(StreamFingerprint.class))
            return false;
        // type cast the obj to required type
        StreamFingerprint other = (StreamFingerprint) obj;
        // compare properties of the current instance with obj instance
        return this.sameAs(other);
    }

    @Override
    public int hashCode() {
        // The string hash is multiplied by 397 and then XORed with length, using the same fields
        // that sameAs compares.
        return ((hash == null ? 0 : hash
                .hashCode()) * 397)
                ^ length;
    }

    public static boolean areEqual(StreamFingerprint f1, StreamFingerprint f2)
    {
        return ObjectHelper.areEqual(f1, f2);
    }

    public static boolean areNotEqual(StreamFingerprint f1, StreamFingerprint f2)
    {
        return !ObjectHelper.areEqual(f1, f2);
    }

    public StreamFingerprint(Stream stream) {
        stream.seek(0L, 0);
        // The length is cast to int.
        this.length = (int) stream.getLength();

        this.hash = computeHash2(stream);

        this.stream = stream;
    }

    /**
     * MD5 reads the stream and the seek rewinds it afterwards. Each byte becomes two lowercase hex
     * digits via "x2", giving 32 characters for the 16-byte digest.
     */
    protected String computeHash2(Stream stream) {
        byte[] buf = new Md5Hasher().computeHash(stream);
        stream.seek(0L, 0);
        TextBuilder text = new TextBuilder();
        for (int i = 0; i < buf.length; i++)
            text.append(Convert2.format(buf[i], "x2"));
        return text.toString();
    }

    /**
     * Compares 8 bytes at a time as longs, then the remaining bytes one by one. Both the block
     * count and the tail use stream1's length, so the caller must already know the lengths match,
     * as sameAs does. For example 20 bytes give floor(20/8) = 2 blocks for bytes 0 to 15, then
     * bytes 16 to 19 singly.
     */
    protected boolean contentEquals(Stream stream1, Stream stream2) {
        stream1.seek(0L, 0);
        stream2.seek(0L, 0);
        int countOfBlocks = (int) MathHelper
                .floor(stream1.getLength() / 8d);
        byte[] buf1 = new byte[8];
        byte[] buf2 = new byte[8];
        int i;
        for (i = 0; i < countOfBlocks; i++) {
            stream1.read(buf1, 0, 8);
            stream2.read(buf2, 0, 8);
            if (BitConverter2.toInt64(buf1, 0) != BitConverter2
                    .toInt64(buf2, 0))
                return false;
        }
        for (i = countOfBlocks * 8; i < stream1.getLength(); i++)
            if (stream1.readByte() != stream2.readByte())
                return false;
        return true;
    }
}
