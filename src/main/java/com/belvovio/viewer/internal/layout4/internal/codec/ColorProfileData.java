/*
 * Holds arrays of Huffman and quantisation tables and a count on top of the ColorPair base;
 * setters store the given arrays by reference and getters return them, so later changes to an
 * array are seen by every holder.
 */
package com.belvovio.viewer.internal.layout4.internal.codec;

import com.belvovio.viewer.internal.c.a.n.internal.core.ColorPair;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.HuffmanTable;
import com.belvovio.viewer.internal.c.a.n.internal.jpeg.QuantTable;

public class ColorProfileData extends ColorPair {
    private HuffmanTable[] channels;
    private QuantTable[] spaces;
    private int count;

    public HuffmanTable[] getChannels() {
        return channels;
    }

    public void setChannels(HuffmanTable[] channels) {
        this.channels = channels;
    }

    public QuantTable[] getSpaces() {
        return spaces;
    }

    public void setSpaces(QuantTable[] spaces) {
        this.spaces = spaces;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
