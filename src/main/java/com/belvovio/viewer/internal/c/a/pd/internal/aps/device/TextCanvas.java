/*
 * Abstract graphics context that gives marker and text drawing default bodies for subclasses to
 * override. drawMarker does nothing, both text methods only log that drawing is not implemented,
 * and getNativeHandle reports 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.aps.device;

import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.GraphicsPath;
import com.belvovio.viewer.internal.c.a.pd.internal.brushes2.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing5.GraphicsContext;
import com.belvovio.viewer.internal.foundation.rendering.TextFormat;

import java.awt.Dimension;

public abstract class TextCanvas extends GraphicsContext {
    public TextCanvas() {
    }

    public TextCanvas(Dimension size) {
        super(size);
    }

    protected TextCanvas(TextCanvas source) {
        super(source);
    }

    void drawMarker(Matrix2 transform, GraphicsPath marker) {
    }

    void drawText(String text, float x, float y, float height, TextFormat options) {
        // The message names the runtime subclass through getClass, so the log shows which canvas
        // lacks text drawing.
        logMessage(this.getClass() + ": drawString() not implemented.");
    }

    void drawStringWithFlag(String text, float lineHeight, float x, float y, TextFormat options, boolean ideographicSpace) {
        logMessage(this.getClass() + ": drawString() not implemented.");
    }

    long getNativeHandle() {
        return 0;
    }
}
