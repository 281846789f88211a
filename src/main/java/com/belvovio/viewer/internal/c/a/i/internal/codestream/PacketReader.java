/*
 * Reads numbers and packet bytes from code stream data and records packet positions in a tile
 * index. readUnsignedInt, readFloat and readDouble turn bytes at an offset into numbers through
 * the convert helpers. readPacketData serves a request from the stream's current buffer. When that
 * buffer runs short, it calls readPacketChunk in a loop that refills from stream.read until the
 * length is met or the end sentinel 4294967294L appears, and the two share the stream's buffer,
 * position, available count, offset and the flag value 4. recordPacket appends one entry to a
 * tile's marker list, growing the list as needed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.c.a.i.core.exceptions.ImagingException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.NullReferenceException;
import com.belvovio.viewer.internal.c.a.i.internal.bytes.convert.FloatColorWriter;
import com.belvovio.viewer.internal.c.a.i.internal.bytes.convert.ShortWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArrayUtils;

public final class PacketReader {
    /**
     * Lengths of 4 or more are read straight from array at offset through ShortWriter.toUInt32.
     * Shorter lengths, including zero or negative ones, go through the 4-byte scratch path and
     * FloatColorWriter.toUInt32, where entries that are not written stay zero.
     */
    public static long readUnsignedInt(byte[] array, long offset, long length) {
        if (length < 4L) {
            // A fresh zeroed array is used per call; the copy loop then overwrites the low `length`
            // entries.
            byte[] buffer = new byte[4];
            buffer[1] = 0;
            buffer[0] = 0;
            // With length 2 and bytes A, B at offset, the loop sets buffer[1] = A, then buffer[0]
            // = B, giving B, A, 0, 0.
            int index = (int) length;
            int position = (int) offset;

            // copies the bytes into the scratch buffer in reverse order
            while (index-- > 0) {
                buffer[index] = array[position];
                ++position;
            }

            return FloatColorWriter.toUInt32(buffer, 0);
        } else {
            return ShortWriter.toUInt32(array, (int) offset);
        }
    }

    public static float readFloat(byte[] array, long offset) {
        return ShortWriter.toFloat(array, (int) offset);
    }

    public static double readDouble(byte[] array, long offset) {
        return ShortWriter.toDouble(array, (int) offset);
    }

    /**
     * rdr is checked before stream, so when both are null the exception names rdr; the method
     * either throws or returns true, never false.
     */
    public static boolean checkArguments(CodestreamState rdr, GradientSpec stream) {
        if (rdr == null) {
            throw new ArgumentNullException("rdr");
        } else if (stream == null) {
            throw new ArgumentNullException("stream");
        } else {
            return true;
        }
    }

    /**
     * Requires 0 <= offset <= dataLength, else throws ImagingException. For dataLength 100 and
     * offset 30 it returns 70; a dataLength of 0 forces offset 0 and returns 0.
     */
    public static long getRemainingLength(GradientSpec stream) {
        if (stream.getOffset() < 0L) {
            throw new ImagingException("Stream offset can not be negative");
        } else if (stream.getDataLength() < stream.getOffset()) {
            throw new ImagingException("User data length can not be smaller than bytes offset");
        } else {
            return stream.getDataLength() > 0L ? stream.getDataLength() - stream.getOffset() : 0L;
        }
    }

    // 4294967294L is returned when the end of the data is reached before anything was read
    public static long readPacketData(GradientSpec stream, byte[] Data, long[] uiOffset, long uiLength) {
        long uiSize = 0;
        // Fast path: the whole request fits in the current buffer. uiOffset[0] is left unchanged
        // here, while the refill paths move it forward.
        if (stream.getAvailable() >= uiLength) {
            System.arraycopy(stream.getBuffer(), (int) stream.getBufferPosition(), Data, (int) uiOffset[0], (int) uiLength);
            stream.setBufferPosition(stream.getBufferPosition() + uiLength);
            // Counts are kept as unsigned 32-bit values by masking with 4294967295L; for available
            // 10 and uiLength 4 the new available is 6.
            stream.setAvailable((stream.getAvailable() & 4294967295L) - (uiLength & 4294967295L) & 4294967295L);
            uiSize = uiLength & 4294967295L;
            stream.setOffset(stream.getOffset() + uiLength);
        } else {
            // readPacketChunk sets the flag value 4 once stream.read reports the end; after that
            // no further reads are made here and only buffered bytes are served.
            if ((stream.getFlags() & 4) == 4) {
                uiSize = stream.getAvailable() & 4294967295L;
                System.arraycopy(stream.getBuffer(), (int) stream.getBufferPosition(), Data, (int) uiOffset[0], (int) stream.getAvailable());
                stream.setBufferPosition(stream.getBufferPosition() + stream.getAvailable());
                stream.setOffset(stream.getOffset() + stream.getAvailable());
                stream.setAvailable(0L);
                return (uiSize & 4294967295L) > 0L ? uiSize : 4294967294L;
            }

            if (stream.getAvailable() > 0L) {
                uiSize = stream.getAvailable() & 4294967295L;
                System.arraycopy(stream.getBuffer(), (int) stream.getBufferPosition(), Data, (int) uiOffset[0], (int) stream.getAvailable());
                stream.setAvailable(stream.getStartAvailable());
                stream.setBufferPosition(stream.getStartPosition());
                uiOffset[0] = (uiOffset[0] & 4294967295L) + (stream.getAvailable() & 4294967295L) & 4294967295L;
                uiLength = (uiLength & 4294967295L) - (stream.getAvailable() & 4294967295L) & 4294967295L;
                stream.setOffset(stream.getOffset() + stream.getAvailable());
                stream.setAvailable(0L);
            } else {
                stream.setAvailable(stream.getStartAvailable());
                stream.setBufferPosition(stream.getStartPosition());
            }

            // keeps reading chunks until the requested length is satisfied or the data ends
            boolean finished;
            long[] resultRef;
            // Each pass wraps uiLength and uiSize in one-element arrays so readPacketChunk can
            // update them; the updated values carry into the next pass, so uiSize sums the bytes
            // copied so far.
            do {
                long uiStartReadSize = 0L;
                long[] lengthRef = new long[]{uiLength};
                long[] sizeRef = new long[]{uiSize};
                resultRef = new long[]{uiStartReadSize};
                finished = readPacketChunk(stream, Data, uiOffset, lengthRef, sizeRef, resultRef);
                uiLength = lengthRef[0];
                uiSize = sizeRef[0];
            } while (!finished);

            // Only the pass that returns true fills resultRef, so the result is the running total
            // or the end sentinel.
            uiSize = resultRef[0];
        }

        return uiSize;
    }

    /**
     * Returns true when the request is done or the data has ended, with startLength[0] holding the
     * total or the sentinel; false means more bytes are needed and the caller must call again.
     */
    private static boolean readPacketChunk(GradientSpec stream, byte[] Data, long[] uiOffset, long[] uiLength, long[] uiSize, long[] startLength) {
        startLength[0] = 0;
        byte[][] bytesData = new byte[][]{null};
        // A request shorter than one chunk reads a full chunk and installs it as both start buffer
        // and current buffer, so leftover bytes can serve the next readPacketData call through its
        // fast path.
        if ((uiLength[0] & 4294967295L) < (stream.getChunkSize() & 4294967295L)) {
            stream.setAvailable(stream.read(bytesData, stream.getChunkSize()));
            byte[] chunk = bytesData[0];
            stream.setStartBuffer(chunk);
            stream.setBuffer(chunk);
            stream.setStartPosition(0L);
            stream.setBufferPosition(0L);
            // On the end sentinel the flag value 4 is set so later calls take the end branch; a
            // total of 0 is reported as 4294967294L rather than 0.
            if ((stream.getAvailable() & 4294967295L) == 4294967294L) {
                stream.setAvailable(0L);
                stream.setFlags(stream.getFlags() | 4);
                startLength[0] = (uiSize[0] & 4294967295L) > 0L ? uiSize[0] : 4294967294L;
                return true;
            } else {
                // If the chunk covers the rest, only uiLength bytes are taken and the position
                // moves past them, leaving the surplus in the buffer.
                if ((stream.getAvailable() & 4294967295L) >= (uiLength[0] & 4294967295L)) {
                    uiSize[0] = (uiSize[0] & 4294967295L) + (uiLength[0] & 4294967295L) & 4294967295L;
                    System.arraycopy(stream.getBuffer(), (int) stream.getBufferPosition(), Data, (int) uiOffset[0], (int) uiLength[0]);
                    stream.setBufferPosition(stream.getBufferPosition() + uiLength[0]);
                    stream.setAvailable((stream.getAvailable() & 4294967295L) - (uiLength[0] & 4294967295L) & 4294967295L);
                    stream.setOffset(stream.getOffset() + uiLength[0]);
                    startLength[0] = uiSize[0];
                    return true;
                }

                uiSize[0] = (uiSize[0] & 4294967295L) + (stream.getAvailable() & 4294967295L) & 4294967295L;
                System.arraycopy(stream.getBuffer(), (int) stream.getBufferPosition(), Data, (int) uiOffset[0], (int) stream.getAvailable());
                stream.setAvailable(stream.getStartAvailable());
                stream.setBufferPosition(stream.getStartPosition());
                uiOffset[0] = (uiOffset[0] & 4294967295L) + (stream.getAvailable() & 4294967295L) & 4294967295L;
                uiLength[0] = (uiLength[0] & 4294967295L) - (stream.getAvailable() & 4294967295L) & 4294967295L;
                stream.setOffset(stream.getOffset() + stream.getAvailable());
                stream.setAvailable(0L);
            }
        } else {
            // A request of at least one chunk reads exactly the remaining length into a new array
            // and copies from it directly; the stream's current buffer is not replaced by that
            // array.
            stream.setAvailable(stream.read(bytesData, uiLength[0]));
            if ((stream.getAvailable() & 4294967295L) == 4294967294L) {
                stream.setAvailable(0L);
                stream.setFlags(stream.getFlags() | 4);
                startLength[0] = (uiSize[0] & 4294967295L) > 0L ? uiSize[0] : 4294967294L;
                return true;
            }

            System.arraycopy(bytesData[0], 0, Data, (int) uiOffset[0], (int) stream.getAvailable());
            if ((stream.getAvailable() & 4294967295L) >= (uiLength[0] & 4294967295L)) {
                uiSize[0] = (uiSize[0] & 4294967295L) + (stream.getAvailable() & 4294967295L) & 4294967295L;
                stream.setOffset(stream.getOffset() + stream.getAvailable());
                stream.setAvailable(stream.getStartAvailable());
                stream.setBufferPosition(stream.getStartPosition());
                stream.setAvailable(0L);
                startLength[0] = uiSize[0];
                return true;
            }

            uiSize[0] = (uiSize[0] & 4294967295L) + (stream.getAvailable() & 4294967295L) & 4294967295L;
            stream.setAvailable(stream.getStartAvailable());
            stream.setBufferPosition(stream.getStartPosition());
            uiOffset[0] = (uiOffset[0] & 4294967295L) + (stream.getAvailable() & 4294967295L) & 4294967295L;
            uiLength[0] = (uiLength[0] & 4294967295L) - (stream.getAvailable() & 4294967295L) & 4294967295L;
            stream.setOffset(stream.getOffset() + stream.getAvailable());
            stream.setAvailable(0L);
        }

        return false;
    }

    /**
     * Throws NullReferenceException when index or its tile array is null, and otherwise returns
     * true; tileNo must be a valid index into that array.
     */
    public static boolean recordPacket(long tileNo, TileIndex index, long psot, long offset, long packetNo) {
        if (index == null) {
            throw new NullReferenceException("codestream index");
        } else {
            LegendLayout[] ttlm = index.getTiles();
            if (ttlm == null) {
                throw new NullReferenceException("Tile Index");
            } else {
                int tileNumber = (int) tileNo;
                int length = ttlm[tileNumber].getMarkerCount();
                // grows the marker list in steps of 100 entries
                if (length + 1 > (ttlm[tileNumber].getMarkerCapacity() & 4294967295L)) {
                    // With capacity 100 and 100 entries, adding one raises capacity to 200 and
                    // resizes the marker array; with capacity 0 and no entries, the first packet
                    // grows it to 100.
                    ttlm[tileNumber].setMarkerCapacity(100L + (ttlm[tileNumber].getMarkerCapacity() & 4294967295L) & 4294967295L);
                    index.getTiles()[tileNumber].setMarkers(ArrayUtils.resizeArray(index.getTiles()[tileNumber].getMarkers(), (int) ttlm[tileNumber].getMarkerCapacity()));
                    ttlm = index.getTiles();
                }

                CategoryItem[] packets = ttlm[tileNumber].getMarkers();
                // An entry is created only when its slot is empty, so an existing object is reused
                // and overwritten.
                if (packets[length] == null) {
                    packets[length] = new CategoryItem();
                }

                // psot is narrowed to short, so 65424 is stored as -112; offset keeps only its low
                // 32 bits.
                packets[length].setType((short) ((int) psot));
                packets[length].setPosition(offset & 4294967295L);
                packets[length].setLength((int) packetNo);
                ttlm[tileNumber].setMarkerCount(length + 1);
                // For psot 65424 the offset is also saved as the start of the current tile part,
                // but only when the tile-part array exists.
                if (psot == 65424) {
                    int index1 = (int) ttlm[tileNumber].getCurrentTilePart();
                    TilePartInfo[] psp = ttlm[tileNumber].getTileParts();
                    if (psp != null) {
                        if (psp[index1] == null) {
                            psp[index1] = new TilePartInfo();
                        }

                        psp[index1].setStart(offset);
                    }
                }

                return true;
            }
        }
    }

    private PacketReader() {
    }
}
