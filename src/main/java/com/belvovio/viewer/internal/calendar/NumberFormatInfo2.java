package com.belvovio.viewer.internal.calendar;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.core.common.runtime.system.records3.CultureData;
import com.belvovio.viewer.internal.core.common.runtime.system.records3.CultureDataRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FormatProvider;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

import java.util.Arrays;

/**
 * Defines how numeric values are formatted and displayed, depending on the culture.
 */
@MarkerAttribute
public final class NumberFormatInfo2 implements DeepCloneable,
    FormatProvider,
    Cloneable {

    /**
     * Fixed at construction and part of equals and hashCode, so two instances with identical
     * symbols but different ids are unequal.
     */
    private int cultureId;
    /**
     * Only the setters that test this flag honour it. getCurrentInfo sets it to true, and
     * deepClone always clears it.
     */
    private boolean readOnly;

    /**
     * The fields below are filled either from the invariant defaults or from the registry. An id
     * the registry does not know leaves them at Java defaults: null strings and arrays, and zero
     * counts.
     */
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    /**
     * Digit counts per group, taken leftward from the decimal point. With {3} and ",", 1234567 is
     * written 1,234,567. The public getters return copies, and the Raw getters return the array
     * itself.
     */
    private int[] numberGroupSizes;
    private int currencyPositivePattern;
    private int numberNegativePattern;
    private String currencySymbol;
    private String naNSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;

    private int currencyDecimalDigits;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentDecimalDigits;
    private int percentPositivePattern;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    private int[] currencyGroupSizes;
    private int percentNegativePattern;
    private int currencyNegativePattern;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    private String[] nativeDigits = null;
    /**
     * Starts at 1 for every culture, and no constructor branch changes it.
     */
    private int digitSubstitution = 1;

    /**
     * Initializes a new instance of the <see cref="NumberFormatInfo2"/> class.
     *
     * @param cultureId culture identifier.
     * @param readOnly  whether the instance is read-only.
     */
    NumberFormatInfo2(int cultureId, boolean readOnly) {
        this.cultureId = cultureId;
        this.readOnly = readOnly;
        // invariant culture identifier
        if (cultureId == 127) {
            // The invariant values are hard-coded here rather than read from the registry.
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[] {3};
            this.currencyPositivePattern = 0;
            this.numberNegativePattern = 0;
            // The generic currency sign, not any national symbol.
            this.currencySymbol = "\u00A4";
            this.naNSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.currencyDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[] {3};
            this.percentDecimalDigits = 2;
            this.percentPositivePattern = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[] {3};
            this.percentNegativePattern = 0;
            this.currencyNegativePattern = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "\u2030";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            this.nativeDigits = new String[] {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        } else {
            // Any other id is looked up. A neutral culture throws, and an unknown id returns null,
            // which leaves the fields unset.
            CultureData cultureData = CultureDataRegistry.getCultureData(cultureId);
            if (cultureData != null) {
                if (cultureData.neutral) // Cannot use neutral culture
                    throw new InvalidOperationException2(Strings.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[] {cultureData.name}));

                this.numberDecimalDigits = cultureData.numberFormat.numberDecimalDigits;
                this.numberDecimalSeparator = cultureData.numberFormat.numberDecimalSeparator;
                this.numberGroupSeparator = cultureData.numberFormat.numberGroupSeparator;
                // Arrays are taken by reference here, not copied. cloneInternal is where copies
                // are made.
                this.numberGroupSizes = cultureData.numberFormat.numberGroupSizes;
                this.currencyPositivePattern = cultureData.numberFormat.currencyPositivePattern;
                this.numberNegativePattern = cultureData.numberFormat.numberNegativePattern;
                this.currencySymbol = cultureData.numberFormat.currencySymbol;
                this.naNSymbol = cultureData.numberFormat.naNSymbol;
                this.negativeInfinitySymbol = cultureData.numberFormat.negativeInfinitySymbol;
                this.negativeSign = cultureData.numberFormat.negativeSign;
                this.currencyDecimalDigits = cultureData.numberFormat.currencyDecimalDigits;
                this.percentDecimalSeparator = cultureData.numberFormat.percentDecimalSeparator;
                this.percentGroupSeparator = cultureData.numberFormat.percentGroupSeparator;
                this.percentGroupSizes = cultureData.numberFormat.percentGroupSizes;
                this.percentDecimalDigits = cultureData.numberFormat.percentDecimalDigits;
                this.percentPositivePattern = cultureData.numberFormat.percentPositivePattern;
                this.currencyDecimalSeparator = cultureData.numberFormat.currencyDecimalSeparator;
                this.currencyGroupSeparator = cultureData.numberFormat.currencyGroupSeparator;
                this.currencyGroupSizes = cultureData.numberFormat.currencyGroupSizes;
                this.percentNegativePattern = cultureData.numberFormat.percentNegativePattern;
                this.currencyNegativePattern = cultureData.numberFormat.currencyNegativePattern;
                this.percentSymbol = cultureData.numberFormat.percentSymbol;
                this.perMilleSymbol = cultureData.numberFormat.perMilleSymbol;
                this.positiveInfinitySymbol = cultureData.numberFormat.positiveInfinitySymbol;
                this.positiveSign = cultureData.numberFormat.positiveSign;
                this.nativeDigits = cultureData.numberFormat.nativeDigits;
            }
        }
    }

    /**
     * Initializes a new instance of the <see cref="NumberFormatInfo2"/> class.
     *
     * @param readOnly the value which indicates whether the <see cref="NumberFormatInfo2"/>
     *                 instance should be mutable or not.
     */
    NumberFormatInfo2(boolean readOnly) {
        // Delegates with the invariant id 127.
        this(127, readOnly);
    }

    /**
     * Initializes a new instance of the <see cref="NumberFormatInfo2"/> class.
     */
    public NumberFormatInfo2() {
        // Instances built this way are invariant and writable.
        this(false);
    }

    /**
     * Gets current culture identifier.
     *
     * @return current culture identifier.
     */
    public int getCultureId() {
        return cultureId;
    }

    /**
     * Gets the number of decimal places to use in numeric values.
     *
     * @return the number of decimal places.
     */
    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    /**
     * Gets the string to use as the decimal separator in numeric values.
     *
     * @return a string containing the decimal separator.
     */
    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    /**
     * Gets the string that separates groups of digits to the left of the decimal in numeric values.
     *
     * @return a string that separates groups of digits to the left of the decimal in numeric values.
     */
    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
    }

    /**
     * Gets the number of digits in each group to the left of the decimal in numeric values.
     *
     * @return an one-dimensional array of type Int32 containing the number of elements in each group of digits to the left of the decimal.
     */
    public int[] getNumberGroupSizes() {
        // Returns a copy so callers cannot alter this instance's grouping.
        return this.getNumberGroupSizesRaw().clone();
    }

    /**
     * Returns the stored array itself for package-internal use, so callers must not modify it.
     */
    int[] getNumberGroupSizesRaw() {
        return this.numberGroupSizes;
    }

    /**
     * Gets the format pattern for positive currency values.
     *
     * @return the format pattern for positive currency values.
     */
    public int getCurrencyPositivePattern() {
        return this.currencyPositivePattern;
    }

    /**
     * Gets the format pattern for negative numeric values.
     *
     * @return the format pattern for negative numeric values.
     */
    public int getNumberNegativePattern() {
        return this.numberNegativePattern;
    }

    /**
     * Gets the string to use as the currency symbol for the base culture.
     *
     * @return the string to use as the currency symbol.
     */
    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    /**
     * Gets a read-only <see cref="NumberFormatInfo2"/> that formats values based on the current culture.
     *
     * @return a read-only <see cref="NumberFormatInfo2"/> based on the culture.
     */
    public static NumberFormatInfo2 getCurrentInfo() {
        // Sets readOnly on the very object the binder returns, with no copy made here. That object
        // then rejects later calls to the setters that check the flag.
        NumberFormatInfo2 num = Binder.getCurrent().getNumberFormat();
        num.readOnly = true;
        return num;
    }

    /**
     * Gets a <see cref="NumberFormatInfo2"/> that is culture-independent (invariant).
     *
     * @return a <see cref="NumberFormatInfo2"/> that is culture-independent.
     */
    public static NumberFormatInfo2 getInvariantInfo() {
        // Returns a new writable instance on each call, so changes never leak between callers.
        return new NumberFormatInfo2(false);
    }

    /**
     * Gets the string that represents the IEEE Not-a-Number (NaN) value.
     *
     * @return the string that represents the IEEE Not-a-Number (NaN) value.
     */
    public String getNaNSymbol() {
        return this.naNSymbol;
    }

    /**
     * Gets a copy of the array of native digits.
     *
     * @return array of native digits.
     */
    public String[] getNativeDigits() {
        // Returns a copy, so the digits cannot be changed through the result.
        return nativeDigits.clone();
    }

    /**
     * Gets the digit substitution value.
     *
     * @return the digit substitution value.
     */
    public int getDigitSubstitution() {
        return digitSubstitution;
    }

    /**
     * Sets the digit substitution value.
     *
     * @param value the new digit substitution value.
     */
    public void setDigitSubstitution(int value) {
        // This setter checks neither a range nor readOnly.
        digitSubstitution = value;
    }

    /**
     * Gets the string to use as the negative symbol for IEEE infinity.
     *
     * @return the string to use as the negative symbol.
     */
    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }

    /**
     * Gets the string denoting that an associated numeric value is negative.
     *
     * @return the string denoting that an associated numeric value is negative.
     */
    public String getNegativeSign() {
        return this.negativeSign;
    }

    /**
     * Gets the number of decimal places in the fractional part of currency values.
     *
     * @return the number of decimal places in the fractional part of currency values.
     */
    public int getCurrencyDecimalDigits() {
        return this.currencyDecimalDigits;
    }

    /**
     * Sets the number of decimal places in the fractional part of currency values.
     *
     * @param value the number of decimal places in the fractional part of currency values.
     */
    public void setCurrencyDecimalDigits(int value) {
        // Accepts 0 to 99 inclusive. The range check runs before the readOnly check, so 100 on a
        // read-only instance reports out of range, not read-only.
        if (value >= 0 && value <= 99) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            }
            this.currencyDecimalDigits = value;
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property " +
                "is less than 0 or greater than 99");
        }
    }

    /**
     * Gets the string to use as the decimal separator in percent values.
     *
     * @return the string to use as the decimal separator in percent values.
     */
    public String getPercentDecimalSeparator() {
        return percentDecimalSeparator;
    }

    /**
     * Sets the string to use as the decimal separator in percent values.
     *
     * @param value the new string to use as the decimal separator in percent values.
     */
    public void setPercentDecimalSeparator(String value) {
        // Null is rejected before the readOnly check. An empty string is accepted.
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property " +
                "is a null reference");
        }
        if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        }
        percentDecimalSeparator = value;
    }

    /**
     * Gets the string that separates groups of digits to the left of the decimal in percent values.
     *
     * @return the string that separates groups of digits to the left of the decimal in percent values.
     */
    public String getPercentGroupSeparator() {
        return percentGroupSeparator;
    }

    /**
     * Gets the number of digits in each group to the left of the decimal in percent values.
     *
     * @return the number of digits in each group to the left of the decimal in percent values.
     */
    public int[] getPercentGroupSizes() {
        return getPercentGroupSizesRaw().clone();
    }

    int[] getPercentGroupSizesRaw() {
        return percentGroupSizes;
    }

    /**
     * Gets the number of decimal places to use in percent values.
     *
     * @return the number of decimal places.
     */
    public int getPercentDecimalDigits() {
        return this.percentDecimalDigits;
    }

    /**
     * Gets the format pattern for positive percent values.
     *
     * @return the format pattern for positive percent values.
     */
    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }

    /**
     * Gets the string to use as the decimal separator in currency values.
     *
     * @return the string to use as the decimal separator in currency values.
     */
    public String getCurrencyDecimalSeparator() {
        return currencyDecimalSeparator;
    }

    /**
     * Gets the string that separates groups of digits to the left of the decimal in currency values.
     *
     * @return the string that separates groups of digits to the left of the decimal in currency values.
     */
    public String getCurrencyGroupSeparator() {
        return currencyGroupSeparator;
    }

    /**
     * Gets the number of digits in each group to the left of the decimal in currency values.
     *
     * @return the number of digits in each group to the left of the decimal in currency values.
     */
    public int[] getCurrencyGroupSizes() {
        return this.getCurrencyGroupSizesRaw().clone();
    }

    int[] getCurrencyGroupSizesRaw() {
        return this.currencyGroupSizes;
    }

    /**
     * Gets the format pattern for negative percent values.
     *
     * @return the format pattern for negative percent values.
     */
    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    /**
     * Gets the format pattern for negative currency values.
     *
     * @return the format pattern for negative currency values.
     */
    public int getCurrencyNegativePattern() {
        return this.currencyNegativePattern;
    }

    /**
     * Gets the string to use as the percent symbol.
     *
     * @return the string to use as the percent symbol.
     */
    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    /**
     * Gets the string to use as the per mille symbol.
     *
     * @return the string to use as the per mille symbol.
     */
    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }

    /**
     * Gets the string to use as the positive symbol for IEEE infinity.
     *
     * @return the string to use as the positive symbol.
     */
    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }

    /**
     * Gets the string denoting that an associated numeric value is positive.
     *
     * @return the string denoting that an associated numeric value is positive.
     */
    public String getPositiveSign() {
        return this.positiveSign;
    }

    /**
     * Returns a formatting object of the specified type, if possible.
     *
     * @param formatType the type of the requested format.
     * @return The requested formatting object, if it is available; otherwise, a null reference.
     */
    @Override
    public Object getFormat(TypeDescriptor formatType) {
        // Matches only the exact runtime class. Any other type yields null.
        if (formatType.getRuntimeClass().equals(NumberFormatInfo2.class))
            return this;
        return null;
    }

    @Override
    public Object deepClone() {
        // The copy is writable even when this instance is read-only.
        NumberFormatInfo2 num = (NumberFormatInfo2) this.cloneInternal();
        num.readOnly = false;
        return num;
    }

    /**
     * Returns a <see cref="NumberFormatInfo2"/> based on the given <see cref="FormatProvider"/>.
     *
     * @param formatProvider the format provider to base instance upon
     * @return a <see cref="NumberFormatInfo2"/>
     */
    public static NumberFormatInfo2 getInstance(FormatProvider formatProvider) {
        // The order matters. A Binder supplies its own number format, and an instance of this
        // class is returned as is. Null or any other provider falls back to the current read-only
        // info.
        if (formatProvider != null) {
            if (formatProvider instanceof Binder) {
                return ((Binder) formatProvider).getNumberFormat();
            } else if (formatProvider instanceof NumberFormatInfo2) {
                return (NumberFormatInfo2) formatProvider;
            }
        }
        return NumberFormatInfo2.getCurrentInfo();
    }

    /**
     * Clones the object.
     *
     * @return new instance
     */
    protected Object cloneInternal() {
        // Built with the same id, so the registry is consulted again before every field is
        // overwritten below.
        NumberFormatInfo2 newObj = new NumberFormatInfo2(this.getCultureId(), false);
        newObj.numberDecimalDigits = this.numberDecimalDigits;
        newObj.numberDecimalSeparator = this.numberDecimalSeparator;
        newObj.numberGroupSeparator = this.numberGroupSeparator;
        // Arrays are copied so the clone's grouping and digits are independent. Strings are
        // immutable and shared.
        newObj.numberGroupSizes = this.numberGroupSizes == null ? null : this.numberGroupSizes.clone();
        newObj.currencyPositivePattern = this.currencyPositivePattern;
        newObj.numberNegativePattern = this.numberNegativePattern;
        newObj.currencySymbol = this.currencySymbol;
        newObj.naNSymbol = this.naNSymbol;
        newObj.negativeInfinitySymbol = this.negativeInfinitySymbol;
        newObj.negativeSign = this.negativeSign;
        newObj.currencyDecimalDigits = this.currencyDecimalDigits;
        newObj.percentDecimalSeparator = this.percentDecimalSeparator;
        newObj.percentGroupSeparator = this.percentGroupSeparator;
        newObj.percentGroupSizes = this.percentGroupSizes == null ? null : this.percentGroupSizes.clone();
        newObj.percentDecimalDigits = this.percentDecimalDigits;
        newObj.percentPositivePattern = this.percentPositivePattern;
        newObj.currencyDecimalSeparator = this.currencyDecimalSeparator;
        newObj.currencyGroupSeparator = this.currencyGroupSeparator;
        newObj.currencyGroupSizes = this.currencyGroupSizes == null ? null : this.currencyGroupSizes.clone();
        newObj.percentNegativePattern = this.percentNegativePattern;
        newObj.currencyNegativePattern = this.currencyNegativePattern;
        newObj.percentSymbol = this.percentSymbol;
        newObj.perMilleSymbol = this.perMilleSymbol;
        newObj.positiveInfinitySymbol = this.positiveInfinitySymbol;
        newObj.positiveSign = this.positiveSign;
        newObj.nativeDigits = this.nativeDigits == null ? null : this.nativeDigits.clone();
        newObj.digitSubstitution = this.digitSubstitution;
        return newObj;
    }

    /**
     * Compares two object for equality
     *
     * @param obj the other object
     * @return <b>true</b> if objects equal, otherwise <b>false</b>
     */
    @Override
    public boolean equals(Object obj) {
        // Compares the culture id, every format field and digitSubstitution, and ignores readOnly.
        // Array fields are read directly, so null arrays compare without a copy.
        if (obj != null && obj instanceof NumberFormatInfo2) {
            NumberFormatInfo2 anotherInfo = (NumberFormatInfo2) obj;
            return anotherInfo.getCultureId() == this.getCultureId() &&
                anotherInfo.getNumberDecimalDigits() == this.getNumberDecimalDigits() &&
                Strings.areEqual(anotherInfo.getNumberDecimalSeparator(), this.getNumberDecimalSeparator()) &&
                Strings.areEqual(anotherInfo.getNumberGroupSeparator(), this.getNumberGroupSeparator()) &&
                Arrays.equals(anotherInfo.getNumberGroupSizesRaw(), this.getNumberGroupSizesRaw()) &&
                anotherInfo.getCurrencyPositivePattern() == this.getCurrencyPositivePattern() &&
                anotherInfo.getNumberNegativePattern() == this.getNumberNegativePattern() &&
                Strings.areEqual(anotherInfo.getCurrencySymbol(), this.getCurrencySymbol()) &&
                Strings.areEqual(anotherInfo.getNaNSymbol(), this.getNaNSymbol()) &&
                Strings.areEqual(anotherInfo.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol()) &&
                Strings.areEqual(anotherInfo.getNegativeSign(), this.getNegativeSign()) &&
                anotherInfo.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits() &&
                Strings.areEqual(anotherInfo.getPercentDecimalSeparator(), this.getPercentDecimalSeparator()) &&
                Strings.areEqual(anotherInfo.getPercentGroupSeparator(), this.getPercentGroupSeparator()) &&
                Arrays.equals(anotherInfo.getPercentGroupSizesRaw(), this.getPercentGroupSizesRaw()) &&
                anotherInfo.getPercentDecimalDigits() == this.getPercentDecimalDigits() &&
                anotherInfo.getPercentPositivePattern() == this.getPercentPositivePattern() &&
                Strings.areEqual(anotherInfo.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator()) &&
                Strings.areEqual(anotherInfo.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator()) &&
                Arrays.equals(anotherInfo.getCurrencyGroupSizesRaw(), this.getCurrencyGroupSizesRaw()) &&
                anotherInfo.getPercentNegativePattern() == this.getPercentNegativePattern() &&
                anotherInfo.getCurrencyNegativePattern() == this.getCurrencyNegativePattern() &&
                Strings.areEqual(anotherInfo.getPercentSymbol(), this.getPercentSymbol()) &&
                Strings.areEqual(anotherInfo.getPerMilleSymbol(), this.getPerMilleSymbol()) &&
                Strings.areEqual(anotherInfo.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol()) &&
                Strings.areEqual(anotherInfo.getPositiveSign(), this.getPositiveSign()) &&
                Arrays.deepEquals(anotherInfo.nativeDigits, this.nativeDigits) &&
                anotherInfo.getDigitSubstitution() == this.getDigitSubstitution();
        }
        return false;
    }

    /**
     * Gets the hash code of the object.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        // readOnly is not part of equality, so it is left out of the hash as well
        int result = 0;
        // Uses the same fields as equals, combined with the usual 31 multiplier. A null field adds
        // 0, and overflow simply wraps.
        result = 31 * result + numberDecimalDigits;
        result = 31 * result + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0);
        result = 31 * result + currencyPositivePattern;
        result = 31 * result + numberNegativePattern;
        result = 31 * result + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        result = 31 * result + (naNSymbol != null ? naNSymbol.hashCode() : 0);
        result = 31 * result + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (negativeSign != null ? negativeSign.hashCode() : 0);
        result = 31 * result + currencyDecimalDigits;
        result = 31 * result + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0);
        result = 31 * result + percentDecimalDigits;
        result = 31 * result + percentPositivePattern;
        result = 31 * result + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0);
        result = 31 * result + percentNegativePattern;
        result = 31 * result + currencyNegativePattern;
        result = 31 * result + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        result = 31 * result + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);
        result = 31 * result + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (positiveSign != null ? positiveSign.hashCode() : 0);
        result = 31 * result + (nativeDigits != null ? Arrays.hashCode(nativeDigits) : 0);
        result = 31 * result + digitSubstitution;
        result = 31 * result + cultureId;
        return result;
    }
}
