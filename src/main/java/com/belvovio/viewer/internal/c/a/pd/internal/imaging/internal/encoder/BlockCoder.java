/*
 * Writes a tile's coded data into a byte buffer as a series of packets. encode builds a coder from
 * a TileDecoder and calls encodeTile. encodeTile walks the packet contexts produced by ContextSet
 * and calls encodePass for each one whose layer is below the cd limit. encodePass writes optional
 * marker bytes and a bit-packed header of inclusion flags, pass counts and segment lengths through
 * BitWriter, then copies each block's pass data. The write position and the space left are carried
 * through offset[0] and bufferLen, and block inclusion state is kept on each CodeBlock from one
 * packet to the next.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.ContextSet;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.imageio.ImageHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.CodeBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.Layer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.PassInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.Plane2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.Sample;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.Subband;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.TileComponent;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg2000.TileDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.Options;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.util.ArrayUtil;

public class BlockCoder {
    /**
     * Gives the segment count and, together with the image header, the contexts built in
     * encodeTile; only create sets it.
     */
    private Header header;
    /**
     * Holds the per-tile CodingState entries, plus the version and info count that encodeTile
     * reads.
     */
    private ImageHeader image;

    /**
     * Creates a block coder from the decoder's tile and image info and encodes the tile in a single pass.
     */
    public static void encode(TileDecoder decoder, ByteBuffer2 buffer, long[] offsets, long length, Options options) {
        BlockCoder bc = BlockCoder.create(decoder.getTileInfo(), decoder.getImageInfo());
        // Pass mode 1 selects the single-context branch of encodeTile, and only planes[0] is
        // coded.
        encodeTile(bc, decoder.getTileIndex(), decoder.getComponents().getPlanes()[0], decoder.getCurrentTile().getX0(),
                buffer, offsets, length, options, decoder.getOffset(), decoder.getComponentCount(),
                decoder.getResolutionLevels(), 1);
    }

    /**
     * Returns whether encoding is complete.
     */
    public static boolean encodeTile(BlockCoder bc, long cap, Plane2 plane, long cd, ByteBuffer2 buffer, long[] offset,
            long bufferLen, Options options, long x0, int resolutinLevel, int components, int passes) {

        ImageHeader hdr;
        CodingState cs;
        long maxSegs;
        ContextSet[] contexts;
        ContextSet ctx;
        long segs;

        hdr = bc.image;
        // cap indexes the header's entries, and that CodingState's flags decide which marker bytes
        // encodePass writes.
        cs = hdr.getEntries()[(int) cap];
        // Two sub-passes per segment when the low 16 bits of the version equal 4, otherwise one;
        // only the multi-segment branch uses this.
        segs = (hdr.getVersion() & 0xFFFF) == 4 ? 2 : 1;
        // The info count is read as unsigned: any nonzero count makes the loop run
        // header.getLength() times, and zero gives a single segment.
        maxSegs = (hdr.getInfo().getCount() & 0xFFFFFFFFL) > 0 ? bc.header.getLength() : 1;

        // Contexts are built once here and reinitialized before each walk, so the loops below
        // share their state.
        contexts = ContextSet.createContexts(bc.header, hdr, cap, passes);

        // passes == 1 walks the one context picked by components; any other value walks
        // contexts[0] once per segment and sub-pass.
        if (passes == 1) {
            ContextSet.initContexts(contexts, hdr, (int) cap, components & 0xFFFFFFFFL, (int) x0, resolutinLevel,
                    passes);
            ctx = contexts[components];

            // hasNext advances the context, and passes whose layer is not below cd (compared
            // unsigned) are skipped without writing anything.
            while (ContextSet.hasNext(ctx)) {

                if ((ctx.getLayer() & 0xFFFFFFFFL) < (cd & 0xFFFFFFFFL)) {
                    long[] writtenArray = { 0L };
                    // encodePass adds its byte count into writtenArray only when it succeeds.
                    boolean success = encodePass(cap, plane, cs, ctx, buffer, (int) offset[0], writtenArray,
                            (int) bufferLen, options);
                    long written = writtenArray[0];

                    // Stops at the first pass that does not fit, with offset[0] still just past
                    // the last complete pass.
                    if (!success)
                        return false;

                    // Both values are kept as unsigned 32-bit; for example, bufferLen 100 and a
                    // 30-byte pass leave 70 and move offset[0] forward by 30.
                    bufferLen = (bufferLen - written) & 0xFFFFFFFFL;
                    offset[0] = (offset[0] + written) & 0xFFFFFFFFL;
                }
            }
        }

        else {

            for (long seg = 0; seg < maxSegs; seg++) {
                long segLen = 0;
                ctx = contexts[0];

                for (int i = 0; i < segs; i++) {

                    // Reinitializing for each (seg, i) pair restarts ctx, because ctx is
                    // contexts[0] of the same set that initContexts rewrites.
                    ContextSet.initContexts(contexts, hdr, (int) cap, seg, i, resolutinLevel, passes);

                    while (ContextSet.hasNext(ctx)) {

                        if ((ctx.getLayer() & 0xFFFFFFFFL) < (cd & 0xFFFFFFFFL)) {
                            long[] writtenArray = { 0L };
                            boolean success = encodePass(cap, plane, cs, ctx, buffer, (int) offset[0], writtenArray,
                                    (int) bufferLen, options);
                            long written = writtenArray[0];

                            if (!success)
                                return false;

                            segLen = (segLen + written) & 0xFFFFFFFFL;
                            bufferLen = (bufferLen - written) & 0xFFFFFFFFL;
                            offset[0] = (offset[0] + written) & 0xFFFFFFFFL;
                        }
                    }
                }
            }
        }

        // Reached once every context has run out and no pass has failed.
        return true;
    }

    /**
     * Writes one packet for the context's tile, component, layer and resolution at buf starting at
     * offset0, and adds its total size to write0[0]; returns false without touching write0 when a
     * block's data exceeds the space left.
     */
    private static boolean encodePass(long ty, Plane2 plane, CodingState cs, ContextSet context, ByteBuffer2 buf,
            int offset0, long[] write0, int buflen, Options options) {
        int offset;
        long[] write = write0;
        int encoded;
        int block;
        long cno, ty_, cd, resno;
        TileComponent strm;
        Subband band;
        Sample sample;
        CodeBlock blk;
        PassInfo pi;

        // offset counts bytes relative to offset0, so the final total covers markers, header and
        // body.
        offset = 0;

        cno = context.getTile();
        ty_ = context.getComponent();
        cd = context.getLayer();
        resno = context.getResolution();

        strm = plane.getTiles()[(int) cno].getComponents()[(int) ty_];

        // bit 2 of the flags: start-of-packet marker
        if ((cs.getOffset() & 2) != 0) {
            // Six bytes: the two marker bytes, the length 4 as a big-endian 16-bit value, then the
            // low 16 bits of the plane's sequence number, high byte first.
            buf.setByte(offset0 + offset++, (byte) 0xFF);
            buf.setByte(offset0 + offset++, (byte) 0x91);

            buf.setByte(offset0 + offset++, (byte) 0);
            buf.setByte(offset0 + offset++, (byte) 4);

            buf.setByte(offset0 + offset++, (byte) ((plane.getSequence() >> 8) & 0xFF));
            buf.setByte(offset0 + offset++, (byte) (plane.getSequence() & 0xFF));

            buflen -= 6;
        }

        // On layer 0 each block in the chosen band is reset: counts and lengths are cleared, no
        // passes count as included, and the length entry starts at the band's bit planes minus the
        // block's zero bit planes, for example 10 - 3 = 7.
        if ((cd & 0xFFFFFFFFL) == 0) {

            Layer2 res_data[] = strm.getResolutions();
            for (int r = 0; r < (strm.getResolutionCount() & 0xFFFFFFFFL); r++) {
                band = res_data[r].getBands()[(int) resno];
                ArrayUtil.fill(band.getCounts());
                ArrayUtil.fill(band.getLengths());
                // The number of blocks is the band's width times its height in blocks, kept
                // unsigned 32-bit.
                long blocks = (band.getWidth() & 0xFFFFFFFFL) * (band.getHeight() & 0xFFFFFFFFL) & 0xFFFFFFFFL;

                for (block = 0; block < blocks; block++) {
                    blk = band.getCodeBlocks()[block];
                    blk.setInclusions(0);

                    ArrayUtil.set(band.getLengths(), block,
                            (res_data[r].getBitPlanes() - (int) blk.getZeroBitplanes()));
                }
            }
        }

        BitWriter bits = new BitWriter();
        // Header bits begin right after any marker bytes and are limited to the space still left.
        BitWriter.init(bits, buf, offset0 + offset, buflen);

        // A leading 1 bit marks the packet as non-empty.
        BitWriter.writeBits(bits, 0x01, 1);

        Layer2 res_data[] = strm.getResolutions();
        for (int r = 0; r < (strm.getResolutionCount() & 0xFFFFFFFFL); r++) {

            band = res_data[r].getBands()[(int) resno];
            long blocks = (band.getWidth() & 0xFFFFFFFFL) * (band.getHeight() & 0xFFFFFFFFL) & 0xFFFFFFFFL;

            for (int i = 0; i < blocks; i++) {
                blk = band.getCodeBlocks()[i];
                pi = blk.getPass((int) cd);

                // A block not yet included that gains passes in this layer gets its count entry
                // set to the current layer.
                if ((blk.getInclusions() & 0xFFFFFFFFL) == 0 && (pi.getPassCount() & 0xFFFFFFFFL) > 0) {
                    ArrayUtil.set(band.getCounts(), i, (int) cd);
                }
            }

            for (int i = 0; i < blocks; i++) {

                blk = band.getCodeBlocks()[i];
                pi = blk.getPass((int) cd);
                int newbits, newlen, passes;
                newbits = 0;
                passes = 0;
                newlen = 0;

                // A first-time block passes its count entry and the value cd + 1 to the writer
                // through ArrayUtil.set; a block already included sends one bit, which is 1 if it
                // has passes in this layer.
                if ((blk.getInclusions() & 0xFFFFFFFFL) <= 0) {
                    ArrayUtil.set(bits, band.getCounts(), i, (int) (cd + 1));
                }
                else {
                    BitWriter.writeBits(bits, (pi.getPassCount() & 0xFFFFFFFFL) != 0 ? 0x01 : 0x00, 1);
                }

                // A block with no passes in this layer adds nothing more to the header.
                if ((pi.getPassCount() & 0xFFFFFFFFL) <= 0)
                    continue;

                if ((blk.getInclusions() & 0xFFFFFFFFL) <= 0) {
                    // On a block's first inclusion, its length-bit counter starts at 3 and its
                    // length entry is handed to ArrayUtil.set with 999.
                    blk.setLBlock(3);
                    ArrayUtil.set(bits, band.getLengths(), i, 999);
                }

                writeLength(bits, pi.getPassCount());

                // This layer covers passes from the block's included count up to that count plus
                // the new pass count; for example, 4 included and 3 new gives passes 4 to 6.
                long endPnum = (blk.getInclusions() + pi.getPassCount()) & 0xFFFFFFFFL;

                for (int pnum = (int) blk.getInclusions(); pnum < endPnum; pnum++) {
                    sample = blk.getSample(pnum);
                    passes++;
                    newlen += sample.getCodeLength();

                    // A segment ends at a terminated pass or at the last pass, and for each
                    // segment the bits its length needs beyond LBlock + bitLength(passes) are
                    // folded into newbits. Ending on the last pass also zeroes newlen and passes
                    // before the second loop starts.
                    if ((sample.getTerminator() & 0xFFFFFFFFL) > 0 || pnum == (endPnum - 1 & 0xFFFFFFFFL)) {
                        newbits = BitOps.append(newbits,
                                ((int) (BitOps.bitLength((int) newlen) + 1
                                        - ((blk.getLBlock() & 0xFFFFFFFFL) + BitOps.bitLength(passes) & 0xFFFFFFFFL))));
                        newlen = 0;
                        passes = 0;
                    }
                }

                // LBlock grows by newbits, so the second loop writes each segment length in a
                // field of LBlock + bitLength(passes) bits.
                writeUnary(bits, newbits);
                blk.setLBlock((blk.getLBlock() + newbits) & 0xFFFFFFFFL);

                for (int pnum = (int) blk.getInclusions(); pnum < endPnum; pnum++) {
                    sample = blk.getSample(pnum);
                    passes++;
                    newlen += sample.getCodeLength();

                    if ((sample.getTerminator() & 0xFFFFFFFFL) > 0 || pnum == (endPnum - 1 & 0xFFFFFFFFL)) {
                        BitWriter.writeBits(bits, (int) newlen,
                                ((int) (blk.getLBlock() + BitOps.bitLength(passes))));
                        newlen = 0;
                        passes = 0;
                    }
                }
            }
        }

        // The bit stream is ended before its byte length is read.
        BitWriter.flush(bits);
        encoded = BitWriter.getLength(bits);
        offset += encoded;
        buflen -= encoded;

        // bit 4 of the flags: end-of-packet-header marker
        if ((cs.getOffset() & 4) != 0) {
            buf.setByte(offset0 + offset, (byte) 0xFF);
            buf.setByte(offset0 + offset + 1, (byte) 0x92);
            // The marker takes two bytes after the header bits.
            offset += 2;
            buflen -= 2;
        }

        res_data = strm.getResolutions();

        for (int r = 0; r < (strm.getResolutionCount() & 0xFFFFFFFFL); r++) {
            band = res_data[r].getBands()[(int) resno];
            long blocks = (band.getWidth() & 0xFFFFFFFFL) * (band.getHeight() & 0xFFFFFFFFL) & 0xFFFFFFFFL;

            for (block = 0; block < blocks; block++) {

                blk = band.getCodeBlocks()[block];
                pi = blk.getPass((int) cd);

                if ((pi.getPassCount() & 0xFFFFFFFFL) <= 0)
                    continue;

                // Each block's data must fit in what is left; earlier blocks may already have been
                // copied into buf when this fails, but write0 stays unchanged.
                if ((pi.getLength() & 0xFFFFFFFFL) > buflen) {
                    return false;
                }

                ByteRegionBuffer.copy(pi.getData(), 0L, buf, (long) offset0 + offset, pi.getLength());

                // The inclusion count advances only after the data is copied, so the next layer
                // continues from these passes.
                blk.setInclusions((blk.getInclusions() + pi.getPassCount()) & 0xFFFFFFFFL);
                offset += (int) pi.getLength();
                buflen -= (int) pi.getLength();
            }
        }
        // This adds rather than assigns, so write0[0] must start at the caller's base value;
        // encodeTile passes 0.
        write[0] = (write[0] + (offset & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        return true;
    }

    private static void writeUnary(BitWriter writer, int limit) {
        // Writes limit 1-bits followed by a 0, so 2 gives 110; zero or a negative value gives just
        // 0.
        while (--limit >= 0) {
            BitWriter.writeBits(writer, 1, 1);
        }
        BitWriter.writeBits(writer, 0, 1);
    }

    /**
     * Codes a pass count with a prefix code: 1 gives 0, 2 gives 10, 3 to 5 give 11 plus two bits
     * (4 gives 1101), 6 to 36 give 1111 plus five bits (7 gives 111100001), and 37 to 164 give
     * nine 1-bits plus seven bits; larger counts write nothing.
     */
    private static void writeLength(BitWriter writer, long bits) {
        if ((bits & 0xFFFFFFFFL) == 1) {
            BitWriter.writeBits(writer, 0x0, 1);
        }
        else if ((bits & 0xFFFFFFFFL) == 2) {
            BitWriter.writeBits(writer, 0x2, 2);
        }
        else if ((bits & 0xFFFFFFFFL) <= 5) {
            BitWriter.writeBits(writer, (int) (0xC | (bits - 3)), 4);
        }
        else if ((bits & 0xFFFFFFFFL) <= 36) {
            BitWriter.writeBits(writer, (int) (0x1E0 | (bits - 6)), 9);
        }
        else if ((bits & 0xFFFFFFFFL) <= 0xA4) {
            BitWriter.writeBits(writer, (int) (0xFF80 | (bits - 37)), 16);
        }
    }

    /**
     * The only place the shown code sets header and image, and both are kept by reference.
     */
    public static BlockCoder create(Header hdr, ImageHeader img) {
        BlockCoder result = new BlockCoder();
        result.header = hdr;
        result.image = img;
        return result;
    }
}
