/*
 * Holds an array of Huffman tables, an array of quantization tables and an int count on top of
 * ImageLoadOptions. The Huffman tables are read and written through getSegments and setSegments,
 * and the quantization tables through getTileIndex and setTileIndex. No method checks or copies
 * the arrays.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffsegment;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.HuffmanTable;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.QuantizationTable;

public class TiffTileLayout extends ImageLoadOptions {
    
    private HuffmanTable[] huffmanTables;
    
    private QuantizationTable[] quantizationTables;
    
    private int count;
    
    public HuffmanTable[] getSegments() {
        return this.huffmanTables;
    }
    
    public void setSegments(HuffmanTable[] value) {
        this.huffmanTables = value;
    }
    
    public QuantizationTable[] getTileIndex() {
        return this.quantizationTables;
    }
    
    public void setTileIndex(QuantizationTable[] value) {
        this.quantizationTables = value;
    }
    
    public int getCount() {
        return this.count;
    }
    
    public void setCount(int value) {
        this.count = value;
    }
}
