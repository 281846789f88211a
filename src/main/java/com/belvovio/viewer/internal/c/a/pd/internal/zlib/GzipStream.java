/*
 * Wraps a base Stream and passes its bytes through a lazily built DecoyBlock codec. The first
 * write or read fixes the direction, and the other then throws. Writes feed the codec and copy its
 * output to the base stream through a shared buffer; reads refill that buffer from the base stream
 * while the codec fills the caller's array. With format 1952 a header is parsed before the first
 * read, and close appends or verifies an 8-byte checksum-and-length trailer. close releases the
 * codec and closes the base stream unless leaveOpen is set; static helpers write or drain a
 * stream, then close it.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.zlib;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DateTime;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.LineReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.Encoding2;

import java.util.ArrayList;

@SuppressWarnings({"ReturnInsideFinallyBlock", "AssignmentToForLoopParameter"})
class GzipStream extends Stream {

    // Integer mode constants registered with EnumBase under display names; the private constructor
    // prevents instances, and compressionMode holds one of these ints.
    static final class CompressionMode extends EnumBase {
        public static final int WRITER = 0;
        public static final int READER = 1;
        public static final int UNDEFINED = 2;

        static {
            EnumBase.register(new EnumBase.SimpleEnum(GzipStream.CompressionMode.class, Integer.class) {
                {
                    addConstant("Writer", CompressionMode.WRITER);
                    addConstant("Reader", CompressionMode.READER);
                    addConstant("Undefined", CompressionMode.UNDEFINED);
                }
            });
        }

        private CompressionMode() {}
    }

    // Built on first need by getZStream and dropped by releaseZStream; write, read and
    // finishStream set its input and output windows before each call.
    DecoyBlock zStream = null;
    // 2 means no I/O yet, 0 means writing and 1 means reading.
    int state = 2;

    // Passed as the argument of every codec call in write and in read's main loop, while
    // finishStream and read's final step pass 4.
    int pending;
    // 1952 turns on the checksum, header parsing and trailer handling; 1950 makes getZStream pass
    // nowrap as true.
    int format;
    int compressionMode;
    int level;
    boolean leaveOpen;

    byte[] buffer;

    // Only read when the buffer is first allocated, so changing it afterwards has no effect.
    int BUFFER_SIZE = 16384;
    byte[] singleByte = new byte[1];

    Stream baseStream;
    int strategy = 0;
    // Exists only for format 1952 and covers the uncompressed side: the input of write and the
    // output of read.
    private com.belvovio.viewer.internal.c.a.pd.internal.crc.CrcCalculator checksum;

    // Filled by readHeader from the optional name and comment fields.
    String fileName;
    String comment;
    DateTime lastModified = new DateTime();
    // Counts only the fixed 10 header bytes and the extra field, not name, comment or header CRC
    // bytes.
    int headerLength;

    // Set once a base read returns 0 inside read; after that the input buffer is no longer
    // refilled.
    private boolean endOfStream = false;

    int getChecksum() {
        if (checksum == null) {
            return 0;
        }
        return checksum.getValue();
    }

    // Does no I/O; the codec and buffer are built on first use.
    public GzipStream(Stream stream, int mode, int level, int format, boolean leaveOpen) {
        this.pending = 0;
        this.baseStream = stream;
        this.leaveOpen = leaveOpen;
        this.compressionMode = mode;
        this.format = format;
        this.level = level;
        if (this.format == 1952) {
            this.checksum = new com.belvovio.viewer.internal.c.a.pd.internal.crc.CrcCalculator();
        }
    }

    boolean isCompressing() {
        return this.compressionMode == CompressionMode.WRITER;
    }

    // READER builds an inflater; any other mode, including UNDEFINED, builds a deflater with level
    // and strategy.
    private DecoyBlock getZStream() {
        if (this.zStream == null) {
            boolean nowrap = this.format == 1950;
            this.zStream = new DecoyBlock();
            if (this.compressionMode == CompressionMode.READER) {
                this.zStream.initializeInflate(nowrap);
            } else {
                this.zStream.strategy = strategy;
                this.zStream.initializeDeflate(this.level, nowrap);
            }
        }

        return this.zStream;
    }

    private byte[] getBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[this.BUFFER_SIZE];
        }

        return this.buffer;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The checksum covers the caller's bytes as given, before the codec sees them.
        if (this.checksum != null) {
            checksum.update(buffer, offset, count);
        }


        if (this.state == 2) {
            this.state = 0;
        } else if (this.state != 0) {
            throw new GzipException("Cannot Write after Reading.");
        }

        // An empty write still fixes the direction to writing.
        if (count == 0) {
            return;
        }

        this.getZStream().inputBuffer = buffer;
        this.zStream.nextIn = offset;

        this.zStream.availableIn = count;
        int rc = 0;
        do {

            // Each pass reuses the whole shared buffer as output, so produced bytes must reach the
            // base stream before the next pass.
            this.zStream.outputBuffer = getBuffer();
            this.zStream.nextOut = 0;
            this.zStream.availableOut = this.buffer.length;

            rc = this.isCompressing() ? this.zStream.deflate(this.pending) : this.zStream.inflate(this.pending);
            if (rc != 0) {
                if (rc != 1) {
                    throw new GzipException(StringHelper.concat(new String[]{this.isCompressing() ? "de" : "in", "flating: ", this.zStream.message}));
                }
            }

            // Bytes produced are buffer length minus remaining room, e.g. 16384 - 10000 = 6384.
            this.baseStream.write(this.buffer, 0, this.buffer.length - this.zStream.availableOut);
            // A pass that fills the buffer completely never ends the loop, even with no input
            // left.
            boolean done = this.zStream.availableIn == 0 && this.zStream.availableOut != 0;

            if ((this.format == 1952) && (!this.isCompressing())) {
                // For format 1952 while decompressing, the loop instead ends only when exactly 8
                // input bytes remain and output room is left.
                done = this.zStream.availableIn == 8 && this.zStream.availableOut != 0;
            }

            if (done) {
                break;
            }

        } while (true);
    }

    // Does nothing if no codec was ever built. In writing state it drains the codec with argument
    // 4, flushes the base stream, then for format 1952 appends the trailer; in reading state with
    // format 1952 it checks the trailer against the checksum and the codec's output count.
    private void finishStream() {
        if (this.zStream == null) {
            return;
        }

        if (this.state == 0) {
            int rc = 0;
            do {
                this.zStream.outputBuffer = getBuffer();
                this.zStream.nextOut = 0;
                this.zStream.availableOut = this.buffer.length;
                rc = this.isCompressing() ? this.zStream.deflate(4) : this.zStream.inflate(4);
                // Results other than 0 and 1 throw, with the codec message when it has one and the
                // numeric code otherwise.
                if (rc != 1 && rc != 0) {
                    String verb = this.isCompressing() ? "de" : "in";
                    String msg = StringHelper.concat(new String[]{verb, "flating"});
                    if (this.zStream.message == null) {
                        throw new GzipException(StringHelper.format("{0}: (rc = {1})", new Object[]{msg, Integer.valueOf(rc)}));

                    }
                    msg += ": " + this.zStream.message;
                    throw new GzipException(msg);
                }

                if (this.buffer.length - this.zStream.availableOut > 0) {
                    this.baseStream.write(this.buffer, 0, this.buffer.length - this.zStream.availableOut);
                }

                boolean done = this.zStream.availableIn == 0 && this.zStream.availableOut != 0;
                if ((this.format == 1952) && (!this.isCompressing())) {
                    done = this.zStream.availableIn == 8 && this.zStream.availableOut != 0;
                }

                if (done) {
                    break;
                }

            } while (true);

            this.flush();

            if (this.format == 1952) {
                // Format 1952 in writing state is accepted only when compressing.
                if (!this.isCompressing()) {
                    throw new GzipException("Writing with decompression is not supported.");
                }

                // Emit the GZIP trailer: CRC32 and size mod 2^32
                int c1 = this.checksum.getValue();

                this.baseStream.write(BitConverter2.getBytes(c1), 0, 4);
                // Sizes past 32 bits wrap, e.g. 5,000,000,000 bytes are written as 705,032,704.
                int c2 = (int) (this.checksum.getTotalBytes() & 0x00000000FFFFFFFFL);
                this.baseStream.write(BitConverter2.getBytes(c2), 0, 4);
            }

        } else if (this.state == 1) {
            if (this.format == 1952) {
                if (this.isCompressing()) {
                    throw new GzipException("Reading with compression is not supported.");
                }

                // If the codec produced no output, the trailer is not checked.
                if (this.zStream.totalOut == 0) {
                    return;
                }

                // ReadTrailer

                byte[] trailer = new byte[8];
                // The trailer starts with leftover codec input; if fewer than 8 bytes remain, the
                // rest comes from the base stream, e.g. 3 left means copy 3 and read 5 more.
                if (this.zStream.availableIn < 8) {
                    System.arraycopy(this.zStream.inputBuffer, this.zStream.nextIn,
                            trailer, 0, this.zStream.availableIn);
                    int n = 8 - this.zStream.availableIn;
                    int bytesRead = this.baseStream.read(trailer, this.zStream.availableIn, n);
                    if (n != bytesRead) {
                        throw new GzipException(
                                "Missing or incomplete GZIP trailer. Expected 8 bytes, got " + this.zStream.availableIn + bytesRead
                                + ".");
                    }
                } else {
                    System.arraycopy(this.zStream.inputBuffer, this.zStream.nextIn, trailer, 0, trailer.length);
                }

                int original_crc32 = BitConverter2.toInt32(trailer, 0);
                int calculated_crc32 = this.checksum.getValue();
                int original_uncompressed_size = BitConverter2.toInt32(trailer, 4);
                // Masking then casting keeps the low 32 bits, so sizes of 2^31 or more compare as
                // the same negative int the trailer decodes to.
                int actual_uncompressed_size = (int) (this.zStream.totalOut & 0xFFFFFFFFL);
                if (calculated_crc32 != original_crc32) {
                    throw new GzipException(
                            "Bad CRC32 in GZIP trailer. (actual(" + calculated_crc32 + ")!=expected(" + original_crc32 + "))");
                }

                if (actual_uncompressed_size != original_uncompressed_size) {
                    throw new GzipException(
                            "Bad size in GZIP trailer. (actual(" + actual_uncompressed_size + ")!=expected(" + original_uncompressed_size + "))");
                }

            }
        }
    }

    // Ends the codec according to the mode and clears the field, so a later getZStream call builds
    // a fresh one.
    private void releaseZStream() {
        if (this.getZStream() == null) {
            return;
        }

        if (this.isCompressing()) {
            this.zStream.endDeflate();
        } else {
            this.zStream.endInflate();
        }

        this.zStream = null;
    }

    // A null baseStream marks the stream closed, so repeat calls return at once; the finally block
    // releases the codec and closes the base stream, unless leaveOpen, even when finishing throws,
    // for example on a CRC mismatch.
    @Override
    public void close() {
        if (this.baseStream == null) {
            return;
        }

        try {
            this.finishStream();
        } finally {
            this.releaseZStream();

            if (!this.leaveOpen) {
                this.baseStream.close();
            }

            this.baseStream = null;
        }
    }

    @Override
    public void flush() {
        this.baseStream.flush();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException4();
    }

    @Override
    public void setLength(long value) {
        this.baseStream.setLength(value);
    }

    // Reads one byte per base read until a 0 byte, which is dropped, and decodes the rest with the
    // header encoding; end of input before the 0 throws.
    private String readZeroTerminatedString() {
        ArrayList list = new ArrayList();
        boolean done = false;
        do {
            int n = this.baseStream.read(this.singleByte, 0, 1);
            if (n != 1) {
                throw new GzipException("Unexpected EOF reading GZIP header.");
            } else {
                if (this.singleByte[0] == 0) {
                    done = true;
                } else {
                    list.add(this.singleByte[0]);
                }
            }

        } while (!done);
        byte[] buffer = new byte[list.size()];
        for (int i = 0; i < list.size(); i++) {
            buffer[i] = (Byte) list.get(i);
        }
        return GzipConstants.headerEncoding.getString(buffer, 0, buffer.length);
    }

    // Returns 0 only when the first base read yields nothing, which read treats as an empty
    // stream; the 10 fixed bytes must arrive in that one read, and any other count throws.
    private int readHeader() {
        int totalBytesRead = 0;
        byte[] header = new byte[10];
        int n = this.baseStream.read(header, 0, header.length);

        // empty stream
        if (n == 0) {
            return 0;
        }

        if (n != 10) {
            throw new GzipException("Not a valid GZIP stream.");
        }

        // The first three bytes must be the GZIP signature 31, 139 and method byte 8; byte 1 is
        // masked because 139 does not fit a signed byte.
        if (header[0] != 31 || (header[1] & 0xff) != 139 || header[2] != 8) {
            throw new GzipException("Bad GZIP header.");
        }

        // Bytes 4 to 7 are seconds after GzipConstants.unixEpoch and become lastModified.
        int timet = BitConverter2.toInt32(header, 4);

        GzipConstants.unixEpoch.addSeconds((double) timet).cloneTo(this.lastModified);
        totalBytesRead += n;
        // Byte 3 holds the flags; each set bit adds an optional part, read in the order extra,
        // name, comment, CRC16.
        if ((header[3] & 0x04) == 0x04) {
            // read and discard extra field
            n = this.baseStream.read(header, 0, 2); // 2-byte length field
            totalBytesRead += n;

            // The length is little-endian, e.g. bytes 0x10 and 0x01 give 16 + 256 = 272.
            short extraLength = (short) ((header[0] & 0xff) + (header[1] & 0xff) * 256);
            byte[] extra = new byte[extraLength];
            n = this.baseStream.read(extra, 0, extra.length);
            if (n != extraLength) {
                throw new GzipException("Unexpected end-of-file reading GZIP header.");
            }

            totalBytesRead += n;
        }

        if ((header[3] & 0x08) == 0x08) {
            this.fileName = this.readZeroTerminatedString();
        }

        if ((header[3] & 0x10) == 0x010) {
            this.comment = this.readZeroTerminatedString();
        }

        if ((header[3] & 0x02) == 0x02) {
            this.baseStream.read(header, 0, 2); // CRC16, ignore
        }

        return totalBytesRead;
    }

    // The first call fixes reading, marks input as empty so the first loop pass refills it, and
    // for format 1952 consumes the header. The codec then writes straight into the caller's array,
    // refilling the shared buffer from the base stream whenever it runs dry.
    @Override
    public int read(byte[] buffer, int offset, int count) {
        if (this.state == 2) {
            if (!this.baseStream.canRead()) {
                throw new GzipException("The stream is not readable.");
            }

            this.state = 1;
            this.getZStream().availableIn = 0;

            if (this.format == 1952) {
                this.headerLength = this.readHeader();
                if (this.headerLength == 0) {
                    // An empty base stream makes the first read return 0, with state already set
                    // to 1.
                    return 0;
                }
            }
        }


        if (this.state != 1) {
            throw new GzipException("Cannot Read after Writing.");
        }

        // A zero count returns before the buffer and range checks run.
        if (count == 0) {
            return 0;
        }
        if (this.endOfStream && this.isCompressing()) {
            return 0;
        }
        if (buffer == null) {
            throw new IllegalArgumentException("buffer");
        }
        if (count < 0) {
            throw new IllegalArgumentException("Parameter name: count");
        }
        if (offset < 0) {
            throw new IllegalArgumentException("Parameter name: offset");
        }
        if (offset + count > buffer.length) {
            throw new IllegalArgumentException("Parameter name: count");
        }

        int rc = 0;

        // set up the output of the deflate/inflate codec: it points
        // directly to the buffer passed in to this function.
        this.zStream.outputBuffer = buffer;
        this.zStream.nextOut = offset;
        this.zStream.availableOut = count;
        this.zStream.inputBuffer = this.getBuffer();
        do {
            if (this.zStream.availableIn == 0 && !this.endOfStream) {
                this.zStream.nextIn = 0;
                this.zStream.availableIn = this.baseStream.read(this.buffer, 0, this.buffer.length);
                if (this.zStream.availableIn == 0) {
                    this.endOfStream = true;
                }
            }

            rc = (this.isCompressing() ? this.zStream.deflate(this.pending) : this.zStream.inflate(this.pending));
            if (this.endOfStream && rc == -5) {
                return 0;
            }

            if (rc != 0 && rc != 1) {
                throw new GzipException(StringHelper.format("{0}flating:  rc={1}  msg={2}",
                        new Object[]{this.isCompressing() ? "de" : "in", Integer.valueOf(rc), this.zStream.message}));
            }

            // Stop when input has ended or the codec returned 1 but no byte has been produced in
            // this call.
            if ((this.endOfStream || rc == 1) && this.zStream.availableOut == count) {
                break; // nothing more to read
            }
        }
        while (this.zStream.availableOut > 0 && !this.endOfStream && rc == 0);

        if (this.zStream.availableOut > 0) {
            if (rc == 0 && this.zStream.availableIn == 0) {
            }
            // When compressing and the base stream is exhausted, one more call with argument 4 may
            // add output into the remaining room.
            if (this.endOfStream && this.isCompressing()) {
                rc = this.zStream.deflate(4);

                if (rc != 0 && rc != 1) {
                    throw new GzipException(StringHelper.format("Deflating:  rc={0}  msg={1}",
                            new Object[]{Integer.valueOf(rc), this.zStream.message}));
                }
            }
        }

        // The bytes returned are the room used, e.g. count 4096 with 1000 left gives 3096; the
        // checksum covers exactly these.
        int n = count - this.zStream.availableOut;
        if (this.checksum != null) {
            this.checksum.update(buffer, offset, n);
        }

        return n;
    }

    @Override
    public boolean canRead() {
        return this.baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return this.baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return this.baseStream.getLength();
    }

    @Override
    public long getPosition() {
        throw new NotSupportedException4();
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException4();
    }

    // Encodes with the default encoding and writes; the stream is closed whether or not the write
    // throws.
    public static void writeText(String text, Stream stream) {
        byte[] bytes = Encoding2.getDefault().getBytes(text);
        try {
            stream.write(bytes, 0, bytes.length);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    public static void writeBytes(byte[] bytes, Stream stream) {
        try {
            stream.write(bytes, 0, bytes.length);
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
    }

    // Drains the stream in 1024-byte chunks until a read returns 0, closes it, then rewinds the
    // in-memory copy and decodes all of it with the default encoding.
    public static String readText(byte[] bytes, Stream stream) {
        byte[] doc = new byte[1024];
        Encoding2 enc = Encoding2.getDefault();
        MemoryStream2 sourceStream = new MemoryStream2();
        try {
            int nRead = 0;
            try {
                while ((nRead = stream.read(doc, 0, doc.length)) != 0) {
                    sourceStream.write(doc, 0, nRead);
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }

            sourceStream.seek(0, 0);
            return new LineReader(sourceStream, enc).readToEnd();
        } finally {
            if (sourceStream != null) {
                sourceStream.close();
            }
        }
    }

    // Same draining loop as readText, returning the collected bytes undecoded.
    public static byte[] readBytes(byte[] buf, Stream stream) {
        byte[] doc = new byte[1024];
        MemoryStream2 sourceStream = new MemoryStream2();
        try {
            int nRead = 0;
            try {
                while ((nRead = stream.read(doc, 0, doc.length)) != 0) {
                    sourceStream.write(doc, 0, nRead);
                }
            } finally {
                if (stream != null) {
                    stream.close();
                }
            }

            return sourceStream.toArray();
        } finally {
            if (sourceStream != null) {
                sourceStream.close();
            }
        }
    }
}
