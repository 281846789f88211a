/*
 * Presents several OffsetStream sources as one logical stream whose byte positions map, through an
 * ordered list of Range entries, onto StreamSegment windows inside those sources. While only one
 * range exists, every stream operation is forwarded to the inherited OffsetStream. Once
 * insertStream splits a range, calls are served from the range list and a separate logical
 * position field. Reads and writes find the first and last range they touch with findRange, then
 * walk the ranges in order, placing each source stream at its segment offset before moving bytes.
 * Streams registered for disposal are kept in their own list and disposed together when this
 * stream is released.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.drawing3.exceptions.ImagingException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Iterator;

public class ConcatenatedStream extends OffsetStream
    {
        /**
         * Maps the logical interval [start, end] of the concatenated stream onto one segment of a
         * source. The constructor, insertStream and setLength keep the ranges ordered and
         * contiguous, each starting where the previous one ends.
         */
        static class Range
        {
            private final StreamSegment segment;
            private int start;
            private int end;

            public Range(int start, int end, StreamSegment segment)
            {
                this.segment = segment;
                this.start = start;
                this.end = end;
            }

            public StreamSegment getSegment()
            {
                return segment;
            }

            public int getStart()
            {
                return start;
            }

            public void setStart(int value)
            {
                start = value;
            }

            public int getEnd()
            {
                return end;
            }

            public void setEnd(int value)
            {
                // Pulls start down when the new end lies before it, so start never exceeds end;
                // e.g. start 40 and setEnd(30) give [30, 30].
                if (value < start)
                    start = value;
                end = value;
            }
        }

        /**
         * Window [start, end] of byte offsets inside a source stream, always as long as the Range
         * that owns it, so logical offset range start + k lies at source offset segment start + k.
         */
        static class StreamSegment
        {
            private final OffsetStream stream;
            private int start;
            private int end;


            public StreamSegment(OffsetStream stream, int start, int end)
            {
                this.stream = stream;
                this.start = start;
                this.end = end;
            }

            public OffsetStream getStream()
            {
                return stream;
            }

            public int getStart()
            {
                return start;
            }

            public int getEnd()
            {
                return end;
            }

            public void setEnd(int value)
            {
                // The new end must lie within the source's current length, so a caller growing a
                // segment must grow the stream first, as setLength does.
                if (value < 0 || value > stream.getLength())
                    throw new ImagingException(StringHelper.format("Can't set left position with {0} because of this value exceeds stream range",
                    		new Object[]{Integer.valueOf(value)}));
                if (value < start)
                start = value;
                end = value;
            }
        }

        /**
         * Starts with a single range covering all of baseStream at matching offsets. The inherited
         * part is built over baseStream's own base stream and serves every call until a second
         * range appears. baseStream is disposed with this stream only when disposeStreamOnClose is
         * set.
         */
        public ConcatenatedStream(OffsetStream baseStream, boolean disposeStreamOnClose)
        {
            super(baseStream.getBaseStream());
            if (disposeStreamOnClose)
                streams.addItem(baseStream);
            Range range = new Range(0, (int) baseStream.getLength(), new StreamSegment(baseStream, 0, (int) baseStream.getLength()));
            ranges.addItem(range);
        }

        @Override
        public Object getSyncRoot()
        {
            // Locks on the source stream of the range holding the current logical position, and
            // throws if that position lies outside every range.
            verifyNotDisposed();

            final Range[] rng = new Range[1];
            final int index = findRange((int) getPosition(), rng);
            final Range range = rng[0];
            if (index == -1 || range == null)
                throw new ImagingException(StringHelper.format("Failed to get range for specified position={0}", new Object[]{Long.valueOf(getPosition())}));

            return (range.getSegment().getStream().getSyncRoot());
        }

        

        /**
         * Ordered logical ranges; a single entry means single-range mode, where the inherited
         * implementation is used.
         */
        private final ObjectList<Range> ranges = new ObjectList<Range>();
        /**
         * Streams this object disposes in disposeStream; set to null after disposal so a second
         * call skips them.
         */
        private ObjectList<OffsetStream> streams = new ObjectList<OffsetStream>();
        /**
         * Logical read/write position, used only while more than one range exists.
         */
        private int position = 0;
        /**
         * Reused by readByte so each call does not allocate a one-element array.
         */
        private final byte[] singleByteBuffer = new byte[1];

        private int getRangeCount()
        {
            return ranges.size();
        }

        @Override
        public long getPosition()
        {
            if (getRangeCount() == 1)
                return super.getPosition();
            return position;
        }

        @Override
        public void setPosition(long value)
        {
            if (getRangeCount() == 1)
                super.setPosition(value);
            else
                position = (int) value;
        }

        @Override
        public long getLength()
        {
            if (getRangeCount() == 1)
                return super.getLength();
            // Ranges are contiguous and ordered, so the last range's end is the total length; e.g.
            // ranges [0,40], [40,50], [50,110] give 110.
            return ranges.get_Item(getRangeCount() - 1).getEnd();
        }

        @Override
        public void setLength(long value)
        {
            if (getRangeCount() == 1)
                super.setLength(value);
            else
            {
                Range last = ranges.get_Item(ranges.size() - 1);
                // Growing: only the last range, its source stream and its segment are extended by
                // the difference.
                if (last.getEnd() <= value)
                {
                    //simply increase the last segment
                    int increase = (int) value - last.getEnd();
                    last.setEnd((int) value);
                    // The stream's length is raised before the segment end so that
                    // StreamSegment.setEnd's bound check sees the new length.
                    last.getSegment().getStream().setLength(last.getSegment().getStream().getLength() + increase);
                    last.getSegment().setEnd(last.getSegment().getEnd() + increase);
                }
                else
                {
                    //remove the ranges and update the last one
                    Range[] rng = new Range[1];
                    // Shrinking: findRange matches inclusive bounds, so a new length on a boundary
                    // such as 40 selects the earlier range [0,40].
                    int index = findRange((int) value, rng);
                    Range range = rng[0];
                    if (index == -1 || range == null)
                        throw new ImagingException(StringHelper.format("Failed to get range for specified position={0}", new Object[]{Integer.valueOf((int) value)}));
                    if (index < getRangeCount() - 1)
                        ranges.removeRange(index + 1, ranges.size() - 1);
                    // Example: ranges [0,40], [40,50], [50,110] and value 45 select [40,50];
                    // topReduce is 5, so the range becomes [40,45] and its source stream and
                    // segment each lose 5 bytes, again shrinking the stream before the segment
                    // end.
                    int topReduce = range.getEnd() - (int) value;
                    range.setEnd((int) value);
                    range.getSegment().getStream().setLength(range.getSegment().getStream().getLength() - topReduce);
                    range.getSegment().setEnd(range.getSegment().getEnd() - topReduce);

                }

            }
        }

        @Override
        public boolean canRead()
        {
            if (getRangeCount() == 1)
                return super.canRead();
            // Readable only if every range's source is readable; the first source that is not ends
            // the scan with false. canSeek and canWrite follow the same pattern.
            Iterator<Range> iterator = ranges.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    if (iterator.next().getSegment().getStream().canRead())
                        continue;
                    return false;
                }
                return true;
            }
            finally
            {
                // Iterators that implement Disposable are released whether the loop returns or
                // throws.
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        @Override
        public boolean canSeek()
        {
            if (getRangeCount() == 1)
                return super.canSeek();
            Iterator<Range> iterator = ranges.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    if (iterator.next().getSegment().getStream().canSeek())
                        continue;
                    return false;
                }
                return true;
            }
            finally
            {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        @Override
        public boolean canWrite()
        {
            if (getRangeCount() == 1)
                return super.canWrite();
            Iterator<Range> iterator = ranges.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    if (iterator.next().getSegment().getStream().canWrite())
                        continue;
                    return false;
                }
                return true;
            }
            finally
            {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }

        /**
         * Splices stream into the logical stream at position by splitting the range that contains
         * it. No source bytes move; only the range list changes. Throws if position lies outside
         * every range.
         */
        public void insertStream(int position, OffsetStream stream, boolean disposeStream)
        {
            Range[] srng = new Range[1];
            final int index = findRange(position, srng);
            final Range oldRange = srng[0];
            if (index == -1 || oldRange == null)
                throw new ImagingException(StringHelper.format("Can't insert stream into specified position {0} because of  it's out of range", new Object[]{Integer.valueOf(position)}));

            if (disposeStream)
                streams.addItem(stream);

            //									     position
            //  ranges.get(0)               oldRange            insertedRange         tailRange
            //  =====================================|===========------------------==================================

            //old data
            int leftBreakDelta = position - oldRange.getStart();
            // Example: one range [0,100] over source A and a 10-byte stream inserted at 40 give
            // leftBreakDelta 40 and rightBreakDelta 60. The result is [0,40] on A[0,40], [40,50]
            // on the new stream, and [50,110] on A[40,100].
            int rightBreakDelta = oldRange.getEnd() - position;
            int insertedLength = (int) stream.getLength();

            //new range for inserted stream
            oldRange.setEnd(oldRange.getStart() + leftBreakDelta);
            // The tail's segment built below starts at the end of oldRange's segment, which must be
            // read after this shortening so that it is the split point in the source.
            oldRange.getSegment().setEnd(oldRange.getSegment().getStart() + leftBreakDelta);
            // The inserted range exposes the whole new stream from its offset 0.
            final Range insertedRange = new Range(position,
                    position + (int) stream.getLength(),
                    new StreamSegment(stream, 0, (int) stream.getLength()));

            // tail range
            final Range tailRange = new Range(insertedRange.getEnd(),
                    insertedRange.getEnd() + rightBreakDelta,
                    new StreamSegment(
                            oldRange.getSegment().getStream(),
                            oldRange.getSegment().getEnd(),
                            oldRange.getSegment().getEnd() + rightBreakDelta
                    )
            );

            // Both new ranges go right after the split range, keeping the order. Inserting exactly
            // at a range's end gives rightBreakDelta 0 and so a zero-length tail range.
            ObjectList<Range> newRanges = new ObjectList<Range>();
            newRanges.addItem(insertedRange);
            newRanges.addItem(tailRange);

            //update the next ranges
            for (int i = ranges.size(), j = index + 1; j < i; j++)
            {
                Range next = ranges.get_Item(j);
                // Later ranges shift by the inserted length while their segments stay as they are,
                // since no source bytes moved. start is moved before end so Range.setEnd never
                // sees an end below start.
                next.setStart(next.getStart() + insertedLength);
                next.setEnd(next.getEnd() + insertedLength);
            }
            ranges.insertRange(index + 1, newRanges);
        }

        /**
         * Scans linearly for the first range whose inclusive [start, end] holds position. Returns
         * its index and stores the range in range[0], or returns -1 with range[0] null.
         * Neighbouring ranges share a boundary, so a boundary position matches the earlier range.
         */
        private int findRange(int position, Range[] range)
        {
            range[0] = null;
            int index = -1;
            for (int i = 0, count = ranges.size(); i < count; i++)
            {
                final Range r = ranges.get_Item(i);
                if (position >= r.getStart() && position <= r.getEnd())
                {
                    range[0] = r;
                    index = i;
                    break;
                }
            }

            return index;
        }

        @Override
        public void flush()
        {
            if (getRangeCount() == 1)
                super.flush();
            else
            {
                // Flushes the source of every range; a source split across several ranges is
                // flushed once per range.
                Iterator<Range> iterator = ranges.iterator();
                try
                {
                    while (iterator.hasNext())
                        iterator.next().getSegment().getStream().flush();
                }
                finally
                {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }
        }

        @Override
        public void write(byte[] buffer)
        {
            if (getRangeCount() == 1)
                super.write(buffer);
            else
                write(buffer, 0, buffer.length);
        }

        @Override
        public void writeByte(byte value)
        {
            // Wraps the byte in a one-element array and goes through the multi-range write path.
            if (getRangeCount() == 1)
                super.writeByte(value);
            else
            {
                verifyNotDisposed();

                byte[] data = new byte[1];
                data[0] = value;
                write(data);
            }

        }

        @Override
        public int read(byte[] buffer)
        {
            if (getRangeCount() == 1)
                return super.read(buffer);
            return read(buffer, 0, buffer.length);
        }

        @Override
        public byte[] toBytes()
        {
            if (getRangeCount() == 1)
                return super.toBytes();

            verifyNotDisposed();

            // Reads the whole logical stream from offset 0.
            return toBytes(0, getLength());
        }

        @Override
        public byte[] toBytes(long position, long bytesCount)
        {
            if (getRangeCount() == 1)
                return super.toBytes(position, bytesCount);

            verifyNotDisposed();

            // Rejects a start outside [0, length), a count larger than the length, and a span
            // running past the end; e.g. length 110, position 100 and count 20 fail the last
            // check.
            if (position >= getLength() || position < 0)
                throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");
            if (bytesCount > getLength())
                throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");
            if (bytesCount + position > getLength() && bytesCount > 0)
                throw new ArgumentException("Reading so many bytes will cause passing the stream end.");

            // Seeks when the sources allow it; otherwise the stream must already be at the
            // requested position.
            if (canSeek())
                setPosition(position);
            else
            {
                if (getPosition() != position)
                    throw new ImagingException("Cannot seek to the desired position. The stream does not support seeking.");
            }

            // The array is sized to bytesCount and filled by one read from the position set above.
            final byte[] array = new byte[(int) bytesCount];
            read(array);
            return array;
        }

        @Override
        public int read(byte[] buffer, int offset, int count)
        {
            if (getRangeCount() == 1)
                return super.read(buffer, offset, count);

            int pos = (int) getPosition();
            // remaining first holds the logical end, pos + count, and later becomes the byte count
            // still wanted.
            int remaining = pos + count;

            Range[] rng = new Range[1];
            int leftIndex = findRange(pos, rng);
            // rng is reused and only the indices are kept. An end past the last range falls back
            // to the last range, while a start outside every range reads nothing.
            int rightIndex = findRange(remaining, rng);
            if (rightIndex == -1)
                rightIndex = ranges.size() - 1;
            if (leftIndex == -1)
                return 0;

            // Source offset of the first byte: segment start plus the distance into the first
            // range.
            int offset2 = pos - ranges.get_Item(leftIndex).getStart();
            int position = ranges.get_Item(leftIndex).getSegment().getStart() + offset2;
            int _pos = pos;
            remaining = remaining - _pos;
            int index = 0;
            for (int i = leftIndex; i <= rightIndex; i++)
            {
                Range r = ranges.get_Item(i);
                OffsetStream stream = r.getSegment().getStream();
                // The first range continues from the computed source offset; each later range
                // starts at its segment start and its logical start.
                position = (i == leftIndex) ? position : r.getSegment().getStart();
                _pos = (i == leftIndex) ? _pos : r.getStart();

                stream.setPosition(position);
                // The chunk is capped by what lies before the range's end and by what is still
                // wanted. Example: ranges [0,40] on A[0,40] and [40,50] on B[0,10], position 35
                // and count 10 read 5 bytes from A at 35, then 5 from B at 0.
                final int bytesToRead = MathHelper.min((r.getEnd() - _pos), remaining);
                int readed = stream.read(buffer, offset + index, bytesToRead);
                // Advances by the count the source actually returned.
                index += readed;
                remaining = remaining - readed;
            }

            // Moves the logical position past every byte read.
            setPosition(getPosition() + index);

            return index;
        }

        @Override
        public int readByte()
        {
            if (getRangeCount() == 1)
                return super.readByte();
            verifyNotDisposed();

            // Returns -1 when nothing could be read, else the byte as 0 to 255; e.g. a stored 0xFF
            // yields 255, not -1.
            if (read(singleByteBuffer) <= 0)
                return -1;
            return singleByteBuffer[0] & 0xFF;
        }

        @Override
        public long seek(long offset, int origin)
        {
            if (getRangeCount() == 1)
                return super.seek(offset, origin);

            verifyNotDisposed();

            // origin: 0 = begin, 1 = current, 2 = end
            switch (origin)
            {
                case 0:
                    setPosition(offset);
                    break;
                case 1:
                    setPosition(getPosition() + offset);
                    break;
                case 2:
                    // Example: with length 110, seek(-10, 2) moves to 100.
                    setPosition(getLength() + offset);
                    break;
            }

            // Returns the resulting logical position; an origin other than 0, 1 or 2 leaves the
            // position unchanged.
            return getPosition();

        }

        @Override
        public void seekBegin()
        {
            if (getRangeCount() == 1)
                super.seekBegin();
            else
                seek(0, 0);
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
        {
            if (getRangeCount() == 1)
                super.write(buffer, offset, count);
            else
            {
                int pos = (int) getPosition();
                int remaining = pos + count;
                // Writing past the end first grows the last range and its source through
                // setLength, so the loop below writes inside existing ranges.
                if (remaining > getLength())
                    setLength(remaining);

                Range[] rng = new Range[1];
                int leftIndex = findRange(pos, rng);
                int rightIndex = findRange(remaining, rng);

                int offset2 = pos - ranges.get_Item(leftIndex).getStart();
                // Source offset of the first byte, derived as in read.
                int position = ranges.get_Item(leftIndex).getSegment().getStart() + offset2;
                int _pos = pos;
                remaining = remaining - _pos;
                int index = 0;
                for (int i = leftIndex; i <= rightIndex; i++)
                {
                    Range r = ranges.get_Item(i);
                    OffsetStream stream = r.getSegment().getStream();
                    position = (i == leftIndex) ? position : r.getSegment().getStart();
                    _pos = (i == leftIndex) ? _pos : r.getStart();

                    stream.setPosition(position);
                    final int bytesToRead = MathHelper.min((r.getEnd() - _pos), remaining);
                    stream.write(buffer, offset + index, bytesToRead);
                    // index advances by the requested chunk size.
                    index += bytesToRead;
                    remaining = remaining - bytesToRead;
                }

                setPosition(getPosition() + index);
            }
        }

        @Override
        void saveInternal(Stream2 destinationStream, int bufferSize, long bytesCount)
        {
            if (getRangeCount() == 1)
                super.saveInternal(destinationStream, bufferSize, bytesCount);
            else
            {
                // Copies up to bytesCount bytes, starting at the current logical position, into
                // destinationStream.
                verifyNotDisposed();

                if (destinationStream == null)
                    throw new ArgumentNullException("destinationStream");

                Iterator<Range> iterator = ranges.iterator();
                try
                {
                    while (iterator.hasNext())
                    {
                        // Refuses a destination that is the base stream beneath any range's
                        // source.
                        if (destinationStream == iterator.next().getSegment().getStream().getBaseStream())
                            throw new ImagingException("Saving to the same stream is not allowed.");
                    }
                }
                finally
                {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }

                if (bufferSize <= 0)
                    throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");

                beforeSave(destinationStream.toOutputStream());

                int bytesReaded = 0;

                // The buffer is never larger than bytesCount; e.g. bufferSize 4096 and bytesCount
                // 10000 copy chunks of 4096, 4096 and 1808. The loop also stops once read returns
                // 0.
                byte[] buffer = new byte[(int) MathHelper.min(bufferSize, bytesCount)];
                while (bytesCount > 0
                        && (bytesReaded = this.read(buffer, 0, (int)MathHelper.min(buffer.length, bytesCount))) > 0)
                {
                    destinationStream.write(buffer, 0, (int) bytesReaded);
                    bytesCount -= (long) bytesReaded;
                }
            }
        }


        @Override
        protected void releaseManagedResources()
        {
            try
            {
                // The finally makes the inherited cleanup run even if disposing a source throws.
                this.disposeStream();
            }
            finally
            {
                super.releaseManagedResources();
            }
        }

        @Override
        protected void disposeStream()
        {
            // The hooks bracket the disposal; afterStreamDisposed runs even if a dispose call
            // throws.
            this.beforeStreamDisposed();
            try
            {
                if (streams != null)
                {
                    Iterator<OffsetStream> iterator = streams.iterator();
                    try
                    {
                        while (iterator.hasNext())
                        {
                            OffsetStream stream = iterator.next();
                            // Streams that are already disposed are skipped, so each is disposed
                            // at most once here.
                            if (!stream.getDisposed())
                                stream.dispose();
                        }
                    }
                    finally
                    {
                        if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                            ((Disposable) iterator).dispose();
                    }
                }
                streams = null;
            }
            finally
            {
                this.afterStreamDisposed();
            }
        }
    }
