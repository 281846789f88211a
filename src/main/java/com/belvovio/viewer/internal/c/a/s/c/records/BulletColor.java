/*
 * Pairs an ArgbColor with an index and converts to and from one packed 32-bit value. In that value
 * the top byte holds the index and the low 24 bits hold the RGB color. The nested SchemeColor
 * registration gives index values names in toString.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.arrays2.EnumHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.shapes3.Cloneable;

public class BulletColor implements Cloneable {
    /**
     * The instance owns this color object, and setColor copies into it rather than replacing it,
     * so callers' colors are never shared.
     */
    private ArgbColor color = new ArgbColor();
    private long index;

    public BulletColor(long index, ArgbColor color) {
        setColor(color.duplicate());
        setIndex(index);
    }

    /**
     * Unpacks a 32-bit value. For 0x05123456 the index is (0x05123456 & 0xFF000000) >> 24 = 5, and
     * the color comes from the low 24 bits, 0x123456.
     */
    public BulletColor(long value) {
        setColor(CommonUtil.toColorRgb(value & 0xffffffff & 0xFFFFFF & 0xffffffff).duplicate());
        setIndex((((value & 0xffffffffL) & 0xFF000000L) >> 24) & 0xffffffffL);
    }

    public final ArgbColor getColor() {
        return color;
    }

    public final void setColor(ArgbColor value) {
        value.copyTo(color);
    }

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        index = value;
    }

    public final long getPackedValue() {
        // Repacks the index into the top byte: index 5 contributes 0x05000000. An index above 255
        // loses its high bits to the 0xFF000000 mask.
        return ((((getIndex() & 0xffffffffL) << 24) & 0xFF000000L) | CommonUtil.colorToLong(getColor().duplicate())) & 0xffffffffL;
    }

    @Override
    public String toString() {
        // The index is shown through the SchemeColor names, and the packed value is shown in hex.
        return StringUtil.format("ColorIndexStruct: Color: {0}, Index: {1}, Struct: 0x{2:X}", getColor().toString(),
                EnumHelper.formatValue(TypeUtil.typeOf(SchemeColor.class), getIndex()), getPackedValue());
    }

    public final BulletColor duplicate() {
        return new BulletColor(getIndex(), getColor().duplicate());
    }

    public static final class SchemeColor extends EnumHelper {
        static {
            register(new SimpleEnumInfo(SchemeColor.class, Long.class) {
                {
                    addValue("Background", 0L);
                    addValue("Text", 1L);
                    addValue("Shadow", 2L);
                    addValue("TitleText", 3L);
                    addValue("Fill", 4L);
                    addValue("Accent1", 5L);
                    addValue("Accent2", 6L);
                    addValue("Accent3", 7L);
                    // The registered indexes are 0 through 7 plus the two top values, 0xFE and
                    // 0xFF.
                    addValue("Rgb", 0xFEL);
                    addValue("Undefined", 0xFFL);
                }
            });
        }

        private SchemeColor() {
        }
    }
    @Override
    public Object cloneValue() { return duplicate(); }

}
