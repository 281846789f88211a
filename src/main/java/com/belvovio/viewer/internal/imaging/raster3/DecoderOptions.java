package com.belvovio.viewer.internal.imaging.raster3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class DecoderOptions extends AbstractValueProvider {
    public boolean enabled;
    public String label;

    /**
     * Create a copy of this object.
     *
     * @param value If not null, it will used to copy values to.
     */

    public void copyTo(DecoderOptions value) {
        if (value == null) {
            value = new DecoderOptions();
        }
        value.enabled = enabled;
        value.label = label;
    }

    /**
     * Gets a new copy of this object.
     *
     * @return A new copy of this object.
     */
    public DecoderOptions duplicate() {
        DecoderOptions value = new DecoderOptions();
        this.copyTo(value);
        return value;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    /**
     * Equal when enabled matches and label matches, with labels compared null-safely.
     */
    private boolean matches(DecoderOptions options) {
        return options.enabled == enabled && ObjectUtils.equalsValue(options.label, label);
    }

    /**
     * Equals method.
     *
     * @param value Decoder options object
     * @return true if equals
     */
    @Override
    public boolean equals(Object value) {
        if (ObjectUtils.referenceEquals(null, value)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, value)) {
            return true;
        }
        if (!(value instanceof DecoderOptions)) {
            return false;
        }
        return matches((DecoderOptions) value);
    }

    @Override
    public int hashCode() {
        int result = enabled ? 1 : 0;
        result = 31 * result + (label == null ? 0 : label.hashCode());
        return result;
    }

    /**
     * Behaves the same as clone(): both return an independent duplicate.
     */
    @Override
    public Object Clone() {
        return this.duplicate();
    }
}
