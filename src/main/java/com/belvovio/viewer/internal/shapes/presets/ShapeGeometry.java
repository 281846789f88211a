/*
 * Base for preset geometries. It holds a lazily built table of named adjust values plus static
 * formula helpers that subclasses chain when computing their paths. The first getAdjustValues call
 * creates the table and lets the subclass seed its defaults through initAdjustValues.
 * resetAdjustValues drops the table, so the next read seeds it again.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.SortedDictionary2;

public abstract class ShapeGeometry {

    private AdjustStore adjustValues;

    /**
     * Builds the store on first access and seeds it once. Every name a subclass later reads must
     * therefore have been added in initAdjustValues.
     */
    public final AdjustmentValues getAdjustValues() {
        if (null == adjustValues) {
            adjustValues = new AdjustStore();
            initAdjustValues(adjustValues);
        }
        return adjustValues;
    }

    protected void initAdjustValues(AdjustSink adjustValues) {
    }

    /**
     * Discards the table, including any values changed through setAdjustment. The next
     * getAdjustValues call restores the defaults.
     */
    protected final void resetAdjustValues() {
        adjustValues = null;
    }

    /**
     * Both bounds are inclusive. clampValue(0, 60000, 50000) returns 50000 and clampValue(0, -5,
     * 50000) returns 0.
     */
    protected static double clampValue(double min, double value, double max) {
        if (value < min) {
            return min;            
        }
        if (value > max) {
            return max;
        }
        return value;
    }

    /**
     * Multiplies before dividing, e.g. scaleBy(200, 16667, 100000) ≈ 33.334.
     */
    protected static double scaleBy(double value, double coef, double div) {
    	return value * coef / div;    	
    }

    protected static double addSubtract(double value, double add, double sub) {
    	return value + add - sub;
    }

    protected static double addDivide(double value, double add, double div) {
    	return (value + add) / div;
    }

    /**
     * Zero counts as not positive, so selectByPositive(0, a, b) returns b.
     */
    protected static double selectByPositive(double value, double ifPositive, double ifNot) {
        if (value > 0) {            
            return ifPositive;
        }
        return ifNot;
    }

    /**
     * Arguments arrive as (x, y) but reach atan2 as (y, x). The result is in 60000ths of a degree,
     * so angleDegrees(1, 1) = 2,700,000.
     */
    protected static double angleDegrees(double x, double y) {
    	return com.belvovio.viewer.internal.arrays2.MathUtils.atan2(y, x) * 60000 * 180 / Math.PI;
    }

    /**
     * For a nonzero (x, y) this equals value × x / √(x² + y²). projectY is the same with y in the
     * numerator.
     */
    protected static double projectX(double value, double x, double y) {
    	return value * com.belvovio.viewer.internal.arrays2.MathUtils.cos(com.belvovio.viewer.internal.arrays2.MathUtils.atan2(y, x));
    }

    /**
     * The angle uses the 60000ths-of-a-degree unit that angleDegrees returns, so 5,400,000 means
     * 90°.
     */
    protected static double scaleByCos(double value, double angle) {
    	return value * com.belvovio.viewer.internal.arrays2.MathUtils.cos(angle * Math.PI / (60000.0 * 180));
    }

    protected static double length3D(double a, double b, double c) {
    	return com.belvovio.viewer.internal.arrays2.MathUtils.sqrt(a * a + b * b + c * c);
    }

    protected static double projectY(double value, double x, double y) {
    	return value * com.belvovio.viewer.internal.arrays2.MathUtils.sin(com.belvovio.viewer.internal.arrays2.MathUtils.atan2(y, x));
    }

    protected static double scaleBySin(double value, double angle) {
    	return value * com.belvovio.viewer.internal.arrays2.MathUtils.sin(angle * Math.PI / (60000.0 * 180));
    }

    protected static double scaleByTan(double value, double angle) {
    	return value * com.belvovio.viewer.internal.arrays2.MathUtils.tan(angle * Math.PI / (60000.0 * 180));
    }

    /**
     * A single sorted map keyed by name backs both the read/write view and the seeding sink.
     */
    private static class AdjustStore implements AdjustmentValues, AdjustSink {
        private final SortedDictionary2<String, Double> adjustMap;

        public AdjustStore() {
            adjustMap = new SortedDictionary2<String, Double>();
        }

        /**
         * An unknown name throws KeyNotFoundException rather than returning a default. Only names
         * added through addAdjust can be read or set.
         */
        @Override
        public final double getAdjustment(String adjustName) {
            checkAdjustName(adjustName);
            return adjustMap.get_Item(adjustName);
        }

        @Override
        public final void setAdjustment(String adjustName, double value) {
            checkAdjustName(adjustName);
            adjustMap.set_Item(adjustName, value);
        }

        /**
         * Skips the name check, and it is the only way a name enters the map.
         */
        @Override
        public final void addAdjust(String name, double value) {
            adjustMap.addItem(name, value);
        }

        private void checkAdjustName(String name) {
            if (!adjustMap.containsKey(name)) {
                throw new KeyNotFoundException(StringUtil.concat("The shape has no adjust value with name '", name, "'."));
            }
        }
    }

    /**
     * This narrow view is passed to initAdjustValues, so during seeding subclasses can only add
     * values.
     */
    protected interface AdjustSink {
        void addAdjust(String name, double adjVal);
    }
}
