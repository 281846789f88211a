package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;

/**
 * Mutable state shared across one decode. The scans list starts empty but non-null; the tables,
 * frame header and bit writer stay null until a caller sets them.
 */
public class JpegDecodeState
{
    /*
    * Gets or sets the index of scans.
    */
    private int scanIndex; // : int

    public final int getScanIndex()
    {
        return scanIndex;
    }

    public final void setScanIndex(int value)
    {
        scanIndex = value;
    }

    private ItemList<ScanHeader> scans = new ItemList<ScanHeader>();

    /*
    * Gets the current scan.
    */
    public ScanHeader getCurrentScan()
    {
        // Indexes the scan list by componentIndex, so a caller must keep that field within the
        // list's range or get_Item fails.
        return scans.get_Item(componentIndex);
    }

    private BoundedMap<Byte, DcHuffmanTable> dcTables;

    /*
    * Gets or sets the dc tables.
    */
    public final BoundedMap<Byte, DcHuffmanTable> getDcTables()
    {
        return dcTables;
    }

    public final void setDcTables(BoundedMap<Byte, DcHuffmanTable> value)
    {
        dcTables = value;
    }

    /*
    * Gets or sets the index of component.
    */
    public int componentIndex = 0; // : int

    /**
     * Kept here, not per call, so its value carries from one block to the next until a caller
     * resets it.
     */
    private int dcPredictor; // : int

    public final int getDcPredictor()
    {
        return dcPredictor;
    }

    public final void setDcPredictor(int value)
    {
        dcPredictor = value;
    }

    private FrameHeader frameHeader;

    /*
    * Gets or sets the frame.
    */
    public final FrameHeader getFrameHeader()
    {
        return frameHeader;
    }

    public final void setFrameHeader(FrameHeader value)
    {
        frameHeader = value;
    }

    private JpegOptions2 imageInfo;

    /*
    * Sets the image info.
    */
    public final void setImageInfo(JpegOptions2 value)
    {
        imageInfo = value;
    }

    private int restartInterval; // : int

    /*
    * Sets the restart interval.
    */
    public final void setRestartInterval(int value)
    {
        restartInterval = value;
    }

    private BoundedMap<Byte, QuantTable> acTables;

    /*
    * Gets or sets the ac tables.
    */
    public final BoundedMap<Byte, QuantTable> getAcTables()
    {
        return acTables;
    }

    public final void setAcTables(BoundedMap<Byte, QuantTable> value)
    {
        acTables = value;
    }

    private BitWriter bitWriter;

    /*
    * Gets or sets the bit codec.
    */
    public final BitWriter getBitWriter()
    {
        return bitWriter;
    }

    public final void setBitWriter(BitWriter value)
    {
        bitWriter = value;
    }

    /*
    * Gets the mcu count.
    */
    private int mcuCount; // : int

    public final int getMcuCount()
    {
        return mcuCount;
    }

    /*
    * Gets or sets the file scans.
    */
    public final ItemList<ScanHeader> getScans()
    {
        return scans;
    }

    public final void setScans(ItemList<ScanHeader> value)
    {
        scans = value;
    }

    /*
    * Gets or sets the value of EOB run.
    */
    private int eobRun; // : int

    public final int getEobRun()
    {
        return eobRun;
    }

    public final void setEobRun(int value)
    {
        eobRun = value;
    }
}
