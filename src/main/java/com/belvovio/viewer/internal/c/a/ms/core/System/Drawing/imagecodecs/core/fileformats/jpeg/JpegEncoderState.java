/*
 * Carries the state of one JPEG encode: the frame, output options, block and MCU row counts, a DCT
 * method code, Byte-keyed table dictionaries, the raw data writer, the restart count and the
 * ordered list of scans. The public currentScanIdx selects which entry of that list getCurrentScan
 * returns. Code that steps through scans therefore changes the index directly and reads the scan
 * back through the getter. Only the scan list is created up front; the two dictionaries and the
 * writer are null until set.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.JpegOptions;

public class JpegEncoderState {

    /**
     * Index into scans used by getCurrentScan; it starts at the first scan and must stay within
     * the list's bounds whenever that getter is called.
     */
    public int currentScanIdx = 0;
    private int blocksInMCU;
    private int dctMethod;
    private Dictionary<Byte, EntropyTable> entropyTables;
    private int heightInBlocks;
    private JpegFrame jpegFrame;
    private JpegOptions jpegOptions;
    private int mcuRowsInImcu;
    private int mcuRowsInScan;
    private Dictionary<Byte, QTable> qTables;
    private JpegRawDataWriter rawDataWriter;
    private int restartsNumber;
    private List<JpegScan> scans = new List<JpegScan>();
    private int widthInBlocks;

    public int getBlocksInMCU() {
        return blocksInMCU;
    }

    public void setBlocksInMCU(int value) {
        blocksInMCU = value;
    }

    /**
     * Looks the scan up on every call, so replacing the list with setScans or changing
     * currentScanIdx immediately changes what is returned.
     */
    public JpegScan getCurrentScan() {
        return scans.get_Item(currentScanIdx);
    }

    public int getDCTMethod() {
        return dctMethod;
    }

    public void setDCTMethod(int value) {
        dctMethod = value;
    }

    public Dictionary<Byte, EntropyTable> getEntropyTables() {
        return entropyTables;
    }

    public void setEntropyTables(Dictionary<Byte, EntropyTable> value) {
        entropyTables = value;
    }

    public int getHeightInBlocks() {
        return heightInBlocks;
    }

    public void setHeightInBlocks(int value) {
        heightInBlocks = value;
    }

    public JpegFrame getJpegFrame() {
        return jpegFrame;
    }

    public void setJpegFrame(JpegFrame value) {
        jpegFrame = value;
    }

    public JpegOptions getJpegOptions() {
        return jpegOptions;
    }

    public void setJpegOptions(JpegOptions value) {
        jpegOptions = value;
    }

    public int getMCURowsInScan() {
        return mcuRowsInScan;
    }

    public void setMCURowsInScan(int value) {
        mcuRowsInScan = value;
    }

    public int getMcuRowsInIMCU() {
        return mcuRowsInImcu;
    }

    public void setMcuRowsInIMCU(int value) {
        mcuRowsInImcu = value;
    }

    public Dictionary<Byte, QTable> getQuantTables() {
        return qTables;
    }

    public void setQuantTables(Dictionary<Byte, QTable> value) {
        qTables = value;
    }

    public JpegRawDataWriter getRawDataWriter() {
        return rawDataWriter;
    }

    public void setRawDataWriter(JpegRawDataWriter value) {
        rawDataWriter = value;
    }

    public int getRestartsNumber() {
        return restartsNumber;
    }

    public void setRestartsNumber(int value) {
        restartsNumber = value;
    }

    public List<JpegScan> getScans() {
        return scans;
    }

    public void setScans(List<JpegScan> value) {
        scans = value;
    }

    /**
     * Restarts are used only when a frame is present and the restart count is nonzero. For
     * example, a count of 0 disables them even with a frame set, and any count is ignored while
     * the frame is null.
     */
    public boolean getUseRestarts() {
        return getJpegFrame() != null && getRestartsNumber() != 0;
    }

    public int getWidthInBlocks() {
        return widthInBlocks;
    }

    public void setWidthInBlocks(int value) {
        widthInBlocks = value;
    }
}
