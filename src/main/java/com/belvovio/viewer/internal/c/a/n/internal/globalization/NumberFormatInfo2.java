package com.belvovio.viewer.internal.c.a.n.internal.globalization;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DeepCloneable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.FormatProvider;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.Type2;
import com.belvovio.viewer.internal.culture.data.CultureData;
import com.belvovio.viewer.internal.c.a.n.internal.culture.data.CultureEntry;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.Arrays;

/**
 * NumberFormatInfo contains information for formatting and parsing numeric values.
 * <p>
 * Represents the data-model for number formatting and parsing for a specific locale.
 */
public final class NumberFormatInfo2 implements DeepCloneable, FormatProvider, Cloneable {
    private boolean readOnly;
    private int cultureId;
    private String[] nativeDigits = null;

    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    private int[] currencyGroupSizes;
    private int currencyNegativePattern;
    private int currencyPositivePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    private int[] numberGroupSizes;
    private int numberNegativePattern;
    private int percentDecimalDigits;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    private int percentNegativePattern;
    private int percentPositivePattern;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    /**
     * Not taken from culture data; every constructed instance starts at 1.
     */
    private int digitSubstitution = 1;

    /**
     * Create a NumberFormatInfo for the specified cultureId.
     *
     * @param cultureId the cultureId used for the NumberFormatInfo
     * @param readOnly  whether or not the NumberFormatInfo is read-only
     */
    NumberFormatInfo2(int cultureId, boolean readOnly) {
        // cultureId 127 receives built-in invariant values, and any other id is looked up in
        // CultureData. An id with no entry leaves every field at its Java default (null or 0), and
        // a neutral culture throws InvalidOperationException.
        this.cultureId = cultureId;
        this.readOnly = readOnly;

        // 127 is the invariant culture
        if (cultureId == 127) {
            // These values are hard-coded, so the invariant culture never depends on CultureData.
            this.currencyDecimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[] { 3 };
            this.currencyNegativePattern = 0;
            this.currencyPositivePattern = 0;
            // U+00A4 is the generic currency sign, used where no culture-specific symbol applies.
            this.currencySymbol = "\u00a4";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[] { 3 };
            this.numberNegativePattern = 1;
            this.percentDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[] { 3 };
            this.percentNegativePattern = 0;
            this.percentPositivePattern = 0;
            this.percentSymbol = "%";
            // U+2030 is the per mille sign.
            this.perMilleSymbol = "\u2030";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            this.nativeDigits =
                new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
        } else {
            CultureEntry ci = CultureData.getCulture(cultureId);
            if (ci != null) {
                if (ci.isNeutral) {
                    throw new InvalidOperationException(StringUtils.format(
                        "Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ",
                        new Object[] { ci.name }));
                }

                this.currencyDecimalDigits = ci.numberFormat.currencyDecimalDigits;
                this.currencyDecimalSeparator = ci.numberFormat.currencyDecimalSeparator;
                this.currencyGroupSeparator = ci.numberFormat.currencyGroupSeparator;
                // The group-size arrays and nativeDigits are assigned by reference, so they are
                // shared with the culture entry and the Ref accessors expose that shared data.
                this.currencyGroupSizes = ci.numberFormat.currencyGroupSizes;
                this.currencyNegativePattern = ci.numberFormat.currencyNegativePattern;
                this.currencyPositivePattern = ci.numberFormat.currencyPositivePattern;
                this.currencySymbol = ci.numberFormat.currencySymbol;
                this.nanSymbol = ci.numberFormat.nanSymbol;
                this.negativeInfinitySymbol = ci.numberFormat.negativeInfinitySymbol;
                this.negativeSign = ci.numberFormat.negativeSign;
                this.numberDecimalDigits = ci.numberFormat.numberDecimalDigits;
                this.numberDecimalSeparator = ci.numberFormat.numberDecimalSeparator;
                this.numberGroupSeparator = ci.numberFormat.numberGroupSeparator;
                this.numberGroupSizes = ci.numberFormat.numberGroupSizes;
                this.numberNegativePattern = ci.numberFormat.numberNegativePattern;
                this.percentDecimalDigits = ci.numberFormat.percentDecimalDigits;
                this.percentDecimalSeparator = ci.numberFormat.percentDecimalSeparator;
                this.percentGroupSeparator = ci.numberFormat.percentGroupSeparator;
                this.percentGroupSizes = ci.numberFormat.percentGroupSizes;
                this.percentNegativePattern = ci.numberFormat.percentNegativePattern;
                this.percentPositivePattern = ci.numberFormat.percentPositivePattern;
                this.percentSymbol = ci.numberFormat.percentSymbol;
                this.perMilleSymbol = ci.numberFormat.perMilleSymbol;
                this.positiveInfinitySymbol = ci.numberFormat.positiveInfinitySymbol;
                this.positiveSign = ci.numberFormat.positiveSign;
                this.nativeDigits = ci.numberFormat.nativeDigits;
            }
        }
    }

    /**
     * Defaults to the invariant culture, 127.
     */
    NumberFormatInfo2(boolean readOnly) {
        this(
            127,
            readOnly);
    }

    public NumberFormatInfo2() {
        this(false);
    }

    /**
     * The cultureId this NumberFormatInfo
     * is assocated to.
     */
    public int getCultureId() {
        return cultureId;
    }

    /**
     * Returns the number of decimal places to use for currency
     * format strings for the associated cultureId.
     */
    public int getCurrencyDecimalDigits() {
        return this.currencyDecimalDigits;
    }

    /**
     * Returns the decimal separator for currency format strings
     * for the associated cultureId.
     *
     * @return decimal separator for the associated cultureId.
     */
    public String getCurrencyDecimalSeparator() {
        return this.currencyDecimalSeparator;
    }

    /**
     * The group separator for currency format strings
     * for the associated cultureId.
     *
     * @return group separator for the associated cultureId.
     */
    public String getCurrencyGroupSeparator() {
        return this.currencyGroupSeparator;
    }

    /**
     * Returns the group sizes for decimals in currency strings.
     * The array returned is a clone of the internal
     * array, and so it is safe for callers to modify
     * the returned array.
     */
    public int[] getCurrencyGroupSizes() {
        // Cloned so callers cannot alter the stored array, which may be shared with culture data.
        return getCurrencyGroupSizesRef().clone();
    }

    /**
     * Returns a reference to currencyGroupSizes.
     */
    int[] getCurrencyGroupSizesRef() {
        // Package-private and not copied; callers must treat the array as read-only.
        return currencyGroupSizes;
    }

    /**
     * Returns the pattern used to format
     * the representation of a negative
     * currency value, indicating where
     * the currency sign is to be placed, where
     * the number is to be placed, and where
     * blanks are to be added.
     */
    public int getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    /**
     * Returns the format pattern used to format
     * a positive currency value, indicating
     * where the \u00a4 is to be placed, where
     * the number is to be placed, and where
     * blanks are to be added.
     */
    public int getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    /**
     * Returns the string used as the currency
     * symbol for the associated cultureId.
     *
     * @return String used as the currency
     * symbol for the associated cultureId.
     */
    public String getCurrencySymbol() {
        return currencySymbol;
    }

    /**
     * Returns the NumberFormatInfo of the current
     * culture, marked as read-only.
     */
    public static NumberFormatInfo2 getCurrentInfo() {
        // Sets the flag on the very instance the current culture returns; no copy is made.
        NumberFormatInfo2 nfi = CultureInfo2.getCurrentCulture().getNumberFormat();
        nfi.readOnly = true;
        return nfi;
    }

    /**
     * Returns a new NumberFormatInfo associated
     * with the invariant culture.
     */
    public static NumberFormatInfo2 getInvariantInfo() {
        // Each call creates a new writable invariant instance, so one caller's changes are not
        // seen by another.
        return new NumberFormatInfo2(false);
    }

    /**
     * returns the string representing NaN
     * for the associated cultureId.
     */
    public String getNaNSymbol() {
        return nanSymbol;
    }

    /**
     * Returns a copy of the native digits array.
     */
    public String[] getNativeDigits() {
        return (String[]) nativeDigits.clone();
    }

    /**
     * Returns the digit substitution setting.
     */
    public int getDigitSubstitution() {
        return digitSubstitution;
    }

    public void setDigitSubstitution(int value) {
        digitSubstitution = value;
    }

    /**
     * The string used to represent negative infinity
     * for the associated cultureId.
     *
     * @return string used to represent negative infinity
     * for the associated cultureId.
     */
    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }


    /**
     * Returns the string denoting that the associated,
     * cultureId-dependent number is negative.
     *
     * @return String denoting that the associated,
     * cultureId-dependent number is negative.
     */
    public String getNegativeSign() {
        return this.negativeSign;
    }

    /**
     * Returns the number of decimal places to use
     * for numeric format strings for the
     * associated cultureId.
     */
    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    /**
     * Returns the decimal separator for numeric format strings
     * for the associated cultureId.
     *
     * @return decimal separator for numeric format strings
     * for the associated cultureId.
     */
    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    /**
     * Returns the group separator for the integer
     * portion of numeric format strings
     * for the associated cultureId.
     *
     * @return group separator
     * for numeric format strings
     * for the associated cultureId.
     */
    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    /**
     * Returns an array that contains the number of digits in a group
     * for the integer portion of a number. Clients can modify
     * the returned array, but such actions only affect the
     * caller's copy.
     *
     * @see #numberGroupSizes
     */
    public int[] getNumberGroupSizes() {
        return getNumberGroupSizesRef().clone();
    }

    /**
     * Returns a reference to numberGroupSizes.
     */
    int[] getNumberGroupSizesRef() {
        return numberGroupSizes;
    }

    /**
     * Returns the pattern used to format
     * negative numeric values.
     */
    public int getNumberNegativePattern() {
        return numberNegativePattern;
    }

    /**
     * Returns the number of decimal places to use
     * for percent format strings for the
     * associated cultureId.
     */
    public int getPercentDecimalDigits() {
        return this.percentDecimalDigits;
    }

    /**
     * Returns the decimal separator for percentage format strings
     * for the associated cultureId.
     *
     * @return decimal separator
     * for percentage format strings
     * for the associated cultureId.
     */
    public String getPercentDecimalSeparator() {
        return this.percentDecimalSeparator;
    }

    /**
     * Returns the group separator for the integer
     * portion of percentage format strings
     * for the associated cultureId.
     *
     * @return group separator
     * for percentage format strings
     * for the associated cultureId.
     */
    public String getPercentGroupSeparator() {
        return this.percentGroupSeparator;
    }


    /**
     * Returns an array that contains the number of digits in a group
     * for the integer portion of a number. Clients can modify
     * the returned array, but such actions only affect the
     * caller's copy.
     *
     * @see #percentGroupSizes
     */
    public int[] getPercentGroupSizes() {
        return getPercentGroupSizesRef().clone();
    }

    /**
     * Returns a reference to percentGroupSizes.
     */
    int[] getPercentGroupSizesRef() {
        return this.percentGroupSizes;
    }

    /**
     * Returns the percentage pattern used to format a number
     * that represents a negative percentage value,
     * indicating where the percentage symbol is to be placed, where
     * the number is to be placed, and where blanks are
     * to be added.
     */
    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    /**
     * Returns the percentage pattern used to format a percentage value,
     * indicating where the percentage symbol is to be placed, where
     * the number is to be placed, and where blanks are
     * to be added.
     */
    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }


    /**
     * Returns the String used as the percent symbol
     * for the associated cultureId.
     *
     * @return String used as the percent symbol
     * for the associated cultureId.
     */
    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    /**
     * Returns the String used as the per mille symbol
     * for the associated cultureId.
     *
     * @return String used as the per mille symbol
     * for the associated cultureId.
     */
    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }


    /**
     * Returns the string denoting a positive infinity
     * for the associated cultureId.
     *
     * @return String denoting a positive infinity
     * for the associated cultureId.
     */
    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }


    /**
     * Returns the string denoting that the associated,
     * cultureId-dependent number is positive.
     *
     * @return String denoting that the associated,
     * cultureId-dependent number is positive.
     */
    public String getPositiveSign() {
        return this.positiveSign;
    }

    @Override
    public Object getFormat(Type2 formatType) {
        // Only a request for NumberFormatInfo2 itself is answered; any other type yields null.
        return formatType.equalsType(TypeCast.typeOf(NumberFormatInfo2.class))
            ? this
            : null;
    }

    /**
     * Returns a deep copy of this NumberFormatInfo.
     */
    @Override
    public Object deepClone() {
        // The copy is always writable, even when this instance is read-only.
        NumberFormatInfo2 info = (NumberFormatInfo2) this.copyValues();
        info.readOnly = false;
        return info;
    }

    /**
     * Returns a NumberFormatInfo for the IFormatProvider,
     * or the current one if the provider has none.
     */
    public static NumberFormatInfo2 getInstance(
        FormatProvider provider) {
        // A null provider, or one of any other type, falls back to the current culture's read-only
        // info. A CultureInfo2 provider returns its number format without its flag being changed
        // here.
        if (provider != null) {
            if (provider instanceof CultureInfo2) {
                return ((CultureInfo2) provider).getNumberFormat();
            } else if (provider instanceof NumberFormatInfo2) {
                return (NumberFormatInfo2) provider;
            }
        }
        return NumberFormatInfo2.getCurrentInfo();
    }

    /**
     * Returns a copy of the current NumberFormatInfo
     * with its arrays cloned.
     */
    protected Object copyValues() {
        // The constructor first loads culture data, throwing for a neutral culture, and then every
        // field below is overwritten. Arrays are cloned so the copy and this instance never share
        // them; strings are immutable and shared as is.
        NumberFormatInfo2 copy = new NumberFormatInfo2(this.getCultureId(), false);
        copy.currencyDecimalDigits = this.currencyDecimalDigits;
        copy.currencyDecimalSeparator = this.currencyDecimalSeparator;
        copy.currencyGroupSeparator = this.currencyGroupSeparator;
        copy.currencyGroupSizes = this.currencyGroupSizes != null ? this.currencyGroupSizes.clone() : null;
        copy.currencyNegativePattern = this.currencyNegativePattern;
        copy.currencyPositivePattern = this.currencyPositivePattern;
        copy.currencySymbol = this.currencySymbol;
        copy.nanSymbol = this.nanSymbol;
        copy.negativeInfinitySymbol = this.negativeInfinitySymbol;
        copy.negativeSign = this.negativeSign;
        copy.numberDecimalDigits = this.numberDecimalDigits;
        copy.numberDecimalSeparator = this.numberDecimalSeparator;

        copy.numberGroupSeparator = this.numberGroupSeparator;
        copy.numberGroupSizes = this.numberGroupSizes != null ? this.numberGroupSizes.clone() : null;
        copy.numberNegativePattern = this.numberNegativePattern;
        copy.percentDecimalDigits = this.percentDecimalDigits;
        copy.percentDecimalSeparator = this.percentDecimalSeparator;
        copy.percentGroupSeparator = this.percentGroupSeparator;
        copy.percentGroupSizes = this.percentGroupSizes != null ? this.percentGroupSizes.clone() : null;
        copy.percentNegativePattern = this.percentNegativePattern;
        copy.percentPositivePattern = this.percentPositivePattern;
        copy.percentSymbol = this.percentSymbol;
        copy.perMilleSymbol = this.perMilleSymbol;
        copy.positiveInfinitySymbol = this.positiveInfinitySymbol;
        copy.positiveSign = this.positiveSign;
        copy.nativeDigits = this.nativeDigits != null ? this.nativeDigits.clone() : null;
        copy.digitSubstitution = this.digitSubstitution;
        return copy;
    }

    @Override
    public boolean equals(Object value) {
        if (value == null || !(value instanceof NumberFormatInfo2)) {
            return (false);
        }

        NumberFormatInfo2 nfi = (NumberFormatInfo2) value;

        // Compares contents, not identity: arrays are read directly into Arrays.equals or
        // deepEquals, which also accept null arrays. So two instances built separately from the
        // same culture compare equal.
        return nfi.getCultureId() == this.getCultureId() &&
            nfi.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits() &&
            StringUtils.equals(nfi.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator()) &&
            StringUtils.equals(nfi.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator()) &&
            Arrays.equals(nfi.getCurrencyGroupSizesRef(), this.getCurrencyGroupSizesRef()) &&
            nfi.getCurrencyNegativePattern() == this.getCurrencyNegativePattern() &&
            nfi.getCurrencyPositivePattern() == this.getCurrencyPositivePattern() &&
            StringUtils.equals(nfi.getCurrencySymbol(), this.getCurrencySymbol()) &&
            StringUtils.equals(nfi.getNaNSymbol(), this.getNaNSymbol()) &&
            StringUtils.equals(nfi.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol()) &&
            StringUtils.equals(nfi.getNegativeSign(), this.getNegativeSign()) &&
            nfi.getNumberDecimalDigits() == this.getNumberDecimalDigits() &&
            StringUtils.equals(nfi.getNumberDecimalSeparator(), this.getNumberDecimalSeparator()) &&
            StringUtils.equals(nfi.getNumberGroupSeparator(), this.getNumberGroupSeparator()) &&
            Arrays.equals(nfi.getNumberGroupSizesRef(), this.getNumberGroupSizesRef()) &&
            nfi.getNumberNegativePattern() == this.getNumberNegativePattern() &&
            nfi.getPercentDecimalDigits() == this.getPercentDecimalDigits() &&
            StringUtils.equals(nfi.getPercentDecimalSeparator(), this.getPercentDecimalSeparator()) &&
            StringUtils.equals(nfi.getPercentGroupSeparator(), this.getPercentGroupSeparator()) &&
            Arrays.equals(nfi.getPercentGroupSizesRef(), this.getPercentGroupSizesRef()) &&
            nfi.getPercentNegativePattern() == this.getPercentNegativePattern() &&
            nfi.getPercentPositivePattern() == this.getPercentPositivePattern() &&
            StringUtils.equals(nfi.getPercentSymbol(), this.getPercentSymbol()) &&
            StringUtils.equals(nfi.getPerMilleSymbol(), this.getPerMilleSymbol()) &&
            StringUtils.equals(nfi.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol()) &&
            StringUtils.equals(nfi.getPositiveSign(), this.getPositiveSign()) &&
            Arrays.deepEquals(nfi.nativeDigits, this.nativeDigits) &&
            nfi.getDigitSubstitution() == this.getDigitSubstitution();
    }

    @Override
    public int hashCode() {
        // Folds each field except readOnly into the hash with multiplier 31; null references
        // contribute 0, and int overflow simply wraps.
        int hashcode = 0;
        hashcode = hashcode * 31 + currencyDecimalDigits;
        hashcode = hashcode * 31 + ((currencyDecimalSeparator != null) ? currencyDecimalSeparator.hashCode() : 0);
        hashcode = hashcode * 31 + ((currencyGroupSeparator != null) ? currencyGroupSeparator.hashCode() : 0);
        hashcode = hashcode * 31 + ((currencyGroupSizes != null) ? Arrays.hashCode(currencyGroupSizes) : 0);
        hashcode = hashcode * 31 + currencyNegativePattern;
        hashcode = hashcode * 31 + currencyPositivePattern;
        hashcode = hashcode * 31 + ((currencySymbol != null) ? currencySymbol.hashCode() : 0);
        hashcode = hashcode * 31 + ((nanSymbol != null) ? nanSymbol.hashCode() : 0);
        hashcode = hashcode * 31 + ((negativeInfinitySymbol != null) ? negativeInfinitySymbol.hashCode() : 0);
        hashcode = hashcode * 31 + ((negativeSign != null) ? negativeSign.hashCode() : 0);
        hashcode = hashcode * 31 + numberDecimalDigits;
        hashcode = hashcode * 31 + ((numberDecimalSeparator != null) ? numberDecimalSeparator.hashCode() : 0);
        hashcode = hashcode * 31 + ((numberGroupSeparator != null) ? numberGroupSeparator.hashCode() : 0);
        hashcode = hashcode * 31 + ((numberGroupSizes != null) ? Arrays.hashCode(numberGroupSizes) : 0);
        hashcode = hashcode * 31 + numberNegativePattern;
        hashcode = hashcode * 31 + percentDecimalDigits;
        hashcode = hashcode * 31 + ((percentDecimalSeparator != null) ? percentDecimalSeparator.hashCode() : 0);
        hashcode = hashcode * 31 + ((percentGroupSeparator != null) ? percentGroupSeparator.hashCode() : 0);
        hashcode = hashcode * 31 + ((percentGroupSizes != null) ? Arrays.hashCode(percentGroupSizes) : 0);
        hashcode = hashcode * 31 + percentNegativePattern;
        hashcode = hashcode * 31 + percentPositivePattern;
        hashcode = hashcode * 31 + ((percentSymbol != null) ? percentSymbol.hashCode() : 0);
        hashcode = hashcode * 31 + ((perMilleSymbol != null) ? perMilleSymbol.hashCode() : 0);
        hashcode = hashcode * 31 + ((positiveInfinitySymbol != null) ? positiveInfinitySymbol.hashCode() : 0);
        hashcode = hashcode * 31 + ((positiveSign != null) ? positiveSign.hashCode() : 0);
        // nativeDigits is hashed by element contents, matching the deepEquals comparison.
        hashcode = hashcode * 31 + ((nativeDigits != null) ? Arrays.hashCode(nativeDigits) : 0);
        hashcode = hashcode * 31 + digitSubstitution;
        hashcode = hashcode * 31 + cultureId;
        return hashcode;
    }

}
