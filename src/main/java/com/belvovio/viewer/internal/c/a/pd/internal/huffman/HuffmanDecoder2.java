/*
 * Decodes one MCU of Huffman-coded JPEG data per decodeScan call into a CoefficientBlock for each
 * frame component, using the bit reading helpers and DC predictors inherited from
 * HuffmanDecoderBase. reset has to run before decoding, because it fills the per-component DC and
 * AC table slots from the decoder's Huffman tables and restores the restart countdown. Bit state
 * lives in bitBuffer and reaches the base helpers through one-element arrays. restartCounter
 * counts MCUs so that, once the interval is used up, a restart marker is read and the DC
 * predictors are cleared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.huffman;

import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.BlockBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.CoefficientBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ComponentInfo;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.JpegLimits;
import com.belvovio.viewer.internal.c.a.pd.internal.jpeg2.ZigZag;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;

/**
 * Huffman Decoder
 */
public class HuffmanDecoder2 extends HuffmanDecoderBase
{
    /**
     * AC Huffman tables
     */
    private final HuffmanTable[] acTables;

    /**
     * DC Huffman tables
     */
    private final HuffmanTable[] dcTables;

    /**
     * Restart marker counter
     */
    private int restartCounter;
    /**
     * Buffered entropy bits as the base class helpers use them: numerator holds the bits read so
     * far, and denominator holds the count still unread at its low end.
     */
    private IntPair bitBuffer = new IntPair();

    /**
     * Create an instance of {@link HuffmanDecoder2}.
     *
     * @param decodeContext The decode context.
     */
    public HuffmanDecoder2(ImageDecoder decodeContext)
    {
        super(decodeContext);
        this.context = decodeContext;
        dcTables = new HuffmanTable[10];
        acTables = new HuffmanTable[10];
        // Counts down MCUs until the next restart marker; it stays zero when restarts are off.
        restartCounter = this.context.getRestartInterval();
        bitBuffer = new IntPair();
    }

    /**
     * Decode the images next scan.
     *
     * @param blockBuffer The buffer that receives the scan data.
     * @return Returns whether the scan was successfully decoded.
     */
    @Override
    public boolean decodeScan(BlockBuffer blockBuffer)
    {
        CoefficientBlock[] blocks = blockBuffer.getBlocks();

        // Once the interval's MCUs are used up, the marker must be consumed before this MCU's
        // bits. With interval 2, the third call reads the marker, resets the counter to 2 and
        // leaves it at 1.
        if (context.getRestartInterval() != 0 && restartCounter == 0)
        {
            readRestartMarker();
        }

        for (int i = 0; i < context.getFrame().getComponentCount(); i++)
        {
            // Slot i follows the frame's component order, which matches the table slots that reset
            // fills.
            blocks[i] = new CoefficientBlock();
            int length = 0;

            // Decode DC
            int[] valRef = new int[]{length};
            IntPair[] bitRef = new IntPair[]{bitBuffer};

            // The DC symbol is the bit length of the difference from the previous DC value; zero
            // means a zero difference with no extra bits.
            boolean decodeDC = !decodeValue(dcTables[i], valRef, bitRef);
            length = valRef[0];
            bitRef[0].copyTo(bitBuffer);
            if (decodeDC)
            {
                return false;
            }
            if (length != 0)
            {
                bitRef[0] = bitBuffer;
                boolean ensureBits = !ensureBits(length, bitRef);
                bitRef[0].copyTo(bitBuffer);
                if (ensureBits)
                {
                    return false;
                }
                bitRef[0] = bitBuffer;
                int readBits = readBits(length, bitRef);
                bitRef[0].copyTo(bitBuffer);
                // adjustCode turns the raw bits into the signed difference.
                length = adjustCode(readBits, length);
            }

            int componentId = context.getFrame().getComponentIds()[i];
            // The id indexes dcPredictors, so an out-of-range id ends the scan as a failure
            // instead of throwing.
            if (componentId < 0 || componentId >= dcPredictors.length)
            {
                return false;
            }
            // DC is coded as a difference, so the absolute value is this component's previous
            // value plus the difference, and it is stored back for the next block.
            length = length + dcPredictors[componentId];
            dcPredictors[componentId] = length;
            blocks[i].getCoefficients()[0] = (short) length;

            int actLength = length;
            for (int index = 1; index < JpegLimits.BlockArea; index++)
            {
                valRef[0] = actLength;
                bitRef[0] = bitBuffer;
                boolean decode = !decodeValue(acTables[i], valRef, bitRef);
                int num = valRef[0];
                bitRef[0].copyTo(bitBuffer);
                if (decode)
                {
                    return false;
                }

                // Each AC symbol packs a run of zero coefficients in its high nibble and the bit
                // length of the next nonzero coefficient in its low nibble; for example, 0x23
                // skips two zeros and reads three bits.
                int zeros = num >> 4;
                int bits = num & 0xf;
                if (bits != 0)
                {
                    // Skipped positions keep the zero they got from the new block. A run that goes
                    // past the block end is treated as corrupt data.
                    index += zeros;
                    if (index >= JpegLimits.BlockArea)
                    {
                        return false;
                    }

                    bitRef[0] = bitBuffer;
                    boolean ensureBits = !ensureBits(bits, bitRef);
                    bitRef[0].copyTo(bitBuffer);
                    if (ensureBits)
                    {
                        return false;
                    }

                    bitRef[0] = bitBuffer;
                    int readBits = readBits(bits, bitRef);
                    bitRef[0].copyTo(bitBuffer);

                    actLength = adjustCode(readBits, bits);
                    // index counts in zigzag order, so ZigZag.ORDER maps it to the natural
                    // position in the block.
                    blocks[i].getCoefficients()[ZigZag.ORDER[index]] = (short) actLength;
                }
                else
                {
                    // With size zero, run 15 (0xF0) means sixteen zeros: 15 here plus the loop's
                    // own step. Any other run ends the block and leaves the rest zero.
                    if (zeros != 0x0F)
                    {
                        break;
                    }
                    index += 0x0F;
                }
            }
        }

        blockBuffer.setBlocks(blocks);
        // Decremented on every MCU, even with restarts off, since the counter is only checked when
        // the interval is nonzero.
        restartCounter--;
        return true;
    }

    /**
     * Set decoder status to default state
     */
    @Override
    public void reset()
    {
        for (int i = 0; i < context.getFrame().getComponentCount(); i++)
        {
            int idx = getContext().getFrame().getComponentIds()[i];
            // The component is looked up by its id, while its tables are stored by its position i
            // in the frame.
            ComponentInfo component = context.getFrameHeader().getComponents()[idx];

            for(HuffmanTable huffmanTable : context.getHuffmanTables().getValues())
            {
                // Class 1 marks AC tables and any other class is treated as DC. A table matches
                // when its id equals the component's horizontal sampling value (AC) or vertical
                // sampling value (DC); if several match, the last one in the collection wins.
                if ((huffmanTable.getTableClass() & 0xFF) == 1)
                {
                    // AC table
                    if ((huffmanTable.getId() & 0xFF) == (component.getHorizontalSampling() & 0xFF))
                    {
                        acTables[i] = huffmanTable;
                    }
                }
                else
                {
                    // DC table
                    if ((huffmanTable.getId() & 0xFF) == (component.getVerticalSampling() & 0xFF))
                    {
                        dcTables[i] = huffmanTable;
                    }
                }
            }
        }

        restartCounter = context.getRestartInterval();
        // A fresh buffer drops any bits left over from an earlier scan.
        bitBuffer = new IntPair();
    }

    private void readRestartMarker()
    {
        // Bits left before the marker are padding, so they are discarded by zeroing the count.
        bitBuffer.denominator = 0;
        restartCounter = context.getRestartInterval();
        byte marker = bitStream.readMarker();
        // Only RST0 to RST7 (0xD0 to 0xD7) are accepted; any other marker throws
        // ArgumentException2.
        if ((marker & 0xFF) < 0xd0 || (marker & 0xFF) > 0xd7)
        {
            throw new ArgumentException2("Invalid jpeg marker");
        }

        // After a restart, every component's DC prediction starts again from zero.
        for (int i = 0; i < dcPredictors.length; i++)
        {
            dcPredictors[i] = 0;
        }
    }
}
