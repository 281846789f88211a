/*
 * Reads typed values (integers, floats, ASCII and Unicode strings) from a DWF stream whose
 * sections may be raw or compressed. Every read goes through readBytes, which serves bytes from a
 * pushback queue and refills it via readBlock. readBlock reads the sink directly or through a
 * decoder chosen from compressionType. The decoder gets this object as its ZlibCallback, so it can
 * change the compression type or call reset while decoding. unread puts bytes back at the front of
 * the queue.
 */
package com.belvovio.viewer.internal.bundled.libs.cad.engine.dwf;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.collections.RingQueue;
import com.belvovio.viewer.internal.c.a.cd.g.decompression.Decompressor;
import com.belvovio.viewer.internal.c.a.cd.g.decompression.ExplodeDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.decompression.GzipDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.decompression.ZlibCallback;
import com.belvovio.viewer.internal.bundled.libs.cad.engine.encoding.Encoding;
import com.belvovio.viewer.internal.encoding2.StringBuilderWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.HandleConverter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.bundled.libs.cad.errors.ImageFormatException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * The data reader for the compressed DWF stream.
 */
public class DwfStreamReader implements DwfDataReader, ZlibCallback {
    /**
     * Compression type that selects the gzip decoder; any other non-zero type selects the explode
     * decoder.
     */
    private final int compressionId = 17;
    /**
     * Holds bytes fetched but not yet handed out, plus bytes given back by unread, in the order
     * they will be returned.
     */
    private RingQueue<Byte> pushbackBuffer = new RingQueue<Byte>();
    /**
     * Count of bytes handed to callers, lowered again by unread; readBytes compares it with
     * markPosition to find consumption not yet reflected in the queue.
     */
    private int readPosition;
    private int markPosition;
    private Decompressor decompressor;
    private OutputSink stream;
    private int compressionType;

    public final int getCompressionType() {
        return compressionType;
    }

    @Override
    public final void setCompressionType(int value) {
        compressionType = value;
    }

    /**
     * Initializes a new instance of the {@link DwfStreamReader} class.
     */
    public DwfStreamReader(OutputSink stream) {
        // Starts in uncompressed mode at position zero; no decoder exists until the first
        // compressed read.
        this.stream = stream;
        setCompressionType(0);
        readPosition = 0;
    }

    @Override
    public final void reset() {
        setCompressionType(0);
        // Dropping the decoder makes the next compressed read build a new one, and the next
        // uncompressed read skips the closing '}' check.
        decompressor = null;
    }

    @Override
    public final void unread(byte[] bytes) {
        if (bytes == null) {
            return;
        }

        if (bytes.length == 0) {
            return;
        }

        // Pushed-back bytes go ahead of those already queued: with [C] queued, unread([A,B])
        // leaves [A,B,C], so A is read next.
        Byte[] previousBytes = pushbackBuffer.toArray(new Byte[0]);
        pushbackBuffer.clear();
        for (byte item : bytes) {
            pushbackBuffer.enqueue(item);
        }
        for (byte item2 : previousBytes) {
            pushbackBuffer.enqueue(item2);
        }

        readPosition -= bytes.length;
        markPosition = readPosition;
    }

    @Override
    public final byte[] readBytes(int count) {
        int bytesToRead = count;
        int bytesToFetch = 0;

        // If the position has moved past the mark, that many queued bytes are dropped; any
        // distance beyond the queue size becomes bytesToFetch, the leading bytes readBlock must
        // discard.
        if (readPosition != markPosition) {
            if (pushbackBuffer.size() > 0) {
                // We have bytes we have not consumed yet.
                if (readPosition - markPosition <= pushbackBuffer.size()) {
                    // We have not grow beyond the last block.
                    for (int i = 0; i < readPosition - markPosition; i++) {
                        pushbackBuffer.dequeue();
                    }

                    markPosition = readPosition;
                } else {
                    markPosition += pushbackBuffer.size();
                    pushbackBuffer.clear();
                }
            }

            if (readPosition != markPosition) {
                // We have bytes that are not fetch yet.
                bytesToFetch = readPosition - markPosition;
            }
        }

        // Only the shortfall is fetched: with 2 bytes queued, readBytes(5) asks readBlock for 3
        // more, and the 2 queued bytes come out first.
        if (bytesToRead > pushbackBuffer.size()) {
            // We do not have enough buffered bytes
            for (byte b : readBlock(bytesToFetch, bytesToRead - pushbackBuffer.size())) {
                pushbackBuffer.enqueue(b);
            }
        }

        // Return bytes from the buffer
        int readBytes = MathOps.min(bytesToRead, pushbackBuffer.size());
        ItemList<Byte> readBuffer = new ItemList<Byte>();
        for (int i = 0; i < readBytes; i++) {
            readBuffer.addItem(pushbackBuffer.dequeue());
        }

        readPosition += readBytes;
        markPosition = readPosition;

        return ArrayUtils.toByteArray(readBuffer);
    }

    @Override
    public final String readUntil(byte[] terminators) {

        StringBuilderWrapper builder = new StringBuilderWrapper();
        byte[] block;
        boolean stop = false;
        // Reads one byte at a time so nothing past the terminator is taken; the terminator itself
        // is appended, so a found terminator ends the result.
        while (!stop) {
            block = readBytes(1);
            if (block.length <= 0) {
                stop = true;
            } else {
                for (byte b : block) {
                    for (byte item : terminators) {
                        if (item == b) {
                            stop = true;
                            break;
                        }
                    }

                    builder.append(HandleConverter.toChar(b));
                    if (stop) {
                        break;
                    }
                }
            }
        }

        return builder.toString();
    }

    @Override
    public final int readInt32() {
        return BitConverter2.readInt32(readBytes(4), 0);
    }

    @Override
    public final int readUInt16() {
        return BitConverter2.readUInt16(readBytes(2), 0);
    }

    @Override
    public final short readInt16() {
        return (short) BitConverter2.readInt16(readBytes(2), 0);
    }

    @Override
    public final float readFloat32() {
        return BitConverter2.readSingle(readBytes(4), 0);
    }

    @Override
    public final float[] readFloats(int count) {
        float[] values = new float[count];
        // All floats come from one call; value i is decoded from bytes i*4 to i*4+3 of the block.
        byte[] block = readBytes(count * 4);
        for (int i = 0; i < count; i++) {
            values[i] = BitConverter2.readSingle(block, i * 4);
        }
        return values;
    }

    @Override
    public final String readAscii(int count) {
        return Encoding.getASCII().decode(readBytes(count));
    }

    @Override
    public final String readUnicode16(int count) {
        return Encoding.getUnicode16().decode(readBytes(count * 2));
    }

    @Override
    public final String readUnicode32(int count) {
        return Encoding.getUTF32().decode(readBytes(count * 4));
    }

    /**
     * Reads the block.
     *
     * @param toReturn       the count of leading bytes to skip.
     * @param numberToReturn the count of bytes to return.
     * @return the array of bytes.
     */
    private byte[] readBlock(int toReturn, int numberToReturn) {
        int returned = 0;
        // The buffer holds the skipped prefix plus the wanted bytes: toReturn 2 and numberToReturn
        // 3 read 5 bytes and return the last 3.
        int totalReturned = numberToReturn + toReturn;
        byte[] buffer = new byte[totalReturned];

        if (getCompressionType() != 0) {
            // Compressed data is read through the decoder of the current block.
            if (decompressor == null) {
                if (getCompressionType() == compressionId) {
                    decompressor = new GzipDecoder(stream, this);
                } else {
                    decompressor = new ExplodeDecoder(stream, this);
                }
                // The decoder is created on the first compressed read and reused by later reads
                // until reset or the closing marker clears it.
                decompressor.available();
            }

            // Load that block of bytes.
            int[] returnedReference = new int[] { returned };
            // The decoder reports how many bytes it produced through the one-element array.
            decompressor.decode(totalReturned, returnedReference, buffer);
            returned = returnedReference[0];

            // If the decoder called reset through the callback while decoding, the field is now
            // null and the whole buffer is read again from the raw sink.
            if (decompressor == null) {
                // The block had ended! Return bytes.
                returned = stream.read(buffer, 0, buffer.length);
            }

        } else {
            if (decompressor != null) {
                // Mark the end of this compressed block.
                byte[] lastBlockMarker = new byte[1];
                // A compressed section must be followed by a single '}' byte, consumed here before
                // raw reading resumes; a missing or different byte throws.
                if (stream.read(lastBlockMarker, 0, lastBlockMarker.length) != 1) {
                    throw new ImageFormatException("Unable to read DWF block");
                }

                if (HandleConverter.toChar(lastBlockMarker[0]) != '}') {
                    throw new ImageFormatException("Unable to end DWF compressed block");
                }

                decompressor = null; // Next section is not compressed.
            }

            // Uncompressed data.
            returned = stream.read(buffer, 0, buffer.length);
        }

        // Each returned block size should exactly match the requested size.
        if (returned != totalReturned) {
            // Short reads, compressed or raw, throw rather than return fewer bytes.
            throw new ImageFormatException("Unable to read DWF block");
        }

        if (toReturn != 0) {
            // Skip the leading bytes that had already been fetched.
            byte[] previouslyBufferedBytes = new byte[totalReturned - toReturn];
            ArrayUtils2.Copy(buffer, toReturn, previouslyBufferedBytes, 0, previouslyBufferedBytes.length);
            buffer = previouslyBufferedBytes;
        }

        return buffer;
    }
}
