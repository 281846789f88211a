/*
 * Holds the state of a JPEG decode: Huffman and quantization tables keyed by integer id, the input
 * reader, frame and scan headers, coefficient storage, the output target, flags and counters. It
 * performs no decoding itself; each field has a plain getter and setter. The constructor builds
 * only the InputBuffer over the given stream, so every other field starts null, false or zero
 * except the two table maps, which start empty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jpeg;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.rendering2.RenderState;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;

public class ImageDecoder {

    /**
     * Keyed by Integer, whereas DecodeContext keys its tables by Byte, so a map from one cannot be
     * assigned to the other without conversion.
     */
    private Dictionary3<Integer, HuffmanTable> huffmanTables = new Dictionary3<Integer, HuffmanTable>();

    public Dictionary3<Integer, HuffmanTable> getHuffmanTables() {
        return huffmanTables;
    }

    /**
     * Replaces the whole map; references taken earlier from getHuffmanTables still point to the
     * old one.
     */
    public void setHuffmanTables(Dictionary3<Integer, HuffmanTable> value) {
        huffmanTables = value;
    }

    /**
     * Stored separately from FrameHeader.isProgressive; nothing here keeps the two in step.
     */
    private boolean progressive;

    public boolean isProgressive() {
        return progressive;
    }

    public void setProgressive(boolean value) {
        progressive = value;
    }

    private MemoryStream2 stream;

    public MemoryStream2 getStream() {
        return stream;
    }

    public void setStream(MemoryStream2 value) {
        stream = value;
    }

    private boolean adobeTransform;

    public boolean isAdobeTransform() {
        return adobeTransform;
    }

    public void setAdobeTransform(boolean value) {
        adobeTransform = value;
    }

    private FrameHeader frameHeader;

    /// <summary>
    /// frame header
    /// </summary>
    public FrameHeader getFrameHeader() {
        return frameHeader;
    }

    public void setFrameHeader(FrameHeader value) {
        frameHeader = value;
    }

    private RenderState outputSource;

    public RenderState getOutputSource() {
        return outputSource;
    }

    public void setOutputSource(RenderState value) {
        outputSource = value;
    }

    /**
     * Holds a ScanHeader even though it is named frame; the frame header itself is in frameHeader.
     */
    private ScanHeader frame;

    public ScanHeader getFrame() {
        return frame;
    }

    public void setFrame(ScanHeader value) {
        frame = value;
    }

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

    /**
     * Null until setCoefficients is called; no allocation happens here.
     */
    private int[][] coefficients;

    public int[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[][] value) {
        coefficients = value;
    }

    /// <summary>
    /// quantization table collection
    /// </summary>
    private Dictionary3<Integer, QuantTable> quantTables = new Dictionary3<Integer, QuantTable>();

    public Dictionary3<Integer, QuantTable> getQuantTables() {
        return quantTables;
    }

    public void setQuantTables(Dictionary3<Integer, QuantTable> value) {
        quantTables = value;
    }

    /**
     * Typed ResourceLock despite its name; it is unrelated to the ScanHeader held in frame.
     */
    private ResourceLock scanHeader;

    public ResourceLock getScanHeader() {
        return scanHeader;
    }

    public void setScanHeader(ResourceLock value) {
        scanHeader = value;
    }

    /// <summary>
    /// input buffer
    /// </summary>
    private InputBuffer reader;

    /**
     * Returns the reader created by the constructor unless setReader replaced it.
     */
    public InputBuffer getReader() {
        return reader;
    }

    public void setReader(InputBuffer value) {
        reader = value;
    }

    /**
     * Both counters start at 0 and are changed only through their setters.
     */
    private int restartCount;

    public int getRestartCount() {
        return restartCount;
    }

    public void setRestartCount(int value) {
        restartCount = value;
    }

    private int mcuCount;

    public int getMcuCount() {
        return mcuCount;
    }

    public void setMcuCount(int value) {
        mcuCount = value;
    }

    /**
     * Only the reader is created here, wrapping the given stream; tables, headers and flags must
     * be set separately before use.
     */
    public ImageDecoder(OffsetStream source) {
        reader = new InputBuffer(source);
    }

}
