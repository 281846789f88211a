/*
 * Presents a logical byte stream stitched together from pieces of other OffsetStreams. Each Span
 * maps a logical range to a SourceSpan, which is a stream plus the offset where that piece begins
 * in it. insertStream splits a span, inserts another stream's whole content and shifts the later
 * spans. While there is one span, every operation is delegated to the base OffsetStream over the
 * first stream's base stream. With more spans, the class keeps its own int position, and read and
 * write walk the spans in order, repositioning each source stream. Streams handed over with
 * ownership are disposed together with this one.
 */
package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.common.imaging.core.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.common.imaging.core.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.common.imaging.core.system.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.common.imaging.core.system.io.Bounds;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Iterator;

/**
 Class that exposes stream consisting from several segments, that reads from different source streams.
 */
public class SegmentedStream extends OffsetStream {
    /**
     * Ordered by logical start, with each span starting where the previous one ends; insertStream
     * keeps this by shifting later spans, and getLength relies on it by taking the last span's
     * end.
     */
    private VersionedList<Span> segments = new VersionedList<Span>();
    /**
     * Streams disposed by releaseStream; this list is filled only when ownership is passed to the
     * constructor or to insertStream.
     */
    private VersionedList<OffsetStream> openedStreams = new VersionedList<OffsetStream>();
    /**
     * Logical position used only once there are two or more segments; positions set before that
     * went to the base stream and are not copied here.
     */
    private int position = 0;

    public SegmentedStream(OffsetStream s, boolean ownsStream)
    {
        // The one-argument base constructor takes the wrapped base stream's current position as
        // its start offset and does not own that stream.
        super(s.getBaseStream());
        if (ownsStream)
        {
            openedStreams.addItem(s);
        }

        // The initial single span maps logical 0..length onto the whole of s.
        Span span = new Span(0, (int) s.getLength(),
                new SourceSpan(s, 0, (int) s.getLength()));
        segments.addItem(span);
    }

    @Override
    public final Object getValue() {
        checkNotDisposed();
        Span[] spanRef = new Span[] { null };
        // The segment under the current position decides which source stream supplies the value; a
        // position outside every span throws.
        int segIndex = findSegment(((int) this.getPosition()), spanRef);
        Span span = spanRef[0];
        if ((segIndex == -1) || (span == null))
        {
            throw new XmpException(StringHelper.format("Failed to get range for specified position={0}",
                new Object[] { Long.valueOf(this.getPosition()) }));
        }

        return span.getSource().getStream().getValue();
    }

    //region OffsetStream methods

    private int segmentCount()
    {
        return segments.size();
    }

    @Override
    public long getPosition()
    {
        // A single segment means insertStream has not run, since each insertion adds two spans.
        if (this.segmentCount() == 1)
        {
            return super.getPosition();
        }

        return this.position;
    }

    @Override
    public void setPosition(long value)
    {
        if (this.segmentCount() == 1)
        {
            super.setPosition(value);
        }
        else
        {
            this.position = (int)value;
        }
    }

    @Override
    public Bounds getBaseStream()
    {
        return super.getBaseStream();
    }

    @Override
    public long getLength()
    {
        if (this.segmentCount() == 1)
        {
            return super.getLength();
        }

        return segments.getAt(this.segmentCount() - 1).getEnd();
    }

    @Override
    public boolean canSeek()
    {
        if (this.segmentCount() == 1)
        {
            return super.canSeek();
        }

        // Seekable only when every source stream is seekable; the iterator is disposed in finally
        // when it is closeable.
        Iterator<Span> iterator = segments.getEnumerator();
        try {
            while (iterator.hasNext()) {
                OffsetStream s = iterator.next().getSource().getStream();
                if (!s.canSeek())
                {
                    return false;
                }
            }
            return true;
        } finally {
            if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }

    public final void insertStream(int srcPosition, OffsetStream s, boolean takeOwn )
    {
        Span[] foundSpanRef = new Span[] { null };
        int segIndex = findSegment(srcPosition, foundSpanRef);
        Span span = foundSpanRef[0];
        if ((segIndex == -1) || (span == null))
        {
            throw new XmpException(StringHelper.format("Can't insert stream into specified position {0} because of  it's out of range",
                new Object[] { Integer.valueOf(srcPosition) }));
        }

        if (takeOwn)
        {
            openedStreams.addItem(s);
        }

        // Split sizes around the insertion point; e.g. for a span [0,100) over source offset 0,
        // inserting a 30-byte stream at 40 gives leftLength 40 and rightLength 60.
        int leftLength = srcPosition - span.getStart();
        int rightLength = span.getEnd() - srcPosition;
        int streamLength = (int) s.getLength();

        // change segment of current stream
        span.setEnd(span.getStart() + leftLength);
        // Because leftLength is never negative, setLeft keeps left as it is and only moves right,
        // to 40 in the example.
        span.getSource().setLeft(span.getSource().getLeft() + leftLength);

        // In the example the inserted stream covers [40,70), and the rest of the split span
        // becomes [70,130), reading the original source from offset 40.
        Span streamSegment = new Span(srcPosition, srcPosition + (int) s.getLength(), new SourceSpan(s, 0, (int) s.getLength()));
        Span rightSegment = new Span(
                streamSegment.getEnd(),
                streamSegment.getEnd() + rightLength,
                new SourceSpan(span.getSource().getStream(), span.getSource().getLeft() + leftLength,
                        span.getSource().getLeft() + leftLength + rightLength)
        );

        VersionedList<Span> segmentsToInsert = new VersionedList<Span>();
        segmentsToInsert.addItem(streamSegment);
        segmentsToInsert.addItem(rightSegment);

        // Later spans shift by the inserted length so the logical ranges stay contiguous; the new
        // spans are inserted only after this loop, so they are not shifted themselves.
        for (int index = segIndex + 1; index < segments.size(); ++index)
        {
            segments.getAt(index).setStart(segments.getAt(index).getStart() + streamLength );
            segments.getAt(index).setEnd(segments.getAt(index).getEnd() + streamLength);
        }

        segments.insertRange(segIndex + 1, segmentsToInsert);
    }

    /**
     * Linear scan that returns the index of the first span whose range contains position, with
     * both ends inclusive, so a boundary such as 40 matches the earlier span [0,40]. It returns -1
     * and leaves spanRef null when no span matches.
     */
    private int findSegment(int position, Span[] spanRef)
    {
        spanRef[0] = null;
        int index = -1;
        for (int i = 0; i < segments.size(); i++) {
            Span segment = segments.getAt(i);
            if (position >= segment.getStart() && position <= segment.getEnd())
            {
                spanRef[0] = segment;
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void write(byte[] bytes)
    {
        if (this.segmentCount() == 1)
        {
            super.write(bytes);
        }
        else
        {
            // Routed through the offset-taking write, which spreads the bytes across spans.
            write(bytes, 0, bytes.length);
        }
    }

    @Override
    public void writeByte(byte value)
    {
        if (this.segmentCount() == 1)
        {
            super.writeByte(value);
        }
        else
        {
            checkNotDisposed();

            // Single bytes go through the same multi-span write path.
            byte[] bytes = new byte[1];
            bytes[0] = value;
            write(bytes);
        }
    }

    @Override
    public int read(byte[] bytes)
    {
        if (this.segmentCount() == 1)
        {
            return super.read(bytes);
        }

        return read(bytes, 0, bytes.length);
    }

    @Override
    public byte[] toArray()
    {
        if (this.segmentCount() == 1)
        {
            return super.toArray();
        }

        checkNotDisposed();
        // Reads the whole logical stream from 0 through the span-walking read.
        return readBytes(0, getLength());
    }

    @Override
    public byte[] readBytes(long offset, long length)
    {
        if (this.segmentCount() == 1)
        {
            return super.readBytes(offset, length);
        }

        checkNotDisposed();
        if (offset >= this.getLength() || offset < 0)
        {
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
        }

        if (length > this.getLength())
        {
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
        }

        if ((length + offset > this.getLength()) && (length > 0))
        {
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
        }


        // With several spans, seeking requires every source to be seekable; otherwise the stream
        // must already stand at offset.
        if (canSeek())
        {
            setPosition(offset);
        }
        else if (this.getPosition() != offset)
        {
            throw new XmpException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        byte[] dst = new byte[(int) length];

        this.read(dst);
        return dst;
    }

    @Override
    public int read(byte[] buffer, int position, int length)
    {
        if (this.segmentCount() == 1)
        {
            return super.read(buffer, position, length);
        }

        int totalRead = 0;
        // The walk covers the spans from the one holding the start position to the one holding the
        // end; when the end lies past every span, the last span is used.
        int startPosition = ((int) this.getPosition());
        int endPosition = startPosition + length;
        Span[] spanRef = new Span[] { null };
        Span[] spanRef2 = new Span[] { null };
        int segmentIndex = findSegment(startPosition, spanRef);
        int segmentIndex2 = findSegment(endPosition, spanRef2);
        if (segmentIndex2 == -1)
        {
            segmentIndex2 = segments.size() - 1;
        }
        spanRef[0] = spanRef2[0];
        if (segmentIndex == -1)
        {
            // A start position outside every span yields 0 bytes and leaves the position
            // unchanged.
            return 0;
        }

        // Only the first span is entered part-way; later spans are read from their source's left
        // offset and their logical start.
        int offset = startPosition - segments.getAt(segmentIndex).getStart();
        int streamPosition = segments.getAt(segmentIndex).getSource().getLeft() + offset;
        int bytesLeft = endPosition - startPosition;

        for (int i = segmentIndex; i <= segmentIndex2; i++)
        {
            Span segment = segments.getAt(i);
            OffsetStream s = segment.getSource().getStream();

            streamPosition = (i == segmentIndex) ? streamPosition : segment.getSource().getLeft();
            startPosition = (i == segmentIndex) ? startPosition : segment.getStart();

            s.setPosition(streamPosition);
            // Each span contributes at most what is left of it or of the request; e.g. with spans
            // [0,40) and [40,70), position 35 and length 10 read 5 bytes from the first source at
            // 35, then 5 from the second at 0, leaving the position at 45.
            int nRead = s.read(buffer, position + totalRead, MathHelper.min(segment.getEnd() - startPosition, bytesLeft));
            totalRead += nRead;
            bytesLeft -= nRead;
        }

        this.setPosition(this.getPosition() + totalRead);

        return totalRead;
    }

    @Override
    public int readByte()
    {
        if (this.segmentCount() == 1)
        {
            return super.readByte();
        }

        checkNotDisposed();
        byte[] bytes = new byte[1];
        if (read(bytes) <= 0)
        {
            return -1;
        }
        // Masking maps the signed byte to 0..255, so -1 becomes 255 and -1 stays free to mean end
        // of data.
        int signedByte = ((int)bytes[0]);
        int unsignedByte = signedByte & 0xFF;
        return unsignedByte;
    }

    @Override
    public long seek(long offset, int origin)
    {
        if (this.segmentCount() == 1)
        {
            return super.seek(offset, origin);
        }

        checkNotDisposed();
        // Only the logical position changes; no range check is made, and unknown origins leave the
        // position as it is.
        switch (origin)
        {
            case 0: // from the beginning
                this.setPosition(offset);
                break;
            case 1: // from the current position
                this.setPosition(this.getPosition() + offset);
                break;
            case 2: // from the end
                this.setPosition(this.getLength() + offset);
                break;
            default:
                break;
        }

        return this.getPosition();
    }

    @Override
    public void rewind()
    {
        if (this.segmentCount() == 1)
        {
            super.rewind();
            return;
        }

        this.seek(0, 0);
    }

    @Override
    public void write(byte[] buffer, int position, int length)
    {
        if (this.segmentCount() == 1)
        {
            super.write(buffer, position, length);
            return;
        }

        int totalWritten = 0;
        int startPosition = ((int) this.getPosition());
        int endPosition = startPosition + length;
        Span[] spanRef = new Span[] { null };
        Span[] spanRef2 = new Span[] { null };
        int segmentIndex = findSegment(startPosition, spanRef);
        int segmentIndex2 = findSegment(endPosition, spanRef2);
        if (segmentIndex2 == -1)
        {
            segmentIndex2 = segments.size() - 1;
        }
        spanRef[0] = spanRef2[0];

        int offset = startPosition - segments.getAt(segmentIndex).getStart();
        int streamPosition = segments.getAt(segmentIndex).getSource().getLeft() + offset;
        int bytesLeft = endPosition - startPosition;

        for (int i = segmentIndex; i <= segmentIndex2; i++)
        {
            Span segment = segments.getAt(i);
            OffsetStream s = segment.getSource().getStream();

            streamPosition = (i == segmentIndex) ? streamPosition : segment.getSource().getLeft();
            startPosition = (i == segmentIndex) ? startPosition : segment.getStart();

            s.setPosition(streamPosition);
            // The last span takes all remaining bytes and its end is raised to cover them, so
            // writing past the logical end grows the stream; e.g. last span [70,130) written at
            // 125 with 10 bytes ends at 135.
            int writeQuantant = (i == segments.size() - 1) ? bytesLeft : MathHelper.min(segment.getEnd() - startPosition, bytesLeft);
            s.write(buffer, position + totalWritten, writeQuantant);
            if (i == segments.size() - 1)
            {
                segment.setEnd(Math.max(segment.getEnd(), startPosition + writeQuantant));
            }

            int nWritten = writeQuantant;
            totalWritten += nWritten;
            bytesLeft -= nWritten;
        }

        // The position advances by the full requested length, since each write is counted as
        // complete.
        this.setPosition(this.getPosition() + totalWritten);
    }

    //endregion

    //region protected DisposableBase methods

    @Override
    protected void onDispose()
    {
        try
        {
            // Release runs first, and base disposal follows even if release throws.
            this.releaseStream();
        }
        finally
        {
            super.onDispose();
        }
    }

    @Override
    protected void releaseStream()
    {
        // Replaces the base release: ownsStream is not consulted, each stream in openedStreams
        // that is not yet disposed is disposed, and the list is then nulled so a repeated call
        // disposes nothing. beforeRelease and afterRelease still bracket the work.
        this.beforeRelease();
        try
        {
            if (openedStreams != null){
                Iterator<OffsetStream> iterator = openedStreams.getEnumerator();
                try {
                    while (iterator.hasNext()) {
                        OffsetStream stream = iterator.next();
                        if (!stream.isDisposed()) {
                            stream.dispose();
                        }
                    }
                } finally {
                    if (TypeHelper.isSpecialIterator(iterator, CloseableIterator.class)) {
                        ((CloseableIterator) iterator).dispose();
                    }
                }
                openedStreams = null;
            }
        }
        finally
        {
            this.afterRelease();
        }
    }

    //endregion

    static class SourceSpan
    {
        private final OffsetStream stream;

        public final OffsetStream getStream() {
            return stream;
        }

        private int left;

        public final int getLeft() {
            return left;
        }
        public final void setLeft(int value)
        {
            // Accepts values from 0 to the stream length; left is lowered only when the value is
            // smaller, and the value is always stored as right.
            if (value < 0 || value > stream.getLength())
            {
                throw new XmpException(StringHelper.format("Can't set left position with {0} because of this value exceeds stream range",
                    new Object[] { Integer.valueOf(value) }));
            }

            if (value < left)
            {
                left = value;
            }

            right = value;
        }

        private int right;

        public SourceSpan(OffsetStream stream, int left, int right)
        {
            this.stream = stream;
            this.left = left;
            this.right = right;
        }
    }

    static class Span
    {
        private final SourceSpan source;

        public final SourceSpan getSource()
        {
            return source;
        }

        private int start;

        public final int getStart(){
            return start;
        }
        public final void setStart(int value ){
            start = value;
        }

        private int end;

        public final int getEnd(){
            return end;
        }
        public final void setEnd(int value ){
            // An end below start pulls start down too, so a span never ends before it starts.
            if (value < start)
            {
                start = value;
            }

            end = value;
        }

        public Span(int start, int end, SourceSpan source)
        {
            this.source = source;
            this.start = start;
            this.end = end;
        }

    }

}
