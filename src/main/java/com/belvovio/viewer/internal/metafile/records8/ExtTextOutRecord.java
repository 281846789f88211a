/*
 * Holds a text-output record: its own Rect2 bounds, a graphics mode, two float scales and a
 * TextRun. Values come in through setters without validation; toString, equality and hashCode each
 * cover all five fields on top of the base record's state.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.TextRun;
import com.belvovio.viewer.internal.c.a.s.c.colormanagement.GraphicsMode;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ExtTextOutRecord extends BoundedRecord {
    private Rect2 bounds;
    private long graphicsMode;
    private float exScale;
    private float eyScale;
    private TextRun emrText;

    public ExtTextOutRecord(DocumentObject parent) {
        super(parent);
    }

    public final Rect2 getBounds() {
        return this.bounds;
    }

    public final void setBounds(Rect2 value) {
        this.bounds = value;
    }

    public final long getGraphicsMode() {
        return this.graphicsMode;
    }

    public final void setGraphicsMode(long value) {
        this.graphicsMode = value;
    }

    public final float getExScale() {
        return this.exScale;
    }

    public final void setExScale(float value) {
        this.exScale = value;
    }

    public final float getEyScale() {
        return this.eyScale;
    }

    public final void setEyScale(float value) {
        this.eyScale = value;
    }

    public final TextRun getEmrText() {
        return this.emrText;
    }

    public final void setEmrText(TextRun value) {
        this.emrText = value;
    }

    @Override
    public String toString() {
        // The labels are fixed text, so renaming a getter doesn't change the output; the graphics
        // mode goes through EnumConverter with GraphicsMode instead of printing the raw number.
        return StringUtil.format("{0}, Bounds: {1}, IGraphicsMode: {2}, ExScale: {3}, EyScale: {4}, WEmrText: {5}", super.toString(), this.getBounds(), EnumConverter.formatValue(GraphicsMode.class, this.getGraphicsMode()), this.getExScale(), this.getEyScale(), this.getEmrText());
    }

    protected final boolean isEqualTo(ExtTextOutRecord record) {
        // Both scales go through FloatUtil here and again in hashCode; keep the two in step, since
        // records that compare equal must also hash alike.
        return super.baseEquals(record)
                && ObjectUtils.equalsValue(this.bounds, record.bounds)
                && this.graphicsMode == record.graphicsMode
                && FloatUtil.areEqual(this.exScale, record.exScale)
                && FloatUtil.areEqual(this.eyScale, record.eyScale)
                && ObjectUtils.equalsValue(this.emrText, record.emrText);
    }

    @Override
    public boolean equals(Object other) {
        // The type-handle test before the cast keeps the cast from failing on an object of another
        // class, and the same-reference test short-circuits self-comparison.
        if (ObjectUtils.referenceEquals(null, other))
            return false;
        else if (ObjectUtils.referenceEquals(this, other))
            return true;
        else if (ObjectUtils.getTypeHandle(other) != ObjectUtils.getTypeHandle(this))
            return false;
        return this.isEqualTo((ExtTextOutRecord) other);
    }

    @Override
    public int hashCode() {
        // The five fields are folded one at a time as hash = hash * 397 ^ next; a null bounds or
        // text adds 0, and the mode keeps only its low 32 bits.
        return ((((super.hashCode() * 397 ^ (this.bounds != null ? this.bounds.hashCode() : 0)) * 397 ^ (int) this.graphicsMode) * 397 ^ FloatUtil.hashOf(this.exScale)) * 397 ^ FloatUtil.hashOf(this.eyScale)) * 397 ^ (this.emrText != null ? this.emrText.hashCode() : 0);
    }
}
