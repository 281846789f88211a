package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ConversionContext;
import com.belvovio.viewer.internal.core.shared.system.runtime.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.TypeInfo2;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarInfo;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CultureInfoLoader;
import com.belvovio.viewer.internal.core.shared.system.errors.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.core.shared.system.errors.InvalidOperationException2;

import java.util.Arrays;

/**
 * Holds the number, currency and percent formatting settings for one culture. Array getters return
 * clones, while the package-level ...Ref getters return the stored arrays, which callers must not
 * modify.
 */
@CalendarMarker
public final class NumberFormatInfo2 implements com.belvovio.viewer.internal.c.a.t.b.arrays.Cloneable, ConversionContext, Cloneable
{
    /// <summary>
    /// When set, the property setters reject changes.
    /// </summary>
    private boolean readOnly;

    /// <summary>
    /// Gets or sets the number of decimal places to use in currency values.
    /// </summary>
    /// <returns>
    /// The number of decimal places to use in currency values.
    /// </returns>
    private int currencyDecimalDigits;

    /// <summary>
    /// Gets or sets the string to use as the decimal separator in currency values.
    /// </summary>
    /// <returns>
    /// The string to use as the decimal separator in currency values.
    /// </returns>
    private String currencyDecimalSeparator;

    /// <summary>
    /// Gets or sets a string that separates groups of digits to the left of the decimal in currency values.
    /// </summary>
    /// <returns>
    /// The string that separates groups of digits to the left of the decimal in currency values.
    /// </returns>
    private String currencyGroupSeparator;

    /// <summary>
    /// Gets or sets the number of digits in each group to the left of the decimal in currency values.
    /// </summary>
    /// <returns>
    /// The number of digits in each group to the left of the decimal in currency values.
    /// </returns>
    private int[] currencyGroupSizes;

    /// <summary>
    /// Gets or sets the format pattern for positive currency values.
    /// </summary>
    /// <returns>
    /// The format pattern for positive currency values.
    /// </returns>
    private int currencyPositivePattern;

    /// <summary>
    /// Gets or sets the format pattern for negative currency values.
    /// </summary>
    /// <returns>
    /// The format pattern for negative currency values.
    /// </returns>
    private int currencyNegativePattern;

    /// <summary>
    /// Gets or sets the string to use as the currency symbol.
    /// </summary>
    /// <returns>
    /// The string to use as the currency symbol.
    /// </returns>
    private String currencySymbol;

    /// <summary>
    /// Gets or sets the string that represents the IEEE  NaN (not a number) value.
    /// </summary>
    /// <returns>
    /// The string that represents the IEEE  NaN (not a number) value. The default is "NaN".
    /// </returns>
    private String naNSymbol;

    /// <summary>
    /// Gets or sets the string that represents negative infinity.
    /// </summary>
    /// <returns>
    /// The string that represents negative infinity.
    /// </returns>
    private String negativeInfinitySymbol;

    /// <summary>
    /// Gets or sets the string that denotes that the associated number is negative.
    /// </summary>
    /// <returns>
    /// The string that denotes that the associated number is negative.
    /// </returns>
    private String negativeSign;

    /// <summary>
    /// Gets or sets the number of decimal places to use in numeric values.
    /// </summary>
    /// <returns>
    /// The number of decimal places to use in numeric values.
    /// </returns>
    private int numberDecimalDigits;

    /// <summary>
    /// Gets or sets the string to use as the decimal separator in numeric values.
    /// </summary>
    /// <returns>
    /// The string to use as the decimal separator in numeric values.
    /// </returns>
    private String numberDecimalSeparator;

    /// <summary>
    /// Gets or sets the string that separates groups of digits to the left of the decimal in numeric values.
    /// </summary>
    /// <returns>
    /// The string that separates groups of digits to the left of the decimal in numeric values.
    /// </returns>
    private String numberGroupSeparator;

    /// <summary>
    /// Gets or sets the number of digits in each group to the left of the decimal in numeric values.
    /// </summary>
    /// <returns>
    /// The number of digits in each group to the left of the decimal in numeric values.
    /// </returns>
    private int[] numberGroupSizes;

    /// <summary>
    /// Gets or sets the format pattern for negative numeric values.
    /// </summary>
    /// <returns>
    /// The format pattern for negative numeric values.
    /// </returns>
    private int numberNegativePattern;

    /// <summary>
    /// Gets or sets the number of decimal places to use in percent values.
    /// </summary>
    /// <returns>
    /// The number of decimal places to use in percent values.
    /// </returns>
    private int percentDecimalDigits;

    /// <summary>
    /// Gets or sets the string to use as the decimal separator in percent values.
    /// </summary>
    /// <returns>
    /// The string to use as the decimal separator in percent values.
    /// </returns>
    private String percentDecimalSeparator;

    /// <summary>
    /// Gets or sets the string that separates groups of digits to the left of the decimal in percent values.
    /// </summary>
    /// <returns>
    /// The string that separates groups of digits to the left of the decimal in percent values.
    /// </returns>
    private String percentGroupSeparator;

    /// <summary>
    /// Gets or sets the number of digits in each group to the left of the decimal in percent values.
    /// </summary>
    /// <returns>
    /// The number of digits in each group to the left of the decimal in percent values.
    /// </returns>
    private int[] percentGroupSizes;

    /// <summary>
    /// Gets or sets the format pattern for negative percent values.
    /// </summary>
    /// <returns>
    /// The format pattern for negative percent values.
    /// </returns>
    private int percentNegativePattern;

    /// <summary>
    /// Gets or sets the format pattern for positive percent values.
    /// </summary>
    /// <returns>
    /// The format pattern for positive percent values.
    /// </returns>
    private int percentPositivePattern;

    /// <summary>
    /// Gets or sets the string to use as the percent symbol.
    /// </summary>
    /// <returns>
    /// The string to use as the percent symbol.
    /// </returns>
    private String percentSymbol;

    /// <summary>
    /// Gets or sets the string to use as the per mille symbol.
    /// </summary>
    /// <returns>
    /// The string to use as the per mille symbol.
    /// </returns>
    private String perMilleSymbol;

    /// <summary>
    /// Gets or sets the string that represents positive infinity.
    /// </summary>
    /// <returns>
    /// The string that represents positive infinity.
    /// </returns>
    private String positiveInfinitySymbol;

    /// <summary>
    /// Gets or sets the string that denotes that the associated number is positive.
    /// </summary>
    /// <returns>
    /// The string that denotes that the associated number is positive.
    /// </returns>
    private String positiveSign;

    /**
     * This field stays null, like the other reference fields, when the constructor's culture
     * lookup finds no data.
     */
    private String[] nativeDigits = null;

    /// <summary>
    /// Gets or sets a value that indicates the digit substitution method used by the current <see cref="T:System.Globalization.NumberFormatInfo" /> object.
    /// </summary>
    private int digitSubstitution = 1;

    /**
     * The culture id and name are fixed at construction and are reused when duplicating.
     */
    private final int cultureId;
    private final String cultureName;

    NumberFormatInfo2(String cultureName, int cultureId, boolean readOnly)
    {
        this.cultureName = cultureName;
        this.cultureId = cultureId;
        this.readOnly = readOnly;
        // Id 127 fills built-in invariant values without any lookup, and cultureName is ignored on
        // this path.
        if (cultureId == 127)
        {
            this.currencyDecimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[]{3};
            this.currencyPositivePattern = 0;
            this.currencyNegativePattern = 0;
            this.currencySymbol = "¤";
            this.naNSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[]{3};
            this.numberNegativePattern = 1;
            this.percentDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[]{3};
            this.percentNegativePattern = 0;
            this.percentPositivePattern = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "‰";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            this.nativeDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        }
        else
        {
            // Every other id is looked up by name. If the lookup returns null, the constructor
            // returns early, leaving numeric fields at 0 and references at null.
            CalendarInfo cultureData = CultureInfoLoader.getCultureInfo(cultureName);
            if (cultureData == null)
                return;
            // The values come from cultureData.dayNames. The group-size arrays and nativeDigits
            // are stored as given, not cloned.
            this.currencyDecimalDigits = cultureData.dayNames.currencyDecimalDigits;
            this.currencyDecimalSeparator = cultureData.dayNames.currencyDecimalSeparator;
            this.currencyGroupSeparator = cultureData.dayNames.currencyGroupSeparator;
            this.currencyGroupSizes = cultureData.dayNames.currencyGroupSizes;
            this.currencyPositivePattern = cultureData.dayNames.currencyPositivePattern;
            this.currencyNegativePattern = cultureData.dayNames.currencyNegativePattern;
            this.currencySymbol = cultureData.dayNames.currencySymbol;
            this.naNSymbol = cultureData.dayNames.naNSymbol;
            this.negativeInfinitySymbol = cultureData.dayNames.negativeInfinitySymbol;
            this.negativeSign = cultureData.dayNames.negativeSign;
            this.numberDecimalDigits = cultureData.dayNames.numberDecimalDigits;
            this.numberDecimalSeparator = cultureData.dayNames.numberDecimalSeparator;
            this.numberGroupSeparator = cultureData.dayNames.numberGroupSeparator;
            this.numberGroupSizes = cultureData.dayNames.numberGroupSizes;
            this.numberNegativePattern = cultureData.dayNames.numberNegativePattern;
            this.percentDecimalDigits = cultureData.dayNames.percentDecimalDigits;
            this.percentDecimalSeparator = cultureData.dayNames.percentDecimalSeparator;
            this.percentGroupSeparator = cultureData.dayNames.percentGroupSeparator;
            this.percentGroupSizes = cultureData.dayNames.percentGroupSizes;
            this.percentNegativePattern = cultureData.dayNames.percentNegativePattern;
            this.percentPositivePattern = cultureData.dayNames.percentPositivePattern;
            this.percentSymbol = cultureData.dayNames.percentSymbol;
            this.perMilleSymbol = cultureData.dayNames.perMilleSymbol;
            this.positiveInfinitySymbol = cultureData.dayNames.positiveInfinitySymbol;
            this.positiveSign = cultureData.dayNames.positiveSign;
            this.nativeDigits = cultureData.dayNames.nativeDigits;
        }
    }

    NumberFormatInfo2(boolean readOnly) {
        // An empty name with id 127 takes the invariant branch of the main constructor.
        this("", 127, readOnly);
    }

    public NumberFormatInfo2() {
        // Creates a writable instance with invariant settings.
        this(false);
    }

    public int getCultureId() {
        return cultureId;
    }

    public int getCurrencyDecimalDigits() {
        return currencyDecimalDigits;
    }

    public String getCurrencyDecimalSeparator() {
        return currencyDecimalSeparator;
    }

    public String getCurrencyGroupSeparator() {
        return currencyGroupSeparator;
    }

    public int[] getCurrencyGroupSizes() {
        // Returns a clone so callers cannot change the stored group sizes.
        return (int[])this.getCurrencyGroupSizesRef().clone();
    }

    int[] getCurrencyGroupSizesRef() {
        return currencyGroupSizes;
    }

    public int getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    public int getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public static NumberFormatInfo2 getCurrentInfo(){
        // Duplicates the current culture's format and marks only the duplicate read-only. The
        // culture's own instance is left unchanged, and each call builds a new object.
        NumberFormatInfo2 info = (NumberFormatInfo2)CultureData.getCurrentCulture().getNumberFormat().duplicate();
        info.readOnly = true;

        return (NumberFormatInfo2)info;
    }

    public static NumberFormatInfo2 createInvariantInfo() {
        // Each call returns a new, writable invariant instance.
        return new NumberFormatInfo2(false);
    }

    public String getNaNSymbol() {
        return naNSymbol;
    }

    public String[] getNativeDigits() {
        return (String[])this.nativeDigits.clone();
    }

    public void setDigitSubstitution(int digitSubstitution) {
        this.digitSubstitution = digitSubstitution;
    }

    public String getNegativeInfinitySymbol() {
        return negativeInfinitySymbol;
    }

    public String getNegativeSign() {
        return negativeSign;
    }

    public int getNumberDecimalDigits() {
        return numberDecimalDigits;
    }

    public void setNumberDecimalDigits(int value) {
        // The 0..99 range is checked before the read-only state. A bad value on a read-only
        // instance therefore reports the range error. For example, 100 fails and 99 is stored.
        if (value < 0 || value > 99) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 99");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.numberDecimalDigits = value;
        }
    }

    public String getNumberDecimalSeparator() {
        return numberDecimalSeparator;
    }

    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    public int[] getNumberGroupSizes() {
        return (int[]) getNumberGroupSizesRef().clone();
    }

    int[] getNumberGroupSizesRef() {
        return numberGroupSizes;
    }

    public int getNumberNegativePattern() {
        return numberNegativePattern;
    }

    public int getPercentDecimalDigits() {
        return percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
        // The check order matches setNumberDecimalDigits: range first, then read-only.
        if (value >= 0 && value <= 99) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            } else {
                this.percentDecimalDigits = value;
            }
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getPercentDecimalSeparator() {
        return percentDecimalSeparator;
    }

    public String getPercentGroupSeparator() {
        return percentGroupSeparator;
    }

    public int[] getPercentGroupSizes() {
        return (int[])this.getPercentGroupSizesRef().clone();
    }

    int[] getPercentGroupSizesRef()
    {
        return this.percentGroupSizes;
    }

    public int getPercentNegativePattern() {
        return percentNegativePattern;
    }

    public int getPercentPositivePattern() {
        return percentPositivePattern;
    }

    public String getPercentSymbol() {
        return percentSymbol;
    }

    public String getPerMilleSymbol() {
        return perMilleSymbol;
    }

    public String getPositiveInfinitySymbol() {
        return positiveInfinitySymbol;
    }

    public String getPositiveSign() {
        return positiveSign;
    }

    @Override
    public Object getFormat(TypeInfo2 formatType) {
        // Returns this only when the requested class is exactly NumberFormatInfo2, and null for
        // any other type.
        return formatType.getJavaClass().equals(NumberFormatInfo2.class) ? this : null;
    }

    @Override
    public Object copy()
    {
        // The copy is always writable, even when the source is read-only.
        NumberFormatInfo2 result = (NumberFormatInfo2)this.duplicate();
        result.readOnly = false;

        return result;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Returns the same writable duplicate as copy, whatever the source's read-only state.
        return this.duplicate();
    }

    /**
     * Resolution order: a CultureData yields its own number format, and a NumberFormatInfo2 is
     * returned itself, not copied. Null or any other provider falls back to a read-only copy of
     * the current culture.
     */
    public static NumberFormatInfo2 getInstance(ConversionContext formatProvider) {
        if (formatProvider != null) {
            if (formatProvider instanceof CultureData) {
                return ((CultureData) formatProvider).getNumberFormat();
            }
            if (formatProvider instanceof NumberFormatInfo2) {
                return (NumberFormatInfo2) formatProvider;
            }
        }

        return NumberFormatInfo2.getCurrentInfo();
    }

    private Object duplicate() {
        // The constructor reruns the culture defaults or lookup, and the listed fields are then
        // overwritten. Group-size arrays and nativeDigits are cloned, so the copy does not share
        // them, while strings are shared.
        NumberFormatInfo2 result = new NumberFormatInfo2(this.cultureName, this.getCultureId(), false);
        result.currencyDecimalDigits = this.currencyDecimalDigits;
        result.currencyDecimalSeparator = this.currencyDecimalSeparator;
        result.currencyGroupSeparator = this.currencyGroupSeparator;
        result.currencyGroupSizes = this.currencyGroupSizes != null ? this.currencyGroupSizes.clone() : null;
        result.currencyPositivePattern = this.currencyPositivePattern;
        result.currencyNegativePattern = this.currencyNegativePattern;
        result.currencySymbol = this.currencySymbol;
        result.naNSymbol = this.naNSymbol;
        result.negativeInfinitySymbol = this.negativeInfinitySymbol;
        result.negativeSign = this.negativeSign;
        result.numberDecimalDigits = this.numberDecimalDigits;
        result.numberDecimalSeparator = this.numberDecimalSeparator;
        result.numberGroupSeparator = this.numberGroupSeparator;
        result.numberGroupSizes = this.numberGroupSizes != null ? this.numberGroupSizes.clone() : null;
        result.numberNegativePattern = this.numberNegativePattern;
        result.percentDecimalDigits = this.percentDecimalDigits;
        result.percentDecimalSeparator = this.percentDecimalSeparator;
        result.percentGroupSeparator = this.percentGroupSeparator;
        result.percentGroupSizes = this.percentGroupSizes != null ? this.percentGroupSizes.clone() : null;
        result.percentNegativePattern = this.percentNegativePattern;
        result.percentPositivePattern = this.percentPositivePattern;
        result.percentSymbol = this.percentSymbol;
        result.perMilleSymbol = this.perMilleSymbol;
        result.positiveInfinitySymbol = this.positiveInfinitySymbol;
        result.positiveSign = this.positiveSign;
        result.nativeDigits = this.nativeDigits != null ? this.nativeDigits.clone() : null;
        result.digitSubstitution = this.digitSubstitution;
        return result;
    }

    @Override
    public boolean equals(Object value) {
        if(value == null || !(value instanceof NumberFormatInfo2)){
            return false;
        }
        else {
            NumberFormatInfo2 nfi = (NumberFormatInfo2) value;
            // readOnly and cultureName take no part in equality. Arrays are compared by content.
            return nfi.cultureId == this.cultureId
                    && nfi.currencyDecimalDigits == this.currencyDecimalDigits
                    && StringUtils.areEqual(nfi.currencyDecimalSeparator, this.currencyDecimalSeparator)
                    && StringUtils.areEqual(nfi.currencyGroupSeparator, this.currencyGroupSeparator)
                    && Arrays.equals(nfi.currencyGroupSizes, this.currencyGroupSizes)
                    && nfi.currencyPositivePattern == this.currencyPositivePattern
                    && nfi.currencyNegativePattern == this.currencyNegativePattern
                    && StringUtils.areEqual(nfi.currencySymbol, this.currencySymbol)
                    && StringUtils.areEqual(nfi.naNSymbol, this.naNSymbol)
                    && StringUtils.areEqual(nfi.negativeInfinitySymbol, this.negativeInfinitySymbol)
                    && StringUtils.areEqual(nfi.negativeSign, this.negativeSign)
                    && nfi.numberDecimalDigits == this.numberDecimalDigits
                    && StringUtils.areEqual(nfi.numberDecimalSeparator, this.numberDecimalSeparator)
                    && StringUtils.areEqual(nfi.numberGroupSeparator, this.numberGroupSeparator)
                    && Arrays.equals(nfi.numberGroupSizes, this.numberGroupSizes)
                    && nfi.numberNegativePattern == this.numberNegativePattern
                    && nfi.percentDecimalDigits == this.percentDecimalDigits
                    && StringUtils.areEqual(nfi.percentDecimalSeparator, this.percentDecimalSeparator)
                    && StringUtils.areEqual(nfi.percentGroupSeparator, this.percentGroupSeparator)
                    && Arrays.equals(nfi.percentGroupSizes, this.percentGroupSizes)
                    && nfi.percentNegativePattern == this.percentNegativePattern
                    && nfi.percentPositivePattern == this.percentPositivePattern
                    && StringUtils.areEqual(nfi.percentSymbol, this.percentSymbol)
                    && StringUtils.areEqual(nfi.perMilleSymbol, this.perMilleSymbol)
                    && StringUtils.areEqual(nfi.positiveInfinitySymbol, this.positiveInfinitySymbol)
                    && StringUtils.areEqual(nfi.positiveSign, this.positiveSign)
                    && Arrays.deepEquals(nfi.nativeDigits, this.nativeDigits)
                    && nfi.digitSubstitution == this.digitSubstitution;
        }
    }

    @Override
    public int hashCode() {
        // Folds each field into the hash with a multiplier of 31, counting null references as 0.
        int hash = 0;
        hash = hash * 31 + this.currencyDecimalDigits;
        hash = hash * 31 + (this.currencyDecimalSeparator != null ? this.currencyDecimalSeparator.hashCode() : 0);
        hash = hash * 31 + (this.currencyGroupSeparator != null ? this.currencyGroupSeparator.hashCode() : 0);
        hash = hash * 31 + (this.currencyGroupSizes != null ? Arrays.hashCode(this.currencyGroupSizes) : 0);
        hash = hash * 31 + this.currencyPositivePattern;
        hash = hash * 31 + this.currencyNegativePattern;
        hash = hash * 31 + (this.currencySymbol != null ? this.currencySymbol.hashCode() : 0);
        hash = hash * 31 + (this.naNSymbol != null ? this.naNSymbol.hashCode() : 0);
        hash = hash * 31 + (this.negativeInfinitySymbol != null ? this.negativeInfinitySymbol.hashCode() : 0);
        hash = hash * 31 + (this.negativeSign != null ? this.negativeSign.hashCode() : 0);
        hash = hash * 31 + this.numberDecimalDigits;
        hash = hash * 31 + (this.numberDecimalSeparator != null ? this.numberDecimalSeparator.hashCode() : 0);
        hash = hash * 31 + (this.numberGroupSeparator != null ? this.numberGroupSeparator.hashCode() : 0);
        hash = hash * 31 + (this.numberGroupSizes != null ? Arrays.hashCode(this.numberGroupSizes) : 0);
        hash = hash * 31 + this.numberNegativePattern;
        hash = hash * 31 + this.percentDecimalDigits;
        hash = hash * 31 + (this.percentDecimalSeparator != null ? this.percentDecimalSeparator.hashCode() : 0);
        hash = hash * 31 + (this.percentGroupSeparator != null ? this.percentGroupSeparator.hashCode() : 0);
        hash = hash * 31 + (this.percentGroupSizes != null ? Arrays.hashCode(this.percentGroupSizes) : 0);
        hash = hash * 31 + this.percentNegativePattern;
        hash = hash * 31 + this.percentPositivePattern;
        hash = hash * 31 + (this.percentSymbol != null ? this.percentSymbol.hashCode() : 0);
        hash = hash * 31 + (this.perMilleSymbol != null ? this.perMilleSymbol.hashCode() : 0);
        hash = hash * 31 + (this.positiveInfinitySymbol != null ? this.positiveInfinitySymbol.hashCode() : 0);
        hash = hash * 31 + (this.positiveSign != null ? this.positiveSign.hashCode() : 0);
        hash = hash * 31 + (this.nativeDigits != null ? Arrays.hashCode(this.nativeDigits) : 0);
        hash = hash * 31 + this.digitSubstitution;
        hash = hash * 31 + this.cultureId;
        return hash;
    }
}
