package com.belvovio.viewer.internal.components.imaging.core.engine.channelpacking;

import com.belvovio.viewer.internal.components.imaging.core.engine.common.MathUtils;
import com.belvovio.viewer.internal.components.imaging.core.engine.conversion.NumberConverter;
import com.belvovio.viewer.internal.components.imaging.core.engine.converters.ChannelPacker;
import com.belvovio.viewer.internal.components.imaging.core.engine.exceptions.ArgumentException;
import com.belvovio.viewer.internal.components.imaging.core.engine.rawdata.RawDataAccessor;

/**
 Class packing pixel channels.
 */
public class BitChannelPacker implements ChannelPacker {

    // sum of channel bits
    private int totalBits = 0;

    // array of channels' bits depths
    private final int[] channelBitDepths;

    // array of channels' conversion functions
    private final double[] conversionFunctions;

    // number of bits currently held in the accumulator
    private int accumulatedBits;

    // accumulated pixel bits
    private int accumulator;

    // current bit position in the source byte (0 to 7)
    private int bitPosition;

    /**
     Creates a new instance of {BitChannelPacker}

     @param channelBits               The array of channels' bits depths.
     @param channelConversionFunction The array of channels' conversion functions.
     */
    public BitChannelPacker(int[] channelBits, double[] channelConversionFunction) {
        // Each channel needs exactly one conversion factor, so arrays of different lengths are
        // rejected before any field is set.
        if (channelBits.length != channelConversionFunction.length)
            throw new ArgumentException("The channelBits and channelConversionFunction lengths are different.");

        // Both arrays are kept by reference, so later changes by the caller affect packing and are
        // visible through getChannelBits.
        this.channelBitDepths = channelBits;
        this.conversionFunctions = channelConversionFunction;

        // Only the low 16 bits of each depth are counted, the same masking unpack applies.
        // Example: depths {5, 6, 5} give totalBits 16.
        for (int i = 0; i < channelBits.length; i++)
            this.totalBits += channelBits[i] & 0xFFFF;
    }

    @Override
    public final int[] getChannelBits() {
        return this.channelBitDepths;
    }

    /**
     Reset state of current instance.
     */
    @Override
    public void reset() {
        this.accumulatedBits = 0;
        this.accumulator = 0;
        this.bitPosition = 0;
    }

    /**
     Converts passed data into pixel.

     @param sourceData   Source data.
     @param sourceOffset Offset position in source data.
     @return Reference to converted data.
     */
    @Override
    public final byte[] convert(RawDataAccessor sourceData, int[] sourceOffset) {
        // The result holds one byte per channel, whatever the channel depth.
        byte[] result = new byte[this.channelBitDepths.length];
        unpack(result, sourceData, sourceOffset, this.bitPosition, 1);
        return result;
    }

    @Override
    public void skip(RawDataAccessor sourceData, int sourceOffset, int bitOffset, int pixelCount) {
        // No data is read here; only the bit phase inside the current byte is kept. Example: 3
        // pixels of 12 bits from bit offset 4 give (36 + 4) % 8 = 0.
        this.bitPosition = (int) (((long) pixelCount * this.totalBits + bitOffset) % 8L);
    }

    protected int getPreviousValue(int channel) {
        return 0;
    }

    protected void setPreviousValue(int channel, byte value) {
    }

    protected final void unpack(byte[] destData, RawDataAccessor src, int[] sourceOffset,
                                int currentBitPosition, int pixelCount) {
        int beginBitPosition = currentBitPosition;

        // Bits before currentBitPosition are already consumed. Example: position 3 gives mask
        // 0x1F, keeping the low 5 bits of the byte.
        int mask = (1 << (8 - currentBitPosition)) - 1;
        // Despite the name, this counts source bits: pixelCount times totalBits.
        int sourceRawBytesLeft = (int) ((long) pixelCount * this.totalBits);

        // read bytes
        while (sourceRawBytesLeft > 0) {
            // The channel index advances inside the extraction loop below, not in this header.
            for (int channel = 0; channel < this.channelBitDepths.length; ) {
                // each channel is written into the accumulator registers
                int channelBits = this.channelBitDepths[channel] & 0xFFFF;

                // load current channel value
                while (this.accumulatedBits < channelBits) {
                    // Shift out room for the unread bits of the current byte, then OR those bits
                    // in.
                    this.accumulator <<= (8 - beginBitPosition);
                    this.accumulator |= (src.getByte(sourceOffset[0]) & 0xFF) & mask;

                    // update position in bits
                    int bitsLoaded = MathUtils.min(8 - beginBitPosition,
                            sourceRawBytesLeft);
                    // When fewer bits are needed than the byte still holds, the trailing bits are
                    // dropped. Example: position 2 with 3 bits needed shifts right by 3.
                    if (beginBitPosition + bitsLoaded < 8) {
                        this.accumulator >>= 8 - beginBitPosition - bitsLoaded;
                    }

                    // update loaded and apply to current position (if needed)
                    this.accumulatedBits += bitsLoaded;
                    sourceRawBytesLeft -= bitsLoaded;
                    beginBitPosition += bitsLoaded;

                    // After a whole byte the next one is read from bit 0 with no mask, and the
                    // shared offset advances so the caller sees it.
                    if (beginBitPosition == 8) {
                        beginBitPosition = 0;
                        mask = ~0;
                        sourceOffset[0]++;
                    } else {
                        mask = (1 << (8 - beginBitPosition)) - 1;
                    }
                }

                // copy data raw to output array
                while (this.accumulatedBits >= channelBits) {
                    // extract channel from the accumulator and write raw down
                    int channelValue = (this.accumulator >> (this.accumulatedBits - channelBits))
                            & ((1 << channelBits) - 1);

                    // Scales the raw value and rounds half up, then adds the previous value; the
                    // base class returns 0, so only subclasses accumulate. The byte cast wraps
                    // sums modulo 256.
                    int rgb = NumberConverter.toInt32(channelValue * this.conversionFunctions[channel] + 0.5)
                            + this.getPreviousValue(channel);
                    setPreviousValue(channel, (byte) rgb);
                    // A null destination advances the state without writing output.
                    if (destData != null)
                        destData[channel] = (byte) rgb;

                    // move index on next channel
                    channel++;
                    this.accumulatedBits -= channelBits;
                    if (channel == this.channelBitDepths.length)
                        break;

                    channelBits = this.channelBitDepths[channel] & 0xFFFF;
                }

            }
        }

        // store current bit position
        this.bitPosition = beginBitPosition;
    }
}
