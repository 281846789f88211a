/*
 * Extends SeriesFormat with a fill paint and a stroke paint, each held as a plain reference that
 * is set and read independently, with no checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.SlideHeaderFooter;

class PaintHolder extends SeriesFormat {
    private SlideHeaderFooter fillPaint;

    public SlideHeaderFooter getFillPaint() {
        return fillPaint;
    }

    public void setFillPaint(SlideHeaderFooter value) {
        fillPaint = value;
    }

    private DrawingContainer strokePaint;

    public DrawingContainer getStrokePaint() {
        return strokePaint;
    }

    public void setStrokePaint(DrawingContainer value) {
        strokePaint = value;
    }
}
