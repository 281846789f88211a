/*
 * Mutable holder for one layer's index, position, alpha, offsets, seed and priority, with
 * references to tile headers, an ARGB pattern raster and a float mask. Its accessors store and
 * return values as given, with no checks or copying.
 */
package com.belvovio.viewer.internal.rendering.internal.metadata;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.FloatStorage;

public class Layer2 {
    private int index;
    private int left;
    private int top;
    private int alpha;
    private long offset;
    private long span;
    /**
     * Null until set; each `Header` in turn carries three `FrameInfo` parts, so setting this links
     * the layer into that nested structure.
     */
    private Header[] tiles;
    private long revision;
    /**
     * Kept by reference, so changes made through the raster after `setPattern` also show through
     * `getPattern`.
     */
    private Argb32Raster pattern;
    /**
     * Null until set and shared by reference like `pattern`.
     */
    private FloatStorage mask;
    private long seed;
    private int priority;

    public int getIndex() {
        return index;
    }

    public void setIndex(int value) {
        index = value;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int value) {
        left = value;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int value) {
        top = value;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int value) {
        alpha = value;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long value) {
        offset = value;
    }

    public long getSpan() {
        return span;
    }

    public void setSpan(long value) {
        span = value;
    }

    public Header[] getTiles() {
        return tiles;
    }

    public void setTiles(Header[] value) {
        tiles = value;
    }

    public long getRevision() {
        return revision;
    }

    public void setRevision(long value) {
        revision = value;
    }

    public Argb32Raster getPattern() {
        return pattern;
    }

    public void setPattern(Argb32Raster value) {
        pattern = value;
    }

    public FloatStorage getMask() {
        return mask;
    }

    public void setMask(FloatStorage value) {
        mask = value;
    }

    public long getSeed() {
        return seed;
    }

    public void setSeed(long value) {
        seed = value;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int value) {
        priority = value;
    }
}
