/*
 * Holds one adjustable value for a ChartSeries4 parent, along with a type code, a value-type code,
 * enabled and visible flags, and a fill format. The float value can be read and written only while
 * the value-type code is neither 0 nor 4. Otherwise reads give NaN and writes throw. Cell style,
 * frame and shape format are not stored here; each call fetches them from the parent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.common.office.slides.exceptions.ImageFormatException;

public class AdjustValue extends ChildObject<ChartSeries4> implements TextRun2 {
    final FillHolder2 getListeners() {
        return listeners;
    }

    private final FillHolder2 listeners = new FillHolder2();
    private int type = 0;
    /**
     * Starts at 4, so a new instance returns NaN from getValue and rejects setValue until
     * setValueType picks another code.
     */
    private int valueType = 4;
    private boolean enabled = true;
    private float value;
    /**
     * Built with this instance as its owner, so the format can refer back to it.
     */
    private ShapeFormat2 fillFormat = new ShapeFormat2(this);
    private boolean visible;

    AdjustValue(ChartSeries4 parentValue) {
        super(parentValue);
    }

    @Override
    public final int getType() {
        return type;
    }

    @Override
    public final void setType(int value) {
        type = value;
    }

    @Override
    public final int getValueType() {
        return valueType;
    }

    @Override
    public final void setValueType(int value) {
        valueType = value;
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    @Override
    public final float getValue() {
        // Example: with valueType 4, the default, this returns NaN even if a value was stored
        // under another code earlier, because changing valueType does not clear the stored float.
        if ((getValueType() != 0) && (getValueType() != 4)) {
            return value;
        }

        return Float.NaN;
    }

    @Override
    public final void setValue(float value) {
        // Uses the same 0/4 check as getValue, so setValueType must move off 0 and 4 before any
        // write succeeds.
        if ((getValueType() != 0) && (getValueType() != 4)) {
            this.value = value;
        } else {
            throw new ImageFormatException("Value of ValueType property must be Fixed, Percentage or StandardDeviation");
        }
    }

    @Override
    public final ElementStyle2 getFillFormat() {
        return fillFormat;
    }

    @Override
    public final ShapeNode4 getCellStyle() {
        return parentValue.getCellStyle();
    }

    @Override
    public final boolean isVisible() {
        return visible;
    }

    @Override
    public final void setVisible(boolean value) {
        visible = value;
    }

    @Override
    public final PenDocumentRef getFrame() {
        // A null parent gives null; otherwise the parent must also be an ObjectItem or the cast
        // throws ClassCastException.
        return parentValue != null ? ((ObjectItem) parentValue).getFrame() : null;
    }

    @Override
    public final Presentation getShapeFormat() {
        // A null parent gives null; otherwise the parent must also be a ColorSchemeInfo or the
        // cast throws ClassCastException.
        return parentValue != null ? ((ColorSchemeInfo) parentValue).getShapeFormat() : null;
    }
}
