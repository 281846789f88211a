/*
 * Writes a JPEG 2000 codestream from a Jpeg2000Writer whose state is filled in over a fixed
 * sequence of calls. The sequence is create, then configureCodingParams (copies DecoderState and
 * AutoShape2 values into the tile grid, per-tile and per-component settings), then encodeImage,
 * then encodeAllTiles, then finish. encodeImage copies the image info, writes the main-header
 * markers to the destination, builds the ArcTo packet coder and allocates a byte stream sized from
 * rate estimates. encodeAllTiles emits one tile part per tile in index order and advances
 * currentTile. finish appends the EOC marker. Most marker writers assemble bytes in the shared
 * scratch buffer, growing it when a segment is larger, and then copy the bytes to the destination.
 */
package com.belvovio.viewer.internal.drawing.core.ps.internal.codestream;

import com.belvovio.viewer.internal.shaded.lib.ps.api.streams.ByteArrayStream;
import com.belvovio.viewer.internal.shaded.lib.ps.api.streams.ImageSource;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.binary.DataWriter;
import com.belvovio.viewer.internal.buffer.ArrayHandle;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.buffer.SubStream;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.io.BitStreamWriter;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.io.WriterFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.model.AllocatorFactory;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.model.AutoShape2;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.model.Bounds;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.DecoderState;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.model.IntMath;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.IoStats;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.model.LabelSize;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.model.PairOperands;
import com.belvovio.viewer.internal.imaging.page.ps.internal.codec.Segment;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.packets.ArcTo;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.precincts.PrecinctLayout;
import com.belvovio.viewer.internal.drawing.core.ps.internal.settings.CodestreamSettings;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.state.PacketState;
import com.belvovio.viewer.internal.shaded.lib.ps.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.wavelet.WaveletTransform;

import java.util.Arrays;
import java.util.Iterator;

/**
 * All behaviour is in static methods that take the writer as an argument, and the instance only
 * carries the state they share. Because encodeAllTiles uses the packet coder and stream that
 * encodeImage creates, the static calls must follow the order given above.
 */
public class Jpeg2000Writer {

    /**
     * Holds the coding settings and per-tile records. Despite their names, getTileXOffset and
     * getTileYOffset hold the number of tiles across and down, and the tile count is their
     * product. getXSize and getYSize hold the tile size, and getXOffset and getYOffset hold the
     * tile-grid origin.
     */
    private ImageHeader tileGrid;
    /**
     * Scratch area for marker bytes, starting at 1000 bytes with end set to match. Writers replace
     * it with a longer copy when a segment needs more room. After computeRateDistortion it also
     * carries the stream target in start and the allocated output stream.
     */
    private TileRecord buffer;
    /**
     * Index of the next tile to emit. canEncodeTile rejects any other index, and encodeTilePart
     * increments it. The main-header writers read it while it is still 0, so they describe tile 0.
     */
    private long currentTile;
    /**
     * Private copy of the image description, set by encodeImage. Every later size and marker
     * computation reads this copy rather than the caller's object.
     */
    private AutoShape2 imageInfo;
    /**
     * Created in initPacketCoder during encodeImage. Tile encoding reads it, so it is null until
     * encodeImage has run.
     */
    private ArcTo packetCoder;

    /**
     * Accepts only 3 through 6 inclusive: for example 2 gives false and 6 gives true.
     */
    public static boolean isValidDecompositionLevel(long level) {
        return level >= 3 && level <= 6;
    }

    /**
     * Starts with a 1x1 tile grid using default CodestreamSettings and a 1000-byte scratch buffer
     * whose end equals its length. No packet coder or image info exists until encodeImage.
     */
    public static Jpeg2000Writer create() {
        Jpeg2000Writer writer = new Jpeg2000Writer();
        writer.tileGrid = new ImageHeader(false, new CodestreamSettings());
        writer.buffer = new TileRecord();
        writer.buffer.setBuffer(new byte[1000]);
        writer.buffer.setEnd(1000);
        return writer;
    }

    /**
     * Returns silently if any argument is null. Otherwise it derives the tile width or raises the
     * layer rates, copies the flags and geometry into the grid, and sizes the tile grid. It then
     * builds each tile's layer rates, POC list and per-component coding parameters. Later writers
     * read these fields, so this must run before encodeImage. It also writes back into params: the
     * tile width, and layer weights raised to the sample rate.
     */
    public static void configureCodingParams(Jpeg2000Writer writer, DecoderState params, AutoShape2 imgInfo) {
        if (writer == null || params == null || imgInfo == null) {
            return;
        }

        ImageHeader tg = writer.tileGrid;
        boolean rateWasUpdated;

        // Default to a single tile in each direction; only the progressive branch below replaces
        // these counts.
        tg.setTileXOffset(1);
        tg.setTileYOffset(1);

        // With no tile width given, one is derived from the last layer weight as
        // sqrt(components*width*height*retries / (8*weight*startTime*endTime)), using component 0.
        // For example, 3 components of 512x512 with retries 8, weight 24 and factors 1 give
        // sqrt(6291456/192) = sqrt(32768), about 181.
        if (params.getTileWidth() <= 0) {
            if (params.getLevel() > 0 && params.getWeights()[params.getLevel() - 1] > 0) {
                params.setTileWidth((int) Math.sqrt((imgInfo.getComponentCount() * imgInfo.getComponents()[0].getWidth() * imgInfo.getComponents()[0].getHeight() * imgInfo.getComponents()[0].getRetries())
                        / (8.0f * params.getWeights()[params.getLevel() - 1] * imgInfo.getComponents()[0].getStartTime() * imgInfo.getComponents()[0].getEndTime())));
            } else {
                // Without any layers or a positive last weight, the width stays 0.
                params.setTileWidth(0);
            }
        } else {
            rateWasUpdated = false;
            // The tile width is masked to read it as unsigned 32-bit. For example, the same
            // 3x512x512x8 image with width 65536 gives 6291456/(65536*8) = 12.0.
            float imageSampleRate = (imgInfo.getComponentCount() * imgInfo.getComponents()[0].getWidth() * imgInfo.getComponents()[0].getHeight() * imgInfo.getComponents()[0].getRetries()) /
                    (float) ((params.getTileWidth() & 0xffffffffL) * 8 * imgInfo.getComponents()[0].getStartTime() * imgInfo.getComponents()[0].getEndTime());
            int lvl = params.getLevel();
            // Each layer weight below that sample rate is raised to it. With a rate of 12, weights
            // 10 and 20 become 12 and 20.
            for (int i = 0; i < lvl; i++) {
                if (params.getWeights()[i] < imageSampleRate) {
                    params.getWeights()[i] = imageSampleRate;
                    rateWasUpdated = true;
                }
            }
        }

        CodestreamSettings codingParams = tg.getCodingParams();
        codingParams.setLength(params.getTileWidth() & 0xffffffffL);
        tg.setPrecision(params.getTileHeight());
        // Only the lowest bit of each of these counts is used, as an on/off flag.
        codingParams.setUsesEph((params.getSampleCount() & 0x1) != 0);
        codingParams.setUsesMct((params.getLineCount() & 0x1) != 0);
        codingParams.setUsesPrecincts((params.getPlaneCount() & 0x1) != 0);
        if (params.getLineCount() > 0 && params.getOffsets() != null) {
        }
        // These four values are later written into SIZ as tile width, tile height and tile-grid
        // origin (XTsiz, YTsiz, XTOsiz, YTOsiz).
        tg.setXSize((params.getRowCount() & 0xffffffffL));
        tg.setYSize((params.getColumnCount() & 0xffffffffL));
        tg.setXOffset((params.getColorDepth() & 0xffffffffL));
        tg.setYOffset((params.getBlockCount() & 0xffffffffL));
        tg.setLabels(params.getNames());

        // In progressive mode the tile counts are ceil((image extent - tile origin) / tile size).
        // For example, X1 1000, origin 0 and tile width 256 give 4 tiles across. Otherwise a
        // single tile covers the whole extent from the origin.
        if (params.isProgressive()) {
            tg.setTileXOffset(IntMath.ceilDivide((int) (imgInfo.getX1() - tg.getXOffset()), (int) tg.getXSize()) & 0xffffffffL);
            tg.setTileYOffset(IntMath.ceilDivide((int) (imgInfo.getY1() - tg.getYOffset()), (int) tg.getYSize()) & 0xffffffffL);
        } else {
            tg.setXSize(imgInfo.getX1() - tg.getXOffset());
            tg.setYSize(imgInfo.getY1() - tg.getYOffset());
        }

        // usesTiles makes computeRateDistortion subtract a per-tile-part overhead from every layer
        // rate.
        if (params.isFooterPresent()) {
            codingParams.setPrecincts(params.isInterlaced());
            codingParams.setUsesTiles(true);
        }

        // Total tile count; for example, 4 across and 3 down give 12 LabelSize records, each
        // created fresh below.
        long nt = tg.getTileXOffset() * tg.getTileYOffset();

        LabelSize[] ti = new LabelSize[(int) nt];
        tg.setTiles(ti);

        for (int i = 0; i < nt; i++) {
            ti[i] = new LabelSize();
        }

        if (params.getTimestamp() > 0) {
        }
        {
            LabelSize tile;
            int j;
            int gbandno;

            for (int i = 0; i < nt; i++) {
                tile = tg.getTiles()[i];
                // The layer count comes from params.getLevel. Each layer then takes either a
                // distortion ratio from the biases or a rate from the weights, depending on the
                // usesPrecincts flag set above.
                tile.setLayerCount(params.getLevel() & 0xffffffffL);
                for (j = 0; j < tile.getLayerCount(); j++) {
                    if (codingParams.isUsesPrecincts()) {
                        tile.getDistortionRatios()[j] = params.getBiases()[j];
                    } else {
                        tile.getRates()[j] = params.getWeights()[j];
                    }
                }
                // Coding style, progression order and component-transform value are stored per
                // tile. writeCodingStyleMarker later emits the values of tile 0 in COD.
                tile.setCodingStyle(params.getFrameIndex() & 0xffffffffL);
                tile.setProgressionOrder(params.getSliceIndex());
                tile.setMultipleComponentTransform((params.getMarker() & 0xffL));
                j = 0;
                gbandno = 0;
                tile.setUsesPocs(false);
                // Segments are matched to tiles by a 1-based tile number, so tile index i takes
                // the segments numbered i+1, in order. For example, tile numbers 1, 2, 1 give tile
                // 0 two entries and a POC count of 1, because the count is stored as matches minus
                // one.
                if (params.getTimestamp() > 0) {
                    tile.setUsesPocs(true);
                    for (j = 0; j < params.getTimestamp(); j++) {
                        if (i + 1 == params.getSegments()[j].getTileNumber()) {
                            Segment ts = tile.getPocs()[gbandno];
                            ts.setResolutionStart(params.getSegments()[j].getResolutionStart());
                            ts.setComponentStart(params.getSegments()[j].getComponentStart());
                            ts.setLayerEnd(params.getSegments()[j].getLayerEnd());
                            ts.setResolutionEnd(params.getSegments()[j].getResolutionEnd());
                            ts.setComponentEnd(params.getSegments()[j].getComponentEnd());
                            ts.setProgression(params.getSegments()[j].getProgression());
                            ts.setTileNumber(params.getSegments()[j].getTileNumber());
                            gbandno++;
                        }
                    }
                    tile.setPocCount(gbandno - 1);
                } else {
                    tile.setPocCount(0);
                }
                tile.setComponents(new AllocatorFactory[(int) imgInfo.getComponentCount()]);
                for (j = 0; j < imgInfo.getComponentCount(); j++) {
                    tile.getComponents()[j] = new AllocatorFactory();
                }
                for (j = 0; j < imgInfo.getComponentCount(); j++) {
                    AllocatorFactory sb = tile.getComponents()[j];
                    IoStats gbandInfo = imgInfo.getComponents()[j];
                    if (gbandInfo.getPeakValue() == 0) {
                        long k = gbandInfo.getRetries() - 1;
                        sb.setResolutionCount(1 << (int) k);
                    }
                }
                for (j = 0; j < imgInfo.getComponentCount(); j++) {
                    AllocatorFactory sb = tile.getComponents()[j];
                    // Bit 0 of the frame index selects custom precinct sizes. writeCodeBlockHeader
                    // and getPacketBodyLength both test the same bit.
                    sb.setCodingStyle((params.getFrameIndex() & 1) & 0xffffffffL);
                    sb.setResolutionCount(params.getMaxDepth() & 0xffffffffL);
                    sb.setCodeBlockWidthExponent(IntMath.toUnsigned(params.getMaxWidth()) & 0xffffffffL);
                    sb.setCodeBlockHeightExponent(IntMath.toUnsigned(params.getMaxHeight()) & 0xffffffffL);
                    sb.setCodeBlockStyle((params.getQuality()) & 0xffffffffL);
                    // The trailing flag selects transform 0 with quantization style 2; otherwise
                    // transform 1 with style 0. Style 0 makes QCD carry one byte per step size,
                    // and style 2 makes it carry two.
                    sb.setTransform(((params.isTrailing()) ? 0 : 1) & 0xffffffffL);
                    sb.setQuantizationStyle(((params.isTrailing()) ? 2 : 0) & 0xffffffffL);
                    sb.setGuardBits(2);
                    // Only the component whose index equals the frame code gets a nonzero ROI
                    // shift. A positive shift is what makes writeCodingComponentMarkers emit an
                    // RGN segment for it.
                    sb.setRoiShift((j == params.getFrameCode()) ? params.getLookahead() : 0);
                    int i2;
                    int m, p;
                    if ((params.getFrameIndex() & 1) != 0) {
                        if (sb.getResolutionCount() > 0) {
                        }
                        {
                            // precinct sizes are filled from the highest resolution down
                            for (i2 = 0, m = (int) (sb.getResolutionCount() - 1); m >= 0; m--) {
                                // The first getBias entries come directly from codes and sizes.
                                // Later resolutions reuse the last given entry shifted right by
                                // the distance past it, and any value under 1 becomes 1. For
                                // example, bias 2, codes {8,7} and 4 resolutions give widths 8, 7,
                                // 7>>1=3 and 7>>2=1 for resolutions 3 down to 0.
                                if (i2 < params.getBias()) {
                                    if (params.getCodes()[i2] < 1)
                                        sb.getPrecinctWidths()[m] = 1;
                                    else
                                        sb.getPrecinctWidths()[m] = IntMath.toUnsigned(params.getCodes()[i2]) & 0xffffffffL;

                                    if (params.getSizes()[i2] < 1)
                                        sb.getPrecinctHeights()[m] = 1;
                                    else
                                        sb.getPrecinctHeights()[m] = IntMath.toUnsigned(params.getSizes()[i2]) & 0xffffffffL;
                                } else {
                                    p = params.getBias();
                                    int h = params.getCodes()[p - 1] >> i2 - (p - 1);
                                    int hh = params.getSizes()[p - 1] >> i2 - (p - 1);

                                    if (h < 1)
                                        sb.getPrecinctWidths()[m] = 1;
                                    else
                                        sb.getPrecinctWidths()[m] = IntMath.toUnsigned(h) & 0xffffffffL;

                                    if (hh < 1)
                                        sb.getPrecinctHeights()[m] = 1;
                                    else
                                        sb.getPrecinctHeights()[m] = IntMath.toUnsigned(hh) & 0xffffffffL;
                                }
                                i2++;
                            }
                        }
                    } else {
                        // Without custom precincts every resolution gets 15 for both dimensions.
                        // These values are not written into COD, because writeCodeBlockHeader only
                        // emits precinct bytes when the coding-style bit is set.
                        for (i2 = 0; i2 < sb.getResolutionCount(); i2++) {
                            sb.getPrecinctWidths()[i2] = 15;
                            sb.getPrecinctHeights()[i2] = 15;
                        }
                    }

                    // Called only after every field of this component has been set, so it sees the
                    // final resolution count and quantization style.
                    WaveletTransform.encodeSubbands(sb, imgInfo.getComponents()[j].getRetries());
                }
            }
        }
    }

    /**
     * Returns without writing if the writer or destination is null. The image info is copied into
     * a new AutoShape2 that all later steps use. System.arraycopy then puts the caller's IoStats
     * references into the copy's component array; it copies references, not objects, and throws if
     * that array is shorter.
     */
    public static void encodeImage(Jpeg2000Writer writer, AutoShape2 imgInfo, ImageSource dst, MemoryScope mmgr) {
        if (writer == null || dst == null) {
            return;
        }
        writer.imageInfo = new AutoShape2();
        AutoShape2.copy(imgInfo, writer.imageInfo);
        IoStats[] gibs = writer.imageInfo.getComponents();
        System.arraycopy(imgInfo.getComponents(), 0, gibs, 0, imgInfo.getComponents().length);
        Jpeg2000Writer.writeHeaderAndTiles(writer, dst, mmgr);
    }

    /**
     * Tiles are visited in index order, and the loop stops at the first tile that canEncodeTile
     * rejects. The packet coder's encoded-size estimate for each tile is passed on to
     * encodeTilePart.
     */
    public static void encodeAllTiles(Jpeg2000Writer writer, ImageSource dst, MemoryScope mmgr) {
        long maxEncodingSize = 1000L;
        long nt = writer.tileGrid.getTileYOffset() * writer.tileGrid.getTileXOffset();
        for (int ti = 0; ti < nt; ti++) {
            if (!canEncodeTile(writer, ti, dst, mmgr)) {
                return;
            }
            long es = ArcTo.getEncodedSize(writer.packetCoder);
            if (es > maxEncodingSize) {
                maxEncodingSize = es;
            }

            encodeTilePart(writer, ti, es, dst, mmgr);
        }
    }

    /**
     * Writes one tile part into the stream allocated by computeRateDistortion, then copies its
     * leading bytes to the destination. Because dataToTile starts equal to offset, pd simplifies
     * to the length reported back in codLengths[0]; for example, offset 5000 and length 812 give
     * 5000-(5000-812) = 812 bytes copied. The range view yields ArrayHandle chunks that are
     * written in order, and the iterator is disposed if it is Disposable. Incrementing currentTile
     * afterwards lets canEncodeTile accept the next index.
     */
    private static void encodeTilePart(Jpeg2000Writer writer, int ti, long es, ImageSource dst, MemoryScope mmgr) {
        ArcTo pco = writer.packetCoder;
        long offset = writer.buffer.getStart();
        long dataToTile = offset;
        ArcTo.initTile(pco, ti, es);
        long tpsot_pos = 0;
        long[] codLengths = new long[]{0};
        BytePixelBuffer bstr = writer.buffer.getStream();
        writeTilePartHeader(writer, bstr, codLengths, dataToTile, dst, mmgr);
        long pd = offset - (dataToTile - codLengths[0]);
        Iterator iter = bstr.createRangeView(0, (int) pd, true, false).iterator();

        try {
            while (iter.hasNext()) {
                ArrayHandle apair = (ArrayHandle) iter.next();
                dst.write(apair.getBytes(), (int) apair.offset, (int) apair.length);
            }
        } finally {
            if (TypeHelper.isInstanceOf(iter, Disposable.class)) {
                ((Disposable) iter).dispose();
            }
        }
        writer.currentTile++;
    }

    /**
     * Resets the tile-part index and buffer offset. It writes the 12-byte SOT, then the SOD and
     * packets with the budget reduced by those 12 bytes. Finally it writes the total length back
     * into SOT's Psot field, which was written as zero first because the length is only known
     * after the packets are encoded.
     */
    private static void writeTilePartHeader(Jpeg2000Writer writer, BytePixelBuffer bstr, long[] codLengths, long dataToTile, ImageSource dst, MemoryScope mmgr) {
        ArcTo pco = writer.packetCoder;
        long psot_pos = 0;
        pco.setTilePartIndex(0);
        writer.buffer.setOffset(0);
        long[] csot_lengths = new long[]{0};
        writeStartOfTilePart(writer, bstr, csot_lengths, dst);
        encodePackets(writer, pco, bstr, csot_lengths, dataToTile - csot_lengths[0], mmgr);
        codLengths[0] = csot_lengths[0];
        ImageSource dstS = new SubStream(bstr);
        try {
            BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), dstS, true);
            try {
                // Psot field of the SOT marker segment
                strm.writeIntPair(6, 0);
                // The 6 passed just above matches Psot's byte offset in SOT, after the 2-byte
                // marker, Lsot and Isot.
                strm.writeUnsignedInt(codLengths[0]);
            } finally {
                strm.dispose();
            }
        } finally {
            dstS.dispose();
        }
    }

    /**
     * Writes the SOD marker after the bytes already counted in codLengths[0], then hands the tile
     * to ArcTo.encodeTile with the running length and the remaining byte budget. The budget drops
     * by 4 here, and the running length grows by the 2 SOD bytes. An empty buffer length sets
     * component 0's data length to 0 before encoding.
     */
    private static void encodePackets(Jpeg2000Writer writer, ArcTo pco, BytePixelBuffer bstr, long[] codLengths, long dataToTile, MemoryScope mmgr) {
        PacketState ps = new PacketState();
        ImageSource dstS = new SubStream(bstr);
        try {
            BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), dstS, true);
            try {
                strm.writeIntPair((int) codLengths[0], 0);
                strm.writeUnsignedShort(65427); //SOD
                dataToTile -= 4;
                pco.setOffset(writer.buffer.getOffset());
                pco.setLength(writer.buffer.getLength());
                if ((writer.buffer.getLength()) == 0) {
                    pco.getCodingTile().getComponents()[0].setDataLength(0);
                }

                // Adds the SOD bytes while keeping the value within unsigned 32-bit range; for
                // example, 12 becomes 14.
                codLengths[0] = (codLengths[0] & 0xffffffffL) + 2 & 0xffffffffL;
                ArcTo.encodeTile(pco, writer.currentTile, bstr, codLengths, dataToTile, ps, mmgr);
            } finally {
                strm.close();
            }
        } finally {
            dstS.dispose();
        }
    }

    /**
     * SOT is 12 bytes in total: marker 2, Lsot 2 (value 10), Isot 2, Psot 4 (zero placeholder),
     * TPsot 1 and TNsot 1. Isot and TPsot are cast to short and byte, so they keep only their low
     * bits. TPsot comes from the buffer length, which canEncodeTile has just reset to 0.
     */
    private static void writeStartOfTilePart(Jpeg2000Writer writer, BytePixelBuffer bstr, long[] sotLengths, ImageSource dst) {
        ImageSource dstS = new SubStream(bstr);
        try {
            BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), dstS, true);
            try {
                strm.writeUnsignedShort(65424); //SOT
                strm.writeShort((short) 10); //Lsot
                strm.writeShort((short) writer.currentTile); //Isot
                strm.writeInt(0); //Psot
                strm.writeByte((byte) writer.buffer.getLength()); //TPsot
                strm.writeByte((byte) writer.tileGrid.getTiles()[(int) writer.currentTile].getTilePartCount()); //TNsot
                sotLengths[0] = 12;
            } finally {
                strm.close();
            }
        } finally {
            dstS.dispose();
        }
    }

    /**
     * Refuses any tile other than currentTile, so tiles can only be produced in order. It clears
     * the buffer length and offset and then lets ArcTo.prepareTile decide whether the tile can be
     * encoded.
     */
    private static boolean canEncodeTile(Jpeg2000Writer writer, int ti, ImageSource dst, MemoryScope mmgr) {
        if (ti != writer.currentTile) {
            return false;
        }
        writer.buffer.setLength(0);
        writer.buffer.setOffset(0);
        return ArcTo.prepareTile(writer.packetCoder, writer.currentTile, mmgr);
    }

    /**
     * The order is the byte order in the destination, and SOC must come first. writeHeaderBlock
     * emits nothing but computes per-tile packet lengths first. Bit 0x100 of the precision
     * (written as Rsiz) switches on the CBD/MCT/MCC/MCO group. computeRateDistortion runs last
     * because it divides the header size, read from dst.getPosition, among the tiles.
     */
    private static void writeHeaderAndTiles(Jpeg2000Writer writer, ImageSource dst, MemoryScope mmgr) {
        writeHeaderBlock(writer, dst);
        writeSocMarker(writer, dst);
        writeSizMarker(writer, dst);
        writeCodingStyleMarker(writer, dst);
        writeQuantizationDefault(writer, dst);
        writeCodingComponentMarkers(writer, dst);
        writeCommentMarkers(writer, dst);
        if ((writer.tileGrid.getPrecision() & 0x100) > 0) {
            writeTilePartMarkers(writer, dst);
        }
        initPacketCoder(writer);
        computeRateDistortion(writer, dst, mmgr);
    }

    /**
     * Runs the per-tile packet-length pass using the scratch buffer's capacity as the threshold
     * argument, then records that capacity as the buffer count.
     */
    private static void writeHeaderBlock(Jpeg2000Writer writer, ImageSource dst) {
        long headerSize = writer.buffer.getCapacity();
        computeCodeBlockLengths(writer, writer.tileGrid, headerSize, writer.imageInfo);
        writer.buffer.setCount(headerSize);
    }

    /**
     * The two marker bytes overwrite the start of the scratch buffer and are then copied to the
     * destination.
     */
    private static void writeSocMarker(Jpeg2000Writer writer, ImageSource dst) {
        byte[] big = writer.buffer.getBuffer();
        ByteArrayStream dstS = new ByteArrayStream(big);
        try {
            BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), dstS, true);
            try {
                strm.writeUnsignedShort(65359); //SOC
                dst.write(big, 0, 2);
            } finally {
                strm.close();
            }
        } finally {
            dstS.dispose();
        }
    }

    /**
     * SIZ is 40 fixed bytes plus 3 per component, and Lsiz excludes the 2-byte marker. For
     * example, 3 components give 49 bytes with Lsiz 47. Unlike most markers here, it is written
     * straight to the destination, and the position is then set explicitly to the segment's end.
     */
    private static void writeSizMarker(Jpeg2000Writer writer, ImageSource dst) {
        ImageHeader tileGrid = writer.tileGrid;
        AutoShape2 imageInfo = writer.imageInfo;

        long nn = imageInfo.getComponentCount();

        long siz_len = 38 + 2 + 3 * nn;

        IoStats[] gibs = imageInfo.getComponents();

        if (siz_len > writer.buffer.getEnd()) {
            byte[] big = Arrays.copyOf(writer.buffer.getBuffer(), (int) siz_len);
            writer.buffer.setBuffer(big);
            writer.buffer.setEnd(siz_len);
        }

        BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), dst, false);
        try {
            long off = dst.getPosition();
            strm.writeUnsignedShort(65361); //SIZ
            strm.writeUnsignedShort((int) (siz_len - 2)); //Lsiz
            strm.writeUnsignedShort(tileGrid.getPrecision()); //Rsiz
            strm.writeUnsignedInt(imageInfo.getX1()); //Xsiz
            strm.writeUnsignedInt(imageInfo.getY1()); //Ysiz
            strm.writeUnsignedInt(imageInfo.getX0()); //XOsiz
            strm.writeUnsignedInt(imageInfo.getY0()); //YOsiz
            strm.writeUnsignedInt(tileGrid.getXSize()); //XTsiz
            strm.writeUnsignedInt(tileGrid.getYSize()); //YTsiz
            strm.writeUnsignedInt(tileGrid.getXOffset()); //XTOsiz
            strm.writeUnsignedInt(tileGrid.getYOffset()); //YTOsiz
            strm.writeUnsignedShort((int) nn);
            for (int i = 0; i < nn; i++) {
                // Ssiz packs retries minus one in the low bits and peakValue in bit 7. For
                // example, retries 8 with peak 0 gives 7, and with peak 1 gives 135.
                strm.writeByte((byte) ((gibs[i].getRetries() - 1) + (gibs[i].getPeakValue() << 7))); //Ssiz
                strm.writeByte((byte) gibs[i].getStartTime()); //XRsiz
                strm.writeByte((byte) gibs[i].getEndTime()); //YRsiz
            }
            dst.setPosition(off + (siz_len & 0xffffffffL));
        } finally {
            strm.dispose();
        }
    }

    /**
     * Turns each tile's layer rates into byte targets in two passes, then allocates the output
     * stream. The first pass converts rate r to
     * (components*retries*tileArea)/(r*8*startTime*endTime), minus a tile-part overhead. The
     * second pass subtracts the header share and enforces minimum gaps between layers. Both passes
     * are skipped for a tile whose first rate is not positive.
     */
    private static void computeRateDistortion(Jpeg2000Writer writer, ImageSource dst, MemoryScope mmgr) {
        ImageHeader tg = writer.tileGrid;
        AutoShape2 imgInfo = writer.imageInfo;
        LabelSize[] ti = tg.getTiles();
        long dx = 8L * imgInfo.getComponents()[0].getStartTime() * imgInfo.getComponents()[0].getEndTime();
        long rateTarget = imgInfo.getComponentCount() * imgInfo.getComponents()[0].getRetries();
        // Header bytes already written, divided among the tiles; for example, 300 bytes over 4
        // tiles gives 75 per tile.
        float wmsedec = (float) (dst.getPosition()) / (tg.getTileYOffset() * tg.getTileXOffset());
        int i = 0; /* tile index   */

        for (int tileno = 0; tileno < tg.getTileYOffset(); tileno++) {
            for (int tilenog = 0; tilenog < tg.getTileXOffset(); tilenog++, i++) {
                float tilewbpp = 0;
                float distotile2 = 0;
                if (tg.getCodingParams().isUsesTiles()) {
                    // Overhead of 14 per extra tile part, spread over the layers, using float
                    // division. For example, 3 tile parts and 4 layers give 28/4 = 7.
                    tilewbpp = (float) ((ti[i].getTilePartCount() - 1L) * 14L) / ti[i].getLayerCount();
                }

                // Tile bounds come from the grid origin plus column or row times the tile size.
                // They are then divided by the image's X0/Y0/X1/Y1 values, with floor for the
                // start and round-up for the end.
                long x0 = (long) (tg.getXOffset() + tilenog * tg.getXSize());
                long y0 = (long) (tg.getYOffset() + tileno * tg.getYSize());
                long x1 = (long) (tg.getXOffset() + (tilenog + 1) * tg.getXSize());
                long y1 = (long) (tg.getYOffset() + (tileno + 1) * tg.getYSize());

                long resno;
                long tempwdx = 0;
                long levelNo = 0;

                x0 = IntMath.floorDivide((int) (x0), (int) imgInfo.getX0());
                y0 = IntMath.floorDivide((int) (y0), (int) imgInfo.getY0());
                x1 = IntMath.roundUpDivide((int) (x1), (int) imgInfo.getX1());
                y1 = IntMath.roundUpDivide((int) (y1), (int) imgInfo.getY1());

                float[] ssetho = ti[i].getRates();

                int j = 0;
                // Worked example: components*retries of 24 over a 256x256 area gives 1572864. A
                // rate of 20 with dx 8 then becomes 1572864/160 = 9830.4, and minus an overhead of
                // 7 gives 9823.4.
                tempwdx = rateTarget *
                        (x1 - x0 & 0xffffffffL) *
                        (y1 - y0 & 0xffffffffL);
                distotile2 = tempwdx;
                if (ssetho[0] > 0)
                    ssetho[j] = (float) (distotile2 / (ssetho[j] * dx)) - tilewbpp;
                j++;

                for (resno = 1, levelNo = ti[i].getLayerCount(); resno < levelNo; resno++) {
                    if (ssetho[0] > 0)
                        ssetho[j] = (float) (distotile2 / (ssetho[j] * dx)) - tilewbpp;
                    j++;
                }
            }
        }

        ti = tg.getTiles();
        i = 0;
        for (long tileno = 0; tileno < tg.getTileYOffset(); tileno++) {
            for (long tilenog = 0; tilenog < tg.getTileXOffset(); tilenog++, i++) {
                int j = 0;
                long levelzero, resno;
                float ssetho[] = ti[i].getRates();
                // Example with three layers at 100, 40 and 200 and a header share of 75. The first
                // becomes 25 and is raised to the floor of 30. The middle one becomes -35, which
                // is under 30+10, so it is set to 50. The last loses 77 to become 123, which
                // already clears 50+10.
                if (ssetho[0] > 0) {
                    ssetho[j] -= wmsedec;
                    if (ssetho[j] < 30) {
                        ssetho[j] = 30;
                    }
                }
                j++;
                levelzero = ti[i].getLayerCount() >= 1 ? ti[i].getLayerCount() - 1 : 0;
                for (resno = 1; resno < levelzero; resno++) {
                    if (ssetho[0] > 0) {
                        ssetho[j] -= wmsedec;
                        if (ssetho[j] < ssetho[j - 1] + 10)
                            ssetho[j] = ssetho[j - 1] + 20;
                    }
                    j++;
                }
                if (ssetho[j] > 0) {
                    ssetho[j] -= wmsedec + 2;
                    if (ssetho[j] < ssetho[j - 1] + 10)
                        ssetho[j] = ssetho[j - 1] + 20;
                }
            }
        }

        // Each component contributes ceil(tileWidth/startTime) * ceil(tileHeight/endTime) *
        // retries. For example, one component of 256x256 with factors 1 and retries 8 gives
        // 524288. A sixteen-hundredths-plus fraction of that (0.1625, giving 85196) plus the
        // marker estimate becomes the stream size. encodeTilePart later reads it back from the
        // buffer's start.
        long subbandTotal = 0l;
        IoStats[] gibs = imgInfo.getComponents();
        for (int m = 0; m < imgInfo.getComponentCount(); m++) {
            subbandTotal += (IntMath.ceilDivideLong(tg.getXSize(), gibs[m].getStartTime()) * IntMath.ceilDivideLong(tg.getYSize(), gibs[m].getEndTime())) * gibs[m].getRetries();
        }
        long streamTarget = (int) (subbandTotal * 0.1625) + computeStreamLength(writer);
        writer.buffer.setStart(streamTarget);

        writer.buffer.setStream(mmgr.allocateFilledBytes(streamTarget));
    }

    /**
     * Adds 12 bytes per tile part and 4 + 9*(packets+1) for packet lengths. When the precision is
     * 0 it also adds (components-1) times twice the packet length. For example, 4 single-part
     * tiles, 3 components, a packet length of 39 and 10 packets give 48 + 2*39 + 2*39 + 103 = 307.
     */
    private static long computeStreamLength(Jpeg2000Writer writer) {
        long streamLen = 0;
        long ccpls = writer.imageInfo.getComponentCount() - 1;
        long tileLenSum = computeTileLengthSum(writer);
        if (writer.tileGrid.getPrecision() == 0) {
            long packetLength = computePacketLength(writer);
            long bodyLength = computeBodyLength(writer);
            tileLenSum += ccpls * packetLength + ccpls * bodyLength;
        }
        streamLen += tileLenSum;

        streamLen += computePacketHeaderLength(writer);
        return streamLen;
    }

    /**
     * Returns the same value as computePacketLength, so the body term in computeStreamLength
     * doubles the packet term.
     */
    private static long computeBodyLength(Jpeg2000Writer writer) {
        return computePacketLength(writer);
    }

    /**
     * Sums the SPcod size (5, or 5 plus the resolution count with custom precincts) over every
     * tile and component, saturating rather than overflowing, then adds 6. For example, 1 tile and
     * 3 components with 6 resolutions give 3*11 + 6 = 39.
     */
    private static long computePacketLength(Jpeg2000Writer writer) {
        long nt = writer.tileGrid.getTileXOffset() * writer.tileGrid.getTileYOffset();
        long npltOffset = 6;
        long tilePacketLen = 0;
        long tileNo = 0;
        long bandNo = 0;
        long ntiles = nt;
        long ncb = writer.imageInfo.getComponentCount();
        long precinctlen = 0;
        for (; tileNo < ntiles; tileNo++) {
            for (bandNo = 0; bandNo < ncb; bandNo++) {
                precinctlen = getPacketBodyLength(writer, tileNo, bandNo);
                tilePacketLen = IntMath.saturatingAdd(tilePacketLen, precinctlen);
            }
        }
        tilePacketLen += npltOffset;
        return tilePacketLen;
    }

    /**
     * Sums the packet counts of all tiles with saturation and charges 4 bytes plus 9 per packet,
     * counting one extra packet. For example, 10 packets give 4 + 99 = 103.
     */
    private static long computePacketHeaderLength(Jpeg2000Writer writer) {

        long npckts = 0;
        LabelSize[] ti = writer.tileGrid.getTiles();
        long nt = writer.tileGrid.getTileYOffset() * writer.tileGrid.getTileXOffset();
        long ntiles = nt;
        for (int x = 0; x < ntiles; x++) {
            npckts = IntMath.saturatingAdd(npckts, ti[x].getPacketCount());
        }
        long plmlen = 4 + (9 * (npckts + 1));
        return plmlen;
    }

    /**
     * Charges 12 bytes, the size written by writeStartOfTilePart, for every tile part of every
     * tile.
     */
    private static long computeTileLengthSum(Jpeg2000Writer writer) {
        long sum_tile_length = 0;
        LabelSize[] ti = writer.tileGrid.getTiles();
        long nt = writer.tileGrid.getTileYOffset() * writer.tileGrid.getTileXOffset();
        for (int i = 0; i < nt; i++) {
            sum_tile_length = IntMath.saturatingAdd(sum_tile_length, ti[i].getTilePartCount());
        }
        long tp_offset = 12;
        return (tp_offset * sum_tile_length);
    }

    /**
     * Must run after the header markers and before computeRateDistortion and tile encoding. It
     * hands the packet coder the copied image info and the configured tile grid.
     */
    private static void initPacketCoder(Jpeg2000Writer writer) {
        writer.packetCoder = ArcTo.create(false);
        ArcTo.init(writer.packetCoder, writer.imageInfo, writer.tileGrid);
    }

    /**
     * Emits the extension group for currentTile in this order: CBD, one MCT per MCT record, one
     * MCC per MCC record, then an MCO listing the MCC record indices.
     */
    private static void writeTilePartMarkers(Jpeg2000Writer writer, ImageSource dst) {
        writeComponentInfo(writer, dst);
        LabelSize ti_i = writer.tileGrid.getTiles()[(int) writer.currentTile];
        long commentsNum = 0;

        PairOperands[] comments = ti_i.getMctRecords();
        for (commentsNum = 0; commentsNum < ti_i.getMctRecordCount(); commentsNum++) {
            PairOperands comment = comments[(int) commentsNum];
            writeRoiMarker(writer, comment, dst);
        }

        Bounds[] qntItems = ti_i.getMccRecords();
        for (int i = 0; i < ti_i.getMccRecordCount(); i++) {
            writeQuantizationMarker(writer, qntItems[i], dst);
        }

        writeCodingStyle(writer, dst);
    }

    /**
     * MCO is 5 bytes plus one per MCC record: marker, length, count and the indices. For example,
     * 2 records give 7 bytes with a length field of 5.
     */
    private static void writeCodingStyle(Jpeg2000Writer writer, ImageSource dst) {
        LabelSize ti_i = writer.tileGrid.getTiles()[(int) writer.currentTile];
        long comSize = ti_i.getMccRecordCount();
        int cox_len = 5 + (int) comSize;

        if (cox_len > writer.buffer.getEnd()) {
            byte[] big = Arrays.copyOf(writer.buffer.getBuffer(), cox_len);
            writer.buffer.setBuffer(big);
            writer.buffer.setEnd(cox_len);
        }

        ByteArrayStream cuss = new ByteArrayStream(writer.buffer.getBuffer());
        try {
            DataWriter strm = new DataWriter(cuss);
            try {
                strm.writeShort(65399); //MCO
                strm.writeShort(cox_len - 2);
                strm.writeByte((byte) comSize);
                for (int k = 0; k < comSize; k++) {
                    strm.writeByte((byte) ti_i.getMccRecords()[k].getIndex());
                }

                dst.write(writer.buffer.getBuffer(), 0, cox_len);
            } finally {
                strm.close();
            }
        } finally {
            cuss.dispose();
        }
    }

    /**
     * MCT is 10 bytes plus the data: marker, length, a zero index word, Imct, a zero word, then
     * the data bytes. Imct packs the low byte of the index, the type at bit 8 and the array type
     * at bit 10. For example, index 1, type 1 and array type 1 give 1|256|1024 = 1281.
     */
    private static void writeRoiMarker(Jpeg2000Writer writer, PairOperands comment, ImageSource dst) {
        int comsz = 10 + (int) comment.getDataSize();

        if (comsz > (int) writer.buffer.getEnd()) {
            byte[] big = Arrays.copyOf(writer.buffer.getBuffer(), comsz);
            writer.buffer.setBuffer(big);
            writer.buffer.setEnd(comsz);
        }

        ByteArrayStream cuss = new ByteArrayStream(writer.buffer.getBuffer());
        try {
            DataWriter strm = new DataWriter(cuss);
            try {
                strm.writeShort(65396); //MCT
                strm.writeShort(comsz - 2);
                strm.writeShort(0);
                strm.writeShort((int) comment.getIndex() & 0xff | comment.getType() << 8 | comment.getArrayType() << 10);
                strm.writeShort(0);
                strm.write(comment.getData());

                dst.write(writer.buffer.getBuffer(), 0, comsz);
            } finally {
                strm.close();
            }
        } finally {
            cuss.dispose();
        }
    }

    /**
     * MCC is 19 fixed bytes plus two index lists of max1 entries each. Each entry is 1 byte, or 2
     * once there are more than 255 components. For example, 3 components give 2*3*1 + 19 = 25
     * bytes with a length field of 23.
     */
    private static void writeQuantizationMarker(Jpeg2000Writer writer, Bounds qntItem, ImageSource dst) {
        long max1 = qntItem.getComponentCount();
        long max2 = (max1 > 255) ? 2 : 1;
        long qcd_len = 2 * max1 * max2;
        qcd_len += 17 + 2;

        if (qcd_len > writer.buffer.getEnd()) {
            byte[] big = Arrays.copyOf(writer.buffer.getBuffer(), (int) qcd_len);
            writer.buffer.setBuffer(big);
            writer.buffer.setEnd(qcd_len);
        }

        ByteArrayStream cuss = new ByteArrayStream(writer.buffer.getBuffer());
        try {
            DataWriter strm = new DataWriter(cuss);
            try {
                strm.writeShort(65397); //MCC
                strm.writeUnsignedShort((int) qcd_len - 2);
                strm.writeShort(0);
                strm.writeByte((byte) qntItem.getIndex());
                strm.writeShort(0);
                strm.writeShort(1);
                strm.writeByte((byte) 1);

                // component indices take two bytes once there are more than 255 of them
                long qcd_seg_size = max2;
                // Bit 15 of each list count signals two-byte indices; for example, 300 components
                // are written as 300|32768 = 33068.
                long offset = ((max1 > 255) ? 32768 : 0);
                strm.writeShort((int) (max1 | offset));
                for (int i = 0; i < max1; i++) {
                    if (qcd_seg_size == 1)
                        strm.writeByte((byte) i);
                    else
                        strm.writeShort(i);
                }
                strm.writeShort((int) (max1 | offset));
                for (int i = 0; i < max1; i++) {
                    if (qcd_seg_size == 1)
                        strm.writeByte((byte) i);
                    else
                        strm.writeShort(i);
                }

                // The last three bytes pack the irreversible flag at bit 16, the first
                // decorrelation record index in the low byte, and the first offset record index in
                // bits 8 to 15. For example, flag set with indices 1 and 2 gives 66049, written as
                // byte 1 then short 513.
                long length = ((qntItem.isIrreversible()) ? 1 : 0) & 1;
                length = length << 16;

                if (qntItem.getDecorrelationRecords() != null)
                    length |= qntItem.getDecorrelationRecords()[0].getIndex();

                if (qntItem.getOffsetRecords() != null) {
                    length |= ((long) qntItem.getOffsetRecords()[0].getIndex()) << 8;
                }
                strm.writeByte((byte) (length >> 16));
                strm.writeShort((int) (length & 0xffff));

                dst.write(writer.buffer.getBuffer(), 0, (int) qcd_len);
            } finally {
                strm.close();
            }
        } finally {
            cuss.dispose();
        }
    }

    /**
     * CBD is 6 bytes plus one per component, each byte packing peakValue into bit 7 and retries
     * minus one below it. For example, 3 components give 9 bytes with a length field of 7.
     */
    private static void writeComponentInfo(Jpeg2000Writer writer, ImageSource dst) {
        AutoShape2 imageInfo = writer.imageInfo;
        int ccc_len = 4 + 2 + (int) writer.imageInfo.getComponentCount();
        if (ccc_len > (int) writer.buffer.getEnd()) {
            byte[] big = Arrays.copyOf(writer.buffer.getBuffer(), ccc_len);
            writer.buffer.setBuffer(big);
            writer.buffer.setEnd(ccc_len);
        }
        ByteArrayStream cuss = new ByteArrayStream(writer.buffer.getBuffer());
        try {
            DataWriter strm = new DataWriter(cuss);
            try {
                strm.writeShort(65400); //CBD
                strm.writeShort(ccc_len - 2);
                long nn = imageInfo.getComponentCount();
                strm.writeShort((int) nn);
                for (int i = 0; i < nn; i++) {
                    strm.writeByte((byte) ((imageInfo.getComponents()[i].getPeakValue() << 7) | (imageInfo.getComponents()[i].getRetries() - 1)));
                }

                dst.write(writer.buffer.getBuffer(), 0, ccc_len);
            } finally {
                strm.close();
            }
        } finally {
            cuss.dispose();
        }
    }

    /**
     * Writes one COM segment straight to the destination for each non-null label, and null entries
     * are skipped. The size is marker, length and registration word (6 bytes) plus the label's
     * character count; for example, "abc" gives 9 with Lcom 7.
     */
    private static void writeCommentMarkers(Jpeg2000Writer writer, ImageSource dst) {
        long com_len = 0;
        String[] comments = writer.tileGrid.getLabels();
        if (comments != null) {
            for (String comment : comments) {
                if (comment == null) {
                    continue;
                }
                com_len = 2 + 4 + comment.length();
                if (com_len > (int) writer.buffer.getEnd()) {
                    byte[] big = Arrays.copyOf(writer.buffer.getBuffer(), (int) com_len);
                    writer.buffer.setBuffer(big);
                    writer.buffer.setEnd(com_len);
                }
                BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), dst, false);
                try {
                    strm.writeUnsignedShort(65380); //COM
                    strm.writeUnsignedShort((int) com_len - 2);
                    strm.writeUnsignedShort(1); //Rcme- 1 - latin, 0 - binary
                    strm.writeString(comment); //comment
                } finally {
                    strm.dispose();
                }
            }
        }
    }

    /**
     * COD is 9 fixed bytes plus the SPcod size of component 0 in currentTile; with no custom
     * precincts that is 9+5 = 14 with Lcod 12. It is assembled in a buffer of exactly that size.
     * It only reaches the destination if writeCodeBlockHeader used up the whole remaining budget;
     * otherwise the method returns without writing.
     */
    private static void writeCodingStyleMarker(Jpeg2000Writer writer, ImageSource dst) {
        LabelSize ti_i = writer.tileGrid.getTiles()[(int) writer.currentTile];

        int pCount = (int) getPacketBodyLength(writer, (long) writer.currentTile, 0);

        int cod_len = 7 + 2 + pCount;

        if (cod_len > (int) writer.buffer.getEnd()) {
            byte[] big = Arrays.copyOf(writer.buffer.getBuffer(), cod_len);
            writer.buffer.setBuffer(big);
            writer.buffer.setEnd(cod_len);
        }
        byte[] tmpBuf = new byte[cod_len];
        ByteArrayStream bstr = new ByteArrayStream(tmpBuf);
        try {
            BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), bstr, true);
            try {
                strm.writeUnsignedShort(65362); //COD
                strm.writeUnsignedShort(cod_len - 2); //Lcod
                strm.writeByte((byte) ti_i.getCodingStyle()); //Scod
                strm.writeByte((byte) ti_i.getProgressionOrder()); //SGcod
                strm.writeUnsignedShort((int) ti_i.getLayerCount()); //SGcod
                strm.writeByte((byte) ti_i.getMultipleComponentTransform()); //SGcod
                int pcbplLen = cod_len - 9;
                long lengths[] = new long[]{pcbplLen & 0xffffffffL};

                writeCodeBlockHeader(writer, writer.currentTile, 0, lengths, strm);
                if ((int) lengths[0] != 0) {
                    return;
                }
                dst.write(tmpBuf, (int) 0, cod_len);
            } finally {
                strm.close();
            }
        } finally {
            bstr.dispose();
        }
    }

    /**
     * QCD is 4 bytes plus getCodeBlockLength for component 0. For example, style 0 with 6
     * resolutions gives 1+16, a total of 21 bytes with Lqcd 19. The segment is written to the
     * destination only when writePacketHeader consumes its whole budget.
     */
    private static void writeQuantizationDefault(Jpeg2000Writer writer, ImageSource dst) {
        int plm_len = 4;
        int iplm_len = (int) getCodeBlockLength(writer, writer.currentTile, 0);
        plm_len += iplm_len;
        if (plm_len > (int) writer.buffer.getEnd()) {
            byte[] big = Arrays.copyOf(writer.buffer.getBuffer(), plm_len);
            writer.buffer.setBuffer(big);
            writer.buffer.setEnd(plm_len);
        }
        byte[] tmpBuf = new byte[plm_len];
        ByteArrayStream bstr = new ByteArrayStream(tmpBuf);
        try {
            BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), bstr, true);
            try {
                strm.writeUnsignedShort(65372); //QCD
                strm.writeUnsignedShort(plm_len - 2);
                int ipltLength = plm_len - 4;
                long lengths[] = new long[]{ipltLength & 0xffffffffL};
                writePacketHeader(writer, writer.currentTile, 0, lengths, strm);
                if ((int) lengths[0] != 0) {
                    return;
                }
                dst.write(tmpBuf, (int) 0, plm_len);
            } finally {
                strm.close();
            }
        } finally {
            bstr.dispose();
        }
    }

    /**
     * Checks every component of tile 0 and writes an RGN segment only for those with a positive
     * ROI shift. compno and sot_pos advance together, so both always index the same component.
     */
    private static void writeCodingComponentMarkers(Jpeg2000Writer writer, ImageSource dst) {
        AllocatorFactory[] sbs;
        sbs = writer.tileGrid.getTiles()[0].getComponents();
        long numcomps = writer.imageInfo.getComponentCount();
        for (long compno = 0, sot_pos = 0; compno < numcomps; compno++, sot_pos++) {
            if (sbs[(int) sot_pos].getRoiShift() > 0) {
                writeComponentCodingStyle(writer, 0, compno, numcomps, dst);
            }
        }
    }

    /**
     * RGN is 7 bytes when there are at most 256 components and 8 otherwise, matching a one- or
     * two-byte Crgn. It is assembled at the start of the scratch buffer without growing it, then
     * that many bytes are copied out.
     */
    private static void writeComponentCodingStyle(Jpeg2000Writer writer, long ti, long compno, long numcomps, ImageSource dst) {
        AllocatorFactory sb = writer.tileGrid.getTiles()[(int) ti].getComponents()[(int) compno];
        long coc_len = 6;
        coc_len += numcomps <= 256 ? 1 : 2;
        coc_len &= 0xffffffffL;
        ByteArrayStream cuss = new ByteArrayStream(writer.buffer.getBuffer());
        try {
            BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), cuss, true);
            try {
                strm.writeUnsignedShort(65374); //RGN
                strm.writeUnsignedShort((int) (coc_len - 2)); //Lrgn
                if (numcomps <= 256)
                    strm.writeByte((byte) compno); //Crgn
                else
                    strm.writeUnsignedShort((int) compno); //Crgn
                strm.writeByte((byte) 0); //Srgn
                strm.writeByte((byte) sb.getRoiShift()); //SPrgn
                dst.write(writer.buffer.getBuffer(), 0, (int) coc_len);
            } finally {
                strm.close();
            }
        } finally {
            cuss.dispose();
        }
    }

    /**
     * Writes the two-byte end-of-codestream marker through the scratch buffer. It is called only
     * from finish, after all tile parts.
     */
    private static void writeEndOfCodestream(Jpeg2000Writer writer, ImageSource dst) {
        byte[] big = writer.buffer.getBuffer();
        ByteArrayStream cuss = new ByteArrayStream(big);
        try {
            BitStreamWriter strm = new BitStreamWriter(WriterFactory.defaultFactory(), cuss, true);
            try {
                strm.writeUnsignedShort(65497); //EOC
                dst.write(big, 0, 2);
            } finally {
                strm.close();
            }
        } finally {
            cuss.dispose();
        }
    }

    /**
     * Writes the SPcod fields if at least 5 bytes of budget remain: decomposition count
     * (resolutions minus one), code-block width and height exponents minus 2, style and transform.
     * With custom precincts it then writes one byte per resolution, width in the low nibble and
     * height shifted by 4; for example, 8 and 7 give 120. The budget is reduced by what was
     * written, and a short budget leaves it nonzero so the caller skips the segment.
     */
    private static void writeCodeBlockHeader(Jpeg2000Writer writer, long i, long compno, long[] l_coc_bytes, BitStreamWriter strm) {
        AllocatorFactory sb = writer.tileGrid.getTiles()[(int) i].getComponents()[(int) compno];
        if (l_coc_bytes[0] < 5) {
            return;
        }
        long l_nb_pocs = sb.getResolutionCount();
        strm.writeByte((byte) (int) (l_nb_pocs - 1));
        strm.writeByte((byte) (int) (sb.getCodeBlockWidthExponent() - 2));
        strm.writeByte((byte) (int) (sb.getCodeBlockHeightExponent() - 2));
        strm.writeByte((byte) (int) sb.getCodeBlockStyle());
        strm.writeByte((byte) (int) sb.getTransform());
        l_coc_bytes[0] -= 5;
        if ((sb.getCodingStyle() & 1) > 0) {
            if (l_coc_bytes[0] < l_nb_pocs) {
                return;
            }
            long[] cquse = sb.getPrecinctWidths();
            long[] cqcse = sb.getPrecinctHeights();

            for (int m = 0; m < l_nb_pocs; m++) {
                strm.writeByte((byte) (cquse[m] + (cqcse[m] << 4)));
            }
            l_coc_bytes[0] -= l_nb_pocs;
        }
    }

    /**
     * Sqcd is the quantization style plus guard bits shifted left by 5; guard bits 2 with style 0
     * give 64. Style 1 writes a single step value and the others write 3*resolutions - 2. Style 0
     * writes one byte per step (exponent shifted left 3), and other styles write two bytes
     * (exponent shifted left 11 plus mantissa). The budget is decremented only when everything
     * fits.
     */
    private static void writePacketHeader(Jpeg2000Writer writer, long i, long compno, long[] l_Qcd_bytes, BitStreamWriter strm) {
        AllocatorFactory sb = writer.tileGrid.getTiles()[(int) i].getComponents()[(int) compno];
        long num = (sb.getQuantizationStyle() == 1) ? 1 : sb.getResolutionCount() * 3 - 2;
        AllocatorFactory.sequenceTable[] st = sb.getStepSizes();
        long len;
        if (sb.getQuantizationStyle() == 0) {
            len = 1 + num;
            if (l_Qcd_bytes[0] < len) {
                return;
            }
            strm.writeByte((byte) (sb.getQuantizationStyle() + (sb.getGuardBits() << 5)));

            for (int k = 0; k < num; k++) {
                strm.writeByte((byte) ((st[k].getExponent() & 0xffffffffL) << 3));
            }
        } else {
            len = 1 + 2 * num;
            if (l_Qcd_bytes[0] < len) {
                return;
            }
            strm.writeByte((byte) (sb.getQuantizationStyle() + (sb.getGuardBits() << 5)));
            for (int k = 0; k < num; k++) {
                strm.writeUnsignedShort((int) (((st[k].getExponent() & 0xffffffffL) << 11) + (st[k].getMantissa() & 0xffffffffL)));
            }
        }
        l_Qcd_bytes[0] -= len;
    }

    /**
     * Assigns precincts for each tile, then adds one estimate per packet number from 0 through the
     * packet count inclusive. Since each estimate is 1, a tile with 20 packets gets a recorded
     * length of 21.
     */
    private static void computeCodeBlockLengths(Jpeg2000Writer writer, ImageHeader tg, long threshHoldLenCumul, AutoShape2 imgInfo) {
        long nt = tg.getTileXOffset() * tg.getTileYOffset();
        long tileNo = 0;
        LabelSize[] ti = tg.getTiles();
        long totalPacketLen = 0;

        for (; tileNo < nt; tileNo++) {
            long packetLenPerTile = 0; /* store cumulated length for packets in one tile */

            PrecinctLayout.assignPrecincts(imgInfo, tg, tileNo);

            long maxNoPackets = ti[(int) tileNo].getPacketCount();
            for (int pktno = 0; pktno <= maxNoPackets; pktno++) {
                long packetLen = estimateLength(tg, pktno, tileNo);
                totalPacketLen += packetLen;
                packetLenPerTile += packetLen; /* store tile length */
            }
            ti[(int) tileNo].setPacketLength(packetLenPerTile);
        }
    }

    /**
     * Always returns 1, whatever the packet number or tile.
     */
    private static long estimateLength(ImageHeader tg, int level, long tileNo) {
        return 1;
    }

    /**
     * Returns the SPcod byte count that writeCodeBlockHeader produces: 5, or 5 plus the resolution
     * count when bit 0 of the coding style is set.
     */
    private static long getPacketBodyLength(Jpeg2000Writer writer, long i, long compno) {
        AllocatorFactory sb = writer.tileGrid.getTiles()[(int) i].getComponents()[(int) compno];
        if ((sb.getCodingStyle() & 1) > 0) {
            return 5 + sb.getResolutionCount();
        } else {
            return 5;
        }
    }

    /**
     * Returns the byte count that writePacketHeader produces: 1 plus one byte per step for style
     * 0, or 2 per step otherwise. For example, 6 resolutions give 17 bytes for style 0 and 33 for
     * style 2, and style 1 gives 3.
     */
    private static long getCodeBlockLength(Jpeg2000Writer writer, long i, long compno) {
        long num = 0;
        AllocatorFactory sb = writer.tileGrid.getTiles()[(int) i].getComponents()[(int) compno];
        num = (sb.getQuantizationStyle() == 1) ? 1 : sb.getResolutionCount() * 3 - 2;
        if (sb.getQuantizationStyle() == 0) {
            return 1 + num;
        } else {
            return 1 + 2 * num;
        }
    }

    /**
     * Must be the last call: it only appends EOC to the destination and does not check that every
     * tile was written.
     */
    public static void finish(Jpeg2000Writer writer, ImageSource destination) {
        writeEndOfCodestream(writer, destination);
    }

    public ImageHeader getTileGrid() {
        return tileGrid;
    }

    /**
     * Replacing the grid after configureCodingParams changes what every later marker and size
     * computation reads.
     */
    public void setTileGrid(ImageHeader tileGrid) {
        this.tileGrid = tileGrid;
    }
}
