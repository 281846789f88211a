/*
 * Tracks a fill position against an end bound and a threshold that is computed lazily, deciding
 * whether a requested index is accepted; advance updates the position that getPosition then
 * reports.
 */
package com.belvovio.viewer.internal.shapes;

class BlindsFill implements StepTracker {
    private byte[] buffer = new byte[FillMetrics.bufferSize()];
    private int length;
    private int base;
    private int index;
    private int position;
    private int threshold = -1;
    private int end;

    public void setLength(int value) {
        this.length = value;
    }

    @Override
    public boolean advance(int index) {
        if (index >= this.end) {
            this.position = this.end;
            return true;
        }

        // A threshold of -1 means it is not yet set, so it is computed on the first call below end
        // and reused afterwards.
        if (this.threshold < 0) {
            this.threshold = this.base + FillMetrics.offsetOf(this.index);
        }

        if (index >= this.threshold) {
            this.position = index;
            return true;
        } else {
            this.position = this.end;
            return false;
        }
    }

    @Override
    public int getPosition() {
        return position;
    }
}
