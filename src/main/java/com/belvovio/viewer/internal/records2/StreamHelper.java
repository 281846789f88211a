/*
 * Collects static helpers that read and write fixed-size integers on a ByteStream, pad buffers,
 * build block ciphers from a ByteDecoder, transform data in place, and check an XmlInputReader's
 * position. Each failed check throws an error built by ExceptionFactory. The key helpers are thin
 * wrappers that fix the boolean passed to the decoder and choose decodeFast or decodeSafe. The int
 * overloads first pack their two integers into bytes.
 */
package com.belvovio.viewer.internal.records2;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.Array2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.BitConverter2;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.core.shared.platform.internal.bytestream.BlockCipher;
import com.belvovio.viewer.internal.core.engine.dotnet.internal.diagnostics.Debug2;
import com.belvovio.viewer.internal.core.shared.platform.internal.expressions.XmlInputReader;
import com.belvovio.viewer.internal.io6.ByteStream;

public class StreamHelper {
    public static byte[] createPaddedBuffer(byte[] data, int minSize) {
        byte padding = (byte) 0x36;
        return padBuffer(data, minSize, padding);

    }

    public static byte[] padBuffer(byte[] data, int minSize, byte padValue) {
        // The result always has exactly minSize bytes. For 3 data bytes and a minSize of 5, bytes
        // 0 to 2 are copied and bytes 3 and 4 get padValue. Longer data is cut to minSize, and the
        // fill loop does not run.
        byte[] buffer = new byte[minSize];
        Array2.copy(
                SystemArray.wrapVector(data),
                0,
                SystemArray.wrapVector(buffer),
                0,
                MathUtils.minInt(data.length, buffer.length));

        for (int i = data.length; i < buffer.length; i++) {
            buffer[i] = padValue;
        }

        return buffer;
    }

    public static byte[] readBytes(ByteStream stream, int count) {
        byte[] buffer = new byte[count];
        // A single read must return the full count; a short read throws a stream error, with no
        // retry.
        if (stream.read(buffer, 0, buffer.length) != count) {
            throw ExceptionFactory.createStreamError("Not enough stream data");
        }

        return buffer;
    }

    public static short readShort(ByteStream stream) {
        byte[] buffer = readBytes(stream, 2);
        return (short) BitConverter2.readInt32(buffer, 0);
    }

    public static int readInt32(ByteStream stream) {
        byte[] buffer = readBytes(stream, 4);
        return BitConverter2.readUInt32AsInt(buffer, 0);
    }

    public static long readInt64(ByteStream stream) {
        byte[] buffer = readBytes(stream, 8);
        return BitConverter2.readInt64Signed(buffer, 0);
    }

    public static void writeShort(ByteStream stream, short value) {
        stream.write(BitConverter2.getBytes(value), 0, 2);
    }

    public static void writeInt32(ByteStream stream, int value) {
        stream.write(BitConverter2.getBytes2(value), 0, 4);
    }

    static BlockCipher deriveKey(ByteDecoder decoder, int hashValue, int blockKey) {
        return deriveKeyWithFlag(decoder, hashValue, blockKey, true);
    }

    static BlockCipher deriveKeyFromBytes(ByteDecoder decoder, byte[] data) {
        return decoder.decodeFast(data, true);
    }

    static BlockCipher deriveKeyFromBytesAlt(ByteDecoder decoder, byte[] data) {
        return decoder.decodeSafe(data, true);
    }

    static BlockCipher deriveKeyNoFlag(ByteDecoder decoder, int hashValue, int blockKey) {
        return deriveKeyWithFlag(decoder, hashValue, blockKey, false);
    }

    static BlockCipher deriveKeyNoFlagBytes(ByteDecoder decoder, byte[] data) {
        return decoder.decodeFast(data, false);
    }

    static BlockCipher deriveKeyNoFlagAlt(ByteDecoder decoder, byte[] data) {
        return decoder.decodeSafe(data, false);
    }

    static BlockCipher deriveKeyWithFlag(ByteDecoder decoder, int hashValue, int blockKey, boolean check) {
        // With blockKey 0, only the four hashValue bytes are decoded. Otherwise an 8-byte buffer
        // holds blockKey's bytes in positions 0 to 3 and hashValue's bytes in positions 4 to 7.
        if (blockKey == 0) {
            return decoder.decodeFast(BitConverter2.getBytes2(hashValue), check);
        }

        byte[] buffer = new byte[8];
        Array2.copy(
                SystemArray.wrapVector(BitConverter2.getBytes2(blockKey)),
                0,
                SystemArray.wrapVector(buffer),
                0,
                4);
        Array2.copy(
                SystemArray.wrapVector(BitConverter2.getBytes2(hashValue)),
                0,
                SystemArray.wrapVector(buffer),
                4,
                4);

        return decoder.decodeFast(buffer, check);
    }

    public static void transformChecked(BlockCipher cipher, byte[] data, int startPos, int endPos) {
        // A zero length returns before the assertions, so an empty range works with any cipher.
        if (endPos == 0) {
            return;
        }

        Debug2.assertTrue(endPos % cipher.getInputBlockSize() == 0, "Incorrect block size.");
        Debug2.assertTrue(cipher.getInputBlockSize() == cipher.getOutputBlockSize(), "Different input and output blocks sizes.");
        // endPos is passed to transformBlock as the third argument, with data as both source and
        // target at the same offset, so the bytes are replaced in place. Any result other than
        // endPos is treated as bad format. With a 16-byte block, 32 passes the assertion and 30
        // fails it.
        if (endPos != cipher.transformBlock(data, startPos, endPos, data, startPos)) {
            throw ExceptionFactory.createInvalidFormat();
        }
    }

    public static void checkVersion(XmlInputReader reader) {
        checkHeader(reader);

        // checkHeader has already moved to content, so this tests the type of that node.
        if (reader.getNodeType() != 1) {
            throw ExceptionFactory.createInvalidFormat();
        }
    }

    public static void checkHeader(XmlInputReader reader) {
        // read returning false means no node was available, which counts as bad format.
        if (!reader.read()) {
            throw ExceptionFactory.createInvalidFormat();
        }

        reader.moveToContent();
    }

    public static void checkParameters(XmlInputReader reader, String localName, String namespaceUri) {
        checkVersion(reader);
        checkNames(reader, localName, namespaceUri);
    }

    public static void checkOptionalHeader(XmlInputReader reader) {
        // For an empty element no read happens; otherwise the next content node must be of type
        // 15.
        if (!reader.isEmptyElement()) {
            checkHeader(reader);
            if (reader.getNodeType() != 15) {
                throw ExceptionFactory.createInvalidFormat();
            }
        }
    }

    public static void checkNames(XmlInputReader reader, String localName, String namespaceUri) {
        // The namespace is compared before the local name, and either mismatch throws the same
        // error.
        if (!StringUtils.areEqual(reader.getNamespaceUri(), namespaceUri)) {
            throw ExceptionFactory.createInvalidFormat();
        }

        if (!StringUtils.areEqual(reader.getLocalName(), localName)) {
            throw ExceptionFactory.createInvalidFormat();
        }
    }
}
