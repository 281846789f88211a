/*
 * Alternates between black and white, with the order set by the constructor flag, and gives white
 * a weight of 25500 and black 0. currentIndex selects both the current color and its weight.
 * advance flips the index and counts each flip in usageCount, while reset returns the index to 0
 * and keeps that count. The history array is only allocated and exposed here.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitstream;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorHelper2;

import java.awt.Color;

public class TwoColorCycler {
    protected final int[] colors;
    protected int[] history;
    protected int usageCount;
    protected int currentIndex;
    private final int[] weights;

    public TwoColorCycler(int size, boolean whiteFirst) {
        if (whiteFirst) {
            this.colors = new int[]{ColorHelper2.toArgb(Color.WHITE), ColorHelper2.toArgb(Color.BLACK)};
            this.weights = new int[]{25500, 0};
        } else {
            this.colors = new int[]{ColorHelper2.toArgb(Color.BLACK), ColorHelper2.toArgb(Color.WHITE)};
            this.weights = new int[]{0, 25500};
        }

        // Holds one slot more than size.
        this.history = new int[size + 1];
    }

    public int getCurrentWeight() {
        return this.weights[this.currentIndex];
    }

    public int getNextIndex() {
        // Gives the index of the other color: 0 gives 1 and 1 gives 0.
        int next = this.currentIndex + 1;
        if (next > 1) {
            next = 0;
        }

        return next;
    }

    public int getCurrentIndex() {
        return this.currentIndex;
    }

    public int[] getHistory() {
        return this.history;
    }

    public void reset() {
        this.currentIndex = 0;
    }

    // Switches to the other color and counts the switch.
    public void advance() {
        ++this.usageCount;
        ++this.currentIndex;
        if (this.currentIndex == 2) {
            this.currentIndex = 0;
        }

    }
}
