/*
 * Pairs a ColorModel2 code with a long value and prints the pair through StringUtils.format. The
 * no-argument constructor leaves the model at 0, which is ColorModel2.INVALID, and the value at 0.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.structures;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.enums3.ColorModel2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumUtil;

public class ModelValue {
    private int model;
    private long value;

    public ModelValue() {
    }

    public ModelValue(int model, long value) {
        this.model = model;
        this.value = value;
    }

    public final int getModel() {
        return this.model;
    }

    public final void setModel(int model) {
        this.model = model;
    }

    public final long getValue() {
        return this.value;
    }

    public final void setValue(long value) {
        this.value = value;
    }

    @Override
    public String toString() {
        // The model is passed with ColorModel2.class to EnumUtil.formatName, and the value goes in
        // raw against an X8 format spec.
        return StringUtils.format("[Model: {0}, Value: {1:X8}]", new Object[]{EnumUtil.formatName(ColorModel2.class, this.model), this.value});
    }
}
