/*
 * Reads and writes the body of a JPEG start-of-scan segment and carries its fields: component ids,
 * spectral start and end, and an approximation byte whose two nibbles are exposed separately.
 * readScanHeader checks each id against the components of a FrameHeader2 and stores the byte that
 * follows each id on that component through setPacked. writeScanHeader instead uses each
 * componentIds entry as an index into those components. The coefficient array and the three DC
 * predictor values are only held and exposed here.
 */
package com.belvovio.viewer.internal.jpeg2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwException;
import com.belvovio.viewer.internal.c.a.cd.g.lzw.exceptions.LzwFormatException;

public class ScanHeader {

    public int[] componentIds;
    public byte approximation;
    /**
     * Defaults to 63, the last index of a 64-entry block, for instances built by the no-argument
     * constructor.
     */
    public byte spectralEnd = 63;
    public byte spectralStart;
    private int[] coefficients = new int[10];

    private int dcPredictorFirst;
    private int dcPredictorSecond;
    private int dcPredictorThird;

    /**
     * Allocates a zero-filled id array of componentCount entries.
     */
    public ScanHeader(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int componentCount) {
        this(spectralStart, spectralEnd, approxHigh, approxLow, new int[componentCount]);
    }

    public ScanHeader(byte spectralStart, byte spectralEnd, int approxHigh, int approxLow, int[] componentIds) {
        this.setApproxHigh(approxHigh);
        this.setApproxLow(approxLow);
        this.spectralStart = spectralStart;
        this.spectralEnd = spectralEnd;
        this.componentIds = componentIds;
    }

    public ScanHeader() {
    }

    public int getApproxHigh() {
        // An approximation of 0x21 gives 2 here and 1 from getApproxLow.
        return (((this.approximation & 0xff) >> 4) & 0xff);
    }

    public void setApproxHigh(int approxHigh) {
        this.approximation = (byte) ((this.approximation & 0xff) | (approxHigh << 4));
    }

    public int getApproxLow() {
        return (this.approximation & 0xf);
    }

    public void setApproxLow(int approxLow) {
        // Keeps the current high nibble and ORs approxLow into the low one.
        this.approximation = (byte) ((this.approximation & 0xf0) | approxLow);
    }

    public int[] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[] coefficients) {
        this.coefficients = coefficients;
    }

    public int getDcPredictorFirst() {
        return dcPredictorFirst;
    }

    public void setDcPredictorFirst(int dcPredictorFirst) {
        this.dcPredictorFirst = dcPredictorFirst;
    }

    public int getDcPredictorSecond() {
        return dcPredictorSecond;
    }

    public void setDcPredictorSecond(int dcPredictorSecond) {
        this.dcPredictorSecond = dcPredictorSecond;
    }

    public int getDcPredictorThird() {
        return dcPredictorThird;
    }

    public void setDcPredictorThird(int dcPredictorThird) {
        this.dcPredictorThird = dcPredictorThird;
    }

    public static ScanHeader readScanHeader(JpegBitReader bitReader, FrameHeader2 frameHeader) {
        ScanHeader header = new ScanHeader();
        // Skips the two-byte segment length; the count byte read next sizes componentIds.
        bitReader.skip(2);
        int num = 0;
        int[] innerBox0 = {num};
        bitReader.readByte(innerBox0);
        num = innerBox0[0];
        int num2 = num;
        header.componentIds = new int[num2];
        for (int i = 0; i < num2; i++) {
            int componentId = 0;
            int[] innerBox1 = {componentId};
            bitReader.readByte(innerBox1);
            componentId = innerBox1[0];
            int num5 = componentId;

            // check that component id is defined in header
            boolean success = false;
            int frameComponent = 0;
            FrameHeader[] components = frameHeader.getComponents();
            // Takes the first frame component whose getQuantId matches the id that was read; if
            // none matches, the scan is rejected as corrupt.
            for (int k = 0; k < components.length; k++) {
                FrameHeader component = components[k];
                if (((((int) component.getQuantId()) & 0xff)) == num5) {
                    success = true;
                    frameComponent = k;
                    break;
                }
            }
            if (!success) {
                throw new LzwException(Strings.loadError,
                        new LzwFormatException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            header.componentIds[i] = num5;
            int num6 = 0;
            int[] innerBox2 = {num6};
            bitReader.readByte(innerBox2);
            num6 = innerBox2[0];
            int num7 = num6;
            // The byte that follows each id is stored on the matched frame component, not on this
            // header.
            components[frameComponent].setPacked((byte) (num7) & 0xff);
        }
        // The last three bytes are taken in order as spectral start, spectral end and
        // approximation.
        int zero = 0, spectralStart = 0, spectralEnd = 0, approximation = 0;
        int[] innerBox3 = {zero};
        bitReader.readByte(innerBox3);
        zero = innerBox3[0];
        spectralStart = zero;
        int[] innerBox4 = {zero};
        bitReader.readByte(innerBox4);
        zero = innerBox4[0];
        spectralEnd = zero;
        int[] innerBox5 = {zero};
        bitReader.readByte(innerBox5);
        zero = innerBox5[0];
        approximation = zero;
        header.spectralStart = (byte) spectralStart;
        header.spectralEnd = (byte) spectralEnd;
        header.approximation = (byte) approximation;
        return header;
    }

    public static void writeScanHeader(JpegStreamWriter writer, FrameHeader2 frameHeader, ScanHeader scanHeader) {
        writer.writeSingleByte((byte) 0xff);
        writer.writeSingleByte((byte) 0xda);
        // The segment length counts itself, the count byte, two bytes per component and the three
        // trailing bytes, so 3 components give 6 + 6 = 12.
        writer.writeShort(6 + 2 * scanHeader.componentIds.length & 0xffff);
        writer.writeSingleByte((byte) scanHeader.componentIds.length);
        FrameHeader[] components = frameHeader.getComponents();
        for (int i = 0; i < scanHeader.componentIds.length; i++) {
            // Here componentIds holds frame component indices, not the ids that readScanHeader
            // stores; an index outside the frame's component array aborts the save.
            if (scanHeader.componentIds[i] < 0 || scanHeader.componentIds[i] >= components.length) {
                throw new LzwException(Strings.loadError,
                        new LzwFormatException("Corrupted Jpeg scan component id definition. Cannot save image."));
            }
            writer.writeSingleByte(components[scanHeader.componentIds[i]].getQuantId());
            // Packs the two nibbles into one byte, so high 1 and low 2 write 0x12.
            writer.writeSingleByte((byte) (
                    ((components[scanHeader.componentIds[i]].getNibbleHigh() & 0xff) << 4) + (components[scanHeader.componentIds[i]].getNibbleLow() & 0xff)));
        }
        writer.writeSingleByte(scanHeader.spectralStart);
        writer.writeSingleByte(scanHeader.spectralEnd);
        writer.writeSingleByte(scanHeader.approximation);
    }
}
