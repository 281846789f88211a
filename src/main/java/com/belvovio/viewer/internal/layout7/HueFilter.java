/*
 * Shifts a color's hue by a stored angle and writes that angle out as a hueOff attribute. Equality
 * and hashing both depend on the angle, and next() returns a new filter holding the same Angle
 * instance.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.HashUtils;
import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.core.api.words.internal.ColorRotation;
import com.belvovio.viewer.internal.core.api.words.internal.StyleValue;

class HueFilter extends ValueBase {
    private Angle hue = new Angle();

    @Override
    public final StyleValue apply(StyleValue color) {
        ColorRotation rotation = new ColorRotation(color);
        // The angle is turned into a fraction of a full turn before it is added, so 90 degrees
        // adds 0.25 to the rotation's hue. The input's alpha is passed through unchanged.
        rotation.setHue(rotation.getHue() + hue.getDegrees() / 360.0);
        return new StyleValue(color.getAlpha(), rotation.getColor());
    }

    public final void setHue(Angle value) {
        hue = value;
    }

    @Override
    public final ContentFilter next() {
        HueFilter item = new HueFilter();
        // The copy shares this filter's Angle instance instead of cloning it.
        item.hue = hue;
        return item;
    }

    @Override
    public int hashCode() {
        int hash = 14;
        if (hue != null) {
            hash = hash ^ HashUtils.hash(hue.getRawValue());
        }
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        HueFilter filter;
        if ((filter = ArchiveUtil.asType(obj, HueFilter.class)) != null) {
            // Two filters are unequal when exactly one angle is null or when equalsAngle fails.
            // Otherwise the base class decides.
            if (!((hue == null && filter.hue == null) || (hue != null && hue.equalsAngle(filter.hue)))) {
                return false;
            }
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public final void register(String prefix, AttributeWriter writer) {
        // hue is dereferenced here, so a non-null angle must have been set before register is
        // called.
        writer.write(StringUtil.format("{0}:hueOff", prefix),
                new Object[] { OoxmlNamespaces.qualify(prefix, "val"), hue.getRawValue() });
    }

    @Override
    public final int getDepth() {
        return 14;
    }
}
