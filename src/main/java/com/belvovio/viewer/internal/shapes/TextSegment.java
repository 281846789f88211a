/*
 * Holds one run of text together with its font, color, type index and style flags, which are read
 * from the layout attributes. getLabel applies the capitalisation flags, and dispose releases the
 * font only once.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.platform.system.Disposer;
import com.belvovio.viewer.internal.color.Font2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.color.TextSize;

class TextSegment implements SegmentFragment {
    int index;

    private Font2 font;
    private String label;
    private StyleState styleState;
    private boolean disposed;

    TextSize size;
    RectangleF2 rectangle;

    private ArgbColor color;


    TextSegment(String label, Font2 font, ArgbColor style, TextAttributes layout, int type) {
        // The empty label and zero rectangle are defaults; the label is then overwritten by the
        // argument.
        this.label = "";
        this.rectangle = new RectangleF2(0.0F, 0.0F, 0.0F, 0.0F);
        this.disposed = false;

        this.label = label;
        this.font = font;
        this.color = style;
        this.index = type;
        // A type-2 segment with no text is demoted to index 1.
        if (type == 2 && (label == null || "".equals(label))) {
            setIndex(1);
        }
        // The style flags are copied one by one from the layout into this segment's own
        // StyleState.
        this.styleState = new StyleState();
        this.styleState.setBold(layout.isBold());
        this.styleState.setItalic(layout.isItalic());
        this.styleState.setSubscript(layout.isSubscript());
        this.styleState.setSuperscript(layout.isSuperscript());
        this.styleState.setAngle(layout.getAngle());
        this.styleState.setAllCaps(layout.isAllCaps());
        this.styleState.setSmallCaps(layout.isSmallCaps());
        this.styleState.setHidden(layout.isHidden());
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    @Override
    public String getLabel() {
        // Both small caps and all caps return the whole label in upper case; styleState is always
        // set by the constructor, so the null check never rejects it.
        if (this.label != null && getBounds() != null && (getBounds().getSmallCaps() || getBounds().getAllCaps())) {
            return this.label.toUpperCase();
        }

        return this.label;
    }

    @Override
    public void setLabel(String value) {
        this.label = value;
    }

    @Override
    public Font2 getStyleInfo() {
        return this.font;
    }

    @Override
    public ArgbColor getLayout() {
        return this.color;
    }

    @Override
    public StyleState getBounds() {
        return this.styleState;
    }

    void applyGrayscale() {
        // The stored color is replaced, so the original color is lost after this call.
        this.color = StackMath.toGrayscale(this.color);
    }

    @Override
    protected void finalize() throws Exception {
        release(false);
    }

    @Override
    public void dispose() {
        release(true);
        // Disposer.afterDispose is called after the font has been released.
        Disposer.afterDispose(this);
    }

    protected void release(boolean disposing) {
        // The disposed flag makes release run only once; the font is disposed only on the explicit
        // dispose path, not from finalize.
        if (!this.disposed) {
            if (disposing)
                if (this.font != null)
                    this.font.dispose();
            this.disposed = true;
        }
    }
}
