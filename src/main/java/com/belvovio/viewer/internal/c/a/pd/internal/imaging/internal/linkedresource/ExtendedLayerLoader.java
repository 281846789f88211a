/*
 * Parses one structured record into a ColorBalanceBlock by walking a fixed sequence of sections.
 * These are a 12-byte block header carrying the record length, a 54-byte fixed header, a counted
 * list of channel records, a counted list of 26-byte tone ranges, a 28-byte merged header, a
 * counted list of 4-byte character entries, and whatever bytes remain up to the declared length.
 * The position right after the block header anchors that last step, so each earlier section must
 * consume exactly its own bytes for the remainder to come out right. tryRead only checks the
 * signature and key.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.linkedresource;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.RecordReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.StreamUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.CharacterEntry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ChannelRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ColorBalanceBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdresources.ToneRange;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class ExtendedLayerLoader implements RecordReader {
    /**
     * Size of the fixed header: 2 (mode) + 6 × 8 (coefficients) + 2 (precision) + 2 (channel
     * count) = 54 bytes.
     */
    public static final int HEADER_LENGTH = 54;
    public static final int CHANNEL_HEADER_LENGTH = 6;
    public static final int CHANNEL_DATA_LENGTH = 10;
    /**
     * Each tone range is 2 + 2 + 5 × 4 = 24 bytes of numbers plus two flag bytes at indices 24 and
     * 25, giving 26.
     */
    public static final int LAYER_RECORD_LENGTH = 26;
    /**
     * Merged header: a 2-byte flags field, six 4-byte ints and a 2-byte character count, so 2 + 24
     * + 2 = 28.
     */
    public static final int MERGED_HEADER_LENGTH = 28;
    public static final int PATH_RECORD_LENGTH = 12;
    public static final int PATH_NAME_LENGTH = 11;

    @Override
    public boolean tryRead(OffsetStream stream, int signature) {
        boolean recognized = false;
        // This local 8 shadows the class constant HEADER_LENGTH (54) inside tryRead only.
        final int HEADER_LENGTH = 8;
        byte[] headerBytes = new byte[HEADER_LENGTH];
        if (stream.read(headerBytes) == HEADER_LENGTH) {
            int sig = NumberConverter.readInt(headerBytes, 0);
            int key = NumberConverter.readInt(headerBytes, 4);
            recognized = (sig == 0x3842494D) && (0x74795368 == key);
        }
        return recognized;
    }

    @Override
    public RecordHeader read(OffsetStream stream, int signature) {
        // The record length is the third int of the block header.
        byte[] headerBytes1 = StreamUtils.readBytes(stream, PATH_RECORD_LENGTH);
        final int INT_SIZE = 4;
        // The length is measured from the position captured on the next line, not from the start
        // of the 12-byte header.
        int length = NumberConverter.readInt(headerBytes1, INT_SIZE * 2);

        long expectedStartPos = stream.getPosition();

        byte[] headerBytes2 = StreamUtils.readBytes(stream, HEADER_LENGTH);
        int pos = 0;
        ColorBalanceBlock layer = new ColorBalanceBlock();
        layer.setMode(NumberConverter.readShort(headerBytes2, pos)); pos += 2;
        
        double[] transform = new double[6];
        for (int i = 0; i < transform.length; i++) {
            transform[i] = NumberConverter.readDouble(headerBytes2, pos); pos += 8;
        }
        layer.setCoefficients(transform);
        
        layer.setPrecision(NumberConverter.readShort(headerBytes2, pos)); pos += 2;

        short channelCount = NumberConverter.readShort(headerBytes2, pos); pos += 2;
        // A negative count read from the file makes this allocation throw
        // NegativeArraySizeException; a count of zero gives an empty array.
        ChannelRecord[] channels = new ChannelRecord[channelCount];
        for (int i = 0; i < channelCount; i++) {
            // Each channel is read as a 6-byte id and length, then three longs via
            // StreamUtils.readLong, then a 10-byte block holding a short and two ints.
            byte[] channelHeaderBytes = StreamUtils.readBytes(stream, CHANNEL_HEADER_LENGTH);
            pos = 0;            
            ChannelRecord channel = new ChannelRecord();
            channel.setId(NumberConverter.readShort(channelHeaderBytes, pos)); pos += 2;
            channel.setLength(NumberConverter.readInt(channelHeaderBytes, pos)); pos += 4;
            
            channel.setKeyValue(StreamUtils.readLong(stream));
            
            channel.setFillKey(StreamUtils.readLong(stream));
            
            channel.setClipKey(StreamUtils.readLong(stream));            
            
            byte[] channelDataBytes = StreamUtils.readBytes(stream, CHANNEL_DATA_LENGTH);
            pos = 0;            
            channel.setMinimum(NumberConverter.readShort(channelDataBytes, pos)); pos += 2;
            channel.setMaximum(NumberConverter.readInt(channelDataBytes, pos)); pos += 4;
            channel.setCenter(NumberConverter.readInt(channelDataBytes, pos)); pos += 4;
            channels[i] = channel;
        }
        layer.setLayers(channels);

        final int TONE_RANGE_COUNT_LENGTH = 2;
        byte[] toneRangeCountBytes = StreamUtils.readBytes(stream, TONE_RANGE_COUNT_LENGTH);
        short toneRangeCount = NumberConverter.readShort(toneRangeCountBytes, 0);
        ToneRange[] toneRanges = new ToneRange[toneRangeCount];
        for (int i = 0; i < toneRangeCount; i++) {
            ToneRange toneRange = new ToneRange();
            byte[] toneRangeBytes = StreamUtils.readBytes(stream, LAYER_RECORD_LENGTH);
            pos = 0;
            // The start index is read unsigned and then cast back to short, so values above 32767
            // end up negative in the short field.
            toneRange.setStartIndex((short) NumberConverter.readUnsignedShort(toneRangeBytes, pos)); pos += 2;
            toneRange.setEndIndex(NumberConverter.readShort(toneRangeBytes, pos)); pos += 2;
            toneRange.setLowerBound(NumberConverter.readInt(toneRangeBytes, pos)); pos += 4;
            toneRange.setUpperBound(NumberConverter.readInt(toneRangeBytes, pos)); pos += 4;
            toneRange.setCenterValue(NumberConverter.readInt(toneRangeBytes, pos)); pos += 4;
            toneRange.setSpread(NumberConverter.readInt(toneRangeBytes, pos)); pos += 4;
            toneRange.setWeight(NumberConverter.readInt(toneRangeBytes, pos)); pos += 4;
            toneRange.setEnabled((toneRangeBytes[24] & 0xFF) > 0);
            // toneRangeBytes.length - 1 is index 25, the byte right after the enabled flag.
            toneRange.setLocked((toneRangeBytes[toneRangeBytes.length - 1] & 0xFF) > 0);

            toneRanges[i] = toneRange;
        }
        layer.setToneRanges(toneRanges);

        byte[] mergedHeaderBytes = StreamUtils.readBytes(stream, MERGED_HEADER_LENGTH);
        pos = 0;
        layer.setFlags(NumberConverter.readShort(mergedHeaderBytes, pos)); pos += 2;
        layer.setLeft(NumberConverter.readInt(mergedHeaderBytes, pos)); pos += 4;
        layer.setTop(NumberConverter.readInt(mergedHeaderBytes, pos)); pos += 4;
        layer.setRight(NumberConverter.readInt(mergedHeaderBytes, pos)); pos += 4;
        layer.setBottom(NumberConverter.readInt(mergedHeaderBytes, pos)); pos += 4;
        layer.setResolution(NumberConverter.readInt(mergedHeaderBytes, pos)); pos += 4;
        layer.setSamples(NumberConverter.readInt(mergedHeaderBytes, pos)); pos += 4;
        short charCount = NumberConverter.readShort(mergedHeaderBytes, pos); pos += 2;

        // Skip four bytes before the character entries
        StreamUtils.readBytes(stream, 4);
        
        // Each character entry occupies 4 bytes, but only its first two are decoded as a UTF-16
        // code unit; pos steps by 4 to pass over the other two. For example, 3 entries read 12
        // bytes.
        byte[] charBytes = StreamUtils.readBytes(stream, 4L * charCount);
        pos = 0;
        CharacterEntry[] charEntries = new CharacterEntry[charCount];
        for (int i = 0; i < charCount; i++) {
            CharacterEntry charEntry = new CharacterEntry();
            charEntry.setCharacter((char) (NumberConverter.readShort(charBytes, pos) & 0xFFFF)); pos += 4;
            charEntries[i] = charEntry;
        }
        layer.setCharacterEntries(charEntries);

        // The rest of the record up to its declared length
        int bytesToSkip = (int) (expectedStartPos + length - stream.getPosition());
        headerBytes2 = StreamUtils.readBytes(stream, bytesToSkip);
        pos = 0;
        layer.setAlpha(NumberConverter.readShort(headerBytes2, pos));
        // These fixed offsets assume the tail holds at least 32 bytes; a shorter tail throws
        // ArrayIndexOutOfBoundsException. Each value is one unsigned byte taken from an odd
        // offset.
        layer.setBeta((short) (headerBytes2[25] & 0xFF));
        layer.setGamma((short) (headerBytes2[27] & 0xFF));
        layer.setDelta((short) (headerBytes2[29] & 0xFF));
        layer.setEpsilon((short) (headerBytes2[31] & 0xFF));
        // The whole tail is kept as raw data, including the bytes already decoded above.
        layer.setRawData(headerBytes2);

        return layer;
    }
}
