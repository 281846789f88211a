/*
 * Holds the mutable state that one JPEG decode shares across its steps: the JpegReader input,
 * keyed dictionaries of HuffmanTable and QuantizationTable entries, the current FrameHeader and
 * ScanHeader, image dimensions, decoded pixel rows, and the ready and finished flags. The
 * constructor sets only the input. Every other field is filled in through setters, so its getter
 * returns null, zero or false until the decoding code stores a value. The input reader is shared:
 * TileRenderer resets it and decodes from it again for each area it renders.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.c.a.ps.internal.dictionary.GenericDictionary;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg4.BlockState;
import com.belvovio.viewer.internal.c.a.ps.internal.tiffsegment.TiffTileLayout;
import com.belvovio.viewer.internal.imaging.drawing.ps.graphics.transform.ImageTransform;
import com.belvovio.viewer.internal.imaging.drawing.ps.system.io.ByteArrayStream;

public class DecodeState
{
    private JpegReader input;
    private ImageTransform transform;
    /**
     * stateList holds the HuffmanTable entries and starts as an empty dictionary, so it is
     * non-null unless setStateList replaces it with null.
     */
    private GenericDictionary<HuffmanTable> stateList = new GenericDictionary<HuffmanTable>();
    /**
     * rowList holds the QuantizationTable entries; like stateList it starts empty, and setRowList
     * swaps the whole dictionary rather than merging into it.
     */
    private GenericDictionary<QuantizationTable> rowList = new GenericDictionary<QuantizationTable>();
    private BlockState reader;
    private ByteArrayStream colorSpace;
    private FrameHeader header;
    private int width;
    private int height;
    /**
     * Decoded rows are stored as int arrays; the setter and getter pass the same array object, so
     * changes made through one holder are seen by the other.
     */
    private int[][] pixelRows;
    private TiffTileLayout filter;
    private ScanHeader colorMap;
    private int bitCount;
    private int depth;
    private boolean ready;
    private boolean finished;

    public DecodeState(JpegReader input)
    {
        this.input = input;
    }

    public GenericDictionary<HuffmanTable> getStateList()
    {
        return stateList;
    }

    public void setStateList(GenericDictionary<HuffmanTable> value)
    {
        stateList = value;
    }

    public boolean isFinished()
    {
        return finished;
    }

    public void setFinished(boolean value)
    {
        finished = value;
    }

    public ByteArrayStream getColorSpace()
    {
        return colorSpace;
    }

    public void setColorSpace(ByteArrayStream value)
    {
        colorSpace = value;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void setReady(boolean value)
    {
        ready = value;
    }

    public FrameHeader getHeader()
    {
        return header;
    }

    public void setHeader(FrameHeader value)
    {
        header = value;
    }

    public TiffTileLayout getFilter()
    {
        return filter;
    }

    public void setFilter(TiffTileLayout value)
    {
        filter = value;
    }

    public ScanHeader getColorMap()
    {
        return colorMap;
    }

    public void setColorMap(ScanHeader value)
    {
        colorMap = value;
    }

    public ImageTransform getTransform()
    {
        return transform;
    }

    public void setTransform(ImageTransform value)
    {
        transform = value;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int value)
    {
        width = value;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int value)
    {
        height = value;
    }

    public int[][] getPixelRows()
    {
        return pixelRows;
    }

    public void setPixelRows(int[][] value)
    {
        pixelRows = value;
    }

    public GenericDictionary<QuantizationTable> getRowList()
    {
        return rowList;
    }

    public void setRowList(GenericDictionary<QuantizationTable> value)
    {
        rowList = value;
    }

    public BlockState getReader()
    {
        return reader;
    }

    public void setReader(BlockState value)
    {
        reader = value;
    }

    /**
     * Returns the same reader that TileRenderer resets before each decodeScan, so its position is
     * not kept between rendered areas.
     */
    public JpegReader getInput()
    {
        return input;
    }

    public void setInput(JpegReader value)
    {
        input = value;
    }

    public int getDepth()
    {
        return depth;
    }

    public void setDepth(int value)
    {
        depth = value;
    }

    public int getBitCount()
    {
        return bitCount;
    }

    public void setBitCount(int value)
    {
        bitCount = value;
    }
}
