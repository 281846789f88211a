/*
 * Adds a mode byte, a Cell3DProperties fill, and line and effect containers to ElementStyleBase;
 * copyFrom transfers these four from another style.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.Cell3DProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;

class ElementStyle extends ElementStyleBase {

    /**
     * Starts at 1 for a new style; nothing here interprets other values.
     */
    private byte mode = 1;
    private Cell3DProperties fill;
    private DrawingContainer line;
    private DrawingContainer effect;

    public byte getMode() {
        return mode;
    }

    public void setMode(byte value) {
        mode = value;
    }

    public Cell3DProperties getFill() {
        return fill;
    }

    public void setFill(Cell3DProperties value) {
        fill = value;
    }

    public DrawingContainer getLine() {
        return line;
    }

    public void setLine(DrawingContainer value) {
        line = value;
    }

    public DrawingContainer getEffect() {
        return effect;
    }

    public void setEffect(DrawingContainer value) {
        effect = value;
    }

    /**
     * Copies references, so both styles then share the same fill, line and effect objects. State
     * held by ElementStyleBase is not copied here, and a null argument throws
     * NullPointerException.
     */
    public void copyFrom(ElementStyle style) {
        mode = style.mode;
        fill = style.fill;
        line = style.line;
        effect = style.effect;
    }
}
