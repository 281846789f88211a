/*
 * Holds the fields of a JPEG scan header and moves them to and from a byte stream. read parses the
 * component count, each component selector with its table byte, then the spectral start, spectral
 * end and successive-approximation bytes. write emits the same layout after two marker bytes and a
 * length. The successive-approximation byte packs two 4-bit values, which the high and low
 * accessors expose.
 */
package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpBadValueException;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ScanHeader
{
    /**
     * read fills this with component identifiers as found in the stream; write uses each entry as
     * an index into the frame's component array.
     */
    public int[] scanComponents;
    /**
     * The upper nibble is the high value and the lower nibble the low value; for example 0x21
     * means high 2, low 1.
     */
    public byte successiveApproximation;
    public byte spectralEnd;
    public byte spectralStart;
    private int[] dcPredictors;
    private int eobRun;
    private int restartCount;
    private int bitCount;
    
    /**
     * Allocates ncomps zeroed entries, so every entry refers to component 0 until the caller fills
     * it.
     */
    public ScanHeader(final byte ss, final byte se, final int prev, final int current, final int ncomps) {
        this(ss, se, prev, current, new int[ncomps]);
    }
    
    public ScanHeader(final byte ss, final byte se, final int prev, final int current, final int[] components) {
        this.spectralEnd = 63;
        this.dcPredictors = new int[10];
        // Both nibbles start at zero, so the byte becomes prev << 4 | current; prev 2 with current
        // 1 gives 0x21.
        this.setSuccessiveHigh(prev);
        this.setSuccessiveLow(current);
        this.spectralStart = ss;
        this.spectralEnd = se;
        this.scanComponents = components;
    }
    
    public ScanHeader() {
        this.spectralEnd = 63;
        this.dcPredictors = new int[10];
    }
    
    public final int getSuccessiveHigh() {
        // Masks to unsigned before shifting, so a byte above 127 yields 8..15 rather than a
        // negative value.
        return (byte)((this.successiveApproximation & 0xFF) >> 4) & 0xFF;
    }
    
    public final void setSuccessiveHigh(final int value) {
        this.successiveApproximation = (byte)((this.successiveApproximation & 0xFF) | value << 4);
    }
    
    public final int getSuccessiveLow() {
        return (byte)((this.successiveApproximation & 0xFF) & 0xF) & 0xFF;
    }
    
    public final void setSuccessiveLow(final int value) {
        this.successiveApproximation = (byte)((this.successiveApproximation & 0xFF & 0xF0) | value);
    }
    
    public final int[] getDcPredictors() {
        return this.dcPredictors;
    }
    
    public final void setDcPredictors(final int[] value) {
        this.dcPredictors = value;
    }
    
    public final int getEobRun() {
        return this.eobRun;
    }
    
    public final void setEobRun(final int value) {
        this.eobRun = value;
    }
    
    public final int getRestartCount() {
        return this.restartCount;
    }
    
    public final void setRestartCount(final int value) {
        this.restartCount = value;
    }
    
    public final int getBitCount() {
        return this.bitCount;
    }
    
    public final void setBitCount(final int value) {
        this.bitCount = value;
    }
    
    /**
     * Parses the stream after the two bytes it skips. For each scan component it stores the byte
     * that follows the selector on the matching frame component through setPackedPair.
     */
    public static ScanHeader read(final JpegReader reader, final FrameHeader frame) {
        final ScanHeader sos = new ScanHeader();
        reader.skipBytes(2);
        final int[] udctmp = {0};
        reader.readUInt8(udctmp);
        final int num = udctmp[0];
        sos.scanComponents = new int[num];
        for (int i = 0; i < num; ++i) {
            int compIndex = 0;
            final int[] udtvalue = {0};
            reader.readUInt8(udtvalue);
            final int compSpec = udtvalue[0];
            boolean foundComp = false;
            // Matches on the frame component's getMode() value; when several share an identifier,
            // the first one wins.
            for (int comp = 0; comp < frame.getComponents().length; ++comp) {
                if ((frame.getComponents()[comp].getMode() & 0xFF) == compSpec) {
                    foundComp = true;
                    compIndex = comp;
                    break;
                }
            }
            // An identifier that matches no frame component stops loading with an exception.
            if (!foundComp) {
                throw new XmpRuntimeException(StringUtil.DEFAULT_FONT, new XmpBadValueException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            sos.scanComponents[i] = compSpec;
            byte udtmp = 0;
            final int[] udctmp2 = {0};
            reader.readUInt8(udctmp2);
            udtmp = (byte)udctmp2[0];
            frame.getComponents()[compIndex].setPackedPair(udtmp & 0xFF);
        }
        byte ss = 0;
        byte se = 0;
        byte a = 0;
        final int[] udtvalue2 = {0};
        reader.readUInt8(udtvalue2);
        // The casts keep the raw bits, so values above 127 are stored as negative bytes and write
        // puts them back unchanged.
        ss = (byte)udtvalue2[0];
        final int[] udtvalue3 = {0};
        reader.readUInt8(udtvalue3);
        se = (byte)udtvalue3[0];
        final int[] udtvalue4 = {0};
        reader.readUInt8(udtvalue4);
        a = (byte)udtvalue4[0];
        sos.spectralStart = ss;
        sos.spectralEnd = se;
        sos.successiveApproximation = a;
        return sos;
    }
    
    public static void write(final JpegWriter writer, final FrameHeader frameInfo, final ScanHeader scanInfo) {
        writer.writeByte((byte)255);
        writer.writeByte((byte)218);
        final int componentCount = scanInfo.scanComponents.length;
        final int huffDataLength = 2 * componentCount;
        // Counts every byte written after the marker: 2 for the length itself, 1 for the count, 2
        // per component and 3 trailing bytes. Three components give 12.
        final int segmentLength = huffDataLength + 6;
        writer.writeShort(segmentLength & 0xFFFF);
        writer.writeByte((byte)componentCount);
        for (int i = 0; i < scanInfo.scanComponents.length; ++i) {
            final int iComp = scanInfo.scanComponents[i];
            final DecoderState comp = frameInfo.getComponents()[iComp];
            // Rebuilds the table byte from the component's two nibbles, with the high one in bits
            // 4 to 7.
            final byte spec = (byte)((comp.getHighNibble() & 0xFF) << 4 | (comp.getLowNibble() & 0xFF));
            writer.writeByte(comp.getMode());
            writer.writeByte(spec);
        }
        writer.writeByte(scanInfo.spectralStart);
        writer.writeByte(scanInfo.spectralEnd);
        writer.writeByte(scanInfo.successiveApproximation);
    }
}
