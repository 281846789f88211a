/*
 * Parses one dictionary byte range into a RenderState's settings. If that dictionary gives a
 * private block offset and size, it then copies the private block from the stream, parses it into
 * the segment's offset data, and reads the local subroutine index when one is named. It also sets
 * the segment's bias from that index's size. StreamDecoder calls it for the top dictionary and for
 * each FD array entry.
 */
package com.belvovio.viewer.internal.codec.readers;

import com.belvovio.viewer.internal.core.common.graphics.support.buffers.ByteBufferReader;
import com.belvovio.viewer.internal.core.api.fonts.engine.raster.RenderState;
import com.belvovio.viewer.internal.font.cff.charstring.CffDictOperandHandler;
import com.belvovio.viewer.internal.font.cff.charstring.CffTopDictParser;
import com.belvovio.viewer.internal.font.cff.charstring.PrivateDictHandler;
import com.belvovio.viewer.internal.font.cff.charstring.PrivateDictInterpreter;

import java.io.ByteArrayOutputStream;

/**
 * Reads a dictionary segment together with its private data.
 */
public class SegmentReader {

    private StreamReader2 reader;
    private StreamDecoder decoder;
    private IndexTableReader indexReader;

    public SegmentReader(StreamDecoder dveDecoder, StreamReader2 fontReader) {
        reader = fontReader;
        decoder = dveDecoder;
        indexReader = new IndexTableReader(reader);
    }

    final void read(RenderState dveSegment, byte[] pBytes, int min, int max) {
        CffDictOperandHandler dc = new CffDictOperandHandler();
        dc.setHandler(new CffTopDictParser(dc, dveSegment.getSettings(), false));
        dc.executeToken(new ByteBufferReader(pBytes, min, max));
        // Both private offset and size must be positive. Otherwise no private block or local index
        // is read, and the bias below uses whatever size the segment's index already has.
        if (dveSegment.getSettings().privateOffset > 0 &&
                dveSegment.getSettings().privateSize > 0) {
            reader.seek(dveSegment.getSettings().privateOffset);
            ByteArrayOutputStream privateData = new ByteArrayOutputStream();
            // The block is copied one byte at a time, so a block running past the stream end
            // throws EndOfStreamException2 from readByte.
            for (long i = 0; i < dveSegment.getSettings().privateSize; i++) {
                privateData.write(reader.readByte());
            }
            byte[] pAsBytes = privateData.toByteArray();
            PrivateDictInterpreter privateDict = new PrivateDictInterpreter();
            privateDict.setHandler(new PrivateDictHandler(privateDict, dveSegment.getOffset()));
            privateDict.executeToken(new ByteBufferReader(pAsBytes));
            // Long.MIN_VALUE means the private dictionary gave no subroutine offset. The offset it
            // does give is relative to the private block start, which is why the two are added.
            if (dveSegment.getOffset().subrsOffset != Long.MIN_VALUE) {
                reader.seek(dveSegment.getSettings().privateOffset + dveSegment.getOffset().subrsOffset);
                indexReader.read(dveSegment.getColIndex());
            }
        }
        // The bias is set even without a private block. For example, 200 local subroutines give
        // 107 when charStringType is not 1.
        dveSegment.getCounter().setBias(decoder.getLimit(dveSegment.getColIndex().getSize() & 0xffff));
    }
}
