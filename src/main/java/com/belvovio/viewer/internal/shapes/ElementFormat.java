/*
 * Holds the frame, paragraph and effect formats of a chart element, and creates each one lazily on
 * its first get with the chart as owner. The peek methods return the field without creating it, so
 * callers can tell whether a format was ever set up. copyFrom copies only the parts the source
 * has, creating the matching part here when needed and leaving the other parts as they are.
 */
package com.belvovio.viewer.internal.shapes;

public class ElementFormat
{
    private AxisTitle frameFormat;
    private AxisFormat2 paragraphFormat;
    private Chart owner;
    private Binding effectFormat;
    
    ElementFormat(final Chart owner) {
        this.owner = owner;
    }
    
    public AxisFormat2 getParagraphFormat() {
        if (this.paragraphFormat == null) {
            this.paragraphFormat = new AxisFormat2(this.owner, this);
        }
        return this.paragraphFormat;
    }
    
    AxisFormat2 peekParagraphFormat() {
        return this.paragraphFormat;
    }
    
    AxisTitle peekFrameFormat() {
        return this.frameFormat;
    }
    
    public AxisTitle getFrameFormat() {
        if (this.frameFormat == null) {
            this.frameFormat = new AxisTitle(this.owner, this);
        }
        return this.frameFormat;
    }
    
    /**
     * copyContext is passed unchanged to each part's own copyFrom; a part that is null on the
     * source is skipped, so nothing is created here for it.
     */
    void copyFrom(final ElementFormat other, final CopyContext copyContext) {
        if (other.frameFormat != null) {
            this.getFrameFormat().copyFrom(other.frameFormat, copyContext);
        }
        if (other.paragraphFormat != null) {
            this.getParagraphFormat().copyFrom(other.paragraphFormat, copyContext);
        }
        if (other.effectFormat != null) {
            this.getEffectFormat().copyFrom(other.effectFormat, copyContext);
        }
    }
    
    Binding getEffectFormat() {
        if (this.effectFormat == null) {
            this.effectFormat = new Binding(this.owner, this, 9);
        }
        return this.effectFormat;
    }
}
