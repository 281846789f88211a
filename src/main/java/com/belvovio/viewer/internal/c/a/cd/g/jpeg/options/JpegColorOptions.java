/*
 * Holds the quantization tables, Huffman tables and compression color mode for JPEG output, on top
 * of ContextOptions, each with a getter and setter. The setters store the given arrays by
 * reference, so later changes to an array passed in are seen through the getters, and a null
 * passed in is returned as null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg.options;

import com.belvovio.viewer.internal.c.a.cd.fileformats.jpeg.JpegCompressionColorMode;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.QuantizationTable;

public class JpegColorOptions extends ContextOptions {
    private QuantizationTable[] quantizationTables;
    private HuffmanTable[] huffmanTables;
    private JpegCompressionColorMode colorMode;
    private boolean optimized;

    public QuantizationTable[] getQuantizationTables() {
        return this.quantizationTables;
    }

    public void setQuantizationTables(QuantizationTable[] value) {
        this.quantizationTables = value;
    }

    public HuffmanTable[] getHuffmanTables() {
        return this.huffmanTables;
    }

    public void setHuffmanTables(HuffmanTable[] value) {
        this.huffmanTables = value;
    }

    public JpegCompressionColorMode getColorMode() {
        return this.colorMode;
    }

    public void setColorMode(JpegCompressionColorMode value) {
        this.colorMode = value;
    }

    public final boolean isOptimized() {
        return this.optimized;
    }
}
