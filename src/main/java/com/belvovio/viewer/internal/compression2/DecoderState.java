/*
 * Holds many mutable decoder settings and working arrays on one object, each behind a plain getter
 * and setter that stores the given value or array reference unchecked. The create factory
 * allocates the fixed-size lookup, score, weight and entry arrays and sets starting values,
 * whereas new DecoderState() leaves every array null and every number zero. No method here derives
 * one field from another, so keeping fields such as width, height, columns, rows and rowStride
 * consistent is up to the callers.
 */
package com.belvovio.viewer.internal.compression2;

import com.belvovio.viewer.internal.core.graphics.imaging.ByteTables;

public class DecoderState {

    public byte getKind() {
        return kind;
    }
    public void setKind(byte value) {
        kind = value;
    }
    private byte kind;

    public boolean getHasPrefix() {
        return hasPrefix;
    }
    public void setHasPrefix(boolean value) {
        hasPrefix = value;
    }
    private boolean hasPrefix;

    public boolean getHasSuffix() {
        return hasSuffix;
    }
    public void setHasSuffix(boolean value) {
        hasSuffix = value;
    }
    private boolean hasSuffix;

    public boolean getCompact() {
        return compact;
    }
    public void setCompact(boolean value) {
        compact = value;
    }
    private boolean compact;

    public int getWidth() {
        return width;
    }
    public void setWidth(int value) {
        width = value;
    }
    private int width;

    public int getHeight() {
        return height;
    }
    public void setHeight(int value) {
        height = value;
    }
    private int height;

    public boolean isInterlaced() {
        return interlaced;
    }
    public void setInterlaced(boolean value) {
        interlaced = value;
    }
    private boolean interlaced;

    public int getDepth() {
        return depth;
    }
    public void setDepth(int value) {
        depth = value;
    }
    private int depth;

    public int getRowStride() {
        return rowStride;
    }
    public void setRowStride(int value) {
        rowStride = value;
    }
    private int rowStride;

    public int getColumns() {
        return columns;
    }
    public void setColumns(int value) {
        columns = value;
    }
    private int columns;

    public int getRows() {
        return rows;
    }
    public void setRows(int value) {
        rows = value;
    }
    private int rows;

    public int getOffsetX() {
        return offsetX;
    }
    public void setOffsetX(int value) {
        offsetX = value;
    }
    private int offsetX;

    public int getOffsetY() {
        return offsetY;
    }
    public void setOffsetY(int value) {
        offsetY = value;
    }
    private int offsetY;

    public int getCount() {
        return count;
    }
    public void setCount(int value) {
        count = value;
    }
    private int count;

    public int[] getIndices() {
        return indices;
    }
    public void setIndices(int[] value) {
        indices = value;
    }
    /**
     * create does not allocate this or names, so both stay null until a setter is called.
     */
    private int[] indices;

    public String[] getNames() {
        return names;
    }
    public void setNames(String[] value) {
        names = value;
    }
    private String[] names;

    public int getLimit() {
        return limit;
    }
    public void setLimit(int value) {
        limit = value;
    }
    private int limit;

    public int getMode() {
        return mode;
    }
    public void setMode(int value) {
        mode = value;
    }
    private int mode;

    public ItemCollection3[] getEntries() {
        return entries;
    }
    public void setEntries(ItemCollection3[] value) {
        entries = value;
    }
    /**
     * create allocates 32 slots, all null; no ItemCollection3 objects are constructed here.
     */
    private ItemCollection3[] entries;

    public long getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(long value) {
        timestamp = value;
    }
    private long timestamp;

    public int getLevel() {
        return level;
    }
    public void setLevel(int value) {
        level = value;
    }
    private int level;

    public float[] getScores() {
        return scores;
    }
    public void setScores(float[] value) {
        scores = value;
    }
    /**
     * create gives scores and weights 100 elements each, all starting at 0.0F.
     */
    private float[] scores;

    public float[] getWeights() {
        return weights;
    }
    public void setWeights(float[] value) {
        weights = value;
    }
    private float[] weights;

    public int getMaxLength() {
        return maxLength;
    }
    public void setMaxLength(int value) {
        maxLength = value;
    }
    private int maxLength;

    public int getMinLength() {
        return minLength;
    }
    public void setMinLength(int value) {
        minLength = value;
    }
    private int minLength;

    public int getThreshold() {
        return threshold;
    }
    public void setThreshold(int value) {
        threshold = value;
    }
    private int threshold;

    public int getMarker() {
        return marker;
    }
    public void setMarker(int value) {
        marker = value;
    }
    private int marker;

    public boolean isReady() {
        return ready;
    }
    public void setReady(boolean value) {
        ready = value;
    }
    private boolean ready;

    public int getLastIndex() {
        return lastIndex;
    }
    public void setLastIndex(int value) {
        lastIndex = value;
    }
    private int lastIndex;

    public int getPhase() {
        return phase;
    }
    public void setPhase(int value) {
        phase = value;
    }
    private int phase;

    public int getStep() {
        return step;
    }
    public void setStep(int value) {
        step = value;
    }
    private int step;

    public int[] getLookupA() {
        return lookupA;
    }
    public void setLookupA(int[] value) {
        lookupA = value;
    }
    /**
     * create sizes both lookup tables to 33, the same number as Constants.MAX_RESOLUTIONS, with
     * every entry 0.
     */
    private int[] lookupA;

    public int[] getLookupB() {
        return lookupB;
    }
    public void setLookupB(int[] value) {
        lookupB = value;
    }
    private int[] lookupB;

    public String getLabel() {
        return label;
    }
    public void setLabel(String value) {
        label = value;
    }
    private String label;

    public String getTitle() {
        return title;
    }
    public void setTitle(String value) {
        title = value;
    }
    private String title;

    public int getStartX() {
        return startX;
    }
    public void setStartX(int value) {
        startX = value;
    }
    private int startX;

    public int getStartY() {
        return startY;
    }
    public void setStartY(int value) {
        startY = value;
    }
    private int startY;

    public int getEndX() {
        return endX;
    }
    public void setEndX(int value) {
        endX = value;
    }
    private int endX;

    public int getEndY() {
        return endY;
    }
    public void setEndY(int value) {
        endY = value;
    }
    private int endY;

    public int getPrevious() {
        return previous;
    }
    public void setPrevious(int value) {
        previous = value;
    }
    private int previous;

    public int getCurrent() {
        return current;
    }
    public void setCurrent(int value) {
        current = value;
    }
    private int current;

    public boolean isClosed() {
        return closed;
    }
    public void setClosed(boolean value) {
        closed = value;
    }
    private boolean closed;

    public ByteTables getHandler() {
        return handler;
    }
    public void setHandler(ByteTables value) {
        handler = value;
    }
    /**
     * Left null by create; callers must set it before any code reads it.
     */
    private ByteTables handler;

    public static DecoderState create() {
        // Fields not set below keep Java defaults: kind, depth, rowStride, columns, rows, limit,
        // marker, phase, step, startX and startY are 0, and timestamp is 0L. Compact, interlaced,
        // ready and closed are false, and indices, names, label, title and handler are null.
        DecoderState result = new DecoderState();
        result.setLookupB(new int[33]);
        result.setLookupA(new int[33]);
        result.setScores(new float[100]);
        result.setWeights(new float[100]);
        result.setEntries(new ItemCollection3[32]);
        result.setHeight(0);
        result.setWidth(0);
        // maxLength starts at 6, while minLength and threshold start at 64; they are stored as
        // given, and nothing here compares them.
        result.setMaxLength(6);
        result.setMinLength(64);
        result.setThreshold(64);
        result.setMode(0);
        // lastIndex, previous and current start at -1, unlike the other int fields, which start at
        // 0 or a positive value.
        result.setLastIndex(-1);
        // endX and endY start at 1, while startX and startY keep 0.
        result.setEndX(1);
        result.setEndY(1);
        result.setHasSuffix(false);
        result.setPrevious(-1);
        result.setCurrent(-1);
        result.getScores()[0] = 0.0F;
        // level and offsetX are set to 0 here and overwritten below, so the returned object has
        // level 1 and offsetX 1; deleting the later two calls would leave both at 0.
        result.setLevel(0);
        result.setOffsetX(0);
        result.setOffsetY(0);
        result.setCount(0);
        result.setHasPrefix(false);
        result.setLevel(1);
        result.setOffsetX(1);
        return result;
    }
}
