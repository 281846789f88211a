/*
 * Owns probability tables, a token buffer, a reference-frame array and a frame index for the
 * decoder. The constructor allocates fixed-size tables. The getters return the live arrays rather
 * than copies, so callers update them in place. dispose drops every array reference, after which
 * the array getters return null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.vp8;

import com.belvovio.viewer.internal.sync.Disposable;

import java.util.Arrays;

/// Contains probability data
public class ProbabilityContext implements Disposable {
    // Probability model for the DCT coefficient decoding
    private short[][][] coefProbs;
    // MB prediction mode probabilities
    private short[] yModeProbs;
    // Probabilities for segmentation map and skip flag
    private byte[][] segmentTreeProbs;
    /**
     * Allocated with 9 entries at field initialisation, unlike the tables the constructor creates.
     */
    private byte[] mbSkipProbs = new byte[9];
    // Buffer to hold the tokens
    private byte[] tokenBuffer;
    // Reference frames
    private LegendLayout[] refFrames;
    /**
     * Left unchanged by dispose.
     */
    private int frameIndex;

    short[][][] getCoefProbs() {
        return coefProbs;
    }

    short[] getYModeProbs() {
        return yModeProbs;
    }

    byte[][] getSegmentTreeProbs() {
        return segmentTreeProbs;
    }

    public byte[] getMbSkipProbs() {
        return mbSkipProbs;
    }

    byte[] getTokenBuffer() {
        return tokenBuffer;
    }

    /**
     * refFrames stays null until setRefFrames stores the caller's own array; the constructor never
     * allocates it.
     */
    LegendLayout[] getRefFrames() {
        return refFrames;
    }

    void setRefFrames(LegendLayout[] value) {
        refFrames = value;
    }

    int getFrameIndex() {
        return frameIndex;
    }

    void setFrameIndex(int value) {
        frameIndex = value;
    }

    /**
     * coefProbs is shaped 6 by 4 by 16, which is 384 shorts. Every table starts zero-filled.
     */
    ProbabilityContext() {
        // Allocate probability tables.
        coefProbs = new short[6][][];
        for (int planeIndex = 0; planeIndex < getCoefProbs().length; ++planeIndex) {
            getCoefProbs()[planeIndex] = new short[4][];
            for (int bandIndex = 0; bandIndex < getCoefProbs()[planeIndex].length; ++bandIndex) {
                getCoefProbs()[planeIndex][bandIndex] = new short[16];
            }
        }
        yModeProbs = new short[16];
        segmentTreeProbs = new byte[6][4];
        tokenBuffer = new byte[672];
    }

    /**
     * Disposes resources
     */
    @Override
    public void dispose() {
        if (coefProbs != null) {
            for (int i = 0; i < coefProbs.length; ++i) {
                if (coefProbs[i] != null) {
                    // Nulls the band arrays inside each plane, so a caller still holding a plane
                    // from getCoefProbs sees null entries.
                    Arrays.fill(coefProbs[i], null);
                }
            }
            Arrays.fill(coefProbs, null);
            coefProbs = null;
        }
        yModeProbs = null;
        tokenBuffer = null;
        mbSkipProbs = null;
        // On a second call the arrays are already null, and the fields simply stay null.
        if (segmentTreeProbs != null) {
            Arrays.fill(segmentTreeProbs, null);
            segmentTreeProbs = null;
        }
        refFrames = null;
    }
}
