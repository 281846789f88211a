/*
 * Holds the set of style records for one drawing element as plain fields with setters, on top of
 * BaseShape. Setters store the given reference as is, with no copy or null check, so the caller
 * and this object share each record. Only the font, pen, fill and shadow records have getters
 * here; the others, along with index and flags, are written through setters and read by no method
 * in this class.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.records.BulletColor;
import com.belvovio.viewer.internal.c.a.s.c.records.DocumentRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.FlagRecord2;
import com.belvovio.viewer.internal.shapes3.core.records.GlowRecord;
import com.belvovio.viewer.internal.shapes3.core.records.LineRecord;
import com.belvovio.viewer.internal.shapes3.core.records.OpacityRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.OptionsRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.PropertyHolder;
import com.belvovio.viewer.internal.c.a.s.c.records.RangeRecord2;
import com.belvovio.viewer.internal.c.a.s.c.records.ReservedRecordB;
import com.belvovio.viewer.internal.shapes3.core.records.ShadowRecord;
import com.belvovio.viewer.internal.shapes3.core.records.StrokeRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextListContainer;
import com.belvovio.viewer.internal.shapes3.core.records.TextRecord;
import com.belvovio.viewer.internal.c.a.s.c.records.TextString;
import com.belvovio.viewer.internal.c.a.s.c.records.TransformRecord2;

class DrawingStyleSet extends BaseShape {
    /**
     * Font record; like every object field here it stays null until its setter is called.
     */
    private FlagRecord2 fontStyle;

    public final FlagRecord2 getFontStyle() {
        return fontStyle;
    }

    public final void setFontStyle(FlagRecord2 value) {
        fontStyle = value;
    }

    /**
     * Pen record, readable with getPenStyle; passing null to the setter clears it.
     */
    private PropertyHolder penStyle;

    public final PropertyHolder getPenStyle() {
        return penStyle;
    }

    public final void setPenStyle(PropertyHolder value) {
        penStyle = value;
    }

    /**
     * Like the fields after it, this record can be set but not read through this class's own
     * methods.
     */
    private ReservedRecordB borderStyle;

    public final void setBorderStyle(ReservedRecordB value) {
        borderStyle = value;
    }

    private OptionsRecord fillStyle;

    public final OptionsRecord getFillStyle() {
        return fillStyle;
    }

    public final void setFillStyle(OptionsRecord value) {
        fillStyle = value;
    }

    private TransformRecord2 gradientStyle;

    public final void setGradientStyle(TransformRecord2 value) {
        gradientStyle = value;
    }

    private DocumentRecord2 transformStyle;

    public final void setTransformStyle(DocumentRecord2 value) {
        transformStyle = value;
    }

    private TextListContainer clipStyle;

    public final void setClipStyle(TextListContainer value) {
        clipStyle = value;
    }

    private StrokeRecord strokeStyle;

    public final void setStrokeStyle(StrokeRecord value) {
        strokeStyle = value;
    }

    private OpacityRecord opacityStyle;

    public final void setOpacityStyle(OpacityRecord value) {
        opacityStyle = value;
    }

    private GlowRecord glowStyle;

    public final void setGlowStyle(GlowRecord value) {
        glowStyle = value;
    }

    private RangeRecord2 hatchStyle;

    public final void setHatchStyle(RangeRecord2 value) {
        hatchStyle = value;
    }

    private BulletColor tintStyle;

    public final void setTintStyle(BulletColor value) {
        tintStyle = value;
    }

    /**
     * Plain int with no range check; it is 0 until set.
     */
    private int index;

    public final void setIndex(int value) {
        index = value;
    }

    /**
     * Flag bits kept in one byte; any byte value is stored unchanged.
     */
    private byte flags;

    public final void setFlags(byte value) {
        flags = value;
    }

    private TextString markStyle;

    public final void setMarkStyle(TextString value) {
        markStyle = value;
    }

    private LineRecord lineStyle;

    public final void setLineStyle(LineRecord value) {
        lineStyle = value;
    }

    private TextRecord textStyle;

    public final void setTextStyle(TextRecord value) {
        textStyle = value;
    }

    /**
     * Shadow record, one of the four that can also be read back with a getter.
     */
    private ShadowRecord shadowStyle;

    public final ShadowRecord getShadowStyle() {
        return shadowStyle;
    }

    public final void setShadowStyle(ShadowRecord value) {
        shadowStyle = value;
    }
}
