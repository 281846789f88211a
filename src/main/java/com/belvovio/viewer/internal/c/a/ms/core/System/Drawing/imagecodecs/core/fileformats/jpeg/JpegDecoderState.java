/*
 * Holds the mutable state shared across one JPEG decode. That state is the raw data reader over
 * the source stream, the parsed frame and current scan, integer-keyed entropy and quantization
 * tables, the progressive and multi-scan flags, the ICC profile bytes, the MCU row counts and the
 * restart count. The reader is created once, in the constructor. Every other value starts at its
 * Java default or as an empty dictionary, and is filled in by whatever decoding code calls the
 * setters. Getters hand out the stored references directly, so changes made through a returned
 * dictionary or array are seen by every later reader of this state.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.jpeg;

import com.belvovio.viewer.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.viewer.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageloadoptions.JpegLoadOptions;

public class JpegDecoderState {

    /**
     * Starts as an empty dictionary rather than null, so callers can add tables through
     * getEntropyTables() without calling the setter first; the same holds for qTables below.
     */
    private Dictionary<Integer, EntropyTable> entropyTables = new Dictionary<Integer, EntropyTable>();
    private boolean hasMultipleScans;
    private MemoryStream iccProfile;
    private boolean isProgressive;
    private JpegFrame jpegFrame;
    private JpegLoadOptions jpegLoadOptions;
    private JpegScan jpegScan;
    private int mcuRowsPeriMCURow;
    private int mcusPerRow;
    private int[][] progressionCoefs;
    private Dictionary<Integer, QTable> qTables = new Dictionary<Integer, QTable>();
    private JpegRangeLimitTable rangeLimitTable;
    private JpegRawDataReader rawDataReader;
    private int totaliMCURows;
    private int restartsNumber;

    /**
     * Only the raw data reader is built here; the frame, scan, load options and range limit table
     * stay null until set, and the counters stay zero.
     */
    public JpegDecoderState(StreamContainer jpegStream) {
        this.rawDataReader = new JpegRawDataReader(jpegStream);
    }

    public Dictionary<Integer, EntropyTable> getEntropyTables() {
        return entropyTables;
    }

    /**
     * Replaces the dictionary outright, so any tables already added to the previous dictionary are
     * no longer reachable from this state.
     */
    public void setEntropyTables(Dictionary<Integer, EntropyTable> value) {
        entropyTables = value;
    }

    public boolean hasMultipleScans() {
        return hasMultipleScans;
    }

    public void setMultipleScans(boolean value) {
        hasMultipleScans = value;
    }

    public MemoryStream getIccProfile() {
        return iccProfile;
    }

    public void setIccProfile(MemoryStream value) {
        iccProfile = value;
    }

    public boolean isProgressive() {
        return isProgressive;
    }

    public void setProgressive(boolean value) {
        isProgressive = value;
    }

    public JpegFrame getJpegFrame() {
        return jpegFrame;
    }

    public void setJpegFrame(JpegFrame value) {
        jpegFrame = value;
    }

    public JpegLoadOptions getJpegLoadOptions() {
        return jpegLoadOptions;
    }

    public void setJpegLoadOptions(JpegLoadOptions value) {
        jpegLoadOptions = value;
    }

    public JpegScan getJpegScan() {
        return jpegScan;
    }

    public void setJpegScan(JpegScan value) {
        jpegScan = value;
    }

    public int getMCURowsPeriMCURow() {
        return mcuRowsPeriMCURow;
    }

    public void setMCURowsPeriMCURow(int value) {
        mcuRowsPeriMCURow = value;
    }

    public int getMcusPerRow() {
        return mcusPerRow;
    }

    public void setMcusPerRow(int value) {
        mcusPerRow = value;
    }

    public int[][] getProgressionCoefs() {
        return progressionCoefs;
    }

    /**
     * Stores the caller's array without copying, so later writes the caller makes to that array
     * show up here.
     */
    public void setProgressionCoefs(int[][] value) {
        progressionCoefs = value;
    }

    public Dictionary<Integer, QTable> getQTables() {
        return qTables;
    }

    public void setQTables(Dictionary<Integer, QTable> value) {
        qTables = value;
    }

    public JpegRangeLimitTable getRangeLimitTable() {
        return rangeLimitTable;
    }

    public void setRangeLimitTable(JpegRangeLimitTable value) {
        rangeLimitTable = value;
    }

    public JpegRawDataReader getRawDataReader() {
        return rawDataReader;
    }

    public void setRawDataReader(JpegRawDataReader value) {
        rawDataReader = value;
    }

    public int getTotaliMCURows() {
        return totaliMCURows;
    }

    public void setTotaliMCURows(int value) {
        totaliMCURows = value;
    }

    public int getRestartsNumber() {
        return restartsNumber;
    }

    public void setRestartsNumber(int value) {
        restartsNumber = value;
    }
}
