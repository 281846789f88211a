/*
 * Describes an image size as a number plus a unit, points or percent, parsed from text and
 * resolved against a parent size. A negative value means no size was set, and the no-argument
 * constructor uses -1 for this. parse returns null instead of throwing when the number or the unit
 * text is not recognised. The unit map is built once in a static block, and lookups resolve unit
 * names to the codes that resolve switches on.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.core.api.document.internal.StringIntMap;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

public class ImageDimension implements Cloneable {
    private double value;
    private int unit;
    /**
     * Filled by the static block at the end; static initialisers run in textual order, and nothing
     * here uses the map before that.
     */
    private static StringIntMap unitMap;

    ImageDimension() {
        unit = 0;
        this.setValue(-1.0);
    }

    /**
     * An empty or null unit text defaults to points (code 0), so "12" with no unit gives 12
     * points.
     */
    static ImageDimension parse(String text, String unitText) {
        double value = IntFormatter.parseDouble(text);
        if (Double.isNaN(value)) {
            return null;
        }
        int unit = 0;
        if (StringUtils.isNotEmpty(unitText)) {
            int unitCode;
            // An unknown unit such as "cm" makes the whole parse fail with null rather than
            // falling back to points.
            if (StringIntMap.isNotFound(unitCode = ImageDimension.unitMap.get(unitText))) {
                return null;
            }
            unit = unitCode;
        }
        ImageDimension imgDim = new ImageDimension();
        imgDim.setValue(value);
        imgDim.unit = unit;
        return imgDim;
    }

    final ImageDimension copy() {
        return (ImageDimension)this.memberwiseClone();
    }

    /**
     * A null or negative dimension yields the parent size unchanged. Unit 0 returns the value as
     * is. Unit 1 is a percentage: value 50 with a parent of 200 gives 200 * 50 / 100 = 100.
     */
    static double resolve(final ImageDimension value, double parentLogicalSize) {
        if (!hasValue(value)) {
            return parentLogicalSize;
        }
        switch (value.unit) {
            case 0: {
                return value.getValue();
            }
            case 1: {
                return parentLogicalSize * value.getValue() / 100.0;
            }
            default: {
                // Reached only if the unit field holds a code other than 0 or 1; parse never sets
                // one.
                throw new IllegalStateException("Undefined MergeFieldImageDimensionUnit has been encountered.");
            }
        }
    }

    /**
     * Zero counts as a value, so a 0pt dimension resolves to 0 and not to the parent size.
     */
    static boolean hasValue(final ImageDimension imgDim) {
        return imgDim != null && imgDim.getValue() >= 0.0;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    private static StringIntMap createUnitMap() {
        StringIntMap map = new StringIntMap(false);
        map.add("pt", 0);
        map.add("%", 1);
        return map;
    }

    protected Object memberwiseClone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    static {
        unitMap = createUnitMap();
    }
}
