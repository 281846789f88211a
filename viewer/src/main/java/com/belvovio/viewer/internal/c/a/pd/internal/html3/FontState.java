/*
 * Mutable holder of font flags and a size, kept by RenderSettings as its font state. A new
 * instance is visible, with bold, italic and underline off and size 0. Setters store values
 * unchecked, so any integer, including a negative one, is accepted as size.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.html3;

public class FontState {
    private boolean bold;
    private boolean italic;
    /**
     * Visibility is the only flag that starts true.
     */
    private boolean visible = true;
    private int size;
    private boolean underline;

    public FontState() {
        this.bold = false;
        this.size = 0;
    }

    public boolean isBold() {
        return this.bold;
    }

    public void setBold(boolean i_value) {
        this.bold = i_value;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int i_value) {
        this.size = i_value;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean i_value) {
        this.visible = i_value;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public void setItalic(boolean i_value) {
        this.italic = i_value;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public void setUnderline(boolean i_value) {
        this.underline = i_value;
    }
}
