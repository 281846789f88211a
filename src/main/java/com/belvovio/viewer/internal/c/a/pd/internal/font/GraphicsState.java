/*
 * Bundles a color space pair, a transformation matrix and a text state. The constructor gives each
 * field a default, with a fresh AffineMatrix2, a fresh TextState and DoublePair.FIRST_VALUE, so
 * each state object starts with its own matrix and text state.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class GraphicsState {
    private DoublePair colorSpace;
    private AffineMatrix2 matrix;
    private TextState textState;

    public GraphicsState() {
        this.setMatrix(new AffineMatrix2());
        this.colorSpace = DoublePair.FIRST_VALUE;
        this.setTextState(new TextState());
    }

    public DoublePair getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(DoublePair value) {
        this.colorSpace = value;
    }

    public AffineMatrix2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(AffineMatrix2 value) {
        this.matrix = value;
    }

    TextState getTextState() {
        return this.textState;
    }

    void setTextState(TextState value) {
        this.textState = value;
    }
}
