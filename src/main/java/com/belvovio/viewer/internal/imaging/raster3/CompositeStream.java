/*
 * Presents several SubRangeStream pieces as one logical stream built from an ordered list of
 * segments, each mapping a logical range [start, end] onto a slice of a source stream. It starts
 * with a single segment covering the whole wrapped stream, and while only that segment exists
 * every override hands off to the SubRangeStream base. Once insertStream has split a segment,
 * reads, writes, seeks and length walk the segment list and keep the logical position in a field
 * of their own. Streams added with shouldDispose are kept and disposed together with this
 * instance.
 */
package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.imaging.core.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.imaging.core.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

public class CompositeStream extends SubRangeStream {

    /**
     * Kept in order of start; getLength takes the end of the last item, and read and write walk
     * the items by index.
     */
    private ItemList<Segment> segments;
    private ItemList<SubRangeStream> ownedStreams;
    /**
     * Logical position, used only while there is more than one segment; with one segment the base
     * class position is used.
     */
    private int position;

    public CompositeStream(SubRangeStream stream, boolean shouldDispose) {
        super(stream.getStream());

        position = 0;
        segments = new ItemList<Segment>();
        ownedStreams = new ItemList<SubRangeStream>();

        if (shouldDispose) {
            ownedStreams.addItem(stream);
        }

        // The first segment spans the whole source; lengths are cast to int, so positions are
        // handled as int values.
        Segment segment = new Segment(0, (int)stream.getLength(),
                new Slice(stream, 0, (int)stream.getLength()));
        segments.addItem(segment);
    }

    @Override
    public final Object getValue(){
        ensureNotDisposed();

        Segment[] segmentBoxed = new Segment[]{null};
        // Ends are inclusive in findSegment, so a position on the boundary of two segments
        // resolves to the earlier one.
        int index = findSegment((int)getPosition(), segmentBoxed);
        Segment segment = segmentBoxed[0];
        if (index == -1 || segment == null){
            throw new XmpRuntimeException(StringUtil.format(
                    "Failed to get range for specified position={0}",
                    (getPosition())));
        }

        return segment.getSlice().getSource().getValue();
    }


    private int segmentCount() {
        return segments.size();
    }

    @Override
    public long getPosition(){
        if (segmentCount() == 1) return super.getPosition();
        return position;
    }

    @Override
    public void setPosition(long value){
        if (segmentCount() == 1)
            super.setPosition(value);
        else this.position = (int) value;
    }

    @Override
    public AsyncStream getStream() {
        return super.getStream();
    }

    @Override
    public long getLength(){
        if (segmentCount() == 1) return super.getLength();
        return segments.get_Item(segmentCount() - 1).getEnd();
    }

    @Override
    public boolean canSeek(){
        // With several segments the stream can seek only if every segment's source can; the
        // iterator is disposed in finally if it is Disposable.
        if (segmentCount() == 1) return super.canSeek();
        Iterator iterator = segments.itemIterator();
        try {
            while (iterator.hasNext()) {
                if (!((Segment) iterator.next()).getSlice().getSource().canSeek()) {
                    return false;
                }
            }
            return true;
        } finally {
            if (TypeUtil.isOfType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }


    /**
     * Insert stream in specified position.
     *
     * @param position1 The position.
     * @param data The inserted data.
     * @param shouldDispose Indicates that inserted stream will be disposed with
     *        instance.
     */
    public final void insertStream(int position1, SubRangeStream data, boolean shouldDispose) {
        Segment[] segmentBoxed = new Segment[]{null};
        // Inclusive bounds let position1 equal a segment's end, so inserting exactly at the end of
        // the data is accepted.
        int index = findSegment(position1, segmentBoxed);
        Segment segment = segmentBoxed[0];
        if (index == -1 || segment == null){
            throw new XmpRuntimeException(StringUtil.format(
                "Can't insert stream into specified position {0} because of "
                + " it's out of range",
            (position1)));
        }

        if (shouldDispose) {
            ownedStreams.addItem(data);
        }

        // Splits the found segment around position1: for a segment [0, 100] and position1 40,
        // backOffset is 40 and frontOffset is 60.
        int backOffset = position1 - segment.getStart();
        int frontOffset = segment.getEnd() - position1;

        // The amount by which every later segment must move to make room for the inserted data.
        int insertLength = (int)data.getLength();

        // Set segment position.
        segment.setEnd(segment.getStart() + backOffset);
        segment.getSlice().setOffset(segment.getSlice().getOffset() + backOffset);

        // Insert new segment.
        Segment newSegment = new Segment(position1, position1 + (int)data.getLength(),
            new Slice(data, 0, (int)data.getLength()));
        // The tail segment reads from the same source as the split segment, so two segments can
        // share one source stream.
        Segment newBackSegment = new Segment(newSegment.getEnd(), newSegment.getEnd() + frontOffset,
            new Slice(segment.getSlice().getSource(), segment.getSlice().getOffset() + backOffset,
                segment.getSlice().getOffset() + backOffset + frontOffset));

        ItemList<Segment> migrationSegments = new ItemList<Segment>();
        migrationSegments.addItem(newSegment);
        migrationSegments.addItem(newBackSegment);

        // Later segments are shifted before the two new ones are inserted, so the new segments are
        // not shifted themselves.
        for (int j = index + 1; j < segments.size(); j++) {
            segments.get_Item(j).setStart(segments.get_Item(j).getStart() + insertLength);
            segments.get_Item(j).setEnd(segments.get_Item(j).getEnd() + insertLength);
        }

        segments.insertAll(index + 1, migrationSegments);
    }

    /**
     * Find segment of CompositeStream for specified position.
     *
     * @param position1 Position for find segment.
     * @param s Founded segment.
     * @return Index of the found segment, or -1 if there is none.
     */
    private int findSegment(int position1, Segment[] s) {
        s[0] = null;
        int index = -1;
        // Linear scan that returns the first segment whose inclusive range contains the position,
        // and -1 if none does, with s[0] left null.
        for (int i = 0; i < segments.size(); i++) {
            Segment seg = segments.get_Item(i);
            if (position1 >= seg.getStart() && position1 <= seg.getEnd()) {
                s[0] = seg;
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public void writeBytes(byte[] bytes){
        if (segmentCount() == 1)
            super.writeBytes(bytes);
        else write(bytes,  0, bytes.length);
    }

    @Override
    public void writeByte(byte value){
        if(segmentCount() == 1)
            super.writeByte(value);
        else{
            ensureNotDisposed();
            // Wraps the single byte in an array so it takes the same path as writeBytes.
            writeBytes(new byte[]{value});
        }
    }

    @Override
    public int readBytes(byte[] buffer) {
        if (segmentCount() == 1) {
            return super.readBytes(buffer);
        } else {
            // Reads as many bytes as the buffer holds, starting at the current logical position.
            return read(buffer, 0, buffer.length);
        }
    }

    @Override
    public byte[] toArray(){
        if(segmentCount() == 1)
            return super.toArray();

        ensureNotDisposed();
        return readRange(0, getLength());
    }

    @Override
    public byte[] readRange(long position, long bytesCount){
        if (segmentCount() == 1) return super.readRange(position, bytesCount);

        ensureNotDisposed();

        // All three checks must pass: the position lies in [0, length), the count is no larger
        // than the length, and position + count does not pass the end. For length 100, position 90
        // and count 20 the third check throws ArgumentException2.
        if (position >= getLength() || position < 0){
            throw new ArgumentOutOfRangeException2("position", "The starting position is out of stream bounds.");
        }

        if (bytesCount > getLength()){
            throw new ArgumentOutOfRangeException2("bytesCount", "The stream does not contain so many bytes.");
        }

        if (bytesCount + position > getLength() && bytesCount > 0){
            throw new ArgumentException2("Reading so many bytes will cause passing the stream end.");
        }

        // When the stream cannot seek, the read is allowed only if the current position already
        // equals the requested one.
        if (canSeek()){
            setPosition(position);
        }else if (getPosition() != position){
            throw new XmpRuntimeException("Cannot seek to the desired position. The stream does not support seeking.");
        }

        byte[] data = new byte[(int)bytesCount];

        readBytes(data);

        return data;
    }

    @Override
    public int read(byte[] buffer, int offset, int count){
        if(segmentCount() == 1)
            return super.read(buffer, offset, count);
        else{
            // Reads the logical range [p1, p1 + count); n1 is the segment holding the start, and
            // n2 holds the end, or is the last segment when the end lies past every segment.
            int p1 = (int)getPosition();
            int p2 = p1 + count;

            Segment[] s1Boxed = new Segment[]{null};
            int n1 = findSegment(p1, s1Boxed);
            Segment s1 = s1Boxed[0];
            Segment[] s2Boxed = new Segment[]{null};
            int n2 = findSegment(p2, s2Boxed);
            if (n2 == -1) {
                n2 = segments.size() - 1;
            }
            Segment s2 = s2Boxed[0];

            // A start position outside every segment reads nothing and returns 0.
            if (n1 == -1) {
                return 0;
            }

            // Turns the logical position into a position in the source: for a segment starting at
            // 40 whose slice offset is 0, p1 = 45 gives lOffset 5.
            int lpOffset = p1 - segments.get_Item(n1).getStart();
            int lOffset = segments.get_Item(n1).getSlice().getOffset() + lpOffset;
            int l = p2 - p1;
            int r = 0;

            for (int n = n1; n <= n2; n++) {
                Segment cs = segments.get_Item(n);
                SubRangeStream stm = cs.getSlice().getSource();

                // Only the first segment starts mid-slice; each later one is read from its slice
                // offset and its own logical start.
                lOffset = n == n1 ? lOffset : cs.getSlice().getOffset();
                p1 = n == n1 ? p1 : cs.getStart();

                // The source position is set before every read because segments can share a
                // source, whose position another segment may have moved.
                stm.setPosition(lOffset);
                // Each read takes at most the rest of the segment or the bytes still wanted,
                // whichever is smaller.
                int read = stm.read(buffer, offset + r, MathUtils.minInt(cs.getEnd() -
                    p1, l));

                r += read;
                l -= read;
            }

            // The logical position moves by the bytes actually read, not by the requested count.
            setPosition(getPosition() + r);

            return r;
        }
    }

    @Override
    public int readByte(){
        if(segmentCount() == 1)
            return super.readByte();

        ensureNotDisposed();

        byte[] buffer = new byte[1];

        if (readBytes(buffer) <= 0) {
            return -1;
        }

        // Returns the byte as 0 to 255, or -1 when nothing could be read.
        return buffer[0] & 0x0FF;
    }

    @Override
    public long seek(long offset, int origin){
        if (segmentCount() == 1) return super.seek(offset, origin);

        ensureNotDisposed();

        // Origin 0 counts from the start, 1 from the current position and 2 from the logical end;
        // any other origin leaves the position unchanged, and the result is not checked against
        // the bounds.
        switch (origin)
        {
            case 0:
                setPosition(offset);
                break;
            case 1:
                setPosition(getPosition() + offset);
                break;
            case 2:
                setPosition(getLength() + offset);
                break;
            default:
                break;
        }

        return getPosition();
    }

    @Override
    public void rewind() {
        if(segmentCount() == 1)
            super.rewind();
        else seek(0L, 0);
    }

    @Override
    public void write(byte[] buffer, int offset, int count){
        if (segmentCount() == 1) {
            super.write(buffer, offset, count);
        } else {

            int p1 = (int)getPosition();
            int p2 = p1 + count;

            Segment[] s1Boxed = new Segment[]{null};
            int n1 = findSegment(p1, s1Boxed);
            Segment s1 = s1Boxed[0];
            Segment[] s2Boxed = new Segment[]{null};
            int n2 = findSegment(p2, s2Boxed);
            if (n2 == -1) {
                n2 = segments.size() - 1;
            }
            Segment s2 = s2Boxed[0];

            // Maps the start the same way as read: the offset into the first segment plus that
            // segment's slice offset.
            int lpOffset = p1 - segments.get_Item(n1).getStart();
            int lOffset = segments.get_Item(n1).getSlice().getOffset() + lpOffset;
            int l = p2 - p1;
            int r = 0;

            for (int n = n1; n <= n2; n++) {
                Segment cs = segments.get_Item(n);
                SubRangeStream stm = cs.getSlice().getSource();

                lOffset = n == n1 ? lOffset : cs.getSlice().getOffset();
                p1 = n == n1 ? p1 : cs.getStart();

                stm.setPosition(lOffset);
                // The last segment takes all remaining bytes, so data written past the end goes
                // into its source; every earlier segment is capped at its own end.
                int read = n == segments.size() - 1 ? l : MathUtils.minInt(cs.getEnd() - p1, l);

                // Writes overwrite source bytes in place and never insert data; only a write past
                // the end grows the last segment.
                stm.write(buffer, offset + r, read);
                // Moves the last segment's end out to cover the bytes written, which is how
                // getLength grows after a write past the end.
                if (n == segments.size() - 1) {
                    cs.setEnd(Math.max(cs.getEnd(), p1 + read));
                }

                r += read;
                l -= read;
            }

            // Advances the logical position by the total written across all segments.
            setPosition(getPosition() + r);
        }
    }

    @Override
    protected void releaseManagedResources()
    {
        // The base class releases its resources even if disposing the owned streams throws.
        try {
            disposeStream();
        }
        finally {
            super.releaseManagedResources();
        }
    }

    @Override
    protected void disposeStream()
    {
        onDisposed();

        try {
            // Disposes each owned stream not yet disposed; ownedStreams is then set to null, so a
            // second call skips the loop.
            if (ownedStreams != null)
            {
                Iterator iterator = ownedStreams.itemIterator();
                try {
                    while (iterator.hasNext())
                    {
                        SubRangeStream stream = (SubRangeStream) iterator.next();
                        if (!stream.isDisposed())
                            stream.dispose();
                    }
                } finally {
                    if (TypeUtil.isOfType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
            ownedStreams = null;
        }
        finally
        {
            onDisposing();
        }
    }

    /**
     * One logical range [start, end] of the composite stream and the slice of a source stream that
     * backs it.
     */
    static class Segment {

        private final Slice slice;
        private int start;
        private int end;

        public Segment(int start, int end, Slice slice) {
            this.slice = slice;
            this.start = start;
            this.end = end;
        }

        public final Slice getSlice() {
            return this.slice;
        }

        public final int getStart() {
            return this.start;
        }

        public final void setStart(int value) {
            this.start = value;
        }

        public final int getEnd() {
            return this.end;
        }

        public final void setEnd(int value) {
            // If the new end falls below start, start is moved down with it so start never exceeds
            // end: start 10 with setEnd(5) gives [5, 5].
            if (value < this.start) {
                this.start = value;
            }
            this.end = value;
        }
    }

    /**
     * A source stream with an offset into it, where the data for a segment begins.
     */
    static class Slice {

        private final SubRangeStream source;
        private int offset;
        private int end;

        public Slice(SubRangeStream source, int offset, int end) {
            this.source = source;
            this.offset = offset;
            this.end = end;
        }

        public final SubRangeStream getSource() {
            return this.source;
        }

        public final int getOffset() {
            return this.offset;
        }

        public final void setOffset(int value) {
            // Accepts values from 0 to the source length inclusive; anything else throws
            // XmpRuntimeException.
            if (value >= 0 && value <= source.getLength()) {
                if (value < this.offset) {
                    this.offset = value;
                }
                this.end = value;
            } else {
                throw new XmpRuntimeException(StringUtil.format(
                    "Can't set left position with {0} because of this value exceeds stream range",
                    (value)));
            }
        }
    }
}
