/*
 * Presents byte ranges from one or more ManagedStreams as one contiguous virtual stream. It begins
 * with a single segment spanning the whole wrapped stream, and while only one segment exists most
 * overrides defer to the base ManagedStream. insertStream splits a segment, after which reads,
 * writes, seeks and length changes walk the segment list using virtualPosition, which starts at
 * zero. Each Segment maps a virtual start-to-end range onto a StreamSlice of a backing stream, and
 * insertStream keeps the segments ordered and contiguous. Streams passed with ownsStream are kept
 * in a separate list and disposed together with this stream.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.shaded.lib.imaging.ManagedStream;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.runtime.TypeCheck;
import com.belvovio.viewer.internal.shaded.lib.imaging.core.system.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.lib.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.io.file.OutputSink;

import java.util.Iterator;

public class SegmentedStream extends ManagedStream {
    /**
     * Ordered by virtual offset, and each segment starts where the previous one ends; lookups
     * treat both ends as inclusive, so a boundary offset belongs to the earlier segment.
     */
    private ItemList<Segment> segments = new ItemList<Segment>();
    /**
     * Holds only streams handed over with ownsStream; it is set to null once they have been
     * disposed.
     */
    private ItemList<ManagedStream> streams = new ItemList<ManagedStream>();
    /**
     * Read and written only while more than one segment exists; the base position is used
     * otherwise.
     */
    private int virtualPosition = 0;
    /**
     * Reused by readByte so that single-byte reads do not allocate.
     */
    private byte[] singleByte = new byte[1];

    /**
     * The first segment covers virtual 0 to the wrapped stream's length and maps to the same range
     * of that stream, with lengths narrowed to int.
     */
    public SegmentedStream(ManagedStream internalStream, boolean ownsStream) {
        super(internalStream.getSink().toInputStream());
        if (ownsStream)
            this.streams.addItem(internalStream);
        Segment seg = new Segment(0, (int) internalStream.getLength(),
                new StreamSlice(internalStream, 0, (int) internalStream.getLength()));
        this.segments.addItem((Segment) seg);
    }

    @Override
    public java.lang.Object getSyncRoot() {
        verifyNotDisposed();
        Segment[] segmentRef = new Segment[] { null };
        // Looks up the segment at the current position and returns its backing stream's sync root;
        // if no segment matches, DataLengthException is raised.
        int leftIndex = findSegment((int) getPosition(), segmentRef);
        Segment leftSegment = segmentRef[0];
        if (leftIndex == -1 || leftSegment == null)
            throw new DataLengthException(
                    Strings.format("Failed to get range for specified position={0}", new Object[] { Long.valueOf(getPosition()) }));
        return leftSegment.getSlice().getStream().getSyncRoot();
    }

    /**
     * A count of exactly one is the switch the overrides test to choose base-class behaviour.
     */
    private int segmentCount() {
        return this.segments.size();
    }

    @Override
    public long getPosition() {
        if (segmentCount() == 1)
            return super.getPosition();
        return this.virtualPosition;
    }

    @Override
    public void setPosition(long value) {
        // In multi-segment mode the value is stored as given, narrowed to int, with no range
        // check; read returns 0 when it falls in no segment.
        if (segmentCount() == 1)
            super.setPosition(value);
        else
            this.virtualPosition = (int) value;
    }

    @Override
    public long getLength() {
        if (segmentCount() == 1)
            return super.getLength();
        // Because the segments are contiguous from zero, the end of the last one is the total
        // length.
        return this.segments.get_Item(segmentCount() - 1).getEnd();
    }

    @Override
    public void setLength(long value) {
        if (segmentCount() == 1) {
            super.setLength(value);
        } else {
            Segment segment = this.segments.get_Item(this.segments.size() - 1);
            int currentEnd = segment.getEnd();
            // Growing extends only the last segment. The backing stream is lengthened before the
            // slice end because StreamSlice.setEnd rejects ends past the stream length. Example: a
            // last segment 70 to 130 with slice 40 to 100 and a value of 135 give delta 5, segment
            // end 135 and slice end 105.
            if (currentEnd <= value) {
                int delta = (int) value - currentEnd;
                segment.setEnd((int) value);
                segment.getSlice().getStream().setLength(segment.getSlice().getStream().getLength() + delta);
                segment.getSlice().setEnd(segment.getSlice().getEnd() + delta);
            } else {
                // Shrinking finds the segment that holds the new length, removes the segments
                // after it, then cuts that segment, its backing stream and its slice by the same
                // delta.
                Segment segment1 = null;
                int position = (int) value;
                Segment[] segmentRef = new Segment[] { segment1 };
                int segmentIndex = findSegment(position, segmentRef);
                Segment targetSegment = segmentRef[0];
                if (segmentIndex == -1 || targetSegment == null)
                    throw new DataLengthException(
                            Strings.format("Failed to get range for specified position={0}", new Object[] { Integer.valueOf(position) }));
                if (segmentIndex < segmentCount() - 1)
                    this.segments.removeRange(segmentIndex + 1, this.segments.size() - 1);
                int newEnd = (int) value;
                int delta = targetSegment.getEnd() - newEnd;
                targetSegment.setEnd(newEnd);
                targetSegment.getSlice().getStream().setLength(targetSegment.getSlice().getStream().getLength() - delta);
                targetSegment.getSlice().setEnd(targetSegment.getSlice().getEnd() - delta);
            }
        }
    }

    @Override
    public boolean canRead() {
        if (segmentCount() == 1)
            return super.canRead();
        // In multi-segment mode the result is true only if every backing stream reports the
        // capability; canSeek and canWrite follow the same pattern.
        Iterator<Segment> iterator = this.segments.iterator();
        try {
            while (iterator.hasNext()) {
                Segment segment = iterator.next();
                if (!segment.getSlice().getStream().canRead())
                    return false;
            }
        } finally {
            // The iterator is disposed when it implements Disposable, even after an early return.
            if (TypeCheck.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return true;
    }

    @Override
    public boolean canSeek() {
        if (segmentCount() == 1)
            return super.canSeek();
        Iterator<Segment> iterator = this.segments.iterator();
        try {
            while (iterator.hasNext()) {
                final Segment segment = iterator.next();
                if (!segment.getSlice().getStream().canSeek())
                    return false;
            }
        } finally {
            if (TypeCheck.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return true;
    }

    @Override
    public boolean canWrite() {
        if (segmentCount() == 1)
            return super.canWrite();
        Iterator iterator = this.segments.iterator();
        try {
            while (iterator.hasNext()) {
                Segment segment = (Segment) iterator.next();
                if (!segment.getSlice().getStream().canWrite())
                    return false;
            }
        } finally {
            if (TypeCheck.is(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
        return true;
    }

    /**
     * Splices a whole stream in at a virtual offset by splitting the segment that holds it into
     * left, inserted and right parts. Example: one segment 0 to 100 over stream A and a 30-byte
     * stream B inserted at 40 give 0 to 40 (A 0 to 40), 40 to 70 (B 0 to 30) and 70 to 130 (A 40
     * to 100).
     */
    public void insertStream(int position, ManagedStream stream, boolean ownsStream) {
        Segment currentSegment = null;
        Segment[] segmentRef = new Segment[] { currentSegment };
        int segmentIndex = findSegment(position, segmentRef);
        currentSegment = segmentRef[0];
        if (segmentIndex == -1 || currentSegment == null)
            throw new DataLengthException(Strings.format(
                    "Can't insert stream into specified position {0} because of  it's out of range",
                    new Object[] { Integer.valueOf(position) }));
        // Ownership is recorded only after the position has been validated.
        if (ownsStream)
            this.streams.addItem(stream);
        // Inserting at a segment's start leaves the left part in the list as a zero-length
        // segment.
        int leftPartLength = position - currentSegment.getStart();
        int rightPartLength = currentSegment.getEnd() - position;
        int insertedLength = (int) stream.getLength();
        currentSegment.setEnd(currentSegment.getStart() + leftPartLength);
        // The slice must be trimmed first, because the right slice built below starts at its new
        // end.
        currentSegment.getSlice().setEnd(currentSegment.getSlice().getStart() + leftPartLength);
        Segment insertedSegment = new Segment(position, position + (int) stream.getLength(),
                new StreamSlice(stream, 0, (int) stream.getLength()));
        Segment rightSegment = new Segment(insertedSegment.getEnd(), insertedSegment.getEnd() + rightPartLength,
                new StreamSlice(currentSegment.getSlice().getStream(), currentSegment.getSlice().getEnd(),
                        currentSegment.getSlice().getEnd() + rightPartLength));
        ItemList<Segment> insertedSegments = new ItemList<Segment>();
        insertedSegments.addItem(insertedSegment);
        insertedSegments.addItem(rightSegment);
        // Later segments are shifted by the inserted length before the new pair is added, so this
        // loop never touches the new segments.
        int count = this.segments.size();
        for (int i = segmentIndex + 1; i < count; i++) {
            Segment segment = this.segments.get_Item(i);
            segment.setStart(segment.getStart() + insertedLength);
            segment.setEnd(segment.getEnd() + insertedLength);
        }
        this.segments.insertRange(segmentIndex + 1, insertedSegments);
    }

    /**
     * Scans linearly with both ends inclusive, and the first match wins, so an offset on a
     * boundary, such as 40 in the insertStream example, resolves to the left segment. Returns the
     * index and puts the segment in segmentRef[0], or returns -1 and leaves null there.
     */
    private int findSegment(int position, Segment[] segmentRef) {
        segmentRef[0] = null;
        int result = -1;
        int count = this.segments.size();
        for (int i = 0; i < count; i++) {
            Segment segment = this.segments.get_Item(i);
            if (position >= segment.getStart() && position <= segment.getEnd()) {
                segmentRef[0] = segment;
                result = i;
                break;
            }
        }
        return result;
    }

    @Override
    public void flush() {
        if (segmentCount() == 1) {
            super.flush();
        } else {
            // Every segment's backing stream is flushed, so a stream shared by several segments is
            // flushed more than once.
            Iterator<Segment> iterator = this.segments.iterator();
            try {
                while (iterator.hasNext()) {
                    final Segment segment = iterator.next();
                    segment.getSlice().getStream().flush();
                }
            } finally {
                if (TypeCheck.is(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void write(byte[] buffer) {
        if (segmentCount() == 1) {
            super.write(buffer);
        } else {
            write(buffer, 0, buffer.length);
        }
    }

    @Override
    public void writeByte(byte value) {
        if (segmentCount() == 1) {
            super.writeByte(value);
        } else {
            verifyNotDisposed();
            byte[] arrayOfByte = new byte[1];
            arrayOfByte[0] = value;
            // Routes through write(byte[]), which in multi-segment mode reaches the three-argument
            // write.
            write(arrayOfByte);
        }
    }

    @Override
    public int read(byte[] buffer) {
        if (segmentCount() == 1)
            return super.read(buffer);
        return read(buffer, 0, buffer.length);
    }

    @Override
    public byte[] toBytes() {
        if (segmentCount() == 1)
            return super.toBytes();
        verifyNotDisposed();
        return toBytes(0L, getLength());
    }

    @Override
    public byte[] toBytes(long position, long bytesCount) {
        if (segmentCount() == 1)
            return super.toBytes(position, bytesCount);
        verifyNotDisposed();
        // Bounds rules: position must lie in [0, length), bytesCount must be at most the length,
        // and position + bytesCount must be at most the length.
        if (position >= getLength() || position < 0L)
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
        if (bytesCount > getLength())
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
        if (position + bytesCount > getLength() && bytesCount > 0L)
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
        // Seeking requires every backing stream to support it; otherwise the current position must
        // already equal position.
        if (canSeek()) {
            setPosition(position);
        } else if (getPosition() != position) {
            throw new DataLengthException("Cannot seek to the desired position. The stream does not support seeking.");
        }
        byte[] buffer = new byte[(int) bytesCount];
        read(buffer);
        return buffer;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (segmentCount() == 1)
            return super.read(buffer, offset, count);
        Segment segment1 = null, segment2 = null;
        int position = (int) getPosition(), i = position + count;
        Segment[] segmentRef = new Segment[] { segment1 };
        int firstIndex = findSegment(position, segmentRef);
        segment1 = segmentRef[0];
        segmentRef = new Segment[] { segment2 };
        // i is the virtual end of the request; the segment holding it bounds the walk, or the last
        // segment does when i lies beyond the length.
        int lastIndex = findSegment(i, segmentRef);
        if (lastIndex == -1)
            lastIndex = this.segments.size() - 1;
        segment2 = segmentRef[0];
        // When the start position matches no segment, nothing is read and 0 is returned.
        if (firstIndex == -1)
            return 0;
        // j is the offset into the first segment and k the matching offset in its backing stream;
        // later segments start at their slice start.
        int j = position - ((Segment) this.segments.get_Item(firstIndex)).getStart();
        int k = ((Segment) this.segments.get_Item(firstIndex)).getSlice().getStart() + j;
        int needToRead = i - position, buffPosition = 0;
        // Example with segments 0-40 (A 0-40), 40-70 (B 0-30) and 70-130 (A 40-100): position 35
        // with count 10 reads 5 bytes from A at 35, then 5 from B at 0, and moves the position to
        // 45. At position 40 the first segment yields 0 bytes and reading continues in B.
        for (int m = firstIndex; m <= lastIndex; m++) {
            Segment segment = this.segments.get_Item(m);
            ManagedStream str = segment.getSlice().getStream();
            k = (m == firstIndex) ? k : segment.getSlice().getStart();
            position = (m == firstIndex) ? position : segment.getStart();
            // The backing stream is repositioned for each segment because several segments can
            // share one stream.
            str.setPosition(k);
            int readCount = str.read(buffer, offset + buffPosition,
                    MathOps.min(segment.getEnd() - position, needToRead));
            buffPosition += readCount;
            needToRead -= readCount;
        }
        // Only the bytes actually returned advance the virtual position.
        setPosition(getPosition() + buffPosition);
        return buffPosition;
    }

    @Override
    public int readByte() {
        if (segmentCount() == 1)
            return super.readByte();
        verifyNotDisposed();
        // Returns -1 when nothing could be read, and otherwise the byte as a value from 0 to 255.
        if (read(this.singleByte) <= 0)
            return -1;
        return this.singleByte[0] & 0xFF;
    }

    @Override
    public long seek(long offset, int origin) {
        if (segmentCount() == 1)
            return super.seek(offset, origin);
        verifyNotDisposed();
        // Origin 0 is absolute, 1 is relative to the current position and 2 is relative to the
        // length; any other value leaves the position unchanged.
        switch (origin) {
            case 0:
                setPosition(offset);
                return getPosition();
            case 1:
                setPosition(getPosition() + offset);
                return getPosition();
            case 2:
                setPosition(getLength() + offset);
                return getPosition();
        }
        return getPosition();
    }

    @Override
    public void seekBegin() {
        if (segmentCount() == 1) {
            super.seekBegin();
        } else {
            seek(0L, 0);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (segmentCount() == 1) {
            super.write(buffer, offset, count);
        } else {
            Segment segment1 = null, segment2 = null;
            int position = (int) getPosition(), i = position + count;
            // Growth happens before the segment lookup, so the enlarged last segment and its
            // backing stream can hold the tail. Example: length 130, position 125 and count 10
            // extend the last segment to 135 and write 10 bytes into A at 95.
            if (i > getLength())
                setLength(i);
            Segment[] segmentRef = new Segment[] { segment1 };
            int firstIndex = findSegment(position, segmentRef);
            segment1 = segmentRef[0];
            segmentRef = new Segment[] { segment2 };
            int lastIndex = findSegment(i, segmentRef);
            segment2 = segmentRef[0];
            int j = position - ((Segment) this.segments.get_Item(firstIndex)).getStart();
            int k = ((Segment) this.segments.get_Item(firstIndex)).getSlice().getStart() + j;
            int needToRead = i - position, buffPosition = 0;
            int m;
            for (m = firstIndex; m <= lastIndex; m++) {
                Segment segment = this.segments.get_Item(m);
                ManagedStream str = segment.getSlice().getStream();
                k = (m == firstIndex) ? k : segment.getSlice().getStart();
                position = (m == firstIndex) ? position : segment.getStart();
                str.setPosition(k);
                // Unlike read, these counts come from the segment extents rather than from the
                // backing stream's reply.
                int writeCount = MathOps.min(segment.getEnd() - position, needToRead);
                str.write(buffer, offset + buffPosition, writeCount);
                buffPosition += writeCount;
                needToRead -= writeCount;
            }
            setPosition(getPosition() + buffPosition);
        }
    }

    @Override
    protected void copyTo(OutputSink destinationStream, int bufferSize, long bytesRemained) {
        if (segmentCount() == 1) {
            super.copyTo(destinationStream, bufferSize, bytesRemained);
        } else {
            verifyNotDisposed();
            if (destinationStream == null)
                throw new ArgumentNullException2("destinationStream");
            // Saving into the sink of any backing stream is refused, and this is checked before
            // the buffer size.
            Iterator<Segment> iterator = this.segments.iterator();
            try {
                while (iterator.hasNext()) {
                    Segment segment = iterator.next();
                    if (destinationStream == segment.getSlice().getStream().getSink())
                        throw new DataLengthException("Saving to the same stream is not allowed.");
                }
            } finally {
                if (TypeCheck.is(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
            if (bufferSize <= 0)
                throw new ArgumentOutOfRangeException2("bufferSize", "The buffer must be positive.");
            beforeSave(((OutputSink) destinationStream).toOutputStream());
            // The buffer is never larger than the number of bytes still wanted.
            byte[] buffer = new byte[(int) MathOps.min(bufferSize, bytesRemained)];
            int iterationCount;
            // Copying starts at the current virtual position and stops early when a read returns
            // 0.
            while (bytesRemained > 0L
                    && (iterationCount = read(buffer, 0, (int) MathOps.min(buffer.length, bytesRemained))) > 0) {
                ((OutputSink) destinationStream).write(buffer, 0, iterationCount);
                bytesRemained -= iterationCount;
            }
        }
    }

    @Override
    protected void releaseManagedResources() {
        // Owned streams are disposed first, and the finally makes base cleanup run even if one of
        // them fails to dispose.
        try {
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    @Override
    protected void disposeStream() {
        beforeStreamDisposed();
        try {
            if (this.streams != null) {
                Iterator<ManagedStream> iterator = this.streams.iterator();
                try {
                    while (iterator.hasNext()) {
                        final ManagedStream stream = iterator.next();
                        // Streams already disposed elsewhere are skipped, and streams that are not
                        // owned are never touched here.
                        if (!stream.getDisposed())
                            stream.dispose();
                    }
                } finally {
                    if (TypeCheck.is(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
            // Setting the list to null makes a repeated call skip the loop.
            this.streams = null;
        } finally {
            afterStreamDisposed();
        }
    }

    /**
     * Maps the virtual range from start to end onto a slice of a backing stream; as built by
     * SegmentedStream, both ranges have the same length.
     */
    static class Segment {
        private final SegmentedStream.StreamSlice slice;
        private int start;
        private int end;

        public Segment(int startPosition, int endPosition, SegmentedStream.StreamSlice streamSlice) {
            this.slice = streamSlice;
            this.start = startPosition;
            this.end = endPosition;
        }

        public SegmentedStream.StreamSlice getSlice() {
            return this.slice;
        }

        public int getStart() {
            return this.start;
        }

        public void setStart(int value) {
            this.start = value;
        }

        public int getEnd() {
            return this.end;
        }

        public void setEnd(int value) {
            // Moving start down keeps start no greater than end when the end is set below it.
            if (value < this.start)
                this.start = value;
            this.end = value;
        }
    }

    /**
     * A range of offsets within one backing stream.
     */
    static class StreamSlice {
        private final ManagedStream stream;
        private int start;
        private int end;

        public StreamSlice(ManagedStream stream, int start, int end) {
            this.stream = stream;
            this.start = start;
            this.end = end;
        }

        public ManagedStream getStream() {
            return this.stream;
        }

        public int getStart() {
            return this.start;
        }

        public int getEnd() {
            return this.end;
        }

        public void setEnd(int value) {
            // Ends must lie between 0 and the current stream length, so the stream has to be
            // resized before the slice end is changed.
            if (value < 0 || value > this.stream.getLength())
                throw new DataLengthException(Strings.format(
                        "Can't set left position with {0} because of this value exceeds stream range",
                        new Object[] { Integer.valueOf(value) }));
            if (value < this.start)
                this.start = value;
            this.end = value;
        }
    }
}
