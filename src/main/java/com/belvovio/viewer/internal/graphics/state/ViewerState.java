/*
 * Holds rendering state as plain fields: two TransformMatrix values, two ColorMatrix2 values, a
 * default IntRect and a RenderSettings reference. The accessors store whatever they are given
 * without checks, and listener stays null until setListener is called.
 */
package com.belvovio.viewer.internal.graphics.state;

import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.render5.RenderSettings;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;

public class ViewerState {
    private TransformMatrix firstBuffer = new TransformMatrix();
    private ColorMatrix2 firstStore = new ColorMatrix2();
    private TransformMatrix secondBuffer = new TransformMatrix();
    private ColorMatrix2 secondStore = new ColorMatrix2();
    private IntRect defaultSettings = IntRect.empty.copy();
    private RenderSettings listener;

    public final RenderSettings getListener() { return listener; }
    public final void setListener(RenderSettings value) { listener = value; }
    public final ColorMatrix2 getSecondStore() { return secondStore; }
    public final void setSecondStore(ColorMatrix2 value) { secondStore = value; }
    public final IntRect getDefaultSettings() { return defaultSettings; }

    /**
     * Copies the given bounds into the existing defaultSettings object instead of replacing the
     * reference, so a rectangle obtained earlier from getDefaultSettings shows the new values.
     */
    public final void applySettings(IntRect bounds) {
        bounds.copyTo(defaultSettings);
    }

    public final void setFirstBuffer(TransformMatrix value) { firstBuffer = value; }
    public final void setSecondBuffer(TransformMatrix value) { secondBuffer = value; }
    public final ColorMatrix2 getFirstStore() { return firstStore; }
    public final void setFirstStore(ColorMatrix2 value) { firstStore = value; }
}
