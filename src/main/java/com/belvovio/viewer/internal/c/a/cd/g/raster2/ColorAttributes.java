/*
 * Holds a flag, an integer code and a label, with value equality over all three; the TypedBase
 * Clone and CloneTo hooks both go through copyTo to copy the fields.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;

public class ColorAttributes extends TypedBase {
    private boolean enabled;
    private int code;
    private String label;

    @Override
    public int hashCode() {
        // The flag takes the sign bit and is ORed over the code, so enabled with code 5 gives
        // 0x80000005. A negative code already has that bit set, so the flag then leaves the hash
        // unchanged. The label is left out, so objects that sameAs treats as equal always get
        // equal hashes.
        return (this.enabled ? -2147483648 : 0) | this.code;
    }

    public boolean getEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getLabel() {
        return this.label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void copyTo(ColorAttributes target) {
        target.enabled = this.enabled;
        target.code = this.code;
        target.label = this.label;
    }

    public ColorAttributes copy() {
        ColorAttributes result = new ColorAttributes();
        this.copyTo(result);
        return result;
    }

    private boolean sameAs(ColorAttributes other) {
        return other.enabled == this.enabled && other.code == this.code && DelegateUtils.areEqual(other.label, this.label);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof ColorAttributes)) {
            return false;
        } else {
            ColorAttributes other = (ColorAttributes)obj;
            return this.sameAs(other);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object obj) {
        // Throws ClassCastException when obj is not a ColorAttributes.
        ColorAttributes target = (ColorAttributes)obj;
        this.copyTo(target);
    }
}
