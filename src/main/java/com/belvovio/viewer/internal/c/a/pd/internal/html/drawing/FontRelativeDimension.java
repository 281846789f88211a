package com.belvovio.viewer.internal.c.a.pd.internal.html.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * A length in font-relative units (EM, EX, CH, REM). It converts through the font sizes it holds,
 * all read in points.
 */
public class FontRelativeDimension extends Dimension {

    /**
     * Gets or sets the size of the font based on the 0 character.
     */
    private Length zeroSize;

    /**
     * Initializes a new instance of the {@see FontRelativeDimension} class.
     */
    public FontRelativeDimension(UnitType type, final double value, final Length baseSize) {
        // The init object must exist before the super call, so it is filled in a double-brace
        // initializer. initialize casts it back to FontInit.
        super(new FontInit() {{
            setValue(value);
            setType(type);
            setBaseSize(baseSize);
        }});
    }

    /**
     * Adds two font-relative dimensions together.
     *
     * @param left  The first dimension.
     * @param right The second dimension.
     * @return The result of the addition.
     */
    public static FontRelativeDimension add(FontRelativeDimension left, FontRelativeDimension right) {
        // The combined value is taken as points and converted back into the left operand's unit,
        // so left must hold the font size for that unit. The result reuses left's base size.
        double characters = Numeric.Operations.add(left, right);
        double points = left.onConvert(characters, UnitType.PT, left.getUnitType());

        return new FontRelativeDimension(left.getUnitType(), points, left.getBaseSize());
    }

    /**
     * Subtracts one font-relative dimension from another.
     *
     * @param left  The dimension to subtract from.
     * @param right The dimension to subtract.
     * @return The result of the subtraction.
     */
    public static FontRelativeDimension subtract(FontRelativeDimension left, FontRelativeDimension right) {
        double value = Numeric.Operations.subtract(left, right);
        // Clamped at zero, so subtract never yields a negative dimension.
        if (value < 0) {
            value = 0d;
        }
        double points = left.onConvert(value, UnitType.PT, left.getUnitType());

        return new FontRelativeDimension(left.getUnitType(), points, left.getBaseSize());
    }

    /**
     * Compares two font-relative dimensions to see if one is less than the other.
     *
     * @param left  The first dimension to compare.
     * @param right The second dimension to compare.
     * @return True if the first dimension is less than the second, false otherwise.
     */
    public static boolean op_LessThan(FontRelativeDimension left, FontRelativeDimension right) {
        return Numeric.Operations.lessThan(left, right);
    }

    /**
     * Compares two font-relative dimensions to see if one is greater than the other.
     *
     * @param left  The first dimension to compare.
     * @param right The second dimension to compare.
     * @return True if the first dimension is greater than the second, false otherwise.
     */
    public static boolean op_GreaterThan(FontRelativeDimension left, FontRelativeDimension right) {
        return Numeric.Operations.greaterThan(left, right);
    }

    /**
     * Compares two font-relative dimensions to see if one is less than or equal to the other.
     *
     * @param left  The first dimension to compare.
     * @param right The second dimension to compare.
     * @return True if the first dimension is less than or equal to the second, false otherwise.
     */
    public static boolean op_LessThanOrEqual(FontRelativeDimension left, FontRelativeDimension right) {
        return Numeric.Operations.lessThanOrEqual(left, right);
    }

    /**
     * Compares two font-relative dimensions to see if one is greater than or equal to the other.
     *
     * @param left  The first dimension to compare.
     * @param right The second dimension to compare.
     * @return True if the first dimension is greater than or equal to the second, false otherwise.
     */
    public static boolean op_GreaterThanOrEqual(FontRelativeDimension left, FontRelativeDimension right) {
        return Numeric.Operations.greaterThanOrEqual(left, right);
    }

    /**
     * Checks if two font-relative dimensions are equal.
     *
     * @param left  Object to compare.
     * @param right Object to comparison.
     * @return True if the object are equal, otherwise false.
     */
    public static boolean op_Equality(FontRelativeDimension left, FontRelativeDimension right) {
        // Two nulls, or the same instance, are equal, and a null left with a non-null right is
        // unequal.
        if (ObjectHelper.referenceEquals(left, right)) {
            return true;
        }

        if (ObjectHelper.referenceEquals(left, null)) {
            return false;
        }

        return left.equals(right);
    }

    /**
     * Checks if two font-relative dimensions are not equal.
     *
     * @param left  Object to compare.
     * @param right Object to comparison.
     * @return False if the object are equal, otherwise true.
     */
    public static boolean op_Inequality(FontRelativeDimension left, FontRelativeDimension right) {
        return !op_Equality(left, right);
    }

    /**
     * Gets the size of the font based on the 0 character of the font.
     */
    public Length getZeroSize() {
        return zeroSize;
    }

    public void setZeroSize(Length zeroSize) {
        this.zeroSize = zeroSize;
    }

    /**
     * Gets the height of the font based on the x character of the font.
     */
    private Length xSize;

    /**
     * Gets the height of the font based on the x character of the font.
     */
    public Length getXSize() {
        return xSize;
    }

    public void setXSize(Length xSize) {
        this.xSize = xSize;
    }

    /**
     * Gets the size of the font measured from the baseline to the vertical position of the height of the font.
     */
    private Length emSize;

    /**
     * Gets the size of the font measured from the baseline to the vertical position of the height of the font.
     */
    public Length getEmSize() {
        return emSize;
    }

    public void setEmSize(Length emSize) {
        this.emSize = emSize;
    }

    /**
     * Gets the font size of the root element.
     */
    private Length remSize;

    /**
     * Gets the font size of the root element.
     */
    public Length getRemSize() {
        return remSize;
    }

    public void setRemSize(Length remSize) {
        this.remSize = remSize;
    }

    /**
     * Gets the base size for relative value calculations.
     */
    private Length baseSize;

    /**
     * Gets the base size for relative value calculations.
     */
    private Length getBaseSize() {
        return baseSize;
    }

    private void setBaseSize(Length baseSize) {
        this.baseSize = baseSize;
    }

    /**
     * Stores the base size as the font size that matches the unit type.
     */
    @Override
    public void initialize(UnitInit data) {
        // Because of this cast, only FontInit data may be passed.
        FontInit fontRelativeDimensionData = (FontInit) data;
        setBaseSize(fontRelativeDimensionData.getBaseSize());
        if (fontRelativeDimensionData.getBaseSize() == null) {
            throw new ArgumentNullException2("baseSize");
        }

        // Only the size matching the unit type is filled from the base size, and PT fills the em
        // size. The other sizes stay null until their setters are called, and converting through
        // them throws in validateFontUnit. A type outside these five fills none.
        if (UnitType.op_Equality(UnitType.EM, fontRelativeDimensionData.getType()) || UnitType.op_Equality(UnitType.PT, fontRelativeDimensionData.getType())) {
            setEmSize(getBaseSize());
        } else if (UnitType.op_Equality(UnitType.EX, fontRelativeDimensionData.getType())) {
            setXSize(getBaseSize());
        } else if (UnitType.op_Equality(UnitType.CH, fontRelativeDimensionData.getType())) {
            setZeroSize(getBaseSize());
        } else if (UnitType.op_Equality(UnitType.REM, fontRelativeDimensionData.getType())) {
            setRemSize(getBaseSize());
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
        // A same-unit conversion returns before validation, so it needs no font sizes at all.
        if (UnitType.op_Equality(fromType, toType)) {
            return value;
        }

        // Both ends are checked, so a missing size fails with a named message before any getter
        // result is dereferenced.
        validateFontUnit(fromType);
        validateFontUnit(toType);

        if (UnitType.op_Equality(UnitType.EM, fromType)) {
            if (UnitType.op_Equality(UnitType.CH, toType)) {
                // The result is the ratio of the two sizes: with a 12pt em size and a 6pt zero
                // size, 2em is 2 × 12 / 6 = 4ch.
                return value * getEmSize().getValue(UnitType.PT) / getZeroSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.EX, toType)) {
                return value * getEmSize().getValue(UnitType.PT) / getXSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.REM, toType)) {
                return value * getEmSize().getValue(UnitType.PT) / getRemSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.PT, toType)) {
                // Example: 2em with a 12pt em size is 24pt.
                return value * getEmSize().getValue(UnitType.PT);
            }
        }

        if (UnitType.op_Equality(UnitType.CH, fromType)) {
            if (UnitType.op_Equality(UnitType.EM, toType)) {
                return value * getZeroSize().getValue(UnitType.PT) / getEmSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.EX, toType)) {
                return value * getZeroSize().getValue(UnitType.PT) / getXSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.REM, toType)) {
                return value * getZeroSize().getValue(UnitType.PT) / getRemSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.PT, toType)) {
                return value * getZeroSize().getValue(UnitType.PT);
            }
        }

        if (UnitType.op_Equality(UnitType.EX, fromType)) {
            if (UnitType.op_Equality(UnitType.EM, toType)) {
                return value * getXSize().getValue(UnitType.PT) / getEmSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.CH, toType)) {
                return value * getXSize().getValue(UnitType.PT) / getZeroSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.REM, toType)) {
                return value * getXSize().getValue(UnitType.PT) / getRemSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.PT, toType)) {
                return value * getXSize().getValue(UnitType.PT);
            }
        }

        if (UnitType.op_Equality(UnitType.REM, fromType)) {
            if (UnitType.op_Equality(UnitType.EM, toType)) {
                return value * getRemSize().getValue(UnitType.PT) / getEmSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.CH, toType)) {
                return value * getRemSize().getValue(UnitType.PT) / getZeroSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.EX, toType)) {
                return value * getRemSize().getValue(UnitType.PT) / getXSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.PT, toType)) {
                return value * getRemSize().getValue(UnitType.PT);
            }
        }

        if (UnitType.op_Equality(UnitType.PT, fromType)) {
            if (UnitType.op_Equality(UnitType.EM, toType)) {
                // This is the inverse of the EM-to-PT case: 24pt over a 12pt em size is 2em.
                return value / getEmSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.CH, toType)) {
                return value / getZeroSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.EX, toType)) {
                return value / getXSize().getValue(UnitType.PT);
            }

            if (UnitType.op_Equality(UnitType.REM, toType)) {
                return value / getRemSize().getValue(UnitType.PT);
            }
        }

        // Reached for any pair outside EM, EX, CH, REM and PT, such as a font unit to any other
        // absolute unit.
        throw new FormatException2("Conversion pair is not supported");
    }

    /**
     * Validates a font unit.
     *
     * @param fromType The font unit to validate.
     */
    private void validateFontUnit(UnitType fromType) {
        // Only the size for the given unit is checked; PT and other types pass without a check.
        final String FontSize = "FontSize is required";
        final String FontXSize = "FontXSize is required";
        final String FontZeroSize = "FontZeroSize is required";
        final String RootFontSize = "RootFontSize is required";

        if (UnitType.op_Equality(UnitType.EM, fromType) && getEmSize() == null) {
            throw new FormatException2(FontSize);
        }

        if (UnitType.op_Equality(UnitType.EX, fromType) && getXSize() == null) {
            throw new FormatException2(FontXSize);
        }

        if (UnitType.op_Equality(UnitType.CH, fromType) && getZeroSize() == null) {
            throw new FormatException2(FontZeroSize);
        }

        if (UnitType.op_Equality(UnitType.REM, fromType) && getRemSize() == null) {
            throw new FormatException2(RootFontSize);
        }
    }

    private static class FontInit extends NumericInit {
        /**
         * Gets the base size for relative value calculations.
         */
        private Length baseSize;

        public Length getBaseSize() {
            return baseSize;
        }

        public void setBaseSize(Length baseSize) {
            this.baseSize = baseSize;
        }
    }
}
