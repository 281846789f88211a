package com.belvovio.viewer.internal.c.a.cd.g.records5;

/**
 * Getters return the stored points themselves, not copies, so edits made through them alter the
 * triple. The copy methods write into these same instances and never replace them.
 */
public class PointTriple {
    private PointRecord third = new PointRecord();
    private PointRecord second = new PointRecord();
    private PointRecord first = new PointRecord();

    /**
     * @return The point.
     */
    public PointRecord getFirst() {
        return this.first;
    }

    /**
     * Sets the first point by copying the specified point into it.
     *
     * @param target The point to copy.
     */
    public void copyFirstTo(PointRecord target) {
        // Data flows from the argument into first, and the argument is left unchanged.
        target.copyTo(this.first);
    }

    /**
     * @return The point.
     */
    public PointRecord getSecond() {
        return this.second;
    }

    /**
     * Sets the second point by copying the specified point into it.
     *
     * @param target The point to copy.
     */
    public void copySecondTo(PointRecord target) {
        target.copyTo(this.second);
    }

    /**
     * @return The point.
     */
    public PointRecord getThird() {
        return this.third;
    }

    /**
     * Sets the third point by copying the specified point into it.
     *
     * @param target The point to copy.
     */
    public void copyThirdTo(PointRecord target) {
        target.copyTo(this.third);
    }
}
