/*
 * Holds a float weight paired with an int level that indexes the CssUnit names, and gives the pair
 * value semantics. Two instances are equal when their levels match exactly and their weights pass
 * FloatUtil.areEqual. hashCode mixes the same two fields, and toString prints the weight followed
 * by the unit name, always using the fixed en-US culture.
 */
package com.belvovio.viewer.internal.core.lib.system.engine.dimensions;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.lookup.HandlerRegistry;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.css.enums.CssUnit;

public class Dimension2 {
    public Dimension2(float weight, int level) {
        this.weight = weight;
        this.level = level;
    }

    public final int getLevel() {
        return this.level;
    }

    private int level;

    public final float getWeight() {
        return this.weight;
    }

    private float weight;

    @Override
    public String toString() {
        // Formatting with DEFAULT_LOCALE keeps the weight's number style independent of the
        // machine's locale; the unit text is the CssUnit name registered for the level value.
        return StringUtil.format(DEFAULT_LOCALE, "{0}{1}", getWeight(), HandlerRegistry.getName(TypeUtil.typeOf(CssUnit.class), getLevel()));
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        Dimension2 other = TypeUtil.asType(obj, Dimension2.class);
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        return matches(other);
    }

    public final boolean matches(Dimension2 other) {
        if (ObjectUtils.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, other)) {
            return true;
        }
        // Levels are compared as plain ints, while weights go through FloatUtil, so its float
        // rules decide whether two weights count as equal.
        return (ObjectUtils.equalsValue(other.level, level) && FloatUtil.areEqual(other.weight, weight));
    }

    @Override
    public int hashCode() {
        // Multiplication binds before XOR, so this is (levelHash * 397) ^ weightHash; for a level
        // hash of 2 the left side is 794.
        return EnumConverter.getHashCode(level) * 397 ^ FloatUtil.getHashCode(weight);
    }

    public static final CultureInfo2 DEFAULT_LOCALE = new CultureInfo2("en-US");
}
