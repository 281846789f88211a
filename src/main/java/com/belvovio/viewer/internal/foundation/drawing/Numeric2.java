/*
 * Base for measured values that keep a single long raw count. setValue converts the input from the
 * instance's unit into the subclass's storage unit (unitLabel), rounds it and multiplies by
 * baseScale; getValueIn divides back and converts out. Subclasses supply kind, baseScale,
 * unitLabel, isSupported and convert. The static add and subtract build a zero-valued result of
 * the same kind and then overwrite its raw count. Comparisons and equals look only at raw counts,
 * so values of one kind compare by stored amount whatever unit each was created in.
 */
package com.belvovio.viewer.internal.foundation.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.LongHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public abstract class Numeric2 {
    /**
     * Shared by toString and formatIn, so both format with the same en-US culture.
     */
    private static final CultureInfo2 culture = new CultureInfo2("en-US");
    /**
     * Zero until a subclass sets it; TimeNumeric and ViewportRelativeNumeric never do, so their
     * instances keep 0 for equals, hashCode and the add/subtract check.
     */
    private int resolution;

    protected int getResolution() {
        return this.resolution;
    }

    protected void setResolution(int value) {
        this.resolution = value;
    }

    /**
     * Used by the two-argument LengthNumeric constructor.
     */
    protected static final int defaultResolution = 72;

    protected abstract int baseScale();

    protected abstract int unitLabel();

    protected abstract int kind();

    /**
     * Amount in the storage unit times baseScale, e.g. 720000 for 72 in LengthNumeric's unit 14.
     */
    private long rawValue;

    protected long getRawValue() {
        return this.rawValue;
    }

    protected void setRawValue(long value) {
        this.rawValue = value;
    }

    private int unit;

    protected int getUnit() {
        return this.unit;
    }

    protected void setUnit(int value) {
        this.unit = value;
    }

    /**
     * Only records the unit; subclasses validate it and call setValue themselves once their own
     * state is ready.
     */
    protected Numeric2(int unit) {
        setUnit(unit);
    }

    public abstract boolean isSupported(int unit);

    /**
     * Example: a raw count of 720000 with baseScale 10000 gives 72 in the storage unit, which
     * convert then maps to unit.
     */
    public double getValueIn(int unit) {
        if (!isSupported(unit))
            throw new ArgumentException3(StringHelper.format("Unit {0} is not supported",
                    new Object[]{TypeHelper.box(Integer.valueOf(unit))}));

        double raw = TypeHelper.toDouble(getRawValue(), 11) / baseScale();
        return convert(unitLabel(), unit, raw);

    }

    /**
     * Throws when this instance's own unit is unsupported. For 72.0004 already in the storage unit
     * with baseScale 10000, rounding gives 72.0 and a raw count of 720000.
     */
    protected void setValue(double value) {
        if (!isSupported(getUnit()))
            throw new ArgumentException3(StringHelper.format("Unit {0} is not supported",
                    new Object[]{TypeHelper.box(Integer.valueOf(getUnit()))}));

        // the converted value is rounded to 3 digits before it is scaled and stored
        setRawValue(TypeHelper.roundToLong(Double.valueOf(MathHelper.round(convert(getUnit(), unitLabel(), value), 3,
                (short) 1) * baseScale()), 14));
    }

    /**
     * Must handle both directions between the instance's unit and unitLabel, since setValue and
     * getValueIn call it each way.
     */
    protected abstract double convert(int from, int to, double value);

    /**
     * Requires matching kind and resolution; raw counts share one storage unit and scale, so they
     * are summed directly. Example with LengthNumeric at 72: 1 in unit 12 (720000) plus 36 in unit
     * 14 (360000) gives 1080000, i.e. 108 in unit 14.
     */
    public static Numeric2 add(Numeric2 f, Numeric2 s) {
        if (ObjectHelper.referenceEquals(f, null) & ObjectHelper.referenceEquals(s, null))
            throw new ArgumentNullException2("Arguments are null");
        if (f.kind() != s.kind())
            throw new ArgumentException3("Arguments have different types");
        if (f.getResolution() != s.getResolution())
            throw new ArgumentException3("Arguments have different resolution");

        Numeric2 result;
        // Each result starts at zero in its storage unit. A length result takes f's resolution,
        // and font- and viewport-relative results take their reference lengths from f, not s.
        switch (f.kind()) {

            case NumericUnitType.fontRelative:
                result = new FontRelativeNumeric(f.getUnit(), 0D, getLengthUnit(f));
                break;
            case NumericUnitType.viewportRelative:
                result = ViewportRelativeNumeric.copy(TypeHelper.cast(f, ViewportRelativeNumeric.class));
                break;
            case NumericUnitType.length:
                result = new LengthNumeric(14, 0D, f.getResolution());
                break;
            case NumericUnitType.angle:
                result = new AngleNumeric(16, 0D);
                break;
            case NumericUnitType.time:
                result = new TimeNumeric(21, 0D);
                break;
            case NumericUnitType.frequency:
                result = new FrequencyNumeric(22, 0D);
                break;
            case NumericUnitType.resolution:
                result = new ResolutionNumeric(24, 0D);
                break;
            // Percentage and any unknown kind end here.
            default:
                throw new ArgumentException3(StringHelper.format("Operator '+' is not implemented for type {0}",
                        new Object[]{TypeHelper.box(Integer.valueOf(f.kind()))}));
        }

        // A sum beyond the long range wraps around, as Java long addition does.
        result.setRawValue(f.getRawValue() + s.getRawValue());
        return result;
    }

    /**
     * Same checks and result construction as add; for kinds other than angle, a negative
     * difference is stored as zero, so 300000 minus 500000 gives 0.
     */
    public static Numeric2 subtract(Numeric2 f, Numeric2 s) {
        if (ObjectHelper.referenceEquals(f, null) & ObjectHelper.referenceEquals(s, null))
            throw new ArgumentNullException2("Arguments are null");
        if (f.kind() != s.kind())
            throw new ArgumentException3("Arguments have different types");
        if (f.getResolution() != s.getResolution())
            throw new ArgumentException3("Arguments have different resolutions");

        Numeric2 resultUnit;
        switch (f.kind()) {
            case NumericUnitType.fontRelative:
                resultUnit = new FontRelativeNumeric(f.getUnit(), 0D, getLengthUnit(f));
                break;
            case NumericUnitType.viewportRelative:
                resultUnit = ViewportRelativeNumeric.copy(TypeHelper.cast(f, ViewportRelativeNumeric.class));
                break;
            case NumericUnitType.length:
                resultUnit = new LengthNumeric(14, 0D, f.getResolution());
                break;
            case NumericUnitType.angle:
                // angles may become negative, so the difference is not clamped
                resultUnit = new AngleNumeric(16, 0D);
                resultUnit.setRawValue(f.getRawValue() - s.getRawValue());
                return resultUnit;
            case NumericUnitType.time:
                resultUnit = new TimeNumeric(21, 0D);
                break;
            case NumericUnitType.frequency:
                resultUnit = new FrequencyNumeric(22, 0D);
                break;
            case NumericUnitType.resolution:
                resultUnit = new ResolutionNumeric(24, 0D);
                break;
            default:
                throw new ArgumentException3(StringHelper.format("Operator '-' is not implemented for type {0}",
                        new Object[]{TypeHelper.box(Integer.valueOf(f.kind()))}));
        }

        long res = f.getRawValue() - s.getRawValue();
        resultUnit.setRawValue((res > 0L ? res : 0L));
        return resultUnit;
    }

    /**
     * Called only for the fontRelative kind, where val is cast to FontRelativeNumeric. By val's
     * unit it picks the length to build the result with: 2, 3 and 4 each have their own getter,
     * and any other unit gets getDefaultLength.
     */
    private static LengthNumeric getLengthUnit(Numeric2 val) {
        FontRelativeNumeric fnRelative = TypeHelper.cast(val, FontRelativeNumeric.class);
        switch (val.getUnit()) {
            case 2:
                return fnRelative.getViewportLength();
            case 3:
                return fnRelative.getLength();
            case 4:
                return fnRelative.getAngle();
            default:
                return fnRelative.getDefaultLength();
        }
    }

    /**
     * Compares raw counts of one kind; unlike add, the resolution is not checked.
     */
    public static boolean isLess(Numeric2 f, Numeric2 s) {
        if (f.kind() != s.kind())
            throw new ArgumentException3("Arguments have different types");
        if (!ObjectHelper.referenceEquals(f, null) && !ObjectHelper.referenceEquals(s, null))
            return f.getRawValue() < s.getRawValue();

        throw new ArgumentNullException2("An argument is null");
    }

    public static boolean isGreater(Numeric2 f, Numeric2 s) {
        if (f.kind() != s.kind())
            throw new ArgumentException3("Arguments have different types");
        if (!ObjectHelper.referenceEquals(f, null) && !ObjectHelper.referenceEquals(s, null))
            return f.getRawValue() > s.getRawValue();

        throw new ArgumentNullException2("An argument is null");
    }

    public static boolean isLessOrEqual(Numeric2 f, Numeric2 s) {
        if (f.kind() != s.kind())
            throw new ArgumentException3("Arguments have different types");
        if (!ObjectHelper.referenceEquals(f, null) && !ObjectHelper.referenceEquals(s, null))
            return f.getRawValue() <= s.getRawValue();

        throw new ArgumentNullException2("An argument is null");
    }

    public static boolean isGreaterOrEqual(Numeric2 f, Numeric2 s) {
        if (f.kind() != s.kind())
            throw new ArgumentException3("Arguments have different types");
        if (!ObjectHelper.referenceEquals(f, null) && !ObjectHelper.referenceEquals(s, null))
            return f.getRawValue() >= s.getRawValue();

        throw new ArgumentNullException2("An argument is null");
    }

    /**
     * Two nulls count as equal and one null as unequal; otherwise the result comes from equals.
     */
    public static boolean isEqual(Numeric2 f, Numeric2 s) {
        if (ObjectHelper.referenceEquals(f, null) && ObjectHelper.referenceEquals(s, null))
            return true;
        if (!ObjectHelper.referenceEquals(f, null) && !ObjectHelper.referenceEquals(s, null))
            return f.equals(s);
        return false;
    }

    public static boolean isNotEqual(Numeric2 f, Numeric2 s) {
        return !isEqual(f, s);
    }

    /**
     * Equal when kind, resolution and raw count match, and the unit is ignored. At resolution 72,
     * a LengthNumeric of 1 in unit 12 therefore equals one of 72 in unit 14.
     */
    @Override
    public boolean equals(Object o) {
        if (ObjectHelper.referenceEquals(null, o)) return false;
        if (ObjectHelper.referenceEquals(this, o)) return true;

        Numeric2 t = TypeHelper.cast(o, Numeric2.class);
        if (t == null) return false;
        if (kind() != t.kind()) return false;
        return IntParser.getEquals(getResolution(), t.getResolution()) && getRawValue() == t.getRawValue();
    }

    /**
     * Built from the same three fields equals compares, so equal values hash alike.
     */
    @Override
    public int hashCode() {
        return ((IntParser.hashOf(getResolution()) * 397) ^ LongHelper.hashOf(getRawValue())) * 397 ^ kind();
    }

    /**
     * Prints the stored amount in the storage unit followed by unitLabel as an integer code, not
     * the unit the value was created in.
     */
    @Override
    public String toString() {
        return StringHelper.format(culture, "{0}{1}",
                new Object[]{TypeHelper.box(Double.valueOf(TypeHelper.toDouble(Long.valueOf(getRawValue()), 11) / baseScale())),
                TypeHelper.box(Integer.valueOf(unitLabel()))});
    }

    /**
     * Goes through getValueIn, so an unsupported unit throws; the unit is appended as its integer
     * code.
     */
    public String formatIn(int unit) {
        return StringHelper.format(culture, "{0}{1}",
                new Object[]{TypeHelper.box(Double.valueOf(getValueIn(unit))),
                TypeHelper.box(Integer.valueOf(unit))});
    }
}
