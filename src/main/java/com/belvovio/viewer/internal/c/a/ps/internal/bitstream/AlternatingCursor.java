/*
 * Tracks a two-state toggle for run decoding: phase flips between 0 and 1, picking one of two
 * limit values and one of two bound values, while turns counts every flip. Subclasses add run
 * lengths into history[turns], so turns also serves as a slot index; reset clears only phase.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

import com.belvovio.viewer.internal.c.a.ps.internal.binary.ColorUtils;

public class AlternatingCursor {
    protected final int[] limits;
    protected int[] history;
    protected int turns;
    protected int phase;
    private final int[] bounds;

    /**
     * The texts flag swaps the order of both pairs; history gets historySize + 1 slots.
     */
    public AlternatingCursor(int historySize, boolean texts) {
        if (texts) {
            limits = new int[]{ColorUtils.getWhite(), ColorUtils.getBlack()};
            bounds = new int[]{25500, 0};
        } else {
            limits = new int[]{ColorUtils.getBlack(), ColorUtils.getWhite()};
            bounds = new int[]{0, 25500};
        }

        history = new int[historySize + 1];
    }

    public int currentBound() {
        return bounds[phase];
    }

    public int peekNextPhase() {
        return advancePhase(phase);
    }

    public int getPhase() {
        return phase;
    }

    public int[] getHistory() {
        return history;
    }

    public void reset() {
        phase = 0;
    }

    public void advance() {
        ++turns;
        phase = advancePhase(phase);
    }

    protected final int advancePhase(int phase) {
        if (++phase == 2) {
            phase = 0;
        }

        return phase;
    }
}
