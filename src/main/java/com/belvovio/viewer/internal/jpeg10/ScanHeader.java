/*
 * Holds one JPEG start-of-scan header: the scan's component ids, spectral start and end, and a
 * byte whose two nibbles are read as DC and AC table ids. readScanHeader parses the segment from a
 * SegmentReader, checks each component against the FrameHeader and stores its table byte on the
 * matching frame component. writeScanHeader emits the marker, the length and the fields through a
 * JpegMarkerWriter. The values and last* fields are plain state behind accessors.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.core.lib.imaging.impl.util.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpBadParameterException;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;

public class ScanHeader
{
    /**
     * readScanHeader fills this with component ids, while writeScanHeader uses the entries as
     * indexes into the frame's components.
     */
    public int[] componentIds;
    public byte spectralStart;
    /**
     * Defaults to 63, the last of the 64 coefficient positions in a block.
     */
    public byte spectralEnd = 63;
    /**
     * DC table id in the high nibble and AC table id in the low nibble; readScanHeader stores the
     * raw final segment byte here.
     */
    public byte huffmanIds;
    private int[] values = new int[10];
    private int lastValue;
    private int lastIndex;
    private int lastCount;

    public ScanHeader(byte ss, byte se, int dcTableId, int acTableId, int scanComponentCount)
    {
        this(ss, se, dcTableId, acTableId, new int[scanComponentCount]);
    }

    public ScanHeader(byte ss, byte se, int dcTableId, int acTableId, int[] componentIds)
    {
        // On the zero field of a new instance, dc 1 and ac 2 give 0x12.
        this.setDcTable(dcTableId);
        this.setAcTable(acTableId);
        this.spectralStart = ss;
        this.spectralEnd = se;
        this.componentIds = componentIds;
    }

    public ScanHeader()
    {
    }

    public final int getDcTable()
    {
        // Unsigned high nibble: 0x27 gives 2.
        return (byte) ((this.huffmanIds & 0xFF) >> 4) & 0xFF;
    }

    public final void setDcTable(int value)
    {
        // ORs the id into the high nibble without clearing the old bits: 0x05 with value 2 gives
        // 0x25.
        huffmanIds = (byte) (huffmanIds & 0xFF | value << 4);
    }

    public final int getAcTable()
    {
        // Low nibble: 0x27 gives 7.
        return (byte) (this.huffmanIds & 0xFF & 0xF) & 0xFF;
    }

    public final void setAcTable(int value)
    {
        // Keeps the high nibble and replaces the low one: 0x25 with value 7 gives 0x27.
        huffmanIds = (byte) (huffmanIds & 0xFF & 0xF0 | value);
    }

    public final int[] getValues()
    {
        return values;
    }

    public final void setValues(int[] value)
    {
        values = value;
    }

    public final int getLastValue()
    {
        return lastValue;
    }

    public final void setLastValue(int value)
    {
        lastValue = value;
    }

    public final int getLastIndex()
    {
        return lastIndex;
    }

    public final void setLastIndex(int value)
    {
        lastIndex = value;
    }

    public final int getLastCount()
    {
        return lastCount;
    }

    public final void setLastCount(int value)
    {
        lastCount = value;
    }

    /**
     * The two skipped bytes line up with the length field that writeScanHeader writes after the
     * marker; then come a component count, a selector and table byte for each component, and the
     * Ss, Se and final bytes.
     */
    public static ScanHeader readScanHeader(SegmentReader sr, FrameHeader frameHeader)
    {
        ScanHeader scanHeader = new ScanHeader();
        sr.skip(2);
        // readByte stores the value read in the first element of the array
        int[] countRef = {0};
        sr.readByte(countRef);
        int componentsCount = countRef[0];
        scanHeader.componentIds = new int[componentsCount];
        for (int i = 0; i < componentsCount; i++)
        {
            int[] selectorRef = {0};
            sr.readByte(selectorRef);
            int selector = selectorRef[0];
            int index = 0;
            boolean found = false;
            // Linear search by masked component id; an id that is not in the frame throws
            // XmpException.
            for (index = 0; index < frameHeader.getComponents().length; index++)
            {
                if ((frameHeader.getComponents()[index].getComponentId() & 0xFF) == selector)
                {
                    found = true;
                    break;
                }
            }
            if (!found)
            {
                throw new XmpException(StringHelper.EMPTY, new XmpBadParameterException("Corrupted Jpeg scan component id definition. Cannot load image."));
            }
            scanHeader.componentIds[i] = selector;
            int[] samplingRef = {0};
            sr.readByte(samplingRef);
            byte value = (byte) samplingRef[0];
            // The table byte is stored on the matched frame component, not in this header.
            frameHeader.getComponents()[index].setPackedSampling(value & 0xFF);
        }

        int[] ssRef = {0};
        sr.readByte(ssRef);
        int ss = ssRef[0];

        int[] seRef = {0};
        sr.readByte(seRef);
        int se = seRef[0];

        int[] ahAlRef = {0};
        sr.readByte(ahAlRef);
        int ah_al = ahAlRef[0];

        // The final byte, ah_al, goes into huffmanIds unchanged, so getDcTable and getAcTable
        // return its two nibbles.
        scanHeader.spectralStart = (byte) ss;
        scanHeader.spectralEnd = (byte) se;
        scanHeader.huffmanIds = (byte) ah_al;

        return scanHeader;
    }

    public static void writeScanHeader(JpegMarkerWriter writer, FrameHeader frameHeader, ScanHeader scanHeader)
    {
        byte value;

        // start of scan marker (0xFF 0xDA)
        writer.writeByte((byte) -1);
        writer.writeByte((byte) -38);

        // The length counts its own 2 bytes, the count byte, two bytes per component and the three
        // trailing bytes: 3 components give 12.
        int len = 6 + 2 * scanHeader.componentIds.length;
        writer.writeShort(len & 0xFFFF);

        value = (byte) scanHeader.componentIds.length;
        writer.writeByte(value);

        for (int n = 0; n < scanHeader.componentIds.length; ++n)
        {
            // Each component writes its id and one byte with its high nibble in bits 4 to 7 and
            // its low nibble in bits 0 to 3.
            ScanComponent component = frameHeader.getComponents()[scanHeader.componentIds[n]];
            value = (byte) ((component.getHighNibble() & 0xFF) << 4);
            value |= component.getLowNibble() & 0xFF;
            writer.writeByte(component.getComponentId());
            writer.writeByte(value);
        }

        writer.writeByte(scanHeader.spectralStart);
        writer.writeByte(scanHeader.spectralEnd);
        writer.writeByte(scanHeader.huffmanIds);
    }
}
