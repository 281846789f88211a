/*
 * Presents an ordered list of segments as one stream, each segment mapping a logical range onto a
 * slice of some StreamWrapper. While only one segment exists, every operation goes straight to the
 * base class and the wrapped stream's own position. Once insertStream splits a segment, the
 * position lives in a field here, and reads and writes are routed through findSegment across the
 * segments covering the requested range. Writes reaching the last segment can lengthen it. Streams
 * registered as owned are disposed together with this stream.
 */
package com.belvovio.viewer.internal.imaging.color;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.imaging.engine.core.common.misc.Disposable;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.collections3.ArrayList2;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.engine.core.common.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.io.Stream2;
import java.util.Iterator;

public class SegmentedStream extends StreamWrapper {
    /**
     * Ordered by start and contiguous: each segment's start equals the previous segment's end.
     */
    private ArrayList2<Segment> segments = new ArrayList2<Segment>();
    /**
     * Streams disposed by disposeInternal; streams added without ownership are not disposed here.
     */
    private ArrayList2<StreamWrapper> ownedStreams = new ArrayList2<StreamWrapper>();
    /**
     * Logical position, used only while more than one segment exists; it starts at 0 and is not
     * taken from the wrapped stream's position.
     */
    private int position = 0;

    public SegmentedStream(StreamWrapper baseStream, boolean ownedStream) {
        super(baseStream.getBaseStream());
        if (ownedStream)
            this.ownedStreams.add(baseStream);

        // The first segment covers the whole wrapped stream, [0, length], from its offset 0; the
        // length is cast to int, so positions here are int values.
        Segment segment = new Segment(0, (int) baseStream.getLength(),
                new SegmentSlice(baseStream, 0, (int) baseStream.getLength()));
        this.segments.add(segment);
    }

    @Override
    public final Object getValue() {
        checkNotDisposed();
        {
            Segment[] segmentDummy = new Segment[]{null};
            // ImageBase.loadImage locks on this value, so the lock object is the value of
            // whichever stream lies under the current position; a position matching no segment
            // throws.
            int index = this.findSegment((int) getPosition(), segmentDummy);
            Segment segment = segmentDummy[0];
            if (index != -1) {
                if (segment != null)
                    return (segment.getSlice().getStream()).getValue();
                else
                    throw new XmpBaseException(
                        StringUtils.format("Failed to get range for specified position={0}", getPosition()));
            } else
                throw new XmpBaseException(
                    StringUtils.format("Failed to get range for specified position={0}", getPosition()));
        }
    }

    private int segmentCount() {
        return this.segments.size();
    }

    @Override
    public long getPosition() {
        // Every override below follows the same split: one segment delegates to the base class,
        // several use the segment logic.
        if (segmentCount() == 1)
            return super.getPosition();
        else
            return this.position;
    }

    @Override
    public void seek(long offset) {
        if (this.segmentCount() == 1)
            super.seek(offset);
        else
            this.position = (int) offset;
    }

    @Override
    public Stream2 getBaseStream() {
        return super.getBaseStream();
    }

    @Override
    public long getLength() {
        if (this.segmentCount() == 1)
            return super.getLength();
        else
            return this.segments.get(this.segmentCount() - 1).getEnd();
    }

    @Override
    public boolean canSeek() {
        if (this.segmentCount() == 1) {
            return super.canSeek();
        }

        // Seekable only if every segment's stream can seek; the iterator is disposed afterwards
        // when it is Disposable.
        boolean result = true;
        Iterator iterator = this.segments.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Segment slice = (Segment) iterator.next();
                if (!slice.getSlice().getStream().canSeek())
                    return false;
            }
        } finally {
            if (CharFactory.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }

        return result;
    }

    public final void insertStream(int position, StreamWrapper streamWrapper, boolean ownStream) {
        Segment[] segmentDummy = new Segment[]{null};
        int segmentIndex = findSegment(position, segmentDummy);
        Segment segment = segmentDummy[0];
        // findSegment fails for positions below 0 or past the last end, and insertion there
        // throws.
        if (segmentIndex != -1) {
            if (segment != null) {
                if (ownStream)
                    ownedStreams.add(streamWrapper);
                // Example: one segment [0,100] over A at offset 0, insert B of length 20 at 30:
                // the left part becomes [0,30], inserted is [30,50] over B, extra is [50,120] over
                // A from offset 30 to 100, and any later segments move right by 20.
                int segmentLeftOffset = position - segment.getStart();
                int segmentRightOffset = segment.getEnd() - position;
                int streamWrapperLength = (int) streamWrapper.getLength();
                // Since offset plus a non-negative cut never lies below the offset, setOffset
                // keeps the left part's source offset and records its cut point as sliceEnd.
                segment.setEnd(segment.getStart() + segmentLeftOffset);
                segment.getSlice().setOffset(segment.getSlice().getOffset() + segmentLeftOffset);
                Segment inserted = new Segment(position, position + (int) streamWrapper.getLength(), new SegmentSlice(streamWrapper,
                        0, (int) streamWrapper.getLength()));
                Segment extra = new Segment(inserted.getEnd(), inserted.getEnd() + segmentRightOffset, new SegmentSlice(
                        segment.getSlice().getStream(), segment.getSlice().getOffset() + segmentLeftOffset,
                        segment.getSlice().getOffset() + segmentLeftOffset + segmentRightOffset));
                ArrayList2<Segment> add = new ArrayList2<Segment>();
                add.add(inserted);
                add.add(extra);
                // Shifting runs before the new pair is inserted, so only segments that followed
                // the split move; inserting at a segment's exact end leaves a zero-length extra
                // segment.
                for (int i = segmentIndex + 1; i < this.segments.size(); i++) {
                    this.segments.get(i).setStart(this.segments.get(i).getStart() + streamWrapperLength);
                    this.segments.get(i).setEnd(this.segments.get(i).getEnd() + streamWrapperLength);
                }
                this.segments.insertAll(segmentIndex + 1, add);
            } else
                throw new XmpBaseException(StringUtils.format("Can't insert stream into specified position {0} because of  it's out of range", position));
        } else
            throw new XmpBaseException(StringUtils.format("Can't insert stream into specified position {0} because of  it's out of range", position));
    }

    private int findSegment(int position, Segment[] segment) {
        segment[0] = null;
        int result = -1;
        for (int i = 0; i < this.segments.size(); i++) {
            Segment slice = this.segments.get(i);
            // The end is inclusive, so a boundary position matches the earlier segment and a
            // position equal to the length matches the last one, which lets inserts and writes
            // happen at the end.
            if (position >= slice.getStart() && position <= slice.getEnd()) {
                segment[0] = slice;
                result = i;
                break;
            }
        }

        return result;
    }

    @Override
    public void write(byte[] buffer) {
        if (this.segmentCount() == 1)
            super.write(buffer);
        else
            this.writeRange(buffer, 0, buffer.length);
    }

    @Override
    public void writeByte(byte value) {
        if (this.segmentCount() == 1)
            super.writeByte(value);
        else {
            checkNotDisposed();
            // With several segments a single byte goes through write and so through writeRange.
            write(new byte[]{value});
        }
    }

    @Override
    public int read(byte[] buffer) {
        if (this.segmentCount() == 1)
            return super.read(buffer);
        else
            return this.readInto(buffer, 0, buffer.length);
    }

    @Override
    public byte[] toArray() {
        if (this.segmentCount() == 1)
            return super.toArray();
        else {
            checkNotDisposed();
            return readBytes(0, getLength());
        }
    }

    @Override
    public byte[] readBytes(long position, long count) {
        if (this.segmentCount() == 1)
            return super.readBytes(position, count);
        else {
            checkNotDisposed();
            // Requires position in [0, length), count at most length, and position + count at most
            // length; e.g. length 120, position 110, count 20 throws.
            if (position >= getLength() || position < 0)
                throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
            if (count > getLength())
                throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
            if (count + position > getLength() && count > 0)
                throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
            // Without seeking, the stream must already sit at the requested position.
            if (canSeek())
                seek(position);
            else if (getPosition() != position)
                throw new XmpBaseException("Cannot seek to the desired position. The stream does not support seeking.");
            byte[] buffer = new byte[(int) count];
            read(buffer);
            return buffer;
        }
    }

    /**
     * Reads across segments from the one holding the current position to the one holding position
     * + count. Example with [0,30) A, [30,50) B, [50,120) A@30: position 25, count 10 reads 5
     * bytes from A at 25, then 5 from B at 0. If position + count lies past the last segment,
     * reading stops at the end of the last segment.
     */
    @Override
    public int readInto(byte[] buffer, int offset, int count) {
        if (this.segmentCount() == 1)
            return super.readInto(buffer, offset, count);
        else {
            Segment segment = null;
            int streamPosition = (int) getPosition();
            int destPosition = streamPosition;
            int requiredPosition = streamPosition + count;
            Segment[] segmentDummy = new Segment[]{null};
            int startSegIndex = findSegment(destPosition, segmentDummy);
            segment = segmentDummy[0];
            int endSegIndex = findSegment(requiredPosition, segmentDummy);
            // A target past the last segment falls back to the last index, which caps the read at
            // the stream end.
            if (endSegIndex == -1)
                endSegIndex = this.segments.size() - 1;
            segment = segmentDummy[0];
            // A position past the length reads nothing and returns 0.
            if (startSegIndex == -1)
                return 0;
            int applied = 0;
            // The first segment is entered at the position's distance from its start, added to the
            // slice offset.
            int dif = destPosition - segments.get(startSegIndex).getStart();
            int currentSourcePosition = segments.get(startSegIndex).getSlice().getOffset() + dif;
            int requested = requiredPosition - destPosition;
            for (int index = startSegIndex; index <= endSegIndex; index++) {
                Segment slice = segments.get(index);
                StreamWrapper stream = slice.getSlice().getStream();
                // Later segments begin at their slice offset; at a boundary position the earlier
                // segment is found but yields min(0, requested) = 0 bytes, e.g. position 30 finds
                // [0,30] and then reads on from [30,50].
                currentSourcePosition = index == startSegIndex ? currentSourcePosition : slice.getSlice().getOffset();
                destPosition = index == startSegIndex ? destPosition : slice.getStart();
                stream.seek(currentSourcePosition);
                int len = stream.readInto(buffer, offset + applied, DoubleMath.min(slice.getEnd() - destPosition, requested));
                applied += len;
                requested -= len;
            }

            // The logical position advances by the bytes actually read, which may be fewer than
            // count.
            seek(getPosition() + applied);
            return applied;
        }
    }

    @Override
    public int readByte() {
        if (this.segmentCount() == 1)
            return super.readByte();
        else {
            checkNotDisposed();
            byte[] bytes = new byte[1];
            if (read(bytes) <= 0)
                return -1;
            // Masked to 0..255 so a byte 0xFF is not confused with the -1 end marker.
            return bytes[0] & 0xFF;
        }
    }

    @Override
    public long seekFrom(long offset, int origin) {
        if (this.segmentCount() == 1)
            return super.seekFrom(offset, origin);
        else {
            checkNotDisposed();
            // Origin 0 counts from the start, 1 from the current position, 2 from the end; 01 and
            // 02 are octal literals for 1 and 2, and other origins leave the position unchanged.
            switch (origin) {
                case 0:
                    seek(offset);
                    break;
                case 01:
                    seek(getPosition() + offset);
                    break;
                case 02:
                    seek(getLength() + offset);
                    break;
            }

            return getPosition();
        }
    }

    @Override
    public void reset() {
        if (this.segmentCount() == 1)
            super.reset();
        else
            this.seekFrom(0, 0);
    }

    @Override
    public void writeRange(byte[] buffer, int offset, int count) {
        if (this.segmentCount() == 1)
            super.writeRange(buffer, offset, count);
        else {
            Segment segment = null;
            int streamPosition = (int) getPosition();
            int destPosition = streamPosition;
            int requiredPosition = streamPosition + count;
            Segment[] segmentDummy = new Segment[]{null};
            int startSegIndex = findSegment(destPosition, segmentDummy);
            segment = segmentDummy[0];
            int endSegIndex = findSegment(requiredPosition, segmentDummy);
            if (endSegIndex == -1)
                endSegIndex = this.segments.size() - 1;
            segment = segmentDummy[0];
            int applied = 0;
            int dif = destPosition - segments.get(startSegIndex).getStart();
            int currentSourcePosition = segments.get(startSegIndex).getSlice().getOffset() + dif;
            int requested = requiredPosition - destPosition;
            for (int index = startSegIndex; index <= endSegIndex; index++) {
                Segment slice = segments.get(index);
                StreamWrapper stream = slice.getSlice().getStream();
                currentSourcePosition = index == startSegIndex ? currentSourcePosition : slice.getSlice().getOffset();
                destPosition = index == startSegIndex ? destPosition : slice.getStart();
                stream.seek(currentSourcePosition);
                // On the last segment the whole remaining count is written, so writing past the
                // end lengthens the stream; e.g. last segment [50,120], position 110, 30 bytes:
                // its end becomes max(120,140)=140 and getLength returns 140. Earlier segments
                // take only what fits before their end and overwrite their source streams in
                // place.
                int len = index == this.segments.size() - 1 ? requested : DoubleMath.min(slice.getEnd() - destPosition, requested);
                stream.writeRange(buffer, offset + applied, len);
                if (index == this.segments.size() - 1)
                    slice.setEnd(Math.max(slice.getEnd(), destPosition + len));
                applied += len;
                requested -= len;
            }

            // Advances the logical position by everything written.
            seek(getPosition() + applied);
        }
    }

    @Override
    protected void onDispose() {
        // super.onDispose runs even if disposing owned streams throws.
        try {
            this.disposeInternal();
        } finally {
            super.onDispose();
        }
    }

    @Override
    protected void disposeInternal() {
        beforeDispose();
        try {
            if (ownedStreams != null) {
                Iterator iterator = ownedStreams.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        StreamWrapper stream = (StreamWrapper) iterator.next();
                        // Already disposed streams are skipped, so a stream disposed elsewhere is
                        // not disposed twice.
                        if (!stream.isDisposed()) stream.dispose();
                    }
                } finally {
                    if (CharFactory.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }

            // Cleared so a second pass finds nothing to dispose.
            ownedStreams = null;
        } finally {
            afterDispose();
        }
    }

    /**
     * Maps the logical range [start, end] of this stream onto a slice; both bounds are moved by
     * insertStream and writeRange.
     */
    static class Segment {
        private final SegmentSlice slice;
        private int start;
        private int end;

        public Segment(int start, int end, SegmentSlice slice) {
            this.slice = slice;
            this.start = start;
            this.end = end;
        }

        public final SegmentSlice getSlice() {
            return slice;
        }

        public final int getStart() {
            return start;
        }

        public final void setStart(int value) {
            start = value;
        }

        public final int getEnd() {
            return end;
        }

        public final void setEnd(int value) {
            // Lowering end below start drags start with it, keeping start <= end.
            if (value < start)
                start = value;
            end = value;
        }
    }

    static class SegmentSlice {
        private final StreamWrapper stream;
        /**
         * Source position in the slice stream matching the segment's start; readInto and
         * writeRange seek to it.
         */
        private int offset;
        private int sliceEnd;

        public SegmentSlice(StreamWrapper stream, int offset, int sliceEnd) {
            this.stream = stream;
            this.offset = offset;
            this.sliceEnd = sliceEnd;
        }

        public final StreamWrapper getStream() {
            return stream;
        }

        public final int getOffset() {
            return offset;
        }

        public final void setOffset(int value) {
            // Accepts 0 to the stream length, else throws; the offset only ever decreases while
            // sliceEnd always takes the value, so in insertStream a cut at 30 keeps offset 0 and
            // sets sliceEnd to 30.
            if (value >= 0 && value <= this.stream.getLength()) {
                if (value < offset) {
                    offset = value;
                }

                this.sliceEnd = value;
            } else
                throw new XmpBaseException(StringUtils.format(
                    "Can't set left position with {0} because of this value exceeds stream range", value));
        }
    }
}
