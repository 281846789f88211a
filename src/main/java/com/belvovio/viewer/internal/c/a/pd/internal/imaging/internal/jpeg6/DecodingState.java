/*
 * Holds the mutable state shared while decoding one JPEG stream: a JpegStream reader wrapped
 * around the given BinaryStream, lookup tables, frame and scan headers, image size and flags. Only
 * the reader is set by the constructor. The two dictionaries start empty, and every other field
 * stays null, false or zero until a caller assigns it through its setter. Nothing here validates
 * or cross-checks the values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.jpeg6;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorspaces.ColorSpace;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.Dictionary2;

public class DecodingState {
    /**
     * Wraps the source in a JpegStream right away, so getReader is non-null from construction
     * unless setReader later replaces it.
     */
    public DecodingState(BinaryStream stream) {
        reader = new JpegStream(stream);
    }

    /**
     * Maps an integer key to a HuffmanTable and starts empty; setPalettes swaps the whole map, so
     * a reference taken earlier from getPalettes no longer sees later changes.
     */
    private Dictionary2<Integer, HuffmanTable> palettes = new Dictionary2<Integer, HuffmanTable>();

    public Dictionary2<Integer, HuffmanTable> getPalettes() {
        return palettes;
    }

    public void setPalettes(Dictionary2<Integer, HuffmanTable> value) {
        palettes = value;
    }

    private boolean hasAdobeMarker;
    public boolean hasAdobeMarker() {
        return hasAdobeMarker;
    }

    public void setHasAdobeMarker(boolean value) {
        hasAdobeMarker = value;
    }

    /**
     * Held as a raw MemoryStream2, separate from the palettes map, and null until setHuffmanTables
     * is called.
     */
    private MemoryStream2 huffmanTables;

    public MemoryStream2 getHuffmanTables() {
        return huffmanTables;
    }

    public void setHuffmanTables(MemoryStream2 value) {
        huffmanTables = value;
    }

    private boolean progressive;

    public boolean isProgressive() {
        return progressive;
    }

    public void setProgressive(boolean value) {
        progressive = value;
    }

    private FrameHeader frameHeader;

    public FrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(FrameHeader value) {
        frameHeader = value;
    }

    private ColorSpace colorSpace;

    public ColorSpace getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(ColorSpace value) {
        colorSpace = value;
    }

    private ScanComponents scanHeader;

    public ScanComponents getScanHeader() {
        return scanHeader;
    }

    public void setScanHeader(ScanComponents value) {
        scanHeader = value;
    }

    private int restartInterval;

    public int getRestartInterval() {
        return restartInterval;
    }

    public void setRestartInterval(int value) {
        restartInterval = value;
    }

    private int precision;

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int value) {
        precision = value;
    }

    /**
     * The getter returns this array itself, so callers that write into it change this state
     * directly.
     */
    private int[][] samplingFactors;

    public int[][] getSamplingFactors() {
        return samplingFactors;
    }

    public void setSamplingFactors(int[][] value) {
        samplingFactors = value;
    }


    private Dictionary2<Integer, ShapeStyle3> quantTables = new Dictionary2<Integer, ShapeStyle3>();

    public Dictionary2<Integer, ShapeStyle3> getQuantTables() {
        return quantTables;
    }

    public void setQuantTables(Dictionary2<Integer, ShapeStyle3> value) {
        quantTables = value;
    }

    private JfifHeader jfif;

    public JfifHeader getJfif() {
        return jfif;
    }

    public void setJfif(JfifHeader value) {
        jfif = value;
    }

    private JpegStream reader;

    public JpegStream getReader() {
        return reader;
    }

    public void setReader(JpegStream value) {
        reader = value;
    }

    /**
     * Width and height, like precision and restartInterval, are stored apart from the values in
     * frameHeader; nothing in this class keeps them in step.
     */
    private int width;

    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }
}
