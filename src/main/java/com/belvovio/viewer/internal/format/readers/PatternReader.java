/*
 * Collects pattern bytes in a ByteWriter and decodes them once the writer reports it is complete.
 * The writer is either the one on a given ByteDataRecord or a new one with capacity defaultSize.
 * Each readPattern call appends `index` bytes; until append returns true, the partly filled record
 * is returned. Decoding first checks that the rows fit the buffer, then reads an optional
 * transform and copies the rows.
 */
package com.belvovio.viewer.internal.format.readers;

import com.belvovio.viewer.internal.thirdparty.imaging.metafiles.support.emfplus.BitFlags;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.AreaElement;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ByteDataRecord;
import com.belvovio.viewer.internal.c.a.cd.g.drawing.ByteWriter;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;
import com.belvovio.viewer.internal.io2.InputStreamReader2;

/**
 * Copies pattern data.
 */
class PatternReader {
    private final AreaElement header;
    private final ByteDataRecord cached;
    /**
     * This value is passed to readBytes as the number of bytes appended on each call.
     */
    private final int index;
    private final int defaultSize;

    /**
     * Initializes a new instance of the class.
     *
     * @param header      The header of the pattern.
     * @param source      The source.
     * @param index       The start index to append the pattern.
     * @param defaultSize The default pattern buffer size.
     */
    public PatternReader(AreaElement header, ByteDataRecord source, int index, int defaultSize) {
        this.header = header;
        this.cached = source;
        this.index = index;
        this.defaultSize = defaultSize;
    }

    /**
     * Reads pattern.
     *
     * @param reader The binary reader.
     * @return The reference image object.
     */
    public final ByteDataRecord readPattern(InputStreamReader2 reader) {
        // With a cached record, bytes build up in its writer across calls; without one, a fresh
        // record and writer are made and returned if they are not yet complete.
        ByteDataRecord source = this.cached != null
                ? this.cached
                : new ByteDataRecord();

        if (this.cached == null) {
            source.setWriter(new ByteWriter(this.defaultSize));
        }

        // A true result decodes the whole buffer into a new ByteDataRecord, which is returned
        // instead of the source record.
        if (source.getWriter().append(reader.readBytes(this.index))) {
            // Checking before decoding makes an oversized header fail with
            // IllegalArgumentException rather than read past the buffered data.
            this.checkBlockSize(source.getWriter().getBuffer().length);
            ByteStream stream = new ByteStream(source.getWriter().getBuffer());
            try {
                return this.readBlock(new InputStreamReader2(stream));
            } finally {
                if (stream != null) stream.dispose();
            }
        }

        return source;
    }

    private void checkBlockSize(long available) {
        // Bytes per row come from the high byte of getYMin times getFlags, rounded up after
        // dividing by 8; for example, 3 times 5 gives (15 + 7) / 8 = 2.
        int nByte = (BitFlags.extractHighByte(this.header.getYMin())
                * this.header.getFlags() + 7) / 8;
        int rows = this.header.getXMin();
        // The product is taken as a long so that a large row count cannot overflow before the
        // comparison; for example, 10 rows of 2 bytes need 20 bytes.
        if (rows < 0 || nByte < 0 || (long) rows * nByte > available) {
            throw new IllegalArgumentException("Pattern block size exceeds the available data.");
        }
    }

    private ByteDataRecord readBlock(InputStreamReader2 r) {
        byte[] data;
        ByteDataRecord result = new ByteDataRecord();

        // When BitFlags.hasBit16 holds for getYMin, a transform comes before the rows and must be
        // read first.
        if (BitFlags.hasBit16(this.header.getYMin())) {
            result.setSource(TransformReader.readTransform(r));
        }

        // copy each row and skip the padding that follows it
        int nByte = (BitFlags.extractHighByte(this.header.getYMin())
                * this.header.getFlags() + 7) / 8;
        // getXMax is the stored row width; for example, with getXMax 4 and nByte 2, each row
        // copies 2 bytes and the seek passes over the other 2.
        int aOffset = this.header.getXMax() - nByte;
        int rows = this.header.getXMin();
        data = new byte[rows * nByte];
        int indx = 0;
        // The sink belongs to the same reader, so the reads and seeks move one shared position.
        OutputSink out = r.getOutput();
        for (int y = 0; y < rows; y++) {
            r.read(data, indx, nByte);
            indx += nByte;
            out.seek(aOffset, 1);
        }
        // The stored data holds exactly rows times nByte bytes, with the padding left out.
        result.setData(data);

        return result;
    }
}
