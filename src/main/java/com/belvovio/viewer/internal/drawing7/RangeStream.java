/*
 * Presents several stream segments as one virtual stream that can be read, written, resized and
 * saved as a whole. An ordered list of StreamRange entries maps contiguous virtual intervals onto
 * SourceRange intervals inside backing StreamContainer2 objects, and insert splits an existing
 * range to splice another stream in. While only the initial range exists, every operation
 * delegates to the base container. After an insert, the position comes from virtualPosition, and
 * reads and writes walk the ranges, repositioning each source stream in turn. Streams handed over
 * with ownership are disposed together with this one.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.imaging.drawing.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.common.TypeHelper;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.streams.OutputStreamHandler;
import com.belvovio.viewer.internal.imaging.drawing.ps.internal.streams.OutputStreamHelper;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.io.ImageSource;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Stream which is able to contain data from several sources.
 */
public class RangeStream extends StreamContainer2 {
    /**
     * Ordered, contiguous virtual intervals: each range starts where the previous one ends, and
     * the end of the last one is the virtual length.
     */
    private EntryIterable<StreamRange> ranges;
    /**
     * Streams that disposeStream disposes; only streams passed with takeOwnership set to true are
     * added.
     */
    private EntryIterable<StreamContainer2> ownedStreams;
    /**
     * Current position in multi-range mode; while a single range exists, the base stream's
     * position is used instead.
     */
    private int virtualPosition;


    public RangeStream(StreamContainer2 source, boolean takeOwnership) {
        super(source.getStream());
        ranges = new EntryIterable<StreamRange>();
        ownedStreams = new EntryIterable<StreamContainer2>();
        virtualPosition = 0;

        if (takeOwnership)
            ownedStreams.addItem(source);

        // The initial range maps virtual [0, length] one-to-one onto the whole source; lengths are
        // cast to int, so every virtual and source offset here is an int.
        StreamRange range = new StreamRange(0, (int) source.getLength(), new SourceRange(source, 0, (int) source.getLength()));
        ranges.addItem(range);
    }

    /**
     * Returns the lock object of the source stream under the current position, so callers
     * synchronize on the segment they are about to touch; throws ImageException2 when no range
     * contains the position.
     */
    @Override
    public final Object getSyncRoot() {
        verifyNotDisposed();
        StreamRange[] rangeOut = {null};
        int index = findRange((int) getPosition(), rangeOut);
        StreamRange range = rangeOut[0];
        if (index == -1 || range == null)
            throw new ImageException2(StringFormatter.format("Failed to get range for specified position={0}", new Object[]{getPosition()}));

        return range.getSource().getStream3().getSyncRoot();
    }

    private int rangeCount() {
        return ranges.size();
    }

    @Override
    public long getPosition() {
        if (rangeCount() == 1)
            return super.getPosition();

        return virtualPosition;
    }

    @Override
    public void setPosition(long value) {
        // No bounds check is made; a position outside every range makes a later multi-range read
        // return 0, because findRange finds nothing.
        if (rangeCount() == 1)
            super.setPosition(value);
        else
            virtualPosition = (int) value;
    }

    @Override
    public InputStream getStream() {
        return ImageSource.toJava(getInnerStream());
    }

    @Override
    public ImageSource getInnerStream() {
        return super.getInnerStream();
    }

    @Override
    public long getLength() {
        if (rangeCount() == 1)
            return super.getLength();

        // Because the ranges are contiguous from 0, the end of the last range is the total length.
        return ranges.get_Item(rangeCount() - 1).getEnd();
    }

    @Override
    public void setLength(long value) {
        if (rangeCount() == 1) {
            super.setLength(value);
        } else {
            StreamRange last = ranges.get_Item(ranges.size() - 1);
            int lastRangeLength = last.getEnd();

            // Growing: if the last range ends at 100 and value is 120, delta is 20, and the range,
            // its source stream and its source interval all grow by 20; the stream length is
            // raised before SourceRange.setEnd, whose check rejects ends beyond that length.
            if (lastRangeLength <= value) {
                int delta = (int) value - lastRangeLength;
                last.setEnd((int) value);
                last.getSource().getStream3().setLength(last.getSource().getStream3().getLength() + delta);
                last.getSource().setEnd(last.getSource().getEnd() + delta);
            } else {
                // Shrinking: the range holding the new end is found, removeRange is called from
                // the index after it, and that range, its source interval and its source stream's
                // length are cut by the difference; for example, cutting a range [70,130] to 100
                // gives a delta of 30.
                StreamRange[] rangeOut = {null};
                int index = findRange((int) value, rangeOut);
                StreamRange range = rangeOut[0];
                if (index == -1 || range == null)
                    throw new ImageException2(StringFormatter.format("Failed to get range for specified position={0}", new Object[]{(int) value}));

                if (index < rangeCount() - 1)
                    ranges.removeRange(index + 1, ranges.size() - 1);

                int delta = range.getEnd() - (int) value;
                range.setEnd((int) value);
                range.getSource().getStream3().setLength(range.getSource().getStream3().getLength() - delta);
                range.getSource().setEnd(range.getSource().getEnd() - delta);
            }
        }
    }

    @Override
    public boolean canRead() {
        if (rangeCount() == 1)
            return super.canRead();

        // In multi-range mode this is true only if every source stream can read; the iterator is
        // disposed afterwards if it implements Disposable, and canSeek and canWrite follow the
        // same pattern.
        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSource().getStream3().canRead())
                    return false;
            }
            return true;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public boolean canSeek() {
        if (rangeCount() == 1)
            return super.canSeek();

        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSource().getStream3().canSeek())
                    return false;
            }
            return true;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    @Override
    public boolean canWrite() {
        if (rangeCount() == 1)
            return super.canWrite();

        Iterator<StreamRange> iterator = ranges.iterator();
        try {
            while (iterator.hasNext()) {
                if (!iterator.next().getSource().getStream3().canWrite())
                    return false;
            }
            return true;
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }

    /**
     * Splits the range containing streamStartPosition into a left part, the inserted stream and a
     * right part over the rest of the original source. Example: one range [0,100] over source
     * [0,100], with a 30-byte stream inserted at 40, gives [0,40] on source [0,40], [40,70] on the
     * new stream [0,30] and [70,130] on source [40,100]. Throws ImageException2 if no range holds
     * the position.
     */
    public final void insert(int streamStartPosition, StreamContainer2 stream, boolean takeOwnership) {
        StreamRange[] rangeOut = {null};
        int index = findRange(streamStartPosition, rangeOut);
        StreamRange range = rangeOut[0];
        if (index == -1 || range == null)
            throw new ImageException2(StringFormatter.format("Can't insert stream into specified position {0} because of  it's out of range", new Object[]{streamStartPosition}));

        // Ownership is recorded only after the position check, so a failed insert does not
        // register the stream for disposal.
        if (takeOwnership)
            ownedStreams.addItem(stream);

        int leftPartLength = streamStartPosition - range.getStart();
        // At a range boundary, findRange returns the earlier range, so rightPartLength is 0 and an
        // empty right range is inserted.
        int rightPartLength = range.getEnd() - streamStartPosition;
        int streamLength = (int) stream.getLength();

        //resize current range
        range.setEnd(range.getStart() + leftPartLength);
        // The left part must be trimmed first, because the right range takes its source start from
        // this new source end.
        range.getSource().setEnd(range.getSource().getStart() + leftPartLength);

        StreamRange streamRange = new StreamRange(streamStartPosition, streamStartPosition + (int) stream.getLength(), new SourceRange(stream, 0, (int) stream.getLength()));
        StreamRange negativeRange = new StreamRange(streamRange.getEnd(), streamRange.getEnd() + rightPartLength,
                new SourceRange(range.getSource().getStream3(), range.getSource().getEnd(), range.getSource().getEnd() + rightPartLength));

        EntryIterable<StreamRange> insertProxy = new EntryIterable<StreamRange>();
        insertProxy.addItem(streamRange);
        insertProxy.addItem(negativeRange);

        //resize other ranges
        for (int ii = index + 1; ii < ranges.size(); ii++) {
            // Shifting happens before insertRange, so only the ranges that followed the split one
            // move; the two new ranges already carry their final coordinates.
            ranges.get_Item(ii).setStart(ranges.get_Item(ii).getStart() + streamLength);
            ranges.get_Item(ii).setEnd(ranges.get_Item(ii).getEnd() + streamLength);
        }

        //insert new ranges
        ranges.insertRange(index + 1, insertProxy);
    }

    /**
     * Linear search for the first range with start <= position <= end. Because ends are inclusive,
     * a boundary position resolves to the earlier range and the stream end resolves to the last
     * range. Returns -1 and leaves rangeOut[0] null when nothing matches.
     */
    private int findRange(int position, StreamRange[] rangeOut) {
        rangeOut[0] = null;
        int id = -1;

        for (int ii = 0; ii < ranges.size(); ii++) {
            StreamRange currentRange = ranges.get_Item(ii);
            if (position >= currentRange.getStart() && position <= currentRange.getEnd()) {
                rangeOut[0] = currentRange;
                id = ii;
                break;
            }
        }

        return id;
    }

    @Override
    public void flush() {
        // Multi-range mode flushes each source stream in turn.
        if (rangeCount() == 1) {
            super.flush();
        } else {
            Iterator<StreamRange> iterator = ranges.iterator();
            try {
                while (iterator.hasNext())
                    iterator.next().getSource().getStream3().flush();
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public void write(byte[] buffer) {
        // In multi-range mode, whole-buffer writes and reads go through the offset/count
        // overloads, which walk the ranges.
        if (rangeCount() == 1)
            super.write(buffer);
        else
            write(buffer, 0, buffer.length);
    }

    @Override
    public void writeByte(byte value) {
        if (rangeCount() == 1)
            super.writeByte(value);
        else {
            verifyNotDisposed();
            write(new byte[]{value});
        }
    }

    @Override
    public int read(byte[] buffer) {
        if (rangeCount() == 1)
            return super.read(buffer);

        return read(buffer, 0, buffer.length);
    }

    @Override
    public byte[] toBytes() {
        if (rangeCount() == 1)
            return super.toBytes();

        verifyNotDisposed();
        // Reads the whole virtual stream from position 0.
        return toBytes(0, getLength());
    }

    @Override
    public byte[] toBytes(long start, long bytesCount) {
        if (rangeCount() == 1)
            return super.toBytes(start, bytesCount);

        verifyNotDisposed();
        // Start must lie inside the stream, and start plus bytesCount must not pass the end; for
        // example, length 130, start 120 and count 20 fails with ArgumentException.
        if (start >= getLength() || start < 0)
            throw new ArgumentOutOfRangeException("position", "The starting position is out of stream bounds.");

        if (bytesCount > getLength())
            throw new ArgumentOutOfRangeException("bytesCount", "The stream does not contain so many bytes.");

        if (bytesCount + start > getLength() && bytesCount > 0)
            throw new ArgumentException("Reading so many bytes will cause passing the stream end.");

        // Moves the position to start, so after the read the position sits just past the copied
        // bytes.
        if (canSeek())
            setPosition(start);
        else if (getPosition() != start)
            throw new ImageException2("Cannot seek to the desired position. The stream does not support seeking.");

        byte[] buffer = new byte[(int) bytesCount];
        read(buffer);
        return buffer;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (rangeCount() == 1)
            return super.read(buffer, offset, count);

        //find range for current position
        int pos = (int) getPosition();
        // finalPos may lie past the end; endIndex then falls back to the last range, and the
        // per-range min caps what is read.
        int finalPos = pos + count;

        StreamRange[] startRangeOut = {null};
        int startIndex = findRange(pos, startRangeOut);
        StreamRange startRange = startRangeOut[0];
        StreamRange[] endRangeOut = {null};
        int endIndex = findRange(finalPos, endRangeOut);
        if (endIndex == -1)
            endIndex = ranges.size() - 1;
        StreamRange endRange = endRangeOut[0];
        // A position outside every range, for example one set past the end, reads nothing.
        if (startIndex == -1)
            return 0;

        // Translates the virtual position into an offset in the first range's source: position
        // minus range start plus source start.
        int sourcePos = (pos - ranges.get_Item(startIndex).getStart()) + ranges.get_Item(startIndex).getSource().getStart();

        int readOffset = 0;
        int remainedLength = finalPos - pos;
        int readRange = 0;

        // Example with ranges [0,40], [40,70] and [70,130], position 35 and count 10: 5 bytes come
        // from range 0 at source offset 35, then 5 from range 1 at its source start, leaving the
        // position at 45.
        for (int i = startIndex; i <= endIndex; i++) {
            StreamRange thisRange = ranges.get_Item(i);
            StreamContainer2 sourceStream = thisRange.getSource().getStream3();
            sourcePos = i == startIndex ? sourcePos : thisRange.getSource().getStart();
            pos = i == startIndex ? pos : thisRange.getStart();

            //set stream position and read data
            sourceStream.setPosition(sourcePos);
            // The count is capped both by what remains of this range and by what is still wanted.
            readRange = sourceStream.read(buffer, offset + readOffset, MathUtils.min(thisRange.getEnd() - pos, remainedLength));
            readOffset += readRange;
            remainedLength -= readRange;
        }

        // The position advances by the bytes actually read, through setPosition, so
        // virtualPosition is updated.
        setPosition(getPosition() + readOffset);
        return readOffset;
    }

    @Override
    public int readByte() {
        if (rangeCount() == 1)
            return super.readByte();

        verifyNotDisposed();
        byte[] toRead = new byte[1];
        // Returns -1 when nothing could be read; otherwise the byte is masked to the range 0..255.
        if (read(toRead) <= 0)
            return -1;
        return (int) toRead[0] & 0xFF;
    }

    @Override
    public long seek(long offset, int origin) {
        if (rangeCount() == 1)
            return super.seek(offset, origin);

        verifyNotDisposed();
        // Origin 0 counts from the beginning, 1 from the current position and 2 from the end; any
        // other origin leaves the position unchanged. No range check is made here.
        switch (origin) {
            case 0:
                setPosition(offset);
                break;
            case 1:
                setPosition(getPosition() + offset);
                break;
            case 2:
                setPosition(getLength() + offset);
                break;
        }
        return getPosition();
    }

    @Override
    public void seekBegin() {
        if (rangeCount() == 1)
            super.seekBegin();
        else
            seek(0, 0);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (rangeCount() == 1) {
            super.write(buffer, offset, count);
        } else {
            //find range for current position
            int pos = (int) getPosition();
            int finalPos = pos + count;
            // Writing past the end first grows the last range and its source through setLength, so
            // findRange can then locate finalPos.
            if (finalPos > getLength())
                setLength(finalPos);

            StreamRange[] startRangeOut = {null};
            int startIndex = findRange(pos, startRangeOut);
            StreamRange startRange = startRangeOut[0];
            StreamRange[] endRangeOut = {null};
            int endIndex = findRange(finalPos, endRangeOut);
            StreamRange endRange = endRangeOut[0];

            int sourcePos = (pos - ranges.get_Item(startIndex).getStart()) + ranges.get_Item(startIndex).getSource().getStart();

            int writeOffset = 0;
            int remainedLength = finalPos - pos;
            int writeRange = 0;

            for (int i = startIndex; i <= endIndex; i++) {
                StreamRange thisRange = ranges.get_Item(i);
                StreamContainer2 sourceStream = thisRange.getSource().getStream3();
                sourcePos = i == startIndex ? sourcePos : thisRange.getSource().getStart();
                pos = i == startIndex ? pos : thisRange.getStart();

                //set stream position
                sourceStream.setPosition(sourcePos);


                // Each range takes at most the bytes left in it, so data spills into the following
                // ranges in order; writing 10 bytes at 35 puts 5 into the first source and 5 into
                // the inserted stream.
                writeRange = MathUtils.min(thisRange.getEnd() - pos, remainedLength);

                sourceStream.write(buffer, offset + writeOffset, writeRange);

                //modify offsets
                writeOffset += writeRange;
                remainedLength -= writeRange;
            }

            setPosition(getPosition() + writeOffset);
        }
    }

    @Override
    public void save(final OutputStream dstStream, final int bufferSize, final long length) {
        // Adapts the OutputStream to an ImageSource through OutputStreamHelper, then copies into
        // it with saveTo.
        OutputStreamHelper.run(new OutputStreamHandler(dstStream) {
            @Override
            public void handle(ImageSource s) {
                saveTo(s, bufferSize, length);
            }
        });
    }

    /**
     * Multi-range mode rejects a null destination, a destination that is the inner stream of any
     * source, and a non-positive buffer size, then copies through this stream's own read, so range
     * boundaries are crossed.
     */
    public void saveTo(ImageSource destinationStream, int bufferSize, long length) {
        if (rangeCount() == 1) {
            super.saveInternal(destinationStream, bufferSize, length);
        } else {
            verifyNotDisposed();

            if (destinationStream == null)
                throw new ArgumentNullException("destinationStream");

            Iterator<StreamRange> iterator = ranges.iterator();
            try {
                while (iterator.hasNext()) {
                    if (destinationStream == iterator.next().getSource().getStream3().getInnerStream())
                        throw new ImageException2("Saving to the same stream is not allowed.");
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                    ((Disposable) iterator).dispose();
            }

            if (bufferSize <= 0)
                throw new ArgumentOutOfRangeException("bufferSize", "The buffer must be positive.");

            beforeSaveInternal(destinationStream);
            long tsLength = length;
            // The buffer is the smaller of bufferSize and length; the loop stops once length bytes
            // are copied or a read returns 0.
            byte[] buffer = new byte[(int) MathUtils.min(bufferSize, length)];
            int readLength;
            while (tsLength > 0 && (readLength = read(buffer, 0, (int) MathUtils.min(buffer.length, tsLength))) > 0) {
                destinationStream.write(buffer, 0, readLength);
                tsLength -= readLength;
            }
        }
    }


    @Override
    protected void releaseManagedResources() {
        try {
            // The finally block lets the base class release its resources even if disposing the
            // owned streams fails.
            disposeStream();
        } finally {
            super.releaseManagedResources();
        }
    }

    @Override
    protected void disposeStream() {
        beforeStreamDisposed();
        try {
            // Streams already disposed elsewhere are skipped, and ownedStreams is set to null, so
            // a second call disposes nothing more.
            if (ownedStreams != null) {
                Iterator<StreamContainer2> iterator = ownedStreams.iterator();
                try {
                    while (iterator.hasNext()) {
                        StreamContainer2 stream = iterator.next();
                        if (!stream.getDisposed())
                            stream.dispose();
                    }
                } finally {
                    if (TypeHelper.isInstanceOf(iterator, Disposable.class))
                        ((Disposable) iterator).dispose();
                }
            }

            ownedStreams = null;
        } finally {
            afterStreamDisposed();
        }
    }

    /**
     * Virtual interval [start, end] of the combined stream together with the SourceRange it maps
     * to; every range built in this class has equal virtual and source lengths.
     */
    @SuppressWarnings("unused")
    static class StreamRange {
        private final SourceRange source;

        public final SourceRange getSource() {
            return source;
        }

        private int start;

        public final int getStart() {
            return start;
        }

        public final void setStart(int value) {
            start = value;
        }

        private int end;

        public final int getEnd() {
            return end;
        }

        /**
         * Lowering end below start pulls start down with it, so this setter never leaves end below
         * start.
         */
        public final void setEnd(int value) {
            if (value < start)
                start = value;

            end = value;
        }

        public StreamRange(int start, int end, SourceRange source) {
            this.source = source;
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Interval [start, end] inside a single source stream.
     */
    @SuppressWarnings("unused")
    static class SourceRange {
        private final StreamContainer2 stream;

        public final StreamContainer2 getStream3() {
            return stream;
        }

        private int start;

        public final int getStart() {
            return start;
        }

        private int end;

        public final int getEnd() {
            return end;
        }

        /**
         * Rejects ends outside 0 to the stream length with ImageException2, which is why callers
         * resize the stream before moving this end outward.
         */
        public final void setEnd(int value) {
            if (value < 0 || value > stream.getLength())
                throw new ImageException2(StringFormatter.format("Can't set left position with {0} because of this value exceeds stream range", new Object[]{value}));

            if (value < start)
                start = value;

            end = value;
        }

        public SourceRange(StreamContainer2 stream, int start, int end) {
            this.stream = stream;
            this.start = start;
            this.end = end;
        }
    }
}
