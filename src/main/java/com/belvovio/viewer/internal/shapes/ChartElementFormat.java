/*
 * Holds the formatting of one chart element: a type code, fill and line colours, a pattern
 * drawing, visibility and several flags. The type gates what the colour getters return: type 0
 * makes both report an empty colour. applyStyle turns a style index into either a black-and-white
 * pattern on the drawing or a type-2 line colour. refreshDrawing later greys a type-2 line colour
 * or refreshes the pattern drawing.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.cells.core.shapes.system.runtime.Drawable;

class ChartElementFormat implements Drawable
{
    /**
     * Type 0 hides both colours, 2 means a plain line colour, and 3, 4 and 5 count as special
     * types.
     */
    protected int type;
    protected ArgbColor fillColor;
    protected ArgbColor lineColor;
    protected FillFormat3 drawing;
    /**
     * Starts true and is cleared the first time setVisible is called explicitly.
     */
    boolean autoFlag;
    protected boolean visible;
    protected BitFlags line;
    protected BitFlags shadowLine;
    protected boolean smoothed;
    protected boolean unused;
    protected boolean unused2;
    protected boolean inverted;
    
    ChartElementFormat() {
        this.autoFlag = true;
        this.visible = false;
        this.smoothed = false;
        this.unused = false;
        this.unused2 = false;
        this.inverted = false;
    }
    
    public boolean isVisible() {
        return this.visible;
    }
    
    public void setVisible(final boolean visible) {
        this.visible = visible;
        this.autoFlag = false;
    }
    
    public ArgbColor getFillColor() {
        // When the type is 0, the stored fill colour is ignored and an empty colour is returned.
        if (this.type == 0) {
            return ArgbColor.empty();
        }
        return this.fillColor;
    }
    
    public void setFillColor(final ArgbColor fillColor) {
        this.fillColor = fillColor;
    }
    
    public DrawingRenderer getDrawing() {
        return this.drawing;
    }
    
    public ArgbColor getLineColor() {
        if (this.type == 0) {
            return ArgbColor.empty();
        }
        return this.lineColor;
    }
    
    public void setLineColor(final ArgbColor lineColor) {
        this.lineColor = lineColor;
    }
    
    public int getType() {
        return this.type;
    }
    
    public void setType(final int type) {
        this.type = type;
    }
    
    public void setLine(final BitFlags line) {
        this.line = line;
    }
    
    public BitFlags getShadowLine() {
        return this.shadowLine;
    }
    
    public void setShadowLine(final BitFlags shadowLine) {
        this.shadowLine = shadowLine;
    }
    
    public boolean isSmoothed() {
        return this.smoothed;
    }
    
    public void setSmoothed(final boolean smoothed) {
        this.smoothed = smoothed;
    }
    
    public boolean isInverted() {
        return this.inverted;
    }
    
    public void setInverted(final boolean inverted) {
        this.inverted = inverted;
    }
    
    boolean isVisibleArea() {
        // For example, type 2 with a line alpha of 200 counts as a visible area, while the same
        // type with alpha 255 does not. Special types never count.
        return !this.isSpecialType() && (this.type == 0 || (this.lineColor.getA() & 0xFF) <= 250);
    }
    
    boolean isSpecialType() {
        return this.type == 3 || this.type == 5 || this.type == 4;
    }
    
    @Override
    public void dispose() {
    }
    
    void applyStyle(int i) {
        // The index wraps modulo 19, so 33 becomes 14 and selects pattern 18. A negative index
        // keeps its sign after %, falls to the default branch and only sets a black line colour.
        i %= 19;
        final ArgbColor black = ArgbColor.black();
        final ArgbColor white = ArgbColor.white();
        switch (i) {
            case 14: {
                // Each pattern case configures the drawing with black and white as its two colours
                // plus the pattern number for that style.
                this.getDrawing().configure(black, white, 18);
                break;
            }
            case 12: {
                this.getDrawing().configure(black, white, 25);
                break;
            }
            case 15: {
                this.getDrawing().configure(black, white, 19);
                break;
            }
            case 13: {
                this.getDrawing().configure(black, white, 24);
                break;
            }
            case 8: {
                this.getDrawing().configure(black, white, 20);
                break;
            }
            case 6: {
                this.getDrawing().configure(black, white, 29);
                break;
            }
            case 11: {
                this.getDrawing().configure(black, white, 46);
                break;
            }
            case 9: {
                this.getDrawing().configure(black, white, 21);
                break;
            }
            case 7: {
                this.getDrawing().configure(black, white, 28);
                break;
            }
            case 10: {
                this.getDrawing().configure(black, white, 49);
                break;
            }
            case 3: {
                this.getDrawing().configure(black, white, 15);
                break;
            }
            case 2: {
                this.getDrawing().configure(black, white, 12);
                break;
            }
            case 17: {
                this.getDrawing().configure(black, white, 5);
                break;
            }
            case 18: {
                this.getDrawing().configure(black, white, 6);
                break;
            }
            case 5: {
                this.getDrawing().configure(black, white, 8);
                break;
            }
            case 16: {
                this.getDrawing().configure(black, white, 48);
                break;
            }
            case 4: {
                this.getDrawing().configure(black, white, 9);
                break;
            }
            case 0: {
                // Styles 0 and 1 switch the format to type 2 and set only a line colour, black or
                // white, without touching the drawing.
                this.setType(2);
                this.setLineColor(black);
                break;
            }
            case 1: {
                this.setType(2);
                this.setLineColor(white);
                break;
            }
            default: {
                this.setLineColor(black);
                break;
            }
        }
    }
    
    void refreshDrawing() throws Exception {
        // Type 0 has no colour to refresh.
        if (this.getType() == 0) {
            return;
        }
        if (this.getType() == 2) {
            // For type 2 the line colour is replaced by its grayscale form. Every other non-zero
            // type refreshes the pattern drawing instead.
            this.setLineColor(LayoutUtils.toGrayscale(this.getLineColor()));
        }
        else {
            this.getDrawing().refresh();
        }
    }
}
