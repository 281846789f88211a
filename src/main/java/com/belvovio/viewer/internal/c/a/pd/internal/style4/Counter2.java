/*
 * Value object pairing an integer code with a level and its own Color2, compared field by field
 * and hashed through its text form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.style4;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.text2.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public class Counter2 {
    public int code;
    public Color2 values = new Color2();
    public int level;

    public Counter2(int i, int level, Color2 color) {
        this.code = i;
        this.level = level;
        // Fills the counter's own Color2 from the argument instead of keeping the caller's
        // instance.
        color.copyTo(this.values);
    }

    @Override
    public int hashCode() {
        // Hashes the "(name,color,level)" text built by toString, so counters with equal code,
        // color text and level get the same hash.
        return this.toString().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (TypeHelper.isInstanceOf(obj,
                Counter2.class)) {
            Counter2 other = (Counter2) obj;
            return this.code == other.code && this.values.equals(other.values.copy()) && this.level == other.level;
        } else {
            return false;
        }
    }

    private String getStyleName() {
        // The name comes from looking the code up in Blend, not from this class.
        return Blend.fromCode(this.code).getName();
    }

    @Override
    public String toString() {
        TextBuilder sb = new TextBuilder();
        sb.append('(');
        sb.append(this.getStyleName());
        sb.append(',');
        sb.append(ColorBlend.format(this.values.copy()));
        sb.append(',');
        sb.appendInt(this.level);
        sb.append(')');
        return sb.toString();
    }
}
