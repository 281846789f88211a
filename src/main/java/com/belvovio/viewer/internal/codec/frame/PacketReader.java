/*
 * Static helpers that pull numbers and byte runs out of buffers and a chunked DataStream, and that
 * record marker positions in a CodestreamIndex. readLong, readFloat and readDouble copy bytes in
 * reverse order into a scratch array before converting. readBytes serves a request from the
 * stream's current buffer when it can and otherwise loops over readBytesChunk, which fetches more
 * data through DataStream.readChunk. Position, bytesLeft, offset and flags on the stream carry
 * state between calls, and 4294967294 marks end of data both from readChunk and in returned
 * counts.
 */
package com.belvovio.viewer.internal.codec.frame;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException;
import com.belvovio.viewer.internal.exceptions2.NullReferenceException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArrayUtils;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.codec2.WaveletException;

public final class PacketReader
{
    @SuppressWarnings("ConstantConditions")
    public static long readLong(byte[] buffer, long bufferIndex, long[] value, long bytesCount)
    {
        byte[] data = new byte[TypeHelper.sizeOf(10)];
        // The test uses bytesCount before the decrement, masked to unsigned, and the write uses it
        // after, so bytes land back to front: with bytesCount 4, buffer[bufferIndex] to
        // buffer[bufferIndex+3] go to data[3], data[2], data[1], data[0]. bufferIndex is a local
        // copy, so the caller's index does not move.
        while ((bytesCount-- & 0xffffffffL) > 0)
        {
            data[(int) (bytesCount)] = buffer[(int) (bufferIndex++)];
        }
        return value[0] = BitConverter.readUInt32(data, 0);
    }

    public static float readFloat(byte[] buffer, long bufferIndex, float[] value)
    {
        int bytesCount = TypeHelper.sizeOf(13);
        byte[] data = new byte[bytesCount];
        // Same reversed copy as readLong, with the count taken from TypeHelper.sizeOf(13).
        while (bytesCount-- > 0)
        {
            data[bytesCount] = buffer[(int) (bufferIndex++)];
        }
        return value[0] = BitConverter.readSingle(data, 0);
    }

    public static double readDouble(byte[] buffer, long bufferIndex, double[] value)
    {
        int bytesCount = TypeHelper.sizeOf(14);
        byte[] data = new byte[bytesCount];
        while (bytesCount-- > 0)
        {
            data[bytesCount] = buffer[(int) (bufferIndex++)];
        }

        return value[0] = BitConverter.readDouble(data, 0);
    }

    /**
     * Throws ArgumentNullException naming the null argument and otherwise returns true; it never
     * returns false.
     */
    public static boolean checkReaderAndStream(DecodeContext rdr, DataStream stream)
    {
        if (rdr == null)
        {
            throw new ArgumentNullException("rdr");
        }
        if (stream == null)
        {
            throw new ArgumentNullException("stream");
        }
        return true;
    }

    public static long remainingLength(DataStream stream)
    {
        if (stream.getOffset() < 0)
        {
            throw new WaveletException("Stream offset can not be negative");
        }
        if (stream.getLength() < stream.getOffset())
        {
            throw new WaveletException("User data length can not be smaller than bytes offset");
        }
        // After the checks, offset lies between 0 and length, so length 100 and offset 30 give 70;
        // a length of 0 forces offset 0 and a result of 0.
        return stream.getLength() > 0 ? (stream.getLength() - stream.getOffset()) : 0;
    }

    // Counts are treated as unsigned 32-bit values; 4294967294 is -2 in that form.
    public static long readBytes(DataStream stream, byte[] buffer, long[] bufferIndex, long bytesCount)
    {
        long result;

        long breadAll = 0;

        // Fast path when the current buffer holds the whole request: bytesLeft 10 and bytesCount 4
        // copy 4 bytes, leave bytesLeft 6, move position and offset by 4 and return 4. This
        // comparison is signed, and bufferIndex[0] is not advanced.
        if (stream.getBytesLeft() >= bytesCount)
        {
            System.arraycopy(stream.getBuffer(), (int) (stream.getPosition()), buffer, (int) (bufferIndex[0]), (int) (bytesCount));
            stream.setPosition(stream.getPosition() + bytesCount);
            stream.setBytesLeft((stream.getBytesLeft() & 0xffffffffL) - (bytesCount & 0xffffffffL) & 0xffffffffL);
            breadAll = (breadAll & 0xffffffffL) + (bytesCount & 0xffffffffL) & 0xffffffffL;
            stream.setOffset(stream.getOffset() + bytesCount);
            return breadAll;
        }

        // flag 4: the last chunk has already been read
        if ((stream.getFlags() & 4) == 4)
        {
            // Copies whatever is left and returns that count, or the end marker when nothing was
            // left, so a caller can tell end of data from a short read.
            breadAll = (breadAll & 0xffffffffL) + (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;

            System.arraycopy(stream.getBuffer(), (int) (stream.getPosition()), buffer, (int) (bufferIndex[0]), (int) (stream.getBytesLeft()));
            stream.setPosition(stream.getPosition() + stream.getBytesLeft());
            stream.setOffset(stream.getOffset() + stream.getBytesLeft());
            stream.setBytesLeft(0);
            return (breadAll & 0xffffffffL) > 0 ? breadAll : 4294967294L;
        }

        // Neither path applied: the current buffer is drained if it holds bytes, and position and
        // bytesLeft are switched to the stream's next values before the chunk loop reads the rest.
        if (stream.getBytesLeft() > 0)
        {
            breadAll = (breadAll & 0xffffffffL) + (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;

            System.arraycopy(stream.getBuffer(), (int) (stream.getPosition()), buffer, (int) (bufferIndex[0]), (int) (stream.getBytesLeft()));

            stream.setBytesLeft(stream.getNextBytesLeft());
            stream.setPosition(stream.getNextPosition());
            bufferIndex[0] = (bufferIndex[0] & 0xffffffffL) + (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
            bytesCount = (bytesCount & 0xffffffffL) - (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
            stream.setOffset(stream.getOffset() + stream.getBytesLeft());
            stream.setBytesLeft(0);
        }
        else
        {
            stream.setBytesLeft(stream.getNextBytesLeft());
            stream.setPosition(stream.getNextPosition());
        }

        boolean readCompleted;
        // The in-out values go to readBytesChunk as one-element arrays and are copied back after
        // each pass, so bytesCount and breadAll carry over; the loop ends when a pass completes
        // the request or meets end of data.
        do
        {
            long[] remainingLength = new long[]{bytesCount}, bytesReadAll = new long[]{breadAll}, result1 = new long[]{0};
            readCompleted = readBytesChunk(stream, buffer, bufferIndex, remainingLength, bytesReadAll, result1);
            bytesCount = remainingLength[0];
            breadAll = bytesReadAll[0];
            result = result1[0];
        } while (!readCompleted);

        return result;
    }

    /**
     * Returns true when the request is finished, either satisfied or ended by the end marker, with
     * the count in result[0]; false means a chunk was consumed and more is needed. The
     * do-while(false) only gives the branches a break target that skips the final rc = false.
     */
    private static boolean readBytesChunk(DataStream stream, byte[] buffer, long[] bufferIndex, long[] remainingLength, long[] bytesReadAll, long[] result)
    {
        boolean rc;
        result[0] = 0;
        do {
        // Requests shorter than a chunk read a full chunk of getChunkLength bytes and install it
        // as the stream buffer at position 0, so bytes left over stay available to later reads.
        if ((remainingLength[0] & 0xffffffffL) < (stream.getChunkLength() & 0xffffffffL))
        {
            byte[][] streamBuffer = new byte[1][];

            stream.setBytesLeft(stream.readChunk(streamBuffer, stream.getChunkLength()));
            stream.setBuffer(streamBuffer[0]);

            stream.setDataBuffer(streamBuffer[0]);
            stream.setBufferOffset(0);
            stream.setPosition(0);

            // a chunk size of -2 marks the end of the data
            if ((stream.getBytesLeft() & 0xffffffffL) == 4294967294L)
            {
                stream.setBytesLeft(0);
                stream.setFlags(stream.getFlags() | 4);
                result[0] = (bytesReadAll[0] & 0xffffffffL) > 0 ? bytesReadAll[0] : 4294967294L;

                rc = true;
                break;
            }

            // The new chunk covers the rest: remaining 50 from a chunk returning 200 bytes copies
            // 50 and leaves position 50 and bytesLeft 150.
            if ((stream.getBytesLeft() & 0xffffffffL) >= (remainingLength[0] & 0xffffffffL))
            {
                bytesReadAll[0] = (bytesReadAll[0] & 0xffffffffL) + (remainingLength[0] & 0xffffffffL) & 0xffffffffL;
                System.arraycopy(stream.getBuffer(), (int) (stream.getPosition()), buffer, (int) (bufferIndex[0]), (int) (remainingLength[0]));
                stream.setPosition(stream.getPosition() + remainingLength[0]);
                stream.setBytesLeft((stream.getBytesLeft() & 0xffffffffL) - (remainingLength[0] & 0xffffffffL) & 0xffffffffL);
                stream.setOffset(stream.getOffset() + remainingLength[0]);
                result[0] = bytesReadAll[0];
                rc = true;
                break;
            }

            bytesReadAll[0] = (bytesReadAll[0] & 0xffffffffL) + (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
            System.arraycopy(stream.getBuffer(), (int) (stream.getPosition()), buffer, (int) (bufferIndex[0]), (int) (stream.getBytesLeft()));
            stream.setBytesLeft(stream.getNextBytesLeft());
            stream.setPosition(stream.getNextPosition());

            bufferIndex[0] = (bufferIndex[0] & 0xffffffffL) + (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
            remainingLength[0] = (remainingLength[0] & 0xffffffffL) - (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
            stream.setOffset(stream.getOffset() + stream.getBytesLeft());
            stream.setBytesLeft(0);
        }
        else
        {
            // Requests of at least a chunk length read exactly remainingLength in one call; the
            // returned array is copied straight into buffer and never installed as the stream
            // buffer, so bytesLeft is zeroed on each non-end path.
            byte[][] streamBuffer = new byte[1][];

            stream.setBytesLeft(stream.readChunk(streamBuffer, remainingLength[0]));

            // a chunk size of -2 marks the end of the data
            if ((stream.getBytesLeft() & 0xffffffffL) == 4294967294L)
            {
                stream.setBytesLeft(0);
                stream.setFlags(stream.getFlags() | 4);
                result[0] = (bytesReadAll[0] & 0xffffffffL) > 0 ? bytesReadAll[0] : 4294967294L;

                rc = true;
                break;
            }

            System.arraycopy(streamBuffer[0], 0, buffer, (int) (bufferIndex[0]), (int) (stream.getBytesLeft()));

            if ((stream.getBytesLeft() & 0xffffffffL) >= (remainingLength[0] & 0xffffffffL))
            {
                bytesReadAll[0] = (bytesReadAll[0] & 0xffffffffL) + (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
                stream.setOffset(stream.getOffset() + stream.getBytesLeft());
                stream.setBytesLeft(stream.getNextBytesLeft());
                stream.setPosition(stream.getNextPosition());
                stream.setBytesLeft(0);
                result[0] = bytesReadAll[0];
                rc = true;
                break;
            }
            bytesReadAll[0] = (bytesReadAll[0] & 0xffffffffL) + (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
            stream.setBytesLeft(stream.getNextBytesLeft());
            stream.setPosition(stream.getNextPosition());
            bufferIndex[0] = (bufferIndex[0] & 0xffffffffL) + (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
            remainingLength[0] = (remainingLength[0] & 0xffffffffL) - (stream.getBytesLeft() & 0xffffffffL) & 0xffffffffL;
            stream.setOffset(stream.getOffset() + stream.getBytesLeft());
            stream.setBytesLeft(0);
        }
        rc = false;
        } while (false);

        return rc;
    }

    /**
     * Validates the index and tile, then stores a marker in slot precision, treating precision as
     * the count of stored markers and restart as the array's capacity. Failures throw; every
     * normal exit returns true.
     */
    public static boolean addPacket(long tileIndex, CodestreamIndex codestreamIndex, long marker, long pos, long len)
    {
        if (codestreamIndex == null)
        {
            throw new NullReferenceException("codestream index");
        }
        FrameHeader[] tiles = codestreamIndex.getTiles();
        if (tiles == null)
        {
            throw new NullReferenceException("Tile Index");
        }
        if (tileIndex < 0 || tileIndex >= tiles.length || tiles[(int) tileIndex] == null)
        {
            throw new WaveletException("Tile index is out of range");
        }
        int index = (int) tileIndex;

        int precision = tiles[index].getPrecision();
        if (precision < 0)
        {
            throw new WaveletException("Tile marker count is out of range");
        }

        // the marker array grows in steps of 100
        if (precision + 1 > (tiles[index].getRestart() & 0xffffffffL))
        {
            // With restart 100 and precision 100, 101 > 100 holds, so capacity becomes 200 and
            // markers is resized to 200 entries before slot 100 is written.
            tiles[index].setRestart(100L + (tiles[index].getRestart() & 0xffffffffL) & 0xffffffffL);
            codestreamIndex.getTiles()[index].setMarkers(ArrayUtils.resizeArray(codestreamIndex.getTiles()[index].getMarkers(), (int) tiles[index].getRestart()));
            tiles = codestreamIndex.getTiles();
        }

        Marker[] tileMarkers = tiles[index].getMarkers();
        // Catches a capacity counter that disagrees with the real array, such as a null markers
        // array while restart already exceeds precision.
        if (tileMarkers == null || precision >= tileMarkers.length)
        {
            throw new WaveletException("Tile marker count is out of range");
        }
        if (tileMarkers[precision] == null)
        {
            tileMarkers[precision] = new Marker();
        }
        // The code is cut to a short, the position kept to its low 32 bits and the length cut to
        // an int.
        tileMarkers[precision].setCode((short) marker);
        tileMarkers[precision].setOffset(pos & 0xffffffffL);
        tileMarkers[precision].setLength((int) len);
        tiles[index].setPrecision(precision + 1);
        // For code 0xff90 the position is also stored in the segment indexed by the tile's height
        // value; a null segments array skips this without error.
        if (marker == 0xff90L)
        {
            int nsots = (int) tiles[index].getHeight();
            ScanSegment[] segments = tiles[index].getSegments();
            if (segments != null)
            {
                if (nsots < 0 || nsots >= segments.length)
                {
                    throw new WaveletException("Tile-part index is out of range");
                }
                if (segments[nsots] == null)
                {
                    segments[nsots] = new ScanSegment();
                }
                segments[nsots].setOffset(pos);
            }
        }
        return true;
    }
}
