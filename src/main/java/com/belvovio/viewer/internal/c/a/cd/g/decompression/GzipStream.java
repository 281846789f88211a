/*
 * Wraps an OutputSink as a one-direction compressing or decompressing stream, optionally framed as
 * GZIP, driving a BigNumber codec that is built on first use. The first read or write fixes the
 * direction through the mode field, and the other direction then throws. Writes push the caller's
 * bytes through the codec into the working buffer and on to the underlying sink; reads refill the
 * working buffer from the sink and let the codec fill the caller's buffer directly. With flavor
 * 1952 a CRC32 is kept over the bytes the caller passes in or receives, the GZIP header is parsed
 * on the first read, and close either writes or verifies the eight-byte trailer.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decompression;

import com.belvovio.viewer.internal.core.common.runtime.io.streams.MemoryStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.codec.deflate.Crc32;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.ifc.types.Tag;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DateTimeNow;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.pdf.objects2.PagedMemoryStream;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.core.common.runtime.system.zlib.BigNumber;
import com.belvovio.viewer.internal.core.common.runtime.system.zlib.LabelSize;

class GzipStream extends OutputSink {

    /**
     * Told through onStreamEnd(0) the first time read sees the codec report end of stream.
     */
    private final ZlibCallback owner;

    /* Unix epoch, the base of the GZIP modification time */
    private static DateTimeNow epoch = new DateTimeNow(1970, 1, 1, 0, 0, 0, Binder.getCurrent().getCalendar());

    /**
     * Filled from the zero-terminated name in a GZIP header when flag bit 0x08 is set.
     */
    private String fileName;

    private String comment;

    private DateTimeNow mtime = new DateTimeNow();

    /**
     * Bytes consumed by readHeader; read only tests it for zero to spot an empty source.
     */
    private int headerByteCount;

    /**
     * One-byte scratch that readZeroTerminated uses to pull header strings a byte at a time.
     */
    private byte[] buffer1;

    /**
     * Created only for flavor 1952 and null otherwise; the null checks in write, read and the
     * trailer code rely on that.
     */
    private Crc32 crc;

    /**
     * Underlying sink; close sets it to null, so a second close returns at once.
     */
    private OutputSink dataStream;

    private int strategy;

    /**
     * 0 means compress (see isCompressing); getCodec initializes inflate for 1; set once in the
     * constructor.
     */
    private int compressMode;

    private int level;

    private boolean leaveOpen;

    /**
     * Set once a refill from the data stream yields zero bytes, after which read stops refilling.
     */
    private boolean eof;

    /**
     * Makes the rewind and owner notification at end of stream happen only once per instance.
     */
    private boolean streamEnd;

    /**
     * Holds compressed input during reads and codec output during writes; allocated lazily at
     * bufferSize bytes.
     */
    private byte[] workBuffer;

    private int bufferSize;

    /**
     * Null until getCodec first runs and again after endCodec.
     */
    private BigNumber zStream;

    private int mode;

    private int flushMode;

    private static Charsets latin1 = Charsets.getEncoding("iso-8859-1");

    /**
     * 1952 turns on GZIP framing (header, CRC, trailer); 1950 asks the codec for the RFC 1950
     * header; any other value gets neither.
     */
    private int flavor;

    @Override
    @Tag(text = "CanRead")
    public boolean canRead() {
        return this.getDataStream().canRead();
    }

    @Override
    @Tag(text = "CanSeek")
    public boolean canSeek() {
        // Always false, matching getPosition, setPosition and seek, which all throw.
        return false;
    }

    @Override
    @Tag(text = "CanWrite")
    public boolean canWrite() {
        return this.getDataStream().canWrite();
    }

    @Override
    @Tag(text = "Length")
    public long getLength() {
        return this.getDataStream().getLength();
    }


    @Override
    @Tag(text = "Position")
    public long getPosition() {
        throw new NotImplementedException2();
    }

    @Override
    @Tag(text = "Position")
    public void setPosition(long value) {
        throw new NotImplementedException2();
    }

    @Tag(text = "GzipFileName")
    protected final void setFileName(String value) {
        this.fileName = value;
    }

    @Tag(text = "GzipComment")
    protected final void setComment(String value) {
        this.comment = value;
    }

    @Tag(text = "GzipMtime")
    protected final void setMtime(DateTimeNow value) {
        this.mtime = value.copy();
    }

    @Tag(text = "GzipHeaderByteCount")
    protected final int getHeaderByteCount() {
        return this.headerByteCount;
    }

    @Tag(text = "GzipHeaderByteCount")
    protected final void setHeaderByteCount(int value) {
        this.headerByteCount = value;
    }

    @Tag(text = "Buf1")
    protected final byte[] getBuffer1() {
        return this.buffer1;
    }

    @Tag(text = "Buf1")
    private void setBuffer1(byte[] value) {
        this.buffer1 = value;
    }

    @Tag(text = "DataStream")
    protected final OutputSink getDataStream() {
        return this.dataStream;
    }

    @Tag(text = "DataStream")
    protected final void setDataStream(OutputSink value) {
        this.dataStream = value;
    }

    @Tag(text = "Strategy")
    protected final int getStrategy() {
        return this.strategy;
    }

    @Tag(text = "Strategy")
    private void setStrategy(int value) {
        this.strategy = value;
    }

    @Tag(text = "CompressMode")
    protected final int getCompressMode() {
        return this.compressMode;
    }

    @Tag(text = "CompressMode")
    private void setCompressMode(int value) {
        this.compressMode = value;
    }

    @Tag(text = "Level")
    protected final int getLevel() {
        return this.level;
    }

    @Tag(text = "Level")
    private void setLevel(int value) {
        this.level = value;
    }

    @Tag(text = "LeaveOpen")
    protected final boolean isLeaveOpen() {
        return this.leaveOpen;
    }

    @Tag(text = "LeaveOpen")
    private void setLeaveOpen(boolean value) {
        this.leaveOpen = value;
    }

    @Tag(text = "WorkBuffer")
    protected final byte[] getWorkBuffer() {
        return this.workBuffer;
    }

    @Tag(text = "WorkBuffer")
    protected final void setWorkBuffer(byte[] value) {
        this.workBuffer = value;
    }

    @Tag(text = "BufferSize")
    protected final int getBufferSize() {
        return this.bufferSize;
    }

    @Tag(text = "BufferSize")
    protected final void setBufferSize(int value) {
        this.bufferSize = value;
    }

    @Tag(text = "Z")
    protected final BigNumber getZStream() {
        return this.zStream;
    }

    @Tag(text = "Z")
    protected final void setZStream(BigNumber value) {
        this.zStream = value;
    }

    @Tag(text = "Mode")
    protected final int getMode() {
        return this.mode;
    }

    @Tag(text = "Mode")
    protected final void setMode(int value) {
        this.mode = value;
    }

    @Tag(text = "FlushMode")
    protected final int getFlushMode() {
        return this.flushMode;
    }

    @Tag(text = "FlushMode")
    protected final void setFlushMode(int value) {
        this.flushMode = value;
    }

    @Tag(text = "Flavor")
    protected final int getFlavor() {
        return this.flavor;
    }

    @Tag(text = "Flavor")
    private void setFlavor(int value) {
        this.flavor = value;
    }

    @Tag(text = "WantCompress")
    protected final boolean isCompressing() {
        // True only for compressMode 0; every other value takes the inflate branch in write, read
        // and finishStream.
        return this.getCompressMode() == 0;
    }

    @Tag(text = "Codec")
    private BigNumber getCodec() {
        // Built lazily, so compressMode, flavor, level and strategy must be set before the first
        // read or write; compressMode 1 initializes inflate, any other value deflate with the
        // stored strategy and level.
        if (this.getZStream() == null) {
            // deferred codec construction
            boolean wantRfc1950Header = this.getFlavor() == 1950;

            this.setZStream(new BigNumber());
            if (this.getCompressMode() == 1) {
                this.getZStream().initializeInflate(wantRfc1950Header);
            } else {
                this.getZStream().strategy = this.getStrategy();
                this.getZStream().initializeDeflate(this.getLevel(), wantRfc1950Header);
            }
        }
        return this.getZStream();
    }

    @Tag(text = "WorkingBuffer")
    private byte[] getWorkingBuffer() {
        // First call allocates bufferSize bytes, 8192 as set in the constructor.
        if (this.getWorkBuffer() == null) {
            this.setWorkBuffer(new byte[this.getBufferSize()]);
        }
        return this.getWorkBuffer();
    }

    /**
     * Only records settings; neither the codec nor the work buffer exists until the first read or
     * write.
     */
    GzipStream(OutputSink stream, int compressMode, int level, int flavor, boolean leaveOpen, ZlibCallback owner) {
        this.owner = owner;
        this.setStrategy(0);
        this.setBuffer1(new byte[1]);
        this.setBufferSize(8192);
        // mode: 2 = not started, 0 = writing, 1 = reading
        this.setMode(2);
        this.setFlushMode(0);
        this.setDataStream(stream);
        this.setLeaveOpen(leaveOpen);
        this.setCompressMode(compressMode);
        this.setFlavor(flavor);
        this.setLevel(level);

        // The CRC exists only for GZIP framing, since only GZIP has a trailer to write or check.
        if (flavor == 1952) {
            this.crc = new Crc32();
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The caller's array is wrapped so the codec can take it as input; offset and count pass
        // through unchanged.
        PagedMemoryStream ms = new PagedMemoryStream(buffer);
        writeCompressed(ms, offset, count);
    }

    public final void writeCompressed(PagedMemoryStream ms, int offset, int count) {
        {
            // The CRC covers exactly the slice from offset for count bytes, before the codec sees
            // it.
            if (this.crc != null) {
                byte buffer[] = ms.toByteArray();
                this.crc.update(buffer, offset, count);
            }

            // The first write fixes the stream in writing mode; any write after a read throws.
            if (this.getMode() == 2) {
                this.setMode(0);
            } else if (this.getMode() != 0) {
                throw new LabelSize("Cannot Write after Reading.");
            }

            // A zero-length write still fixes the mode but never touches the codec.
            if (count == 0) {
                return;
            }

            // first reference of the codec will initialize it
            this.getCodec().setInput(ms);

            // Next-in and available-in tell the codec which slice of ms to consume.
            this.getZStream().setNextIn(offset);
            this.getZStream().setAvailableBytesIn(count);
            boolean done;

            // Each pass hands the codec the whole work buffer and forwards what it produced; e.g.
            // 3000 bytes of space left after a pass over 8192 forwards 5192 bytes.
            do {
                this.getZStream().setOutput(this.getWorkingBuffer());
                this.getZStream().setNextOut(0);
                this.getZStream().setAvailableBytesOut(this.getWorkBuffer().length);

                int rc = (this.isCompressing())
                        ? this.getZStream().deflate(this.getFlushMode())
                        : this.getZStream().inflate(this.getFlushMode());

                // Results 0 and 1 are accepted; anything else aborts with the codec message, e.g.
                // "deflating: " plus that text.
                if (rc != 0 && rc != 1) {
                    throw new LabelSize(Strings.concat(new String[]{(this.isCompressing()) ? "de" : "in", "flating: ", this.getZStream().getMessage()}));
                }

                this.getDataStream().write(this.getWorkBuffer(), 0, this.getWorkBuffer().length - this.getZStream().getAvailableBytesOut());

                // Stops once all input is consumed and the last pass left output space; a
                // completely full buffer means the codec may still hold output, so another pass
                // runs.
                done = this.getZStream().getAvailableBytesIn() == 0 && this.getZStream().getAvailableBytesOut() != 0;

                // If GZIP and de-compress, we're done when 8 bytes remain.
                if (this.getFlavor() == 1952 && !this.isCompressing()) {
                    // For GZIP decompression the eight trailer bytes (CRC32 and size) are left
                    // unconsumed, so that is the stopping point instead of zero.
                    done = this.getZStream().getAvailableBytesIn() == 8 && this.getZStream().getAvailableBytesOut() != 0;
                }
            }
            while (!done);
        }
    }

    @Override
    public void close() {
        // A null data stream means close already ran, so repeated closes are harmless.
        if (this.getDataStream() == null) {
            return;
        }

        // finishStream can throw on a codec error or a bad trailer; finally still releases the
        // codec and drops the data stream.
        try {
            this.finishStream();
        } finally {
            this.endCodec();
            // With leaveOpen the caller keeps ownership of the sink and must close it.
            if (!this.isLeaveOpen()) {
                this.getDataStream().close();
            }

            this.setDataStream(null);
        }
    }

    @Override
    public void flush() {
        this.getDataStream().flush();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException2();
    }

    @Override
    public void setLength(long value) {
        this.getDataStream().setLength(value);
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        // The first read switches to reading, needs a readable sink, zeroes the codec input so the
        // loop below refills at once, and for GZIP consumes the header first.
        if (this.getMode() == 2) {
            if (!this.getDataStream().canRead()) {
                throw new LabelSize("The stream is not readable.");
            }

            this.setMode(1);
            this.getCodec().setAvailableBytesIn(0);

            if (this.getFlavor() == 1952) {
                // readHeader advances the sink past the header, leaving it at the first compressed
                // byte.
                this.setHeaderByteCount(this.readHeader());

                if (this.getHeaderByteCount() == 0) {
                    return 0; // EOF on the header; no data is available
                }
            }
        }

        // Any read after a write throws.
        if (this.getMode() != 1) {
            throw new LabelSize("Cannot Read after Writing.");
        }

        // A zero count returns before the argument checks, so read(null, 0, 0) returns 0.
        if (count == 0) {
            return 0;
        }

        if (this.eof && this.isCompressing()) {
            return 0;
        }

        if (buffer == null) {
            throw new ArgumentNullException2("buffer");
        }

        if (count < 0) {
            throw new ArgumentOutOfRangeException2("count");
        }

        if (offset < 0) {
            throw new ArgumentOutOfRangeException2("offset");
        }

        // The slice must fit; e.g. a 10-byte buffer with offset 4 and count 7 throws because 11 >
        // 10.
        if ((offset + count) > buffer.length) {
            throw new ArgumentOutOfRangeException2("count");
        }

        // The codec writes straight into the caller's buffer at offset, at most count bytes.
        this.getZStream().setOutput(buffer);
        this.getZStream().setNextOut(offset);
        this.getZStream().setAvailableBytesOut(count);
        this.getZStream().setInput(new PagedMemoryStream(this.getWorkingBuffer()));

        if (this.getWorkBuffer() == null) {
            this.setWorkBuffer(new byte[1024]);
        }

        int rc;

        do {
            // need input data; get some.
            if (this.getZStream().getAvailableBytesIn() == 0 && !this.eof) {
                this.getZStream().setNextIn(0);
                int len = this.getDataStream().read(this.getWorkBuffer(), 0, this.getWorkBuffer().length);
                this.getZStream().setAvailableBytesIn(len);
                // A fresh wrapper over the refilled work buffer gives the codec the new bytes.
                this.getZStream().setInput(new PagedMemoryStream(this.getWorkingBuffer()));

                // if (len == 0), then we are EOF.
                if (this.getZStream().getAvailableBytesIn() == 0) {
                    this.eof = true;
                }
            }

            rc = (this.isCompressing())
                    ? this.getZStream().deflate(this.getFlushMode())
                    : this.getZStream().inflate(this.getFlushMode());

            // Result 2 gets the default dictionary from DictionaryData and one retry of the same
            // call.
            if (rc == 2) {
                this.getZStream().setDictionary(DictionaryData.buildDefaultDictionary());
                rc = (this.isCompressing())
                        ? this.getZStream().deflate(this.getFlushMode())
                        : this.getZStream().inflate(this.getFlushMode());
            }

            // At end of input, result -5 means no further progress is possible, so read reports 0.
            if (this.eof && rc == -5) {
                return 0;
            }

            // -5 is tolerated while the sink still has unread bytes; any other failing code, or -5
            // with nothing left, throws with the code and codec message.
            if (rc != 0 && rc != 1) {
                if (rc != -5 || this.getDataStream().getLength() - this.getDataStream().getPosition() == 0L) {
                    throw new LabelSize(Strings.format("{0}flating:  rc={1}  msg={2}",
                            new Object[]{this.isCompressing() ? "de" : "in",
                                    Integer.valueOf(rc),
                                    this.getZStream().getMessage()}));
                }
            }

            // On the first end-of-stream result the sink is rewound by the input the codec did not
            // consume, so those bytes are next on the sink; e.g. position 5000 with 120 unconsumed
            // becomes 4880.
            if (rc == 1 && !this.streamEnd) {
                this.streamEnd = true;
                // Back up by the number of bytes not used.
                this.getDataStream().setPosition(this.getDataStream().getPosition() - this.getCodec().getAvailableBytesIn());
                // no more compressed data
                this.owner.onStreamEnd(0);
            }
        }
        // Continues only when the last result was 0 with output space left and input not at its
        // end, or -5 while the sink still has bytes; it also stops when input has ended or the
        // stream finished and this call produced nothing.
        while ((!this.eof && rc != 1 || this.getZStream().getAvailableBytesOut() != count)
                && (this.getZStream().getAvailableBytesOut() > 0 && !this.eof && rc == 0
                || rc == -5 && this.getDataStream().getLength() - this.getDataStream().getPosition() > 0L));

        if (this.getZStream().getAvailableBytesOut() > 0) {
            if (rc == 0 && this.getZStream().getAvailableBytesIn() == 0) {
            }

            // When compressing at end of input, a final deflate with flush mode 4 is run only to
            // surface an error.
            if (this.eof && this.isCompressing()) {
                // check for a failure from the final deflate
                int potentialZerr = this.getZStream().deflate(4);

                if (potentialZerr != 0 && potentialZerr != 1) {
                    throw new LabelSize(Strings.format("Deflating:  rc={0}  msg={1}",
                            new Object[]{Integer.valueOf(potentialZerr), this.getZStream().getMessage()}));
                }
            }
        }


        // Bytes produced are count minus the space left; e.g. count 4096 with 96 left gives 4000,
        // and the CRC covers exactly those.
        int produced = count - this.getZStream().getAvailableBytesOut();
        if (this.crc != null) {
            this.crc.update(buffer, offset, produced);
        }
        return produced;
    }


    /**
     * Finishes the codec and writes or verifies the GZIP trailer.
     */
    private void finishStream() {
        // No codec means nothing was read or written, so there is nothing to finish.
        if (this.getZStream() == null) {
            return;
        }

        // Writing mode drains the codec with flush mode 4, forwarding each chunk, until the same
        // stopping rule as writeCompressed holds.
        if (this.getMode() == 0) {
            int done;

            do {
                this.getZStream().setOutput(this.getWorkingBuffer());
                this.getZStream().setNextOut(0);
                this.getZStream().setAvailableBytesOut(this.getWorkBuffer().length);
                int rc = (this.isCompressing())
                        ? this.getZStream().deflate(4)
                        : this.getZStream().inflate(4);

                if (rc != 1 && rc != 0) {
                    throw new LabelSize(Strings.concat(new String[]{this.isCompressing() ? "de" : "in", "flating: ", this.getZStream().getMessage()}));
                }

                // Empty chunks are not forwarded.
                if (this.getWorkBuffer().length - this.getZStream().getAvailableBytesOut() > 0) {
                    this.getDataStream().write(this.getWorkBuffer(), 0, this.getWorkBuffer().length - this.getZStream().getAvailableBytesOut());
                }

                done = this.getZStream().getAvailableBytesIn() == 0 && this.getZStream().getAvailableBytesOut() != 0 ? 1 : 0;
                // If GZIP and de-compress, we're done when 8 bytes remain.
                if (this.getFlavor() == 1952 && !this.isCompressing()) {
                    done = this.getZStream().getAvailableBytesIn() == 8 && this.getZStream().getAvailableBytesOut() != 0 ? 1 : 0;
                }
            }
            while (done == 0);

            this.flush();

            // GZIP writing then appends the trailer: the CRC32 and the length cut to 32 bits, so
            // 5,000,000,000 bytes is stored as 705,032,704.
            if (this.getFlavor() == 1952) {
                if (!this.isCompressing()) {
                    throw new LabelSize("Writing with decompression is not supported.");
                }

                // Emit the GZIP trailer: CRC32 and  size mod 2^32
                int c1 = this.crc.getValue();

                this.getDataStream().write(BitConverter2.getBytesInt32(c1), 0, 4);

                int c2 = (int) (this.crc.getLength() & 0x00000000FFFFFFFFL);

                this.getDataStream().write(BitConverter2.getBytesInt32(c2), 0, 4);
            }
        } else if (this.getMode() == 1 && this.getFlavor() == 1952) {
            // Reading a GZIP stream checks the trailer against what was actually decompressed.
            if (this.isCompressing()) {
                throw new LabelSize("Reading with compression is not supported.");
            }

            // edge case: decompressed an empty stream
            if (this.getZStream().getTotalBytesOut() == 0L) {
                return;
            }

            // Read and verify the GZIP trailer:
            // CRC32 and  size mod 2^32
            byte[] trailer = new byte[8];

            // The trailer is taken from the codec's unconsumed input, so exactly eight bytes must
            // remain there.
            if (this.getZStream().getAvailableBytesIn() != 8) {
                throw new LabelSize(Strings.format("Protocol error. AvailableBytesIn={0}, expected 8",
                        new Object[]{Integer.valueOf(this.getZStream().getAvailableBytesIn())}));
            }

            // Those eight bytes sit in the work buffer starting at the codec's next-in index.
            System.arraycopy(this.getWorkBuffer(), this.getZStream().getNextIn(), trailer, 0, trailer.length);

            int crc32Expected = BitConverter2.readInt32(trailer, 0);
            int crc32Actual = this.crc.getValue();
            int isizeExpected = BitConverter2.readInt32(trailer, 4);
            // The size is compared modulo 2^32, the same way the writer stores it.
            int isizeActual = (int) (this.getZStream().getTotalBytesOut() & 0x00000000FFFFFFFFL);

            // Both values are formatted as eight hex digits in the message.
            if (crc32Actual != crc32Expected) {
                throw new LabelSize(Strings.format("Bad CRC32 in GZIP stream. (actual({0:X8})!=expected({1:X8}))",
                        new Object[]{Integer.valueOf(crc32Actual), Integer.valueOf(crc32Expected)}));
            }

            if (isizeActual != isizeExpected) {
                throw new LabelSize(Strings.format("Bad size in GZIP stream. (actual({0})!=expected({1}))",
                        new Object[]{Integer.valueOf(isizeActual), Integer.valueOf(isizeExpected)}));
            }
        }
    }

    /**
     * Releases the codec with the end call matching its direction, then clears the field.
     */
    private void endCodec() {
        if (this.getCodec() == null) {
            return;
        }

        if (this.isCompressing()) {
            this.getZStream().endDeflate();
        } else {
            this.getZStream().endInflate();
        }

        this.setZStream(null);
    }

    /**
     * Reads a zero-terminated string from the GZIP stream.
     *
     * @return The string from the GZIP stream.
     */
    private String readZeroTerminated() {
        // Collects bytes until a zero byte and decodes them as ISO-8859-1; end of input before the
        // terminator throws.
        MemoryStream sb = new MemoryStream();
        boolean done = false;
        do {
            int n = this.getDataStream().read(this.getBuffer1(), 0, 1);
            if (n != 1) {
                throw new LabelSize("Unexpected EOF reading GZIP header.");
            } else if (this.getBuffer1()[0] == 0) {
                done = true;
            } else {
                sb.writeByte(this.getBuffer1()[0]);
            }
        }
        while (!done);

        byte[] b = sb.toArray();

        return latin1.getString(b, 0, b.length);
    }

    /**
     * Read and validate the GZIP header.
     */
    private int readHeader() {
        // read the header on the first read
        byte[] header = new byte[10];

        // The fixed GZIP header is 10 bytes; zero bytes read means an empty source and yields 0,
        // any other short read is rejected.
        int n = this.getDataStream().read(header, 0, header.length);

        // edge case: empty stream
        if (n == 0) {
            return 0;
        }

        if (n != 10) {
            throw new LabelSize("Not a valid GZIP stream.");
        }

        // Checks the two GZIP id bytes and that the method byte is 8.
        if ((header[0] & 0xFF) != 0x1F || (header[1] & 0xFF) != 0x8B || (header[2] & 0xFF) != 8) {
            throw new LabelSize("Bad GZIP header.");
        }

        // Bytes 4 to 7 give the modification time in seconds after the epoch.
        int timet = BitConverter2.readInt32(header, 4);

        this.setMtime(epoch.addSeconds(timet).copy());

        // flag bits:
        // bit  1   header CRC
        // bit  2   extra field
        // bit  3   file name
        // bit  4   file comment

        int totalBytesRead = n;

        // ignore byte 9 - it is the operating system (eg NTFS, UNIX, ...)
        if ((header[3] & 0x04) == 0x04) {
            // read and discard extra field
            n = this.getDataStream().read(header, 0, 2); // 2-byte length field

            totalBytesRead += n;

            // Reusing header for the two length bytes overwrites only indices 0 and 1, so the flag
            // byte at index 3 stays valid for the checks below; low byte first, e.g. 0x10 then
            // 0x01 gives 16 + 256 = 272.
            short extraLength = (short) ((header[0] & 0xFF) + (header[1] & 0xFF) * 256);
            byte[] extra = new byte[extraLength];

            n = this.getDataStream().read(extra, 0, extra.length);
            // A short read of the extra field throws.
            if (n != extraLength) {
                throw new LabelSize("Unexpected End-of-file reading GZIP header.");
            }

            totalBytesRead += n;
        }

        // Name, then comment, then header CRC follow in this order, so the reads must stay in this
        // order.
        if ((header[3] & 0x08) == 0x08) {
            this.setFileName(this.readZeroTerminated());
        }

        if ((header[3] & 0x10) == 0x010) {
            this.setComment(this.readZeroTerminated());
        }

        // The two header CRC bytes are consumed without being checked.
        if ((header[3] & 0x02) == 0x02) {
            this.getDataStream().read(header, 0, 2); // CRC16, ignore
        }

        // The count covers the fixed header and the extra field; read uses it only to tell an
        // empty source (0) from a present header.
        return totalBytesRead;
    }
}
