/*
 * Holds one named integer adjustment that can be read as a raw long or as an angle, plus a dirty
 * flag. Values come from a constructor, a setter, or text of the form "val <number>" passed to
 * parse.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;

class AdjustValue2 extends ElementStyleBase {
    private long value;
    private boolean dirty;
    private String name;

    public final long getValue() {
        return value;
    }

    /**
     * Any direct set clears dirty, whereas the copy constructor sets it.
     */
    public final void setValue(long value) {
        this.value = value;
        dirty = false;
    }

    /**
     * The raw value is in 60000ths, so 5400000 reads as 90.0.
     */
    public final float getAngle() {
        return (float) (value / 60000d);
    }

    public final void setAngle(float value) {
        // Scales by 60000 with half-even rounding, so 1.5f becomes 90000, and goes through
        // setValue, which clears dirty.
        setValue(TypeUtil.convert(MathUtils.roundHalfEven(value * 60000d), 14));
    }

    public final String getName() {
        return name;
    }

    public final void setName(String value) {
        name = value;
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    public final void parse(String str) {
        if (!str.startsWith("val ")) {
            throw new RenderException2(StringUtil.format("Error reading adjustment value: {0} = \"{1}\"", new Object[]{name, str}));
        }

        // Skips the prefix and any further spaces, so "val  25000" reads 25000. Dirty is left
        // unchanged.
        int pos = 4;
        while (pos < str.length() && str.charAt(pos) == ' ') {
            pos++;
        }
        value = ValueConverter.toInt64(StringUtil.substring(str, pos));
    }

    public AdjustValue2(String name, long value) {
        this.name = name;
        this.value = value;
    }

    public AdjustValue2(AdjustValue2 value) {
        name = value.getName();
        this.value = value.getValue();
        dirty = true;
    }

    public AdjustValue2(String name, String value) {
        // The name is set before parsing so that a parse error message can include it.
        this.name = name;
        parse(value);
    }
}
