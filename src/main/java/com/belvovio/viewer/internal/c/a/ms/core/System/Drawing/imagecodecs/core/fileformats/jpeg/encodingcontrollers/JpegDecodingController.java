/*
 * Decodes baseline and progressive JPEG data into coefficient blocks and then into 8-bit sample
 * planes. decode walks markers from the decoder state's raw reader and stores quantization tables,
 * Huffman tables, the restart count, and frame and scan headers in the shared JpegDecoderState. A
 * frame header triggers initialize, which picks the entropy decoder, checks sampling factors and
 * works out each component's size in blocks. Each scan header triggers perScanSetup, then
 * startPass and one of two consume methods, which fill a per-component block grid that is kept
 * across scans. unpack later runs the inverse DCT over that grid for one MCU row, and two static
 * helpers collect only the table segments from a stream.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.encodingcontrollers;

import com.belvovio.viewer.internal.c.a.ms.System.Array;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ArrayHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RawDataSettings;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.FrameworkException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageLoadException;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.DRISegment;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.DataBlock;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.EntropyTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.FastCopy;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegBufferHelper;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegComponentInfo;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegDecoderState;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegFrame;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegMCU;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRangeLimitTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegRawDataReader;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegScan;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.JpegStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.QTable;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegConstants;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.constants.JpegUtils;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.dct.IDCT;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.HuffmanDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.JpegEntropyDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.entropycoder.ProgressiveHuffmanDecoder;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg.samplers.UpSampler;

public class JpegDecodingController
{
    /**
     * Shared with the entropy decoder, IDCT and upsampler, and read by every method here. decode
     * dereferences it at once, so it must be set before decode is called.
     */
    private JpegDecoderState decoderState;

    /**
     * Created again on every unpack call from the current decoder state.
     */
    private IDCT idct;
    /**
     * Coefficient blocks indexed by frame component position, then block row, then block column.
     * initialize makes the MaxComponents outer slots, and the first scan that touches a component
     * allocates that component's grid.
     */
    private DataBlock[][][] decompressedData;
    /**
     * Chosen in initialize from the frame. The consume methods copy each MCU slot back into the
     * grid after decodeMCU, so the decoder may fill blocks or replace them.
     */
    private JpegEntropyDecoder entropyDecoder;
    private UpSampler upSampler;
    private int colorFormat;
    private long initialDataPosition;
    private RawDataSettings rawDataSettings;

    public int getColorFormat()
    {
        return colorFormat;
    }

    public void setColorFormat(int value)
    {
        colorFormat = value;
    }

    public JpegDecoderState getDecoderState()
    {
        return decoderState;
    }

    public void setDecoderState(JpegDecoderState value)
    {
        decoderState = value;
    }

    public JpegEntropyDecoder getEntropyDecoder()
    {
        return entropyDecoder;
    }

    public void setEntropyDecoder(JpegEntropyDecoder value)
    {
        entropyDecoder = value;
    }

    public long getInitialDataPosition()
    {
        return initialDataPosition;
    }

    public void setInitialDataPosition(long value)
    {
        initialDataPosition = value;
    }

    public RawDataSettings getRawDataSettings()
    {
        return rawDataSettings;
    }

    public void setRawDataSettings(RawDataSettings value)
    {
        rawDataSettings = value;
    }

    public UpSampler getUpsampler()
    {
        return upSampler;
    }

    public void setUpsampler(UpSampler value)
    {
        upSampler = value;
    }

    /**
     * Builds the static table on the first call and returns that same instance to every controller
     * afterwards.
     */
    public static JpegRangeLimitTable prepareRangeLimitTable()
    {
        if (jpegRangeLimitTable == null)
        {
            jpegRangeLimitTable = initJpegRangeLimitTable();
        }

        return jpegRangeLimitTable;
    }

    // Walks the stream's segments and collects the tables of all DHT segments.
    public static EntropyTable[] readEntropyTables(JpegStream jpegStream)
    {
        JpegRawDataReader reader = new JpegRawDataReader(jpegStream);
        List<EntropyTable> tables = new List<EntropyTable>();

        while (reader.makeByteAvailable())
        {
            int[] marker = {0};
            reader.getTwoBytes(marker);
            // Only the low 8 bits of the two-byte value are kept, as a signed byte, so a marker
            // value of 0xFFC4 becomes -60.
            byte markerCode = (byte) marker[0];

            if (markerCode == -39) // EOI
            {
                break;
            }
            // SOI has no length field, so the loop moves on without skipping anything.
            if (markerCode == -40) // SOI
            {
                continue;
            }
            if (markerCode == -60) // DHT
            {
                // One DHT segment may define several tables. All of them are appended in stream
                // order, and two tables with the same id are both kept.
                tables.addRange(Array.toGenericList(EntropyTable.read(reader)));
                continue;
            }

            // Every other segment is skipped by its length field, which counts its own two bytes.
            // A length of 18 skips 16 more bytes.
            int[] segmentLength = {0};
            reader.getTwoBytes(segmentLength);
            reader.skipInputData(segmentLength[0] - 2);
        }

        return (EntropyTable[]) tables.toArray(new EntropyTable[0]);
    }

    // Walks the stream's segments and collects the tables of all DQT segments.
    public static QTable[] readQuantTables(JpegStream jpegStream)
    {
        JpegRawDataReader reader = new JpegRawDataReader(jpegStream);
        List<QTable> tables = new List<QTable>();

        while (reader.makeByteAvailable())
        {
            int[] marker = {0};
            reader.getTwoBytes(marker);
            // Uses the same low-byte marker test as readEntropyTables, with DQT as the only
            // segment it collects.
            byte markerCode = (byte) marker[0];

            if (markerCode == -39) // EOI
            {
                break;
            }
            if (markerCode == -40) // SOI
            {
                continue;
            }
            if (markerCode == -37) // DQT
            {
                // Duplicate Qi values are all kept here, whereas decode keeps only the last table
                // for each id.
                tables.addRange(Array.toGenericList(QTable.read(reader)));
                continue;
            }

            int[] segmentLength = {0};
            reader.getTwoBytes(segmentLength);
            reader.skipInputData(segmentLength[0] - 2);
        }

        return (QTable[]) tables.toArray(new QTable[0]);
    }

    /**
     * Loops until EOI and reads every marker from the decoder state's reader. Tables are stored by
     * id, and a scan is decoded right after its SOS header.
     */
    public void decode(JpegRawDataReader stream, Rectangle areaToProcess)
    {
        // Tables from the load options are installed first, keyed by their unsigned id, so a DQT
        // or DHT segment later in the stream with the same id replaces them.
        if (decoderState.getJpegLoadOptions() != null)
        {
            if (decoderState.getJpegLoadOptions().getEntropyTables() != null)
            {

                for (EntropyTable entropyTable : decoderState.getJpegLoadOptions().getEntropyTables())
                {
                    decoderState.getEntropyTables().set_Item(entropyTable.Ti & 0xff, entropyTable);
                }

            }
            if (decoderState.getJpegLoadOptions().getQuantTables() != null)
            {

                for (QTable qtable : decoderState.getJpegLoadOptions().getQuantTables())
                {
                    decoderState.getQTables().set_Item(qtable.Qi & 0xff, qtable);
                }

            }

        }
        // doScan makes the iteration after an SOS decode that scan's data before the next marker
        // is read. Each continue goes to the loop test, which stays true until EOI sets finished.
        boolean doScan = false;
        boolean finished = false;

        do
        {

            if (doScan)
            {
                // startPass must follow perScanSetup, because for a one-component scan it reads
                // the membership entry that perScanSetup wrote.
                startPass();
                // One component means one block per MCU. More than one means interleaved MCUs
                // built from each component's H by V blocks.
                if (decoderState.getJpegScan().Components.length == 1)
                {
                    consumeDataNonInterleaved();
                }
                else
                {
                    consumeDataInterleaved();
                }
                doScan = false;
                continue;
            }


            switch (decoderState.getRawDataReader().consumeMarker())
            {
                case -39: // EOI
                    finished = true;
                    break;
                case -40: // SOI
                    continue;
                case -37: // DQT

                    for (QTable qa : QTable.read(decoderState.getRawDataReader()))
                    {
                        decoderState.getQTables().set_Item(qa.Qi & 0xff, qa);
                    }
                    break;
                case -35: // DRI
                    DRISegment dri = DRISegment.read(decoderState.getRawDataReader());
                    // The count is kept as an unsigned 16-bit value, so 0xFFFF stays 65535 rather
                    // than becoming -1.
                    decoderState.setRestartsNumber((dri.getNumberOfRestarts()) & 0xffff);

                    break;

                case -64: // SOF0
                case -63: // SOF1

                    // SOF1 frames are read with the SOF0 code, so they take the same path as
                    // baseline frames.
                    decoderState.setJpegFrame(JpegFrame.read(decoderState.getRawDataReader(), (byte) -64));
                    decoderState.setProgressive(false);
                    // initialize picks the entropy decoder from the frame's own progressive flag.
                    // It must run before any SOS, because perScanSetup uses the frame and the
                    // entropy decoder.
                    initialize(decoderState);

                    break;

                case -62: // SOF2

                    decoderState.setJpegFrame(JpegFrame.read(decoderState.getRawDataReader(), (byte) -62));
                    decoderState.setProgressive(true);
                    initialize(decoderState);

                    break;

                case -36: // DNL

                    throw new NotSupportedException("This feature is not supported yet.");

                case -60: // DHT

                    for (EntropyTable _na : EntropyTable.read(decoderState.getRawDataReader()))
                    {
                        decoderState.getEntropyTables().set_Item(_na.Ti & 0xff, _na);
                    }

                    break;

                case -38: // SOS
                    decoderState.setJpegScan(JpegScan.read(decoderState.getRawDataReader(), decoderState.getJpegFrame()));
                    // Multiple scans are flagged when the scan covers fewer components than the
                    // frame or the image is progressive. A three-component baseline image with one
                    // interleaved scan gets false.
                    getDecoderState().setMultipleScans(getDecoderState().getJpegScan().Components.length < getDecoderState().getJpegFrame().getComponentInfos().length || getDecoderState().isProgressive());
                    perScanSetup();
                    doScan = true;
                    break;


                // Segments with no case of their own are skipped by their length, which counts its
                // own two bytes.
                default:
                    int[] var = {0};
                    getDecoderState().getRawDataReader().getTwoBytes(var);
                    int itemLength = var[0];
                    getDecoderState().getRawDataReader().skipInputData((itemLength) - 2);
                    break;
            }
        } while (!finished);
    }

    /**
     * Runs once for each frame header. It raises Hmax and Vmax to the largest sampling factors,
     * gives each component its size in blocks and the size of its last partial MCU column and row,
     * and replaces decompressedData, which drops the blocks of any earlier frame.
     */
    public void initialize(JpegDecoderState state)
    {
        setDecoderState(state);

        if (getDecoderState().getJpegFrame().isProgressive())
        {
            setEntropyDecoder(new ProgressiveHuffmanDecoder(getDecoderState()));
        }
        else
        {
            setEntropyDecoder(new HuffmanDecoder(getDecoderState()));
        }

        for (JpegComponentInfo jpegComponentInfo : getDecoderState().getJpegFrame().getComponentInfos())
        {
            // Factors are read as unsigned values and must lie in 1..4. Any other value fails
            // loading with a sampling factor error.
            int h = jpegComponentInfo.getH() & 0xff;
            int v = jpegComponentInfo.getV() & 0xff;
            if (h < 1 || h > 4 || v < 1 || v > 4)
            {
                throw new FrameworkException(StringExtensions.Empty, new ImageLoadException("Corrupted Jpeg sampling factor definition. Cannot load image."));
            }

            getDecoderState().getJpegFrame().setHmax(msMath.max(jpegComponentInfo.getH() & 0xff, getDecoderState().getJpegFrame().getHmax()));
            getDecoderState().getJpegFrame().setVmax(msMath.max(jpegComponentInfo.getV() & 0xff, getDecoderState().getJpegFrame().getVmax()));
        }

        for (JpegComponentInfo comp : decoderState.getJpegFrame().getComponentInfos())
        {
            // Width in blocks is X*H divided by Hmax*BlockSize. For X=100, H=1, Hmax=2 and an
            // 8-sample block this is divRoundUp(100, 16), which is 7.
            comp.WidthInBlocks = JpegUtils.divRoundUp((getDecoderState().getJpegFrame().getX() & 0xffff) * (comp.getH() & 0xff), (getDecoderState().getJpegFrame().getHmax()) * JpegConstants.BlockSize);
            comp.setHeightInBlocks(JpegUtils.divRoundUp((getDecoderState().getJpegFrame().getY() & 0xffff) * (comp.getV() & 0xff), (getDecoderState().getJpegFrame().getVmax()) * JpegConstants.BlockSize));
            // The last MCU column holds WidthInBlocks modulo H blocks, or a full H when H divides
            // evenly. 13 blocks with H=2 gives 1; 14 blocks gives 2.
            int lastColWidth = comp.WidthInBlocks % (comp.getH() & 0xff);
            lastColWidth = lastColWidth == 0 ? comp.getH() & 0xff : lastColWidth;
            comp.setLastColWidth(lastColWidth);

            int lastRowHeight = comp.getHeightInBlocks() % (comp.getV() & 0xff);
            lastRowHeight = lastRowHeight == 0 ? comp.getV() & 0xff : lastRowHeight;
            comp.setLastRowHeight(lastRowHeight);
        }
        decoderState.setRangeLimitTable(prepareRangeLimitTable());
        decompressedData = new DataBlock[JpegConstants.MaxComponents][][];
        // Built from the final Hmax and Vmax, so this has to come after the loop above.
        setUpsampler(new UpSampler(getDecoderState().getJpegFrame().getComponentInfos(),
                getDecoderState().getJpegFrame().getHmax(), decoderState.getJpegFrame().getVmax()));
    }

    /**
     * Sets the MCU layout for the current scan. A one-component scan uses one-block MCUs. An
     * interleaved scan lists each member component's block count in its membership array, and the
     * block counts and per-row MCU count are left in the shared state for the consume methods.
     */
    public void perScanSetup()
    {
        int cId;
        int cNo;

        if (getDecoderState().getJpegScan().Components.length == 1)
        {
            cId = getComponentIndex(getDecoderState().getJpegScan().Components[0]);
            JpegComponentInfo c = getDecoderState().getJpegFrame().getComponentInfos()[cId];
            c.setMCUWidth(1);
            c.setMCUHeight(1);
            c.setMCUBlocks(1);
            // A one-block MCU means a row holds one MCU per block column of the component.
            decoderState.setMcusPerRow(c.WidthInBlocks);

            getDecoderState().getJpegScan().setMCUMembership(new int[] {cId});
            getDecoderState().getJpegScan().setBlocksInMcu(1);
        }
        else
        {
            // An interleaved MCU spans Hmax*BlockSize samples across, so X=100 and Hmax=2 give 7
            // MCUs per row.
            decoderState.setMcusPerRow(JpegUtils.divRoundUp(decoderState.getJpegFrame().getX() & 0xffff, (decoderState.getJpegFrame().getHmax()) * JpegConstants.BlockSize));
            decoderState.getJpegScan().setBlocksInMcu(0);

            for (cNo = 0; cNo < getDecoderState().getJpegScan().Components.length; cNo++)
            {
                cId = getComponentIndex(getDecoderState().getJpegScan().Components[cNo]);
                JpegComponentInfo c = getDecoderState().getJpegFrame().getComponentInfos()[cId];
                c.setMCUBlocks((c.getH() & 0xff) * (c.getV() & 0xff));
                c.setMCUWidth(c.getH() & 0xff);
                c.setMCUHeight(c.getV() & 0xff);

                // Each component adds H*V entries in scan order. With Y at 2x2 and Cb and Cr at
                // 1x1, the list is Y,Y,Y,Y,Cb,Cr and BlocksInMcu ends at 6.
                for (int blocksLeft = c.getMCUBlocks(); blocksLeft-- > 0;)
                {
                    // The membership array's length caps the blocks per MCU. Going past it is
                    // reported as corrupted sampling factors, not as an index error.
                    if (getDecoderState().getJpegScan().getBlocksInMcu() >= getDecoderState().getJpegScan().getMCUMembership().length)
                    {
                        throw new FrameworkException(StringExtensions.Empty, new ImageLoadException("Corrupted Jpeg sampling factor definition. Cannot load image."));
                    }
                    getDecoderState().getJpegScan().getMCUMembership()[getDecoderState().getJpegScan().getBlocksInMcu()] = cId;
                    getDecoderState().getJpegScan().setBlocksInMcu(getDecoderState().getJpegScan().getBlocksInMcu() + 1);
                }
            }
        }

        // Runs last, so the entropy decoder sees the finished membership and block count.
        getEntropyDecoder().initializeScan();
    }

    public void startPass()
    {
        // MCU rows in the frame are Y divided by Vmax*BlockSize, rounded up. Y=50 with Vmax=2
        // gives 4.
        getDecoderState().setTotaliMCURows(JpegUtils.divRoundUp(getDecoderState().getJpegFrame().getY() & 0xffff, getDecoderState().getJpegFrame().getVmax() * JpegConstants.BlockSize));
        if (decoderState.getJpegScan().Components.length > 1)
        {
            decoderState.setMCURowsPeriMCURow(1);
        }
        else
        {
            // A one-component scan moves V block rows for each iMCU row, so a 2x2 component steps
            // two block rows.
            int cId = decoderState.getJpegScan().getMCUMembership()[0];
            JpegComponentInfo c = decoderState.getJpegFrame().getComponentInfos()[cId];
            decoderState.setMCURowsPeriMCURow(c.getV() & 0xff);
        }
    }

    /**
     * Inverse-transforms one iMCU row of every frame component. The 8-bit samples go into
     * buffer[0][i], the plane for component i, with a row stride of X rounded up to a whole number
     * of MCU widths.
     */
    public void unpack(byte[][][] buffer, int mcuRow, boolean isLastMcu)
    {
        byte[][] samples;

        idct = new IDCT(getDecoderState());
        int outPos;
        int i;
        int blockRow, blockCol;
        int mcuBlocks;
        int invRow;

        // For X=100 and Hmax=2 the stride is 112, so each plane needs 112 bytes per sample row.
        int unpaddedWidth = JpegUtils.roundUp(decoderState.getJpegFrame().getX() & 0xffff,
                (JpegConstants.BlockSize) * decoderState.getJpegFrame().getHmax());

        for (i = 0; i < (getDecoderState().getJpegFrame().getComponentInfos().length); i++)
        {
            JpegComponentInfo c = getDecoderState().getJpegFrame().getComponentInfos()[i];

            // The last iMCU row may be partial. LastRowHeight from initialize limits how many
            // block rows are read from the grid.
            mcuBlocks = isLastMcu ? c.getLastRowHeight() : c.getV() & 0xff;

            for (blockRow = 0; blockRow < mcuBlocks; blockRow++)
            {
                for (blockCol = 0; blockCol < c.WidthInBlocks; blockCol++)
                {
                    // The grid row is mcuRow*V + blockRow, the same mapping the interleaved
                    // decoder uses when it stores blocks. The component id is passed to the IDCT
                    // together with the coefficients.
                    byte[] ibuff = idct.inverse(decompressedData[i][mcuRow * (c.getV() & 0xff) + blockRow][blockCol].getData(), c.getId() & 0xff);
                    samples = JpegBufferHelper.blockSquare(ibuff);

                    outPos = 0;
                    outPos += JpegConstants.BlockSize * blockCol;
                    // This is the offset of the block's top-left sample. Block column 3 in global
                    // block row 2, with a stride of 112, starts at 24 + 2*8*112 = 1816.
                    outPos += JpegConstants.BlockSize * (blockRow + (mcuRow * (c.getV() & 0xff))) * (unpaddedWidth);

                    for (invRow = 0; invRow < samples.length; invRow++)
                    {
                        // Each row of the square block is copied, and the offset then moves down
                        // one stride to the next sample row.
                        FastCopy.copy(samples[invRow], 0, buffer[0][i], outPos, samples[invRow].length);
                        outPos += unpaddedWidth;
                    }
                }
            }
        }
    }

    /**
     * Finds a scan component id in the frame by a linear search on the unsigned id and returns its
     * position. The first match wins, and an id missing from the frame fails loading.
     */
    private int getComponentIndex(int cId)
    {
        int cNo = 0;
        boolean found = false;

        for (int j = 0; j < getDecoderState().getJpegFrame().getComponentInfos().length; j++)
        {
            if ((getDecoderState().getJpegFrame().getComponentInfos()[j].getId() & 0xff) == cId)
            {
                cNo = j;
                found = true;
                break;
            }
        }

        if (!found)
        {
            throw new FrameworkException(StringExtensions.Empty, new ImageLoadException("Corrupted Jpeg scan component id definition. Cannot load image."));
        }

        return cNo;
    }

    /**
     * Built once and shared by every controller through prepareRangeLimitTable.
     */
    private static JpegRangeLimitTable jpegRangeLimitTable;

    /**
     * Lays out a 1408-byte table with the sample offset at 256. Indexes 256..511 hold 0..255,
     * indexes 512..895 hold 255, and indexes 896..1279 are cleared. Indexes 0..255 and 1280..1407
     * keep Java's zero default. A lookup at offset plus v therefore returns v for 0..255 and 255
     * for 256..639.
     */
    private static JpegRangeLimitTable initJpegRangeLimitTable()
    {
        JpegRangeLimitTable newTable = new JpegRangeLimitTable();

        byte[] table = new byte[(5 * 256) + 128];

        int offset = 256;
        newTable.setSampleRangeLimitOffset(offset);

        for (int i = 0; i <= 255; i++)
        {
            table[offset + i] = (byte) i;
        }

        offset += 128;
        for (int i = 128; i < 512; i++)
        {
            table[offset + i] = (byte) 255;
        }

        ArrayHelper.clear(table, offset + 512, 384);

        newTable.setTable(table);
        return newTable;

    }

    private void consumeDataInterleaved()
    {
        int mcuCol;
        int mcuRow;
        int cId;
        JpegComponentInfo c;

        // Holds one frame position per scan component, not one per block as in the scan's own
        // membership list.
        int[] mcuMembership = new int[getDecoderState().getJpegScan().Components.length];
        for (int componentNo = 0; componentNo < getDecoderState().getJpegScan().Components.length; componentNo++)
        {
            cId = getComponentIndex(getDecoderState().getJpegScan().Components[componentNo]);
            mcuMembership[componentNo] = cId;
            c = decoderState.getJpegFrame().getComponentInfos()[cId];

            // Each grid is allocated only once, so a later scan of the same component refines the
            // same blocks. V*totaliMCURows by H*mcusPerRow is never smaller than HeightInBlocks by
            // WidthInBlocks.
            if (decompressedData[cId] == null)
            {
                decompressedData[cId] = JpegBufferHelper.allocBlocksDataBlock((c.getV() & 0xff) * decoderState.getTotaliMCURows(), (c.getH() & 0xff) * decoderState.getMcusPerRow());
            }
        }


        for (mcuRow = 0; mcuRow < decoderState.getTotaliMCURows(); mcuRow++)
        {
            for (mcuCol = 0; mcuCol < decoderState.getMcusPerRow(); mcuCol++)
            {
                JpegMCU mcu = new JpegMCU(decoderState.getJpegScan().getBlocksInMcu());

                // Blocks are gathered component by component, row by row within each component's H
                // by V area. The write-back below must use exactly this order.
                int blocksInMcu = 0;
                for (int memberNo = 0; memberNo < mcuMembership.length; memberNo++)
                {
                    c = decoderState.getJpegFrame().getComponentInfos()[mcuMembership[memberNo]];

                    for (int blockRow = 0; blockRow < c.getMCUHeight(); blockRow++)
                    {
                        for (int blockCol = 0; blockCol < c.getMCUWidth(); blockCol++)
                        {
                            // MCURowsPeriMCURow is 1 for interleaved scans, so the grid row is
                            // mcuRow*V + blockRow. For mcuRow 3, V=2 and blockRow 1 this is row 7,
                            // and the column is mcuCol*H + blockCol.
                            DataBlock itemData = decompressedData[mcuMembership[memberNo]][(mcuRow * decoderState.getMCURowsPeriMCURow() * c.getMCUHeight()) + blockRow][blockCol + (mcuCol * c.getMCUWidth())];

                            // A cell that no earlier scan has written is null, so a new block is
                            // used and decodeMCU always gets a filled slot.
                            if (itemData == null)
                            {
                                itemData = new DataBlock();
                            }

                            mcu.getBlocks()[blocksInMcu] = itemData;
                            blocksInMcu++;
                        }
                    }
                }


                // A false result ends the whole scan. MCUs not yet reached keep whatever blocks
                // they already had.
                if (!entropyDecoder.decodeMCU(mcu))
                {
                    return;
                }

                // Every slot is copied back to its grid cell in the gathering order, because the
                // decoder may have replaced the block objects.
                blocksInMcu = 0;
                for (int memberNo = 0; memberNo < mcuMembership.length; memberNo++)
                {
                    c = decoderState.getJpegFrame().getComponentInfos()[mcuMembership[memberNo]];

                    for (int blockRow = 0; blockRow < c.getMCUHeight(); blockRow++)
                    {
                        for (int blockCol = 0; blockCol < c.getMCUWidth(); blockCol++)
                        {
                            decompressedData[mcuMembership[memberNo]][(mcuRow * decoderState.getMCURowsPeriMCURow() * c.getMCUHeight()) + blockRow][blockCol + (mcuCol * c.getMCUWidth())] = mcu.getBlocks()[blocksInMcu];
                            blocksInMcu++;
                        }
                    }
                }

            }
        }
    }

    /**
     * Decodes a one-component scan one block at a time. It covers only the component's own
     * HeightInBlocks by WidthInBlocks, not the padded grid.
     */
    private void consumeDataNonInterleaved()
    {
        int cId = decoderState.getJpegScan().getMCUMembership()[0];
        JpegComponentInfo c = decoderState.getJpegFrame().getComponentInfos()[cId];

        if (decompressedData[cId] == null)
        {
            // Uses the same grid size as the interleaved path, so both kinds of scan in a
            // progressive image share one grid.
            decompressedData[cId] = JpegBufferHelper.allocBlocksDataBlock((c.getV() & 0xff) * decoderState.getTotaliMCURows(), (c.getH() & 0xff) * decoderState.getMcusPerRow());
        }

        for (int blockRow = 0; blockRow < c.getHeightInBlocks(); blockRow++)
        {
            for (int blockCol = 0; blockCol < c.WidthInBlocks; blockCol++)
            {
                JpegMCU mcu = new JpegMCU(1);
                DataBlock blockData = decompressedData[cId][blockRow][blockCol];

                if (blockData == null)
                {
                    blockData = new DataBlock();
                }

                mcu.getBlocks()[0] = blockData;
                entropyDecoder.decodeMCU(mcu);

                // The slot is written back because the decoder may have replaced the block object.
                decompressedData[cId][blockRow][blockCol] = mcu.getBlocks()[0];
            }
        }
    }
}
