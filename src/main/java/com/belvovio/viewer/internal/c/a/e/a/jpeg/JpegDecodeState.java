package com.belvovio.viewer.internal.c.a.e.a.jpeg;

import com.belvovio.viewer.internal.c.a.e.a.imaging.StreamSegment;
import com.belvovio.viewer.internal.codecs.graphics.engine.formats.segments.SegmentTables;
import com.belvovio.viewer.internal.collections4.BoundedMap;
import com.belvovio.viewer.internal.c.a.e.c.io.MemoryStream2;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.tiff.options2.JpegOptions2;

/**
 * Represents decoding state.
 *
 * Mutable state shared across one decode. The scans list starts empty but non-null; the tables,
 * frame header and bit writer stay null until a caller sets them.
 */
public class JpegDecodeState {
    private SegmentTables segmentTables;
    private FrameHeader frameHeader;
    private ScanHeader scanHeader;
    private BoundedMap<Integer, DcHuffmanTable> huffmanTables = new BoundedMap<>();
    private BoundedMap<Integer, QuantTable> quantTables;
    private MarkerSegment marker;
    private int width;
    private int height;
    private int[][] coefficients;
    private MarkerStreamReader reader;
    private boolean started;
    private boolean finished;
    private int mcusPerLine;
    private int mcusPerColumn;
    private MemoryStream2 tempStream;

    public JpegDecodeState(StreamSegment data) {
        quantTables = new BoundedMap<Integer, QuantTable>();
        reader = new MarkerStreamReader(data);
    }

    public BoundedMap<Integer, DcHuffmanTable> getHuffmanTables() {
        return huffmanTables;
    }


    /**
     * Sets a value indicating whether this scan processing is started.
     *
     * @param value boolean
     */
    public void setStarted(boolean value) {
        started = value;
    }

    public MemoryStream2 getTempStream() {
        return this.tempStream;
    }

    public void setTempStream(MemoryStream2 value) {
        this.tempStream = value;
    }

    /**
     * Gets a value indicating whether this scan is finished.
     *
     * @return boolean
     */
    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Sets a value indicating whether this scan is finished.
     *
     * @param value boolean
     */
    public void setFinished(boolean value) {
        this.finished = value;
    }


    /*
    * Gets or sets the frame.
    */
    public FrameHeader getFrameHeader() {
        return this.frameHeader;
    }

    /**
     * Sets the frame header.
     *
     * @param value {@see FrameHeader}
     */
    public void setFrameHeader(FrameHeader value) {

        this.frameHeader = value;
    }

    public SegmentTables getSegmentTables() {

        return this.segmentTables;
    }

    /**
     * Sets a structure holding current segment tables.
     *
     * @param value {@see SegmentTables}
     */
    public void setSegmentTables(SegmentTables value) {
        this.segmentTables = value;
    }


    public ScanHeader getScanHeader() {
        return this.scanHeader;
    }

    /**
     * Sets the scan header.
     *
     * @param value {@see ScanHeader}
     */
    public void setScanHeader(ScanHeader value) {
        this.scanHeader = value;
    }


    public int getWidth() {
        return this.width;
    }

    /**
     * Sets the width.
     *
     * @param value int
     */
    public void setWidth(int value) {
        this.width = value;
    }


    public int getHeight() {
        return this.height;
    }

    /**
     * Sets the height.
     *
     * @param value int
     */
    public void setHeight(int value) {
        this.height = value;
    }


    public int[][] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(int[][] value) {
        this.coefficients = value;
    }


    public BoundedMap<Integer, QuantTable> getQuantTables() {
        return this.quantTables;
    }


    /**
     * Sets the marker segment currently should be associated with.
     *
     * @param value {@see MarkerSegment}
     */
    public void setMarker(MarkerSegment value) {
        this.marker = value;
    }


    public MarkerStreamReader getReader() {
        return this.reader;
    }


    public int getMcusPerLine() {
        return this.mcusPerLine;
    }

    /**
     * Sets the number of MCUs per line.
     *
     * @param value int
     */
    public void setMcusPerLine(int value) {
        this.mcusPerLine = value;
    }


    public int getMcusPerColumn() {
        return this.mcusPerColumn;
    }

    /**
     * Sets the number of MCUs per column.
     *
     * @param value int
     */
    public void setMcusPerColumn(int value) {
        this.mcusPerColumn = value;
    }

    /*
    * Gets or sets the index of scans.
    */
    private int scanIndex;

 // : int

    public final int getScanIndex() {
        return scanIndex;
    }

    public final void setScanIndex(int value) {
        scanIndex = value;
    }

    private ItemList<ScanHeader> scans = new ItemList<ScanHeader>();

    /*
    * Gets the current scan.
    */
    public ScanHeader getCurrentScan() {
        // Indexes the scan list by componentIndex, so a caller must keep that field within the
        // list's range or get_Item fails.
        return scans.get_Item(componentIndex);
    }

    private BoundedMap<Byte, DcHuffmanTable> dcTables;

    /*
    * Gets or sets the dc tables.
    */
    public final BoundedMap<Byte, DcHuffmanTable> getDcTables() {
        return dcTables;
    }

    public final void setDcTables(BoundedMap<Byte, DcHuffmanTable> value) {
        dcTables = value;
    }

    /*
    * Gets or sets the index of component.
    */
    public int componentIndex = 0;

 // : int

    /**
     * Kept here, not per call, so its value carries from one block to the next until a caller
     * resets it.
     */
    private int dcPredictor;

 // : int

    public final int getDcPredictor() {
        return dcPredictor;
    }

    public final void setDcPredictor(int value) {
        dcPredictor = value;
    }

    private JpegOptions2 imageInfo;

    /*
    * Sets the image info.
    */
    public final void setImageInfo(JpegOptions2 value) {
        imageInfo = value;
    }

    private int restartInterval;

 // : int

    /*
    * Sets the restart interval.
    */
    public final void setRestartInterval(int value) {
        restartInterval = value;
    }

    private BoundedMap<Byte, QuantTable> acTables;

    /*
    * Gets or sets the ac tables.
    */
    public final BoundedMap<Byte, QuantTable> getAcTables() {
        return acTables;
    }

    public final void setAcTables(BoundedMap<Byte, QuantTable> value) {
        acTables = value;
    }

    private BitWriter bitWriter;

    /*
    * Gets or sets the bit codec.
    */
    public final BitWriter getBitWriter() {
        return bitWriter;
    }

    public final void setBitWriter(BitWriter value) {
        bitWriter = value;
    }

    /*
    * Gets the mcu count.
    */
    private int mcuCount;

 // : int

    public final int getMcuCount() {
        return mcuCount;
    }

    /*
    * Gets or sets the file scans.
    */
    public final ItemList<ScanHeader> getScans() {
        return scans;
    }

    public final void setScans(ItemList<ScanHeader> value) {
        scans = value;
    }

    /*
    * Gets or sets the value of EOB run.
    */
    private int eobRun;

 // : int

    public final int getEobRun() {
        return eobRun;
    }

    public final void setEobRun(int value) {
        eobRun = value;
    }

}
