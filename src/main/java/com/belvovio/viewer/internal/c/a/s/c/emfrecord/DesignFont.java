/*
 * Adds an axis-values design vector to a font descriptor and counts that vector in equality,
 * hashing and text output. The constructor first runs the base copy and then copies full name,
 * style, script and panose from the same source. The equals method checks for null, identity and a
 * matching type handle, then calls matches, which combines the base comparison with the design
 * vector.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecord;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class DesignFont extends FontDescriptor {
    /**
     * The constructor leaves this null until setDesignVector is called; hashCode counts a null
     * vector as 0.
     */
    private AxisValues designVector;

    /**
     * The source must not be null, because its getters are called directly after the base
     * constructor returns.
     */
    public DesignFont(FontDescriptor source) {
        super(source);
        this.setFullName(source.getFullName());
        this.setStyle(source.getStyle());
        this.setScript(source.getScript());
        this.setPanose(source.getPanose());
    }

    public final AxisValues getDesignVector() {
        return designVector;
    }

    public final void setDesignVector(AxisValues value) {
        designVector = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, DesignVector: {1}", new Object[] { super.toString(), this.getDesignVector() });
    }

    protected final boolean matches(DesignFont other) {
        return super.matches(other) && ObjectUtils.equalsValue(designVector, other.designVector);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return matches((DesignFont)obj);
    }

    @Override
    public int hashCode() {
        // With a base hash of 2 and a null vector, this returns 2 * 397 ^ 0 = 794.
        return (super.hashCode() * 397) ^ (designVector != null ? designVector.hashCode() : 0);
    }
}
