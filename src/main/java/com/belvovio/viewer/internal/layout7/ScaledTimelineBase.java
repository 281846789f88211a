/*
 * Base for effects driven by a SnakePath timeline built from a seed, a from-to range and a scale
 * factor, with one node added at construction. isRunning stays true while the timeline's scale is
 * below 1.0, and subclasses apply the effect to a PathPoint.
 */
package com.belvovio.viewer.internal.layout7;

abstract class ScaledTimelineBase {
    private SnakePath timeline;
    private float scaleFactor;

    protected ScaledTimelineBase(long seed, int from, int to, float scaleFactor) {
        this.scaleFactor = scaleFactor;
        this.timeline = new SnakePath(seed, 1.0F, from, to, scaleFactor);
        this.timeline.addNode();
    }

    public final SnakePath getTimeline() {
        return this.timeline;
    }

    protected final void setTimeline(SnakePath value) {
        this.timeline = value;
    }

    public final float getScaleFactor() {
        return this.scaleFactor;
    }

    public final boolean isRunning() {
        return this.timeline.getScale() < 1.0F;
    }

    public abstract void apply(PathPoint point);
}
