package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * A length in viewport units (VW, VH, VMIN, VMAX). It carries the viewport size it is measured
 * against, so it can convert between those units and absolute ones.
 */
public class ViewportDimension extends Dimension {
    /**
     * Width over height in points, fixed in initialize. An 800pt by 600pt viewport gives about
     * 1.333.
     */
    private double aspectRatio; // Ratio of width to height

    /**
     * Gets or sets the width of the viewport.
     */
    private Length viewPortWidth;

    public ViewportDimension(UnitType type, final double value, final Length viewPortWidth, final Length viewPortHeight) {
        // The init object must exist before the super call, so it is filled in a double-brace
        // initializer. initialize later casts it back to ViewportInit.
        super(new ViewportInit() {{
            setValue(value);
            setType(type);

            setViewPortWidth(viewPortWidth);
            setViewPortHeight(viewPortHeight);
        }});
    }

    /**
     * Adds two viewport dimensions together.
     *
     * @param left  The first dimension.
     * @param right The second dimension.
     * @return The result of the addition.
     */
    public static ViewportDimension add(ViewportDimension left, ViewportDimension right) {
        // The combined value is taken as points and turned back into the left operand's unit. The
        // result keeps left's unit and viewport, and right's viewport is not used.
        double characters = Numeric.Operations.add(left, right);
        double points = left.onConvert(characters, UnitType.PT, left.getUnitType());

        return new ViewportDimension(left.getUnitType(), points, left.getViewPortWidth(), left.getViewPortHeight());
    }

    /**
     * Subtracts one viewport dimension from another.
     *
     * @param left  The dimension to subtract from.
     * @param right The dimension to subtract.
     * @return The result of the subtraction.
     */
    public static ViewportDimension subtract(ViewportDimension left, ViewportDimension right) {
        double value = Numeric.Operations.subtract(left, right);
        // A difference below zero is clamped to 0, so subtract never yields a negative dimension.
        if (value < 0) {
            value = 0d;
        }
        double points = left.onConvert(value, UnitType.PT, left.getUnitType());

        return new ViewportDimension(left.getUnitType(), points, left.getViewPortWidth(), left.getViewPortHeight());
    }

    /**
     * Compares two viewport dimensions to see if one is less than the other.
     *
     * @param left  The first dimension to compare.
     * @param right The second dimension to compare.
     * @return True if the first dimension is less than the second, false otherwise.
     */
    public static boolean op_LessThan(ViewportDimension left, ViewportDimension right) {
        return Numeric.Operations.lessThan(left, right);
    }

    /**
     * Compares two viewport dimensions to see if one is greater than the other.
     *
     * @param left  The first dimension to compare.
     * @param right The second dimension to compare.
     * @return True if the first dimension is greater than the second, false otherwise.
     */
    public static boolean op_GreaterThan(ViewportDimension left, ViewportDimension right) {
        return Numeric.Operations.greaterThan(left, right);
    }

    /**
     * Compares two viewport dimensions to see if one is less than or equal to the other.
     *
     * @param left  The first dimension to compare.
     * @param right The second dimension to compare.
     * @return True if the first dimension is less than or equal to the second, false otherwise.
     */
    public static boolean op_LessThanOrEqual(ViewportDimension left, ViewportDimension right) {
        return Numeric.Operations.lessThanOrEqual(left, right);
    }

    /**
     * Compares two viewport dimensions to see if one is greater than or equal to the other.
     *
     * @param left  The first dimension to compare.
     * @param right The second dimension to compare.
     * @return True if the first dimension is greater than or equal to the second, false otherwise.
     */
    public static boolean op_GreaterThanOrEqual(ViewportDimension left, ViewportDimension right) {
        return Numeric.Operations.greaterThanOrEqual(left, right);
    }

    /**
     * Checks if two viewport dimensions are equal.
     *
     * @param left  Object to compare.
     * @param right Object to comparison.
     * @return True if the object are equal, otherwise false.
     */
    public static boolean op_Equality(ViewportDimension left, ViewportDimension right) {
        // Two nulls, or the same instance, are equal, and a null left with a non-null right is
        // unequal. A null right with a non-null left is left to equals.
        if (ObjectHelper.referenceEquals(left, right)) {
            return true;
        }

        if (ObjectHelper.referenceEquals(left, null)) {
            return false;
        }

        return left.equals(right);
    }

    /**
     * Checks if two viewport dimensions are not equal.
     *
     * @param left  Object to compare.
     * @param right Object to comparison.
     * @return False if the object are equal, otherwise true.
     */
    public static boolean op_Inequality(ViewportDimension left, ViewportDimension right) {
        return !op_Equality(left, right);
    }

    public Length getViewPortWidth() {
        return viewPortWidth;
    }

    public void setViewPortWidth(Length viewPortWidth) {
        this.viewPortWidth = viewPortWidth;
    }

    public Length getViewPortHeight() {
        return viewPortHeight;
    }

    public void setViewPortHeight(Length viewPortHeight) {
        this.viewPortHeight = viewPortHeight;
    }

    private UnitType minUnit;

    private UnitType getMinUnit() {
        return minUnit;
    }

    private void setMinUnit(UnitType minUnit) {
        this.minUnit = minUnit;
    }

    private UnitType maxUnit;

    private UnitType getMaxUnit() {
        return maxUnit;
    }

    private void setMaxUnit(UnitType maxUnit) {
        this.maxUnit = maxUnit;
    }

    /**
     * Gets or sets the height of the viewport.
     */
    private Length viewPortHeight;

    /**
     * Stores the viewport size and works out which axis is the min and which the max unit.
     */
    @Override
    public void initialize(UnitInit data) {
        // Because of this cast, only ViewportInit data may be passed; any other UnitInit throws
        // ClassCastException.
        ViewportInit viewportDimensionData = (ViewportInit) data;
        // Both viewport sizes are required before anything is computed, because every conversion
        // reads them.
        if (viewportDimensionData.getViewPortWidth() == null) {
            throw new FormatException2("ViewPortWidth is required");
        }
        if (viewportDimensionData.getViewPortHeight() == null) {
            throw new FormatException2("ViewPortHeight is required");
        }

        setViewPortWidth(viewportDimensionData.getViewPortWidth());
        setViewPortHeight(viewportDimensionData.getViewPortHeight());

        // This is plain double division, so a zero height gives an infinite or NaN ratio rather
        // than an exception.
        aspectRatio = viewportDimensionData.getViewPortWidth().getValue(UnitType.PT) / viewportDimensionData.getViewPortHeight().getValue(UnitType.PT);

        // The shorter axis becomes the min unit. A square viewport takes the else branch, so VW is
        // min and VH is max.
        if (Length.op_GreaterThan(getViewPortWidth(), getViewPortHeight())) {
            setMinUnit(UnitType.VH);
            setMaxUnit(UnitType.VW);
        } else {
            setMinUnit(UnitType.VW);
            setMaxUnit(UnitType.VH);
        }

        super.initialize(data);
    }

    /**
     * Converts the value of the current dimension to another metric.
     *
     * @param value    The value to convert.
     * @param fromType The unit type of the current value.
     * @param toType   The unit type to convert the value to.
     * @return The converted value.
     */
    @Override
    protected double onConvert(double value, UnitType fromType, UnitType toType) {
        // A same-unit conversion returns the value unchanged before any viewport size is read.
        if (UnitType.op_Equality(fromType, toType)) {
            return value;
        }

        if (UnitType.op_Equality(UnitType.VW, fromType)) {
            if (UnitType.op_Equality(UnitType.VH, toType)) {
                // Example with an 800pt by 600pt viewport: 30vw is 240pt, which is 40vh, and 30 ×
                // 1.333 = 40.
                return value * aspectRatio;
            }

            if (UnitType.op_Equality(UnitType.VMIN, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VW) ? value : value * getViewPortWidth().getValue(UnitType.PT) / getViewPortHeight().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.VMAX, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VW) ? value : value * aspectRatio;
            }

            // Any other target is reached through the width in that unit: 10vw of an 800pt width
            // is 10 × 800 / 100 = 80pt.
            return value * getViewPortWidth().getValue(toType) / 100;
        }

        if (UnitType.op_Equality(UnitType.VH, fromType)) {
            if (UnitType.op_Equality(UnitType.VW, toType)) {
                return value / aspectRatio;
            }

            if (UnitType.op_Equality(UnitType.VMIN, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value : value / aspectRatio;
            }

            if (UnitType.op_Equality(UnitType.VMAX, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value : value / aspectRatio;
            }

            return value * getViewPortHeight().getValue(toType) / 100;
        }

        if (UnitType.op_Equality(UnitType.VMIN, fromType)) {
            if (UnitType.op_Equality(UnitType.VW, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VW) ? value : value / aspectRatio;
            }

            if (UnitType.op_Equality(UnitType.VH, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value : value * aspectRatio;
            }

            if (UnitType.op_Equality(UnitType.VMAX, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value * aspectRatio : value / aspectRatio;
            }

            // VMIN is measured against whichever axis initialize picked as the min unit.
            return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value * getViewPortHeight().getValue(toType) / 100 : value * getViewPortWidth().getValue(toType) / 100;
        }

        if (UnitType.op_Equality(UnitType.VMAX, fromType)) {
            if (UnitType.op_Equality(UnitType.VW, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VW) ? value : value / aspectRatio;
            }

            if (UnitType.op_Equality(UnitType.VH, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value : value * aspectRatio;
            }

            if (UnitType.op_Equality(UnitType.VMIN, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value * aspectRatio : value / aspectRatio;
            }

            return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value * getViewPortHeight().getValue(toType) / 100 : value * getViewPortWidth().getValue(toType) / 100;
        }

        // From points, only viewport units are reachable; a request from points to an absolute
        // unit falls through to the exception below.
        if (UnitType.op_Equality(UnitType.PT, fromType)) {
            if (UnitType.op_Equality(UnitType.VW, toType)) {
                // This is the inverse of the VW-to-absolute case: 80pt in an 800pt width is 80 ×
                // 100 / 800 = 10vw.
                return value * 100 / getViewPortWidth().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.VH, toType)) {
                return value * 100 / getViewPortHeight().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.VMIN, toType)) {
                return UnitType.op_Equality(getMinUnit(), UnitType.VH) ? value * 100 / getViewPortHeight().getValue(UnitType.PT) : value * 100 / getViewPortWidth().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.VMAX, toType)) {
                return UnitType.op_Equality(getMaxUnit(), UnitType.VH) ? value * 100 / getViewPortHeight().getValue(UnitType.PT) : value * 100 / getViewPortWidth().getValue(UnitType.PT);
            }
        }

        // Reached for a source unit outside VW, VH, VMIN, VMAX and PT, and for PT to a
        // non-viewport unit.
        throw new ArgumentOutOfRangeException2("fromType", fromType, null);
    }

    private static class ViewportInit extends NumericInit {
        /**
         * Gets or sets the width of the viewport.
         */
        private Length viewPortWidth;

        public Length getViewPortWidth() {
            return viewPortWidth;
        }

        public void setViewPortWidth(Length viewPortWidth) {
            this.viewPortWidth = viewPortWidth;
        }

        /**
         * Gets or sets the height of the viewport.
         */
        private Length viewPortHeight;

        public Length getViewPortHeight() {
            return viewPortHeight;
        }

        public void setViewPortHeight(Length viewPortHeight) {
            this.viewPortHeight = viewPortHeight;
        }
    }
}
