/*
 * Keeps a decoder's settings and working values in plain fields, each with a getter and setter
 * that only read or store it. create is the factory that allocates the codes, sizes, weights,
 * biases and segments arrays and sets the non-zero starting values. The setters enforce no checks
 * and no call order.
 */
package com.belvovio.viewer.internal.imaging.page.ps.internal.codec;

import com.belvovio.viewer.internal.drawing7.ResolutionSettings;

public class DecoderState
{
    /**
     * marker is a signed Java byte, so a stored 0xFF reads back as -1.
     */
    private byte marker;
    private boolean headerPresent;
    private boolean footerPresent;
    private boolean interlaced;
    private int tileWidth;
    private int tileHeight;
    private boolean progressive;
    private int colorDepth;
    private int blockCount;
    private int rowCount;
    private int columnCount;
    private int sampleCount;
    private int lineCount;
    private int planeCount;
    /**
     * offsets and names are not allocated by create and stay null until a setter supplies them.
     */
    private int[] offsets;
    private String[] names;
    private int frameIndex;
    private int sliceIndex;
    private Segment[] segments;
    /**
     * timestamp is a long with no unit or clock defined here; create leaves it at 0.
     */
    private long timestamp;
    private int level;
    /**
     * weights and biases get 100 entries each in create, all 0.0f.
     */
    private float[] weights;
    private float[] biases;
    private int maxDepth;
    private int maxWidth;
    private int maxHeight;
    private int quality;
    private boolean trailing;
    private int frameCode;
    private int lookahead;
    private int bias;
    /**
     * codes and sizes get Constants.DEFAULT_SIZE entries, 33, in create.
     */
    private int[] codes;
    private int[] sizes;
    /**
     * title and label stay null after create.
     */
    private String title;
    private String label;
    private int anchorX;
    private int anchorY;
    private int stepX;
    private int stepY;
    private int cropX;
    private int cropY;
    /**
     * locked is only a stored flag; no setter here checks it before changing a field.
     */
    private boolean locked;
    /**
     * settings is a ResolutionSettings reference that create leaves null.
     */
    private ResolutionSettings settings;

    public byte getMarker()
    {
        return marker;
    }

    public void setMarker(byte value)
    {
        marker = value;
    }

    public boolean isHeaderPresent()
    {
        return headerPresent;
    }

    public void setHeaderPresent(boolean value)
    {
        headerPresent = value;
    }

    public boolean isFooterPresent()
    {
        return footerPresent;
    }

    public void setFooterPresent(boolean value)
    {
        footerPresent = value;
    }

    public boolean isInterlaced()
    {
        return interlaced;
    }

    public void setInterlaced(boolean value)
    {
        interlaced = value;
    }

    public int getTileWidth()
    {
        return tileWidth;
    }

    public void setTileWidth(int value)
    {
        tileWidth = value;
    }

    public int getTileHeight()
    {
        return tileHeight;
    }

    public void setTileHeight(int value)
    {
        tileHeight = value;
    }

    public boolean isProgressive()
    {
        return progressive;
    }

    public void setProgressive(boolean value)
    {
        progressive = value;
    }

    public int getColorDepth()
    {
        return colorDepth;
    }

    public void setColorDepth(int value)
    {
        colorDepth = value;
    }

    public int getBlockCount()
    {
        return blockCount;
    }

    public void setBlockCount(int value)
    {
        blockCount = value;
    }

    public int getRowCount()
    {
        return rowCount;
    }

    public void setRowCount(int value)
    {
        rowCount = value;
    }

    public int getColumnCount()
    {
        return columnCount;
    }

    public void setColumnCount(int value)
    {
        columnCount = value;
    }

    public int getSampleCount()
    {
        return sampleCount;
    }

    public void setSampleCount(int value)
    {
        sampleCount = value;
    }

    public int getLineCount()
    {
        return lineCount;
    }

    public void setLineCount(int value)
    {
        lineCount = value;
    }

    public int getPlaneCount()
    {
        return planeCount;
    }

    public void setPlaneCount(int value)
    {
        planeCount = value;
    }

    /**
     * Returns the stored array itself, not a copy, so writes through it change this state; the
     * other array getters work the same way.
     */
    public int[] getOffsets()
    {
        return offsets;
    }

    /**
     * Stores the given reference as is, null included; the other array setters do the same, so a
     * replaced codes or sizes array need not keep 33 entries.
     */
    public void setOffsets(int[] value)
    {
        offsets = value;
    }

    public String[] getNames()
    {
        return names;
    }

    public void setNames(String[] value)
    {
        names = value;
    }

    public int getFrameIndex()
    {
        return frameIndex;
    }

    public void setFrameIndex(int value)
    {
        frameIndex = value;
    }

    public int getSliceIndex()
    {
        return sliceIndex;
    }

    public void setSliceIndex(int value)
    {
        sliceIndex = value;
    }

    public Segment[] getSegments()
    {
        return segments;
    }

    public void setSegments(Segment[] value)
    {
        segments = value;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long value)
    {
        timestamp = value;
    }

    public int getLevel()
    {
        return level;
    }

    public void setLevel(int value)
    {
        level = value;
    }

    public float[] getWeights()
    {
        return weights;
    }

    public void setWeights(float[] value)
    {
        weights = value;
    }

    public float[] getBiases()
    {
        return biases;
    }

    public void setBiases(float[] value)
    {
        biases = value;
    }

    public int getMaxDepth()
    {
        return maxDepth;
    }

    public void setMaxDepth(int value)
    {
        maxDepth = value;
    }

    public int getMaxWidth()
    {
        return maxWidth;
    }

    public void setMaxWidth(int value)
    {
        maxWidth = value;
    }

    public int getMaxHeight()
    {
        return maxHeight;
    }

    public void setMaxHeight(int value)
    {
        maxHeight = value;
    }

    public int getQuality()
    {
        return quality;
    }

    public void setQuality(int value)
    {
        quality = value;
    }

    public boolean isTrailing()
    {
        return trailing;
    }

    public void setTrailing(boolean value)
    {
        trailing = value;
    }

    public int getFrameCode()
    {
        return frameCode;
    }

    public void setFrameCode(int value)
    {
        frameCode = value;
    }

    public int getLookahead()
    {
        return lookahead;
    }

    public void setLookahead(int value)
    {
        lookahead = value;
    }

    public int getBias()
    {
        return bias;
    }

    public void setBias(int value)
    {
        bias = value;
    }

    public int[] getCodes()
    {
        return codes;
    }

    public void setCodes(int[] value)
    {
        codes = value;
    }

    public int[] getSizes()
    {
        return sizes;
    }

    public void setSizes(int[] value)
    {
        sizes = value;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String value)
    {
        title = value;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String value)
    {
        label = value;
    }

    public int getAnchorX()
    {
        return anchorX;
    }

    public void setAnchorX(int value)
    {
        anchorX = value;
    }

    public int getAnchorY()
    {
        return anchorY;
    }

    public void setAnchorY(int value)
    {
        anchorY = value;
    }

    public int getStepX()
    {
        return stepX;
    }

    public void setStepX(int value)
    {
        stepX = value;
    }

    public int getStepY()
    {
        return stepY;
    }

    public void setStepY(int value)
    {
        stepY = value;
    }

    public int getCropX()
    {
        return cropX;
    }

    public void setCropX(int value)
    {
        cropX = value;
    }

    public int getCropY()
    {
        return cropY;
    }

    public void setCropY(int value)
    {
        cropY = value;
    }

    public boolean isLocked()
    {
        return locked;
    }

    public void setLocked(boolean value)
    {
        locked = value;
    }

    /**
     * Returns the same reference that was stored, so changes to that ResolutionSettings object are
     * seen through every holder.
     */
    public ResolutionSettings getSettings()
    {
        return settings;
    }

    public void setSettings(ResolutionSettings value)
    {
        settings = value;
    }

    /**
     * Builds a state with its tables allocated and starting values set; a plain new DecoderState()
     * leaves every array null and every number 0.
     */
    public static DecoderState create()
    {
        DecoderState s = new DecoderState();
        // Both get 33 entries here; setters can later give them different lengths.
        s.sizes = new int[Constants.DEFAULT_SIZE];
        s.codes = new int[Constants.DEFAULT_SIZE];
        // 100 is a fixed length here, separate from Constants.DEFAULT_SIZE.
        s.weights = new float[100];
        s.biases = new float[100];
        // 32 Segment slots, each null until a caller fills it.
        s.segments = new Segment[32];

        // These zero and false values match what Java already gives a new object.
        s.tileHeight = 0;
        s.tileWidth = 0;
        s.maxDepth = 6;
        s.maxWidth = 64;
        s.maxHeight = 64;
        s.sliceIndex = 0;
        // frameCode, cropX and cropY start at -1 and stepX and stepY at 1, so they differ from a
        // plain new instance.
        s.frameCode = -1;
        s.stepX = 1;
        s.stepY = 1;
        s.footerPresent = false;
        s.cropX = -1;
        s.cropY = -1;
        // weights[0] is already 0.0f in a new float array, so the array is unchanged.
        s.getWeights()[0] = 0.0f;
        // level and sampleCount are set to 0 here and to 1 below, so create returns both as 1.
        s.level = 0;
        s.sampleCount = 0;
        s.lineCount = 0;
        s.planeCount = 0;
        s.headerPresent = false;
        s.level = 1;
        s.sampleCount = 1;

        // Each call allocates fresh arrays, so two states from create share no tables.
        return s;
    }
}
