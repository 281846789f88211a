/*
 * Drives the whole font read in a fixed order on one shared StreamReader2. The order is the
 * header, four leading indexes, the top dictionary, the char-string index, the charset, then
 * either the encoding or the FD array with its per-font dictionaries and FD select, and finally
 * the global bias. Later steps depend on values set by earlier ones, so the calls cannot be
 * reordered. The sub-readers are built once, share the reader and the font object, and decode
 * fills and returns that font.
 */
package com.belvovio.viewer.internal.codec.readers;

import com.belvovio.viewer.internal.c.a.cd.g.handlers.CffGlyphSource;
import com.belvovio.viewer.internal.core.api.fonts.engine.raster.RenderState;

/**
 * Decodes the font tables from the stream.
 */
public class StreamDecoder {

    private StreamReader2 reader;
    private CffGlyphSource font;
    private byte headerSize;
    private IndexTableReader indexReader;
    private SegmentReader segmentReader;
    private CodeTableReader codeTableReader;
    private MappingTableReader mappingTableReader;
    private ValueReader valueReader;

    public StreamDecoder(StreamReader2 fontReader, CffGlyphSource gSrc) {
        reader = fontReader;
        font = gSrc;
        indexReader = new IndexTableReader(fontReader);
        segmentReader = new SegmentReader(this, fontReader);
        codeTableReader = new CodeTableReader(gSrc, fontReader);
        mappingTableReader = new MappingTableReader(gSrc, fontReader);
        valueReader = new ValueReader(gSrc, fontReader);
    }

    public final CffGlyphSource decode() {
        int minSubrs = 0;
        int maxSubrs = 0;
        // The first, second and fourth header bytes are read and ignored. The third gives the
        // header length, and the seek skips any header bytes beyond those four.
        reader.readByte();
        reader.readByte();
        headerSize = reader.readByte();
        reader.readUInt8();
        reader.seek(headerSize & 0xff);

        font.getTables().getInfo().setHeaderSize(headerSize & 0xff);
        // These four indexes lie back to back after the header, so they are read in this order
        // with no seek between them.
        indexReader.read(font.getTables().getNameIndex());
        indexReader.read(font.getTables().getTopDictIndex());
        indexReader.read(font.getTables().getStringIndex());
        indexReader.read(font.getTables().getGlobalSubrIndex());

        font.setTopSegment(new RenderState(true));
        // One-element arrays act as out-parameters through which findRunBounds hands back the byte
        // range of a dictionary.
        int[] rmin = new int[] {minSubrs};
        int[] rmax = new int[] {maxSubrs};
        font.getTables().getTopDictIndex().findRunBounds(0, rmin, rmax);
        minSubrs = rmin[0];
        maxSubrs = rmax[0];
        segmentReader.read(font.getTopSegment(), font.getTables().getTopDictIndex().getBytes(), minSubrs, maxSubrs);
        // charStringsOffset is known only after the top dictionary is parsed, so this index cannot
        // be read with the leading four.
        reader.seek(font.getTopSegment().getSettings().charStringsOffset);
        indexReader.read(font.getTables().getCharStringIndex());

        codeTableReader.read(font.getTables().getCharset());

        // isCid chooses between the encoding and the FD array data, so only one of the two
        // branches runs.
        if (!font.isCid()) {
            mappingTableReader.read(font.getTables().getEncoding());
        }

        if (font.isCid()) {
            reader.seek(font.getTopSegment().getSettings().fdArrayOffset);
            indexReader.read(font.getTables().getFdArrayIndex());
            // Each FD array entry gets its own RenderState, parsed from its own byte range, with
            // its own local bias.
            font.setFontSegments(new RenderState[font.getTables().getFdArrayIndex().getSize()]);
            for (int i = 0; i < font.getTables().getFdArrayIndex().getSize(); i++) {
                font.getFontSegments()[i] = new RenderState(false);
                rmin[0] = minSubrs;
                rmax[0] = maxSubrs;
                font.getTables().getFdArrayIndex().findRunBounds(i, rmin, rmax);
                minSubrs = rmin[0];
                maxSubrs = rmax[0];
                segmentReader.read(font.getFontSegments()[i], font.getTables().getFdArrayIndex().getBytes(), minSubrs, maxSubrs);
            }
            valueReader.read(font.getTables().getFdSelect());
        }
        font.getTables().getInfo().setGlobalBias(getLimit(font.getTables().getGlobalSubrIndex().getSize() & 0xffff));
        return font;
    }

    /**
     * Returns 0 when the top segment's charStringType is 1. Otherwise it returns 107 below 1240
     * entries, 1131 below 33900 and 32768 above that, so a count of 1500 gives 1131. It reads the
     * top segment, so setTopSegment must already have run.
     */
    final int getLimit(int count) {
        int limit = 0;
        if (font.getTopSegment().getSettings().charStringType == 1) {
            limit = 0;
        } else if ((count & 0xffff) < 1240) {
            limit = 107;
        } else if ((count & 0xffff) < 33900) {
            limit = 1131;
        } else {
            limit = 32768;
        }
        return limit;
    }
}
