/*
 * Holds macroblock state for a decoder: a grid of Macroblock objects, coefficients, a segment
 * value, grid sizes and a PredictionWriter. Callers must set rows before allocateBlocks builds the
 * grid, and every Macroblock in it gets the BitReader passed to the constructor. predictBlock
 * forwards to the predictor, so setPredictor must come first.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8decoder;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.bitstream.BitReader;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.prediction.PredictionWriter;
import com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.macroblock.Macroblock;

public class MacroblockInfo {
    /**
     * This field is shared with every Macroblock that allocateBlocks creates, so all of them use
     * this one reader instance.
     */
    private final BitReader decoder;
    private int[] coefficients;
    private int segment;
    private PredictionWriter predictor;
    private Macroblock[][] blocks;
    private int cols;
    private int rows;
    private int stride;
    private int size;

    public MacroblockInfo(BitReader decoder) {
        this.decoder = decoder;
    }

    public int[] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[] value) {
        coefficients = value;
    }

    public int getSegment() {
        return this.segment;
    }

    public void setSegment(int value) {
        this.segment = value;
    }

    public final PredictionWriter getPredictor() {
        return this.predictor;
    }

    public final void setPredictor(PredictionWriter value) {
        this.predictor = value;
    }

    public Macroblock[][] getBlocks() {
        return this.blocks;
    }

    public void setBlocks(Macroblock[][] value) {
        this.blocks = value;
    }

    public int getCols() {
        return this.cols;
    }

    public void setCols(int value) {
        this.cols = value;
    }

    public int getRows() {
        return this.rows;
    }

    public void setRows(int value) {
        this.rows = value;
    }

    public int getStride() {
        return this.stride;
    }

    public void setStride(int value) {
        this.stride = value;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int value) {
        this.size = value;
    }

    /**
     * Calls predictor.write with a fixed third argument of 0. It throws NullPointerException if
     * setPredictor has not been called.
     */
    public void predictBlock(int sx, int sy) {
        this.predictor.write(sx, sy, 0);
    }

    /**
     * Builds rows arrays of sz entries each, sizing the outer level from the rows field and the
     * inner level from sz, not cols. Any earlier grid is replaced. With rows 0 the grid is empty,
     * and a negative rows or sz throws NegativeArraySizeException.
     */
    public void allocateBlocks(int sz) {
        this.blocks = new Macroblock[this.rows][];

        for (int r = 0; r < this.rows; ++r) {
            this.blocks[r] = new Macroblock[sz];

            for (int c = 0; c < sz; ++c) {
                this.blocks[r][c] = new Macroblock(this.decoder);
            }
        }
    }
}
