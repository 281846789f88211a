/*
 * Holds the culture-specific symbols, separators, group sizes, digit counts and pattern numbers
 * used to format and parse plain numbers, currency and percentages. A constructor fills them from
 * fixed invariant values when the culture id is 127, or otherwise from the number format of the
 * CultureEntry that CultureData returns for the id. Most setters first check their argument's
 * range or nullness and then call verifyWritable, so a read-only instance rejects changes. The
 * public group-size and native-digit accessors copy arrays in and out. copyFields backs clone,
 * deepClone and asReadOnly, while equals and hashCode cover the same fields and ignore readOnly.
 */
package com.belvovio.viewer.internal.calendars2;

import com.belvovio.viewer.internal.common.dotnet.system.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.common.dotnet.system.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.dotnet.system.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.common.dotnet.system.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.FormatProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.common.dotnet.system.internal.globalization2.CultureData;
import com.belvovio.viewer.internal.common.dotnet.system.internal.globalization2.CultureEntry;
import com.belvovio.viewer.internal.sync.Marker;

import java.util.Arrays;

/**
 * Acts as its own FormatProvider, and static helpers pick an instance from a provider or the
 * default culture. Instances are mutable until readOnly is set, by the helpers or the constructor
 * flag.
 */
@Marker
public final class NumberFormatInfo2 implements DeepCloneable, FormatProvider, Cloneable {
    /**
     * When true, verifyWritable throws, so guarded setters fail. getCurrentInfo and asReadOnly set
     * it to true, and copyFields always creates copies with it false.
     */
    private boolean readOnly;

    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    /**
     * A trailing 0 is accepted by the setter, while every earlier entry must be 1 to 9; for
     * example {3, 2} and {3, 0} pass but {0, 3} is rejected.
     */
    private int[] numberGroupSizes;

    private int currencyDecimalDigits;
    private int currencyPositivePattern;
    private String currencySymbol;

    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;

    private int currencyGroupDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    private int[] currencyGroupSizes;
    private int currencyNegativePattern;

    private int percentDecimalDigits;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentPositivePattern;
    private int percentNegativePattern;

    private String percentSymbol;
    private String perMilleSymbol;

    private String positiveInfinitySymbol;
    private String positiveSign;

    /**
     * Stays null unless the constructor assigns it. The invariant branch assigns ten
     * single-character strings, and a found culture supplies its own array.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1 for every instance. No constructor overwrites it; only setDigitSubstitution and
     * copyFields change it.
     */
    private int digitSubstitution = 1;

    /**
     * Final, so copies must be built through a constructor with this id and cannot change it
     * later. equals and hashCode both include it.
     */
    private final int cultureId;

    /**
     * Fills every format field either from hard-coded invariant values or from the culture table.
     * If CultureData has no entry for a non-invariant id, all fields keep their Java defaults:
     * null strings and arrays, and zero numbers.
     */
    NumberFormatInfo2(int cultureId, boolean readOnly) {
        this.cultureId = cultureId;
        this.readOnly = readOnly;

        // 127 is the invariant culture id
        if (cultureId == 127) {
            // The invariant branch returns early, so CultureData is never consulted for id 127.
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[] { 3 };

            this.currencyDecimalDigits = 0;
            this.currencyPositivePattern = 0;
            this.currencySymbol = "¤";

            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";

            this.currencyGroupDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[] { 3 };
            this.currencyNegativePattern = 1;

            this.percentDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[] { 3 };
            this.percentPositivePattern = 0;
            this.percentNegativePattern = 0;

            this.percentSymbol = "%";
            this.perMilleSymbol = "‰";

            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";

            // Only the invariant branch supplies ASCII digits directly; other cultures take theirs
            // from the culture entry.
            this.nativeDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
            return;
        }

        // Unknown ids are not treated as errors here; the null check below just skips the copying.
        CultureEntry culture = CultureData.getCulture(cultureId);
        if (culture != null) {
            // Neutral cultures are refused outright, and the object is never completed. This also
            // affects copyFields, which re-runs this constructor with the stored id.
            if (culture.isNeutral)
                throw new InvalidOperationException(StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ",
                        new Object[]{culture.name}));

            this.numberDecimalDigits = culture.numberFormat.numberDecimalDigits;
            this.numberDecimalSeparator = culture.numberFormat.numberDecimalSeparator;
            this.numberGroupSeparator = culture.numberFormat.numberGroupSeparator;
            // The array references from the culture entry are stored directly, not cloned, unlike
            // the setters, which store a clone.
            this.numberGroupSizes = culture.numberFormat.numberGroupSizes;

            this.currencyDecimalDigits = culture.numberFormat.currencyDecimalDigits;
            this.currencyPositivePattern = culture.numberFormat.currencyPositivePattern;
            this.currencySymbol = culture.numberFormat.currencySymbol;

            this.nanSymbol = culture.numberFormat.nanSymbol;
            this.negativeInfinitySymbol = culture.numberFormat.negativeInfinitySymbol;
            this.negativeSign = culture.numberFormat.negativeSign;

            this.currencyGroupDigits = culture.numberFormat.currencyGroupDigits;
            this.currencyDecimalSeparator = culture.numberFormat.currencyDecimalSeparator;
            this.currencyGroupSeparator = culture.numberFormat.currencyGroupSeparator;
            this.currencyGroupSizes = culture.numberFormat.currencyGroupSizes;
            this.currencyNegativePattern = culture.numberFormat.currencyNegativePattern;

            this.percentDecimalDigits = culture.numberFormat.percentDecimalDigits;
            this.percentDecimalSeparator = culture.numberFormat.percentDecimalSeparator;
            this.percentGroupSeparator = culture.numberFormat.percentGroupSeparator;
            this.percentGroupSizes = culture.numberFormat.percentGroupSizes;
            this.percentPositivePattern = culture.numberFormat.percentPositivePattern;
            this.percentNegativePattern = culture.numberFormat.percentNegativePattern;

            this.percentSymbol = culture.numberFormat.percentSymbol;
            this.perMilleSymbol = culture.numberFormat.perMilleSymbol;

            this.positiveInfinitySymbol = culture.numberFormat.positiveInfinitySymbol;
            this.positiveSign = culture.numberFormat.positiveSign;

            // Takes the culture's native-digit array reference as it is; getNativeDigits later
            // hands out clones of it.
            this.nativeDigits = culture.numberFormat.nativeDigits;
        }
    }

    /**
     * Builds an invariant instance, since id 127 takes the hard-coded branch.
     */
    NumberFormatInfo2(boolean readOnly) {
        this(127, readOnly);
    }

    /**
     * Public default: an invariant instance that can be modified.
     */
    public NumberFormatInfo2() {
        this(false);
    }

    /**
     * Uses the culture id of the given CultureInfo and leaves the result writable.
     */
    NumberFormatInfo2(CultureInfo ctx) {
        this(ctx.getCultureId(), false);
    }

    //region Properties

    public int getCultureId() {
        return cultureId;
    }

    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    /**
     * The range check runs before verifyWritable, so a bad value on a read-only instance throws
     * ArgumentOutOfRangeException rather than InvalidOperationException.
     */
    public void setNumberDecimalDigits(int value) {
        if (value < 0 || value > 99)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");

        verifyWritable();
        numberDecimalDigits = value;
    }

    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }

        verifyWritable();
        numberDecimalSeparator = value;
    }

    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }

        verifyWritable();
        numberGroupSeparator = value;
    }


    /**
     * Returns a clone so a caller editing the result cannot change this instance; the Raw variant
     * returns the stored array itself.
     */
    public int[] getNumberGroupSizes() {
        return getNumberGroupSizesRaw().clone();
    }

    public void setNumberGroupSizes(int[] value) {
        setNumberGroupSizesRaw(value);
    }

    /**
     * No copy is made, so package callers share the live array, and any write to it changes this
     * instance's grouping.
     */
    int[] getNumberGroupSizesRaw() {
        return this.numberGroupSizes;
    }

    /**
     * Checks run in this order: null, then writability, then element ranges. An empty array is
     * accepted and stored as a new zero-length array.
     */
    void setNumberGroupSizesRaw(int[] value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();

        if (value.length == 0) {
            this.numberGroupSizes = new int[0];
            return;
        }
        // count is the index of the last element, so the loop checks every element except the last
        // against 1 to 9. For a one-element array the loop does not run, and only the last-element
        // rule of 0 to 9 applies.
        int count = value.length - 1;
        for (int index = 0; index < count; ++index) {
            if (value[index] < 1 || value[index] > 9)
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
        }
        if (value[count] < 0 || value[count] > 9)
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        // Stores a clone, so later edits to the caller's array do not leak into this instance.
        this.numberGroupSizes = value.clone();
    }

    public int getCurrencyDecimalDigits() {
        return this.currencyDecimalDigits;
    }

    /**
     * Currency digits allow 0 to 15, while number and percent digits allow 0 to 99.
     */
    public void setCurrencyDecimalDigits(int value) {
        if (value < 0 || value > 15)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");

        verifyWritable();
        currencyDecimalDigits = value;
    }

    public int getCurrencyPositivePattern() {
        return this.currencyPositivePattern;
    }

    /**
     * Accepts only 0 to 3.
     */
    public void setCurrencyPositivePattern(int value) {
        if (value < 0 || value > 3)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");

        verifyWritable();
        currencyPositivePattern = value;
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public void setCurrencySymbol(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        verifyWritable();
        this.currencySymbol = value;
    }

    /**
     * Asks the default CultureInfo for its number format, sets readOnly on that very object and
     * returns it without copying.
     */
    public static NumberFormatInfo2 getCurrentInfo() {
        NumberFormatInfo2 formatter = CultureInfo.getDefault().getNumberFormat();
        formatter.readOnly = true;
        return formatter;
    }

    /**
     * Builds a fresh invariant instance on each call; it is left writable.
     */
    public static NumberFormatInfo2 getInvariantInfo() {
        return new NumberFormatInfo2(false);
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public String getNanSymbol() {
        return this.nanSymbol;
    }

    public void setNanSymbol(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        verifyWritable();
        nanSymbol = value;
    }

    /**
     * Returns a clone of the stored array.
     */
    public String[] getNativeDigits() {
        return nativeDigits.clone();
    }

    /**
     * Requires exactly ten entries, and rejects any entry that StringHelper.isNullOrEmpty flags.
     * The stored value is a clone of the argument.
     */
    public void setNativeDigits(String[] value) {
        if (value == null)
            throw new ArgumentNullException("value");
        if (value.length != 10)
            throw new ArgumentException("Argument array length must be 10");

        for (String current : value)
            if (StringHelper.isNullOrEmpty(current))
                throw new ArgumentException("Argument array contains one or more null strings");

        this.nativeDigits = value.clone();
    }

    public int getDigitSubstitution() {
        return digitSubstitution;
    }

    /**
     * Stores any int as given, with no range check.
     */
    public void setDigitSubstitution(int value) {
        digitSubstitution = value;
    }

    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        verifyWritable();
        negativeInfinitySymbol = value;
    }

    public String getNegativeSign() {
        return this.negativeSign;
    }

    public void setNegativeSign(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        verifyWritable();
        negativeSign = value;
    }

    public int getCurrencyGroupDigits() {
        return this.currencyGroupDigits;
    }

    /**
     * Accepts 0 to 99, the same range as the number and percent decimal digits.
     */
    public void setCurrencyGroupDigits(int value) {
        if (value < 0 || value > 99)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        verifyWritable();
        currencyGroupDigits = value;
    }

    public String getCurrencyDecimalSeparator() {
        return this.currencyDecimalSeparator;
    }

    public void setCurrencyDecimalSeparator(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();
        currencyDecimalSeparator = value;
    }

    public String getCurrencyGroupSeparator() {
        return this.currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();
        currencyGroupSeparator = value;
    }

    public int[] getCurrencyGroupSizes() {
        return getCurrencyGroupSizesRaw().clone();
    }

    public void setCurrencyGroupSizes(int[] value) {
        setCurrencyGroupSizesRaw(value);
    }

    int[] getCurrencyGroupSizesRaw() {
        return this.currencyGroupSizes;
    }

    /**
     * Applies the same null, writability, empty-array and element-range rules as
     * setNumberGroupSizesRaw, but to the currency group sizes.
     */
    void setCurrencyGroupSizesRaw(int[] value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();

        if (value.length == 0) {
            this.currencyGroupSizes = new int[0];
            return;
        }
        int count = value.length - 1;
        for (int index = 0; index < count; ++index) {
            if (value[index] < 1 || value[index] > 9)
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
        }
        if (value[count] < 0 || value[count] > 9)
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        this.currencyGroupSizes = value.clone();
    }

    public int getCurrencyNegativePattern() {
        return this.currencyNegativePattern;
    }

    /**
     * Accepts 0 to 15, unlike the positive currency pattern, which stops at 3.
     */
    public void setCurrencyNegativePattern(int value) {
        if (value < 0 || value > 15)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        verifyWritable();
        currencyNegativePattern = value;
    }

    public int getPercentDecimalDigits() {
        return this.percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
        if (value < 0 || value > 99)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        verifyWritable();
        percentDecimalDigits = value;
    }

    public String getPercentDecimalSeparator() {
        return this.percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();
        percentDecimalSeparator = value;
    }

    public String getPercentGroupSeparator() {
        return this.percentGroupSeparator;
    }

    public void setPercentGroupSeparator(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();
        percentGroupSeparator = value;
    }

    public int[] getPercentGroupSizes() {
        return getPercentGroupSizesRaw().clone();
    }

    public void setPercentGroupSizes(int[] value) {
        setPercentGroupSizesRaw(value);
    }

    int[] getPercentGroupSizesRaw() {
        return this.percentGroupSizes;
    }

    /**
     * Applies the same element rules as setNumberGroupSizesRaw.
     */
    void setPercentGroupSizesRaw(int[] value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");
        verifyWritable();

        // An empty array is stored as a fresh zero-length array without range checks.
        if (value.length == 0) {
            this.percentGroupSizes = new int[0];
            return;
        }
        int count = value.length - 1;
        for (int index = 0; index < count; ++index) {
            if (value[index] < 1 || value[index] > 9)
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
        }
        if (value[count] < 0 || value[count] > 9)
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
        this.percentGroupSizes = value.clone();

    }

    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }

    /**
     * Only 0, 1 and 2 pass the check.
     */
    public void setPercentPositivePattern(int value) {
        if (value < 0 || value > 2)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        verifyWritable();
        percentPositivePattern = value;
    }

    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    /**
     * As with the positive percent pattern, only 0 to 2 pass the check.
     */
    public void setPercentNegativePattern(int value) {
        if (value < 0 || value > 2)
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        verifyWritable();
        percentNegativePattern = value;
    }

    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    public void setPercentSymbol(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();
        percentSymbol = value;
    }

    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }

    public void setPerMilleSymbol(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();
        perMilleSymbol = value;
    }

    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();
        positiveInfinitySymbol = value;
    }

    public String getPositiveSign() {
        return this.positiveSign;
    }

    public void setPositiveSign(String value) {
        if (value == null)
            throw new ArgumentNullException("The value specified for the property is a null reference");

        verifyWritable();

        positiveSign = value;
    }

    //endregion

    @Override
    public Object getFormat(RuntimeType formatType) {
        // Matches only when the requested type's Java class equals NumberFormatInfo2; any other
        // type, including CultureInfo, yields null.
        return formatType.getJavaClass().equals(NumberFormatInfo2.class) ? this : null;
    }

    /**
     * Clone and remove the "readonly" restriction.
     *
     * @return Isolated format info.
     */
    @Override
    public Object deepClone() {
        // copyFields already creates a writable copy; the explicit reset keeps deepClone writable
        // regardless of how copyFields builds it.
        NumberFormatInfo2 format = (NumberFormatInfo2) copyFields();
        format.readOnly = false;
        return format;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Returns the same writable copy as deepClone, so a clone of a read-only instance is
        // writable.
        return copyFields();
    }

    /**
     * Clone and use the "readonly" restriction.
     *
     * @return Read-only isolated format information.
     */
    public static NumberFormatInfo2 asReadOnly(NumberFormatInfo2 formatInfo) {
        // The original instance is untouched; only the new copy becomes read-only.
        NumberFormatInfo2 format = (NumberFormatInfo2) formatInfo.deepClone();
        format.readOnly = true;
        return format;
    }

    public static NumberFormatInfo2 getInstance(FormatProvider provider) {
        // A CultureInfo is checked first and gives its own number format; a NumberFormatInfo2 is
        // returned as is. Null and any other provider fall through to getCurrentInfo.
        if (provider != null) {
            if (provider instanceof CultureInfo) {
                return ((CultureInfo) provider).getNumberFormat();
            }
            if (provider instanceof NumberFormatInfo2) {
                return (NumberFormatInfo2) provider;
            }
        }
        return getCurrentInfo();
    }

    /**
     * Guards most setters. setNativeDigits and setDigitSubstitution do not call it.
     */
    private void verifyWritable() {
        if (readOnly)
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
    }

    private Object copyFields() {
        // The constructor runs first to satisfy the final cultureId. For a non-invariant id it
        // re-reads CultureData, and every field is then overwritten from this instance.
        NumberFormatInfo2 format = new NumberFormatInfo2(getCultureId(), false);

        format.numberDecimalDigits = this.numberDecimalDigits;
        format.numberDecimalSeparator = numberDecimalSeparator;
        format.numberGroupSeparator = numberGroupSeparator;
        // Arrays are cloned, and strings are shared since they are immutable. A null array stays
        // null.
        format.numberGroupSizes = numberGroupSizes == null ? null : numberGroupSizes.clone();

        format.currencyDecimalDigits = currencyDecimalDigits;
        format.currencyPositivePattern = currencyPositivePattern;
        format.currencySymbol = currencySymbol;

        format.nanSymbol = nanSymbol;
        format.negativeInfinitySymbol = negativeInfinitySymbol;
        format.negativeSign = negativeSign;

        format.currencyGroupDigits = currencyGroupDigits;
        format.currencyDecimalSeparator = currencyDecimalSeparator;
        format.currencyGroupSeparator = currencyGroupSeparator;
        format.currencyGroupSizes = currencyGroupSizes == null ? null : currencyGroupSizes.clone();
        format.currencyNegativePattern = currencyNegativePattern;

        format.percentDecimalDigits = percentDecimalDigits;
        format.percentDecimalSeparator = percentDecimalSeparator;
        format.percentGroupSeparator = percentGroupSeparator;
        format.percentGroupSizes = percentGroupSizes == null ? null : percentGroupSizes.clone();
        format.percentPositivePattern = percentPositivePattern;
        format.percentNegativePattern = percentNegativePattern;

        format.percentSymbol = percentSymbol;
        format.perMilleSymbol = perMilleSymbol;

        format.positiveInfinitySymbol = positiveInfinitySymbol;
        format.positiveSign = positiveSign;

        // digitSubstitution is copied too; none of the constructors sets it.
        format.nativeDigits = nativeDigits == null ? null : nativeDigits.clone();
        format.digitSubstitution = digitSubstitution;

        return format;
    }

    @Override
    public boolean equals(Object other) {
        // Any non-NumberFormatInfo2 argument, including null, goes to the final branch and returns
        // false.
        if (other instanceof NumberFormatInfo2) {
            NumberFormatInfo2 nf = (NumberFormatInfo2) other;

            // Uses non-short-circuit &= so every field is compared; the result is true only if all
            // comparisons hold.
            boolean res = true;

            res &= nf.cultureId == cultureId;

            // readOnly - ignore
            res &= nf.numberDecimalDigits == numberDecimalDigits;
            // Strings are compared through StringHelper.equals, and int arrays through
            // Arrays.equals, which compares length and elements.
            res &= StringHelper.equals(nf.numberDecimalSeparator, numberDecimalSeparator);
            res &= StringHelper.equals(nf.numberGroupSeparator, numberGroupSeparator);
            res &= Arrays.equals(nf.numberGroupSizes, numberGroupSizes);

            res &= nf.currencyDecimalDigits == currencyDecimalDigits;
            res &= nf.currencyPositivePattern == currencyPositivePattern;
            res &= StringHelper.equals(nf.currencySymbol, currencySymbol);

            res &= StringHelper.equals(nf.nanSymbol, nanSymbol);
            res &= StringHelper.equals(nf.negativeInfinitySymbol, negativeInfinitySymbol);
            res &= StringHelper.equals(nf.negativeSign, negativeSign);

            res &= nf.currencyGroupDigits == currencyGroupDigits;
            res &= StringHelper.equals(nf.currencyDecimalSeparator, currencyDecimalSeparator);
            res &= StringHelper.equals(nf.currencyGroupSeparator, currencyGroupSeparator);
            res &= Arrays.equals(nf.currencyGroupSizes, currencyGroupSizes);
            res &= nf.currencyNegativePattern == currencyNegativePattern;

            res &= nf.percentDecimalDigits == percentDecimalDigits;
            res &= StringHelper.equals(nf.percentDecimalSeparator, percentDecimalSeparator);
            res &= StringHelper.equals(nf.percentGroupSeparator, percentGroupSeparator);
            res &= Arrays.equals(nf.percentGroupSizes, percentGroupSizes);
            res &= nf.percentPositivePattern == percentPositivePattern;
            res &= nf.percentNegativePattern == percentNegativePattern;

            res &= StringHelper.equals(nf.percentSymbol, percentSymbol);
            res &= StringHelper.equals(nf.perMilleSymbol, perMilleSymbol);

            res &= StringHelper.equals(nf.positiveInfinitySymbol, positiveInfinitySymbol);
            res &= StringHelper.equals(nf.positiveSign, positiveSign);

            // deepEquals compares the String arrays element by element and treats two null arrays
            // as equal.
            res &= Arrays.deepEquals(nf.nativeDigits, nativeDigits);
            res &= nf.digitSubstitution == digitSubstitution;

            return res;
        } else return false;
    }

    @Override
    public int hashCode() {
        // readOnly is left out, as equals ignores it
        int hashCode = numberDecimalDigits;
        // Each step multiplies by 31 and adds the next field's hash, using 0 for null; int
        // overflow wraps silently. For example, starting from 2 digits and a "." separator gives 2
        // * 31 + 46 = 108.
        hashCode = hashCode * 31 + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        hashCode = hashCode * 31 + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        hashCode = hashCode * 31 + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0);

        hashCode = hashCode * 31 + currencyDecimalDigits;
        hashCode = hashCode * 31 + currencyPositivePattern;
        hashCode = hashCode * 31 + (currencySymbol != null ? currencySymbol.hashCode() : 0);

        hashCode = hashCode * 31 + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        hashCode = hashCode * 31 + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        hashCode = hashCode * 31 + (negativeSign != null ? negativeSign.hashCode() : 0);

        hashCode = hashCode * 31 + currencyGroupDigits;
        hashCode = hashCode * 31 + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        hashCode = hashCode * 31 + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        hashCode = hashCode * 31 + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0);
        hashCode = hashCode * 31 + currencyNegativePattern;

        hashCode = hashCode * 31 + percentDecimalDigits;
        hashCode = hashCode * 31 + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        hashCode = hashCode * 31 + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        hashCode = hashCode * 31 + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0);
        hashCode = hashCode * 31 + percentPositivePattern;
        hashCode = hashCode * 31 + percentNegativePattern;

        hashCode = hashCode * 31 + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        hashCode = hashCode * 31 + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);

        hashCode = hashCode * 31 + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        hashCode = hashCode * 31 + (positiveSign != null ? positiveSign.hashCode() : 0);

        // Arrays.hashCode matches the Arrays.deepEquals test in equals for these flat String
        // arrays, so equal instances hash alike.
        hashCode = hashCode * 31 + (nativeDigits != null ? Arrays.hashCode(nativeDigits) : 0);
        hashCode = hashCode * 31 + digitSubstitution;

        // cultureId is folded in last, while equals checks it first. The order of fields differs
        // but the set matches, which is what consistency needs.
        hashCode = hashCode * 31 + cultureId;
        return hashCode;
    }

}
