/*
 * Reads characters from a chain of CharRange segments. A segment either holds a chars array served
 * between start and end, or, when chars is null, stands for the start-to-end span of the
 * underlying stream. The stream is only read forward: gaps before a stream segment are read into
 * buffStorage and discarded. peekChar and readChar work from buffer, which fillBuffer refills.
 * readBlock drains buffer, then copies segment by segment. advanceSegment moves segmentIndex on
 * once segmentOffset reaches a segment's end.
 */
package com.belvovio.viewer.internal.c.a.s.c.css2;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.FileInfo2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.TextReader;
import com.belvovio.viewer.internal.core.base.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class SegmentedReader extends TextReader {
    public SegmentedReader(AsyncStream stream) {
        // One stream segment from 0 to Integer.MAX_VALUE passes the whole stream through until the
        // source returns no characters.
        initialize(new FileInfo2(stream, true),
                new CharRange[]{new CharRange(0, Integer.MAX_VALUE, null)});
    }

    public SegmentedReader(AsyncStream initialStream, PieceTable collection) {
        this.initialize(new FileInfo2(initialStream, true), collection.getPieces());
    }

    private void initialize(TextReader initialReader, CharRange[] segments) {
        source = initialReader;
        this.segments = segments;
        // Leaving bufferPos equal to bufferSize makes the first read call fillBuffer.
        bufferPos = bufferSize;
        streamPosition = 0;
        CharRange segment = this.segments[0];
        if (segment.chars == null) {
            if (segment.start > streamPosition) {
                // Skips up to the first segment's start in chunks of at most 1024, so a start of
                // 2500 reads 1024, 1024 and 452. A zero-length read marks every segment consumed.
                for (int skipC = (segment.start - streamPosition); skipC > 0; ) {
                    int count = source.readBlock(buffStorage, 0, MathUtils.minInt(1024, skipC));
                    skipC -= count;

                    if (count == 0) {
                        this.segmentIndex = this.segments.length;
                        break;
                    }
                }
                streamPosition = segment.start;
                segmentOffset = segment.start;
            }
        }
    }

    @Override
    public void close() {
        source.close();
        super.close();
    }

    @Override
    public int peekChar() {
        if (bufferPos >= bufferSize) {
            if (!fillBuffer())
                return -1;
        }
        return buffer[bufferPos];
    }

    @Override
    public int readChar() {
        if (bufferPos >= bufferSize) {
            if (!fillBuffer())
                return -1;
        }
        bytesRead++;
        return buffer[bufferPos++];
    }

    @Override
    public int readBlock(char[] destination, int offset, int count) {
        if (bufferPos >= bufferSize) {
            if (!fillBuffer())
                return 0;
        }
        int totalRead = 0;
        // Copies what is buffered first. With count 100 and 30 chars buffered, it copies 30 and
        // reads the other 70 straight from the segments.
        int firstBlock = MathUtils.minInt(count, bufferSize - bufferPos);
        int bufferMax = bufferPos + firstBlock;
        for (; bufferPos < bufferMax; bufferPos++, offset++)
            destination[offset] = buffer[bufferPos];
        count -= firstBlock;

        bytesRead += firstBlock;
        totalRead += firstBlock;

        for (; count > 0; ) {
            if (!advanceSegment()) {
                return totalRead;
            }
            CharRange segment = segments[segmentIndex];
            // Limits each copy to the current segment: with end 500, offset 450 and count 70 it
            // copies 50, then the loop advances.
            int max = MathUtils.minInt(segment.end - segmentOffset, count);
            if (segment.chars != null) {
                for (int i = 0; i < max; i++)
                    destination[offset + i] = segment.chars[segmentOffset + i];
                bytesRead += max;
                segmentOffset += max;
                totalRead += max;
                count -= max;
                offset += max;
            } else {
                int readed = source.readBlock(destination, offset, max);
                streamPosition += readed;
                bytesRead += readed;
                segmentOffset += readed;
                totalRead += readed;
                count -= readed;
                offset += readed;
                // A short read means the source ended, so what was read so far is returned.
                if (readed < max)
                    break;
            }
        }
        return totalRead;
    }

    private boolean fillBuffer() {
        if (bufferPos == bufferSize) {
            if (!advanceSegment())
                return false;

            CharRange segment = segments[segmentIndex];

            if (segment.chars != null) {
                // The segment's array becomes the buffer without copying. Starting at max(start,
                // segmentOffset) skips characters readBlock already took, and the whole rest
                // counts as consumed at once.
                buffer = segment.chars;
                bufferPos = MathUtils.maxInt(segment.start, segmentOffset);
                bufferSize = segment.end;
                segmentOffset = segment.end;
            } else {
                buffer = buffStorage;
                bufferPos = 0;

                int bytes = source.readBlock(buffStorage, 0,
                        MathUtils.minInt(1024, segment.end - segmentOffset));

                // An empty read marks all segments consumed and empties the buffer, so later reads
                // report the end.
                if (bytes == 0) {
                    segmentIndex = segments.length;
                    bufferSize = bufferPos;
                    return false;
                }

                bufferSize = bufferPos + bytes;
                segmentOffset += bytes;
                streamPosition += bytes;
            }
        }
        return true;
    }

    private boolean advanceSegment() {
        if (segmentIndex >= segments.length)
            return false;

        CharRange segment = segments[segmentIndex];
        // The current segment is kept until its offset reaches end.
        if (segmentOffset < segment.end) {
            return true;
        }

        segmentIndex++;
        if (segmentIndex< segments.length) {
            segment = segments[segmentIndex];
            segmentOffset = segment.start;

            if (segment.chars == null) {
                if (segment.start > streamPosition) {
                    for (int remaining = segment.start - streamPosition; remaining > 0; ) {
                        int block = source.readBlock(buffStorage, 0, MathUtils.minInt(1024, remaining));

                        remaining -= block;
                        if (block == 0) {
                            segmentIndex = segments.length;
                            return false;
                        }
                    }
                    streamPosition = segment.start;

                    this.bufferSize = 0;
                    this.bufferPos = 0;
                } else if (segment.start < streamPosition) {
                    throw new InvalidStateException("Inner error: wrong segment.");
                }
            }
            segmentOffset = segment.start;

            // Zeroing both lets the next fillBuffer load from the new segment.
            this.bufferSize = 0;
            this.bufferPos = 0;
            return true;
        }
        return false;
    }

    public final int getBytesRead() {
        return bytesRead;
    }

    /**
     * Counts characters handed out by readChar and readBlock, not bytes of the stream.
     */
    private int bytesRead;
    private TextReader source;
    private CharRange[] segments;
    private int bufferPos;
    private int bufferSize;
    private int segmentIndex;
    private int segmentOffset;
    private int streamPosition;
    /**
     * Points either at buffStorage or at the current segment's chars array.
     */
    private char[] buffer;
    private char[] buffStorage = new char[1024];
}
