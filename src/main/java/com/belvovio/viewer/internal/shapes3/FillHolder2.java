/*
 * Holds one DrawingContainer as its fill paint through a plain getter and setter, with no
 * validation or change notification.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class FillHolder2 extends LayoutBase {

    private DrawingContainer fillPaint;

    public DrawingContainer getFillPaint() {
        return fillPaint;
    }

    public void setFillPaint(DrawingContainer fillPaint) {
        this.fillPaint = fillPaint;
    }
}
