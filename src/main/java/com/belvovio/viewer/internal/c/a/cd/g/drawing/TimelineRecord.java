/*
 * Describes timed playback data as a ParametrizedElement: frame count, time scale, ticks,
 * priority, phase and repeat as ints, plus a ContainerRecord sequence and a Cursor. Values are
 * stored as given, so nothing relates ticks to frameCount or checks that timeScale is nonzero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.Cursor;

public final class TimelineRecord extends ParametrizedElement {
    private int frameCount;
    private int timeScale;
    private ContainerRecord sequence;
    /**
     * The cursor is built with the record and has no setter. getCursor hands out this same object,
     * so changes made through it show up in the record, while copyCursorTo passes it to
     * output.copyTo.
     */
    private Cursor cursor = new Cursor();
    private int phase;
    private int repeat;
    private int ticks;
    private int priority;

    public final int getFrameCount() {
        return frameCount;
    }

    public final void setFrameCount(int value) {
        frameCount = value;
    }

    public final int getTimeScale() {
        return timeScale;
    }

    public final void setTimeScale(int value) {
        timeScale = value;
    }

    public final ContainerRecord getSequence() {
        return sequence;
    }

    public final void setSequence(ContainerRecord value) {
        sequence = value;
    }

    public final Cursor getCursor() {
        return cursor;
    }

    public final void copyCursorTo(Cursor output) {
        output.copyTo(cursor);
    }

    public final void setPhase(int value) {
        phase = value;
    }

    public final void setRepeat(int value) {
        repeat = value;
    }

    public final int getTicks() {
        return ticks;
    }

    public final void setTicks(int value) {
        ticks = value;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int value) {
        priority = value;
    }
}
