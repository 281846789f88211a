/*
 * Exposes a color vector of at least three float components backed by a lazily created
 * TransformState2, and until a value exists every getter reports black, {0, 0, 0}. Setters create
 * the value only when a non-black color arrives, so writing black to an unset style leaves it
 * unset. copyFrom transfers state from another ColorStyle or from a TransformState2.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.shapes3.exceptions.ArgumentException2;

public final class ColorStyle extends FormatNode implements ColorVector {
    /**
     * Fallback returned while no value exists; getComponentsCopy and getComponentsAlt hand out
     * clones of it.
     */
    private final float[] defaultRgb = new float[]{0.0F, 0.0F, 0.0F};

    ColorStyle(ChartWorkbook workbook) {
        super(workbook);
    }

    @Override
    Object createValue() {
        return new TransformState2(copy());
    }

    final TransformState2 getColorData() {
        return (TransformState2) this.getValue();
    }

    @Override
    public final float[] getComponents() {
        return this.hasValue() ? this.getColorData().getComponents() : this.defaultRgb;
    }

    @Override
    public final void setComponents(float[] components) {
        // Arrays that are null or shorter than three throw ArgumentException2. Only the first
        // three entries decide whether resolve() runs, so {0, 0, 0, 0.5} sent to an unset style
        // stores nothing.
        if (components != null && components.length >= 3) {
            if (!this.hasValue() && (components[0] != 0.0F || components[1] != 0.0F || components[2] != 0.0F)) {
                this.resolve();
            }

            // Checked again because resolve() is skipped for black, and in that case the setter
            // does nothing.
            if (this.hasValue()) {
                this.getColorData().setComponents(components);
            }

        } else {
            throw new ArgumentException2();
        }
    }

    @Override
    public final float[] getComponentsCopy() {
        return this.hasValue() ? this.getColorData().getComponentsCopy() : (float[])this.defaultRgb.clone();
    }

    @Override
    public final void setComponentsCopy(float[] components) {
        if (components != null && components.length >= 3) {
            if (!this.hasValue() && (components[0] != 0.0F || components[1] != 0.0F || components[2] != 0.0F)) {
                this.resolve();
            }

            if (this.hasValue()) {
                this.getColorData().setComponentsCopy(components);
            }

        } else {
            throw new ArgumentException2();
        }
    }

    @Override
    public final float[] getComponentsAlt() {
        return this.hasValue() ? this.getColorData().getComponentsAlt() : (float[])this.defaultRgb.clone();
    }

    @Override
    public final void setComponentsAlt(float[] components) {
        if (components != null && components.length >= 3) {
            if (!this.hasValue() && (components[0] != 0.0F || components[1] != 0.0F || components[2] != 0.0F)) {
                this.resolve();
            }

            if (this.hasValue()) {
                this.getColorData().setComponentsAlt(components);
            }

        } else {
            throw new ArgumentException2();
        }
    }

    final void copyFrom(ColorVector source) {
        // When neither side has a value, both already read as black, so nothing is done.
        if (this.hasValue() || ((FormatNode)source).hasValue()) {
            this.resolve();
            ColorStyle other = TypeUtil.cast(source, ColorStyle.class);
            if (other != null) {
                if (other.hasValue()) {
                    this.getColorData().copyFrom(other.getColorData());
                } else {
                    // An unset ColorStyle source sets this style's value to null after the resolve
                    // above.
                    this.setValue(null);
                }
            } else if (TypeUtil.isInstance(source, TransformState2.class)) {
                this.getColorData().copyFrom(source);
            }

        }
    }
}
