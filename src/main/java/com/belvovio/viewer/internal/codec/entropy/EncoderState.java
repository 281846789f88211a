/*
 * Holds the mutable state of an encoder: flags, image sizes, index markers, float tables, node
 * slots and bounds, exposed mostly through getters with a few setters. createDefault is the
 * factory that allocates the arrays and sets the starting values, while a plain new EncoderState
 * leaves every array null and every number zero. Getters hand out the stored arrays themselves, so
 * writes through them change this state directly.
 */
package com.belvovio.viewer.internal.codec.entropy;

import com.belvovio.viewer.internal.codepages.Resolution2;

public class EncoderState
{
    private byte mode;
    
    private boolean compact;
    
    private boolean interlaced;
    
    private boolean bordered;
    
    private int level;
    
    private int phase;
    
    private boolean closed;
    
    private int width;
    
    private int height;
    
    private int depth;
    
    private int stride;
    
    private int topIndex;
    
    private int leftIndex;
    
    private int bottomIndex;
    
    /**
     * createDefault leaves this null, so getCodes can return null.
     */
    private int codes[];
    
    /**
     * Also left null by createDefault, and setLabels stores the given array without copying it.
     */
    private String labels[];
    
    private int total;
    
    private int limit;
    
    /**
     * Sized to 32 slots by createDefault, and the slots themselves start as null references.
     */
    private Node2[] nodes;
    
    private long timestamp;
    
    private int lastValue;
    
    private float[] weights;
    
    private float[] scores;
    
    private int minSize;
    
    private int maxSize;
    
    private int capacity;
    
    private int extent;
    
    private boolean enabled;
    
    private int startMark;
    
    private int endMark;
    
    private int spanLength;
    
    private int[] prefixes;
    
    private int[] suffixes;
    
    private int lowerBound;
    
    private int upperBound;
    
    private int step;
    
    private int gap;
    
    private boolean ready;
    
    /**
     * Null after createDefault until setPalette is called.
     */
    private Resolution2 palette;
    
    public byte getMode()
    {
        return mode;
    }
    
    public void setMode(byte mode)
    {
        this.mode = mode;
    }
    
    public boolean isCompact()
    {
        return compact;
    }
    
    public boolean isInterlaced()
    {
        return interlaced;
    }
    
    public boolean isBordered()
    {
        return bordered;
    }
    
    public int getLevel()
    {
        return this.level;
    }
    
    public void setLevel(int value)
    {
        this.level = value;
    }
    
    public int getPhase()
    {
        return phase;
    }
    
    public boolean isClosed()
    {
        return closed;
    }
    
    public int getWidth()
    {
        return this.width;
    }
    
    public int getHeight()
    {
        return this.height;
    }
    
    public int getDepth()
    {
        return this.depth;
    }
    
    public int getStride()
    {
        return this.stride;
    }
    
    public int getTopIndex()
    {
        return topIndex;
    }
    
    public int getLeftIndex()
    {
        return leftIndex;
    }
    
    public int getBottomIndex()
    {
        return bottomIndex;
    }
    
    public int[] getCodes()
    {
        return this.codes;
    }
    
    public String[] getLabels()
    {
        return this.labels;
    }
    
    public void setLabels(String[] value)
    {
        this.labels = value;
    }
    
    public int getTotal()
    {
        return this.total;
    }
    
    public int getLimit()
    {
        return limit;
    }
    
    public Node2[] getNodes()
    {
        return nodes;
    }
    
    public long getTimestamp()
    {
        return timestamp;
    }
    
    public int getLastValue()
    {
        return lastValue;
    }
    
    public void setLastValue(int value)
    {
        lastValue = value;
    }
    
    public float[] getWeights()
    {
        return weights;
    }
    
    public float[] getScores()
    {
        return scores;
    }
    
    public int getMinSize()
    {
        return minSize;
    }
    
    public int getMaxSize()
    {
        return maxSize;
    }
    
    public int getCapacity()
    {
        return capacity;
    }
    
    public int getExtent()
    {
        return extent;
    }
    
    public boolean isEnabled()
    {
        return this.enabled;
    }
    
    public void setEnabled(boolean val)
    {
        this.enabled = val;
    }
    
    public int getStartMark()
    {
        return startMark;
    }
    
    public int getEndMark()
    {
        return endMark;
    }
    
    public int getSpanLength()
    {
        return spanLength;
    }
    
    public int[] getPrefixes()
    {
        return prefixes;
    }
    
    public int[] getSuffixes()
    {
        return suffixes;
    }
    
    public boolean isReady()
    {
        return this.ready;
    }
    
    public void setReady(boolean value)
    {
        this.ready = value;
    }
    
    public Resolution2 getPalette()
    {
        return this.palette;
    }
    
    public void setPalette(Resolution2 value)
    {
        this.palette = value;
    }
    
    /**
     * Builds a state ready for use by allocating every array except codes and labels and setting
     * the starting counters and bounds. Fields not touched here keep Java defaults, such as
     * endMark at 0 and closed at false.
     */
    public static EncoderState createDefault()
    {
        final EncoderState state = new EncoderState();
        // Both index arrays get 32 + 1 = 33 entries.
        state.suffixes = new int[32 + 1];
        state.prefixes = new int[32 + 1];
        // 3 * 32 + 4 gives 100 float entries each for weights and scores.
        state.weights = new float[3 * 32 + 4];
        state.scores = new float[3 * 32 + 4];
        // 2 * 16 gives 32 node slots.
        state.nodes = new Node2[2 * 16];
        
        state.phase = 0;
        state.level = 0;
        // minSize starts at 6, while maxSize and capacity both start at 64.
        state.minSize = 5 + 1;
        state.maxSize = 64;
        state.capacity = 64;
        state.limit = 0;
        // startMark starts at -1 while endMark stays 0, and step and gap below also start at -1.
        state.startMark = -1;
        state.lowerBound = 1;
        state.upperBound = 1;
        
        state.interlaced = false;
        state.step = -1;
        state.gap = -1;
        
        state.getWeights()[0] = 0.0f;
        // lastValue and topIndex are set to 0 here and to 1 below, so createDefault returns both
        // as 1, with leftIndex and bottomIndex at 0.
        state.lastValue = 0;
        state.topIndex = 0;
        state.leftIndex = 0;
        state.bottomIndex = 0;
        state.compact = false;
        state.lastValue = 1;
        state.topIndex = 1;
        return state;
    }
}
