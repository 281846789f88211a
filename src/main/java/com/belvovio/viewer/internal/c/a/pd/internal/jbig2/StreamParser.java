/*
 * Reads every segment of a stream up front, in the constructor, and keeps them in order.
 * readObject parses a SegmentHeader from this parser, picks a segment class by header type, then
 * seeks past the segment data, whose length is taken from the header's getPageAssociation().
 * Segments whose isPageAssociationLong() is true are composed into the latest page information
 * segment, which must come first. The parser also owns arithmetic decoding contexts, an index
 * reader, an arithmetic decoder and a CCITT decoder, all over the same stream, and findObject
 * resolves segment numbers through a chain of parent parsers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.jbig2.ArithmeticDecoder.DecodingContext;
import com.belvovio.viewer.internal.c.a.pd.internal.jbig2.Segment.SegmentHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.script.Diagnostics;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

class StreamParser {
    private static final Logger LOGGER = Diagnostics.createLogger(StreamParser.class.getName());

    private static final int NO_TYPE = -1;
    private static final int TYPE_ZERO = 0;
    private static final int TYPE_FOUR = 4;
    private static final int TYPE_SIX = 6;
    private static final int TYPE_SEVEN = 7;
    private static final int TYPE_SIXTEEN = 16;
    private static final int TYPE_TWENTY = 20;
    private static final int TYPE_TWENTY_TWO = 22;
    private static final int TYPE_TWENTY_THREE = 23;
    private static final int TYPE_THIRTY_SIX = 36;
    private static final int TYPE_THIRTY_EIGHT = 38;
    private static final int TYPE_THIRTY_NINE = 39;
    private static final int TYPE_FORTY_TWO = 42;
    private static final int TYPE_FORTY = 40;
    private static final int TYPE_FORTY_THREE = 43;
    private static final int TYPE_FORTY_EIGHT = 48;
    private static final int TYPE_FIFTY_THREE = 53;

    /**
     * Exponents of the length context size per template; template 1 gives 1 << 13 = 8192 contexts.
     */
    private final int[] LENGTH_BITS = {16, 13, 10, 10};
    /**
     * Exponents of the distance context size per template, used like LENGTH_BITS.
     */
    private final int[] DIST_BITS = {13, 10};
    /**
     * Cap on the first allocation in readBytes, so a large declared length is not allocated all at
     * once.
     */
    private static final int READ_CHUNK_SIZE = 1 << 16;

    /**
     * Decoding contexts kept across segments; initTables creates them and resetTables clears them.
     */
    DecodingContext codeTable0;
    DecodingContext codeTable1;
    DecodingContext codeTable2;
    DecodingContext codeTable3;
    DecodingContext codeTable4;
    DecodingContext codeTable5;
    DecodingContext codeTable6;
    DecodingContext codeTable7;
    DecodingContext codeTable8;
    DecodingContext codeTable9;
    DecodingContext codeTable10;
    DecodingContext codeTable11;
    DecodingContext codeTable12;
    DecodingContext codeTable13;
    DecodingContext lengthTable;
    DecodingContext distTable;
    private Stream stream = null;
    boolean isEndOfStream() {
        return endOfStream;
    }
    /**
     * Set by any read that comes up short; once set, readBytes returns null and readObject stops.
     */
    private boolean endOfStream = false;
    StreamParser getParent() {
        return parent;
    }
    /**
     * Parser whose segments findObject searches before this one's.
     */
    private StreamParser parent = null;
    private IndexReader indexReader;
    private ArithmeticDecoder streamReader;
    private CcittDecoder bitDecoder;
    private PageInformationSegment pageInfo;
    /**
     * Null when no page information segment has been read.
     */
    byte[] getPageBytes() {
        return pageInfo != null
                ? pageInfo.collectChildren().getData()
                : null;
    }
    GenericList<Segment> getObjects() {
        return objects;
    }
    private GenericList<Segment> objects = new GenericList<>();
    public StreamParser(Stream stream, StreamParser parent) {
        this(stream, parent, false);
    }

    /**
     * Every reader and context is set up before readAllObjects, since SegmentHeader is given this
     * parser while segments are read.
     */
    public StreamParser(Stream stream, StreamParser parent, boolean isInner) {
        this.stream = stream;
        this.parent = parent;
        this.streamReader = new ArithmeticDecoder();
        this.streamReader.initialize(stream);
        initTables();
        this.indexReader = new IndexReader(this.stream);
        this.bitDecoder = new CcittDecoder(this.stream);
        readAllObjects();
    }

    /**
     * Reads segments until readObject returns null, at end of data or after a parse error. A page
     * information segment must appear before any segment with isPageAssociationLong() true, else
     * this throws; every segment, page information included, is appended to objects.
     */
    private void readAllObjects() {
        endOfStream = false;
        Segment obj;
        while ((obj = readObject()) != null) {
            if (obj instanceof PageInformationSegment) {
                pageInfo = TypeHelper.castAs(obj, PageInformationSegment.class);
            }
            if (obj.isPageAssociationLong()) {
                if (pageInfo == null) {
                    throw new ArgumentException2("Page information was not found");
                }
                pageInfo.composeRegion(obj);
            }
            objects.addItem(obj);
        }
    }

    /**
     * Returns null when the end flag is already set or a ParseException2 is thrown, which ends
     * readAllObjects.
     */
    private Segment readObject() {
        Segment obj = null;
        if (!isEndOfStream()) {
            try {
                SegmentHeader header = new SegmentHeader(this);
                // Position just after the header, from which the data length is counted.
                long end = this.getPosition();
                switch (header.getType()) {
                    case TYPE_ZERO: {
                        obj = new DecoyBlock(header);
                        break;
                    }
                    case TYPE_FOUR:
                    case TYPE_SIX:
                    case TYPE_SEVEN: {
                        obj = new TextRegionDecoder(header);
                        break;
                    }
                    case TYPE_SIXTEEN: {
                        obj = new PatternDictionarySegment(header);
                        break;
                    }
                    case TYPE_TWENTY:
                    case TYPE_TWENTY_TWO:
                    case TYPE_TWENTY_THREE: {
                        obj = new HalftoneRegionSegment(header);
                        break;
                    }
                    case TYPE_THIRTY_SIX:
                    case TYPE_THIRTY_EIGHT:
                    case TYPE_THIRTY_NINE: {
                        obj = new GenericRegionDecoder(header);
                        break;
                    }
                    case TYPE_FORTY:
                    case TYPE_FORTY_TWO:
                    case TYPE_FORTY_THREE: {
                        obj = new RefinementRegionSegment(header);
                        break;
                    }
                    case TYPE_FORTY_EIGHT: {
                        obj = new PageInformationSegment(header);
                        break;
                    }
                    case TYPE_FIFTY_THREE: {
                        obj = new PatternDictionarySegment2(header);
                        break;
                    }
                    default: {
                        // For other types a plain Segment is made and its data is read and
                        // discarded to move past it.
                        obj = new Segment(header);
                        readBytes(header.getPageAssociation());
                    }
                }
                // Seeks to the end of the segment data when the segment read less than its
                // declared length; a segment that read further is left where it is.
                if (this.getPosition() < end + header.getPageAssociation()) {
                    this.seekForward(end + header.getPageAssociation());
                }
            } catch (ParseException2 ex) {
                LOGGER.log(Level.INFO, "Exception occur", ex);
                obj = null;
            }
        }
        return obj;
    }

    /**
     * Returns the next byte or -1, setting the end flag at -1 or when there is no stream.
     */
    private int readByte() {
        int r = -1;
        if (this.stream != null) {
            r = (int) this.stream.readByte();
            this.endOfStream = (r == -1);
        } else {
            this.endOfStream = true;
        }
        return r;
    }

    /**
     * Reads n bytes, not bits, big-endian: bytes 0x12, 0x34 with n = 2 give 0x1234. At end of data
     * it returns what it has so far.
     */
    int readBits(int n) {
        int r = 0;
        for (int i = 0; i < n; i++) {
            int b = this.readByte();
            if (this.endOfStream) {
                break;
            }
            r = (r << 8) | (byte) b & 0xFF;
        }
        return r;
    }

    /**
     * One read call; fewer than length bytes sets the end flag and leaves the buffer partly
     * filled.
     */
    void readFully(byte[] b, int length) {
        if (this.stream.read(b, 0, length) < length) {
            this.endOfStream = true;
        }
    }

    /**
     * Reads exactly length bytes or returns null, setting the end flag for a negative length or a
     * short read. The buffer starts at no more than 65536 bytes and doubles as it fills, capped at
     * length: 200000 bytes grow 65536, 131072, 200000. A length of zero returns an empty array.
     */
    byte[] readBytes(int length) {
        if (this.endOfStream) {
            return null;
        }
        if (this.stream == null) {
            return null;
        }
        if (length < 0) {
            this.endOfStream = true;
            return null;
        }
        byte[] arr = new byte[Math.min(length, READ_CHUNK_SIZE)];
        int filled = 0;
        while (filled < length) {
            if (filled == arr.length) {
                arr = Arrays.copyOf(arr, (int) Math.min((long) length, (long) arr.length * 2));
            }
            int want = arr.length - filled;
            // Each read must fill the whole requested part; a short read is treated as end of
            // data.
            if (this.stream.read(arr, filled, want) < want) {
                this.endOfStream = true;
                return null;
            }
            filled += want;
        }
        return arr;
    }

    void checkNotEnd() {
        if (this.isEndOfStream()) {
            throw new DecodeException("No more data");
        }
    }

    /**
     * Clears the fixed contexts and makes codeTable6 hold 1 << template entries, reusing it when
     * the size already matches; template 4 gives 16.
     */
    void resetTables(int template) {
        this.codeTable0.reset();
        this.codeTable1.reset();
        this.codeTable2.reset();
        this.codeTable3.reset();
        this.codeTable4.reset();
        this.codeTable5.reset();
        this.codeTable7.reset();
        this.codeTable8.reset();
        this.codeTable9.reset();
        this.codeTable10.reset();
        this.codeTable11.reset();
        this.codeTable12.reset();
        this.codeTable13.reset();
        int size = 1 << template;
        if (this.codeTable6.getSize() == size) {
            this.codeTable6.reset();
        } else {
            this.codeTable6 = new DecodingContext(size);
        }
    }

    /**
     * Makes lengthTable hold 1 << LENGTH_BITS[template] contexts. A null table or one of another
     * size leaves it reset or reallocated at that size; a table of the right size is copied in
     * with copyFrom, or replaces it through copy() when the current size differs.
     */
    void setLengthTable(int template, DecodingContext table) {
        int size = (1 << LENGTH_BITS[template]);
        if (table == null || table.getSize() != size) {
            if (this.lengthTable.getSize() == size) {
                this.lengthTable.reset();
            } else {
                this.lengthTable = null;
                this.lengthTable = new DecodingContext(size);
            }
        } else if (this.lengthTable.getSize() == size) {
            this.lengthTable.copyFrom(table);
        } else {
            this.lengthTable = null;
            this.lengthTable = table.copy();
        }
    }

    /**
     * Same rules as setLengthTable, sized by DIST_BITS.
     */
    void setDistTable(int template, DecodingContext table) {
        int size = (1 << DIST_BITS[template]);
        if (table == null || table.getSize() != size) {
            if (this.distTable.getSize() == size) {
                this.distTable.reset();
            } else {
                this.distTable = null;
                this.distTable = new DecodingContext(size);
            }
        } else if (this.distTable.getSize() == size) {
            this.distTable.copyFrom(table);
        } else {
            this.distTable = null;
            this.distTable = table.copy();
        }
    }

    /**
     * Most contexts get 512 entries; codeTable6, lengthTable and distTable start at 2 and are
     * resized by resetTables, setLengthTable and setDistTable.
     */
    void initTables() {
        this.codeTable0 = new DecodingContext(1 << 9);
        this.codeTable1 = new DecodingContext(1 << 9);
        this.codeTable2 = new DecodingContext(1 << 9);
        this.codeTable3 = new DecodingContext(1 << 9);
        this.codeTable4 = new DecodingContext(1 << 9);
        this.codeTable5 = new DecodingContext(1 << 9);
        this.codeTable6 = new DecodingContext(2);
        this.codeTable7 = new DecodingContext(1 << 9);
        this.codeTable8 = new DecodingContext(1 << 9);
        this.codeTable9 = new DecodingContext(1 << 9);
        this.codeTable10 = new DecodingContext(1 << 9);
        this.codeTable11 = new DecodingContext(1 << 9);
        this.codeTable12 = new DecodingContext(1 << 9);
        this.codeTable13 = new DecodingContext(1 << 9);
        this.lengthTable = new DecodingContext(2);
        this.distTable = new DecodingContext(2);
    }

    /**
     * Parent parsers are searched first, so a match there wins over a segment with the same number
     * here; null when none has it.
     */
    Segment findObject(int num) {
        Segment res = null;
        if (this.getParent() != null) {
            Segment foundInParent = this.getParent().findObject(num);
            if (foundInParent != null) {
                res = foundInParent;
            }
        }
        if (res == null) {
            for (Segment tmp : this.getObjects()) {
                if (num == tmp.getSegmentNumber()) {
                    res = tmp;
                    break;
                }
            }
        }
        return res;
    }

    IndexReader getIndexReader() {
        return indexReader;
    }

    ArithmeticDecoder getStreamReader() {
        return streamReader;
    }

    CcittDecoder getBitDecoder() {
        return bitDecoder;
    }

    /**
     * Needs a page information segment; getPageBytes returns null instead when there is none.
     */
    Bitmap2 getPageInfoData() {
        return this.pageInfo.collectChildren();
    }

    long getPosition() {
        return this.stream.getPosition();
    }

    /**
     * Moves only forward; a target behind the current position throws.
     */
    void seekForward(long position) {
        if (this.stream.getPosition() > position) {
            throw new ArgumentException2("Invalid stream postion");
        }
        long offset = position - this.stream.getPosition();
        // origin 1: relative to the current position
        this.stream.seek(offset, 1);
    }
}
