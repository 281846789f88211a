/*
 * Holds the symbols, separators, group sizes, decimal digit counts and pattern codes used to
 * format and parse numbers, currency and percentages for one culture id. The constructor fills
 * these fields from fixed built-in values for id 127, or from the culture provider's entry for any
 * other id. copyInstance and deepClone produce independent writable copies. A readOnly flag guards
 * most setters, which reject null or out-of-range values before testing the flag. getInstance
 * resolves a converter to a format, falling back to the current context's format marked read-only.
 */
package com.belvovio.viewer.internal.c.a.s.c.hQ.calendars;

import com.belvovio.viewer.internal.arrays2.ClrType;
import com.belvovio.viewer.internal.arrays2.Converter2;
import com.belvovio.viewer.internal.arrays2.DeepCloneable;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.calendars3.CultureEntry;
import com.belvovio.viewer.internal.calendars3.CultureProvider;
import com.belvovio.viewer.internal.ported.lib.sys.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.ported.lib.sys.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.ported.lib.sys.exceptions.ImageFormatException;

import java.util.Arrays;

@ReflectedAttribute
public final class NumberFormatInfo2 implements DeepCloneable, Converter2, Cloneable {
    /**
     * When true, the guarded setters throw ImageFormatException. The flag is not copied by
     * copyInstance and is not compared by equals or used in hashCode.
     */
    private boolean readOnly;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    /**
     * The public getters hand out clones of the group-size arrays so callers cannot change the
     * stored values; the package-level Raw getters return the field itself.
     */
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
     * Stays null until the constructor assigns either the built-in ten digits or the culture
     * entry's digits.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1. Like the other fields, it is copied by copyInstance, compared by equals and
     * included in hashCode.
     */
    private int digitSubstitution = 1;
    /**
     * Kept exactly as given, even when the provider has no entry for it. copyInstance reads it to
     * rebuild a copy for the same culture.
     */
    private int cultureId;

    /**
     * Package-private. From outside the package, the public constructor and createMutableInstance
     * both reach it with id 127 and readOnly false.
     */
    NumberFormatInfo2(int cultureId, boolean readOnly) {
        this.cultureId = cultureId;
        this.readOnly = readOnly;
        // Id 127 is filled entirely from these built-in values without consulting the culture
        // provider.
        if (cultureId == 127) {
            currencyDecimalDigits = 2;
            currencyDecimalSeparator = ".";
            currencyGroupSeparator = ",";
            currencyGroupSizes = new int[]{3};
            currencyNegativePattern = 0;
            currencyPositivePattern = 0;
            currencySymbol = "\u00a4";
            nanSymbol = "NaN";
            negativeInfinitySymbol = "-Infinity";
            negativeSign = "-";
            numberDecimalDigits = 2;
            numberDecimalSeparator = ".";
            numberGroupSeparator = ",";
            numberGroupSizes = new int[]{3};
            numberNegativePattern = 1;
            percentDecimalDigits = 2;
            percentDecimalSeparator = ".";
            percentGroupSeparator = ",";
            percentGroupSizes = new int[]{3};
            percentNegativePattern = 0;
            percentPositivePattern = 0;
            percentSymbol = "%";
            perMilleSymbol = "\u2030";
            positiveInfinitySymbol = "Infinity";
            positiveSign = "+";
            nativeDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        } else {
            // If the provider returns null, the instance keeps Java defaults: null strings and
            // arrays and zero numbers. Only cultureId, readOnly and digitSubstitution are set.
            CultureEntry entry = CultureProvider.getCultureInfo(cultureId);
            if (entry != null) {
                // Entries flagged isDefault are rejected outright, so no instance is built for
                // them.
                if (entry.isDefault) {
                    throw new ImageFormatException(StringUtil.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ",
                            entry.name));
                }

                currencyDecimalDigits = entry.numberFormatData.currencyDecimalDigits;
                currencyDecimalSeparator = entry.numberFormatData.currencyDecimalSeparator;
                currencyGroupSeparator = entry.numberFormatData.currencyGroupSeparator;
                // Arrays from the entry are assigned by reference. This instance shares them with
                // the entry until a setter or copy replaces them; the public getters still hand
                // out clones.
                currencyGroupSizes = entry.numberFormatData.currencyGroupSizes;
                currencyNegativePattern = entry.numberFormatData.currencyNegativePattern;
                currencyPositivePattern = entry.numberFormatData.currencyPositivePattern;
                currencySymbol = entry.numberFormatData.currencySymbol;
                nanSymbol = entry.numberFormatData.nanSymbol;
                negativeInfinitySymbol = entry.numberFormatData.negativeInfinitySymbol;
                negativeSign = entry.numberFormatData.negativeSign;
                numberDecimalDigits = entry.numberFormatData.numberDecimalDigits;
                numberDecimalSeparator = entry.numberFormatData.numberDecimalSeparator;
                numberGroupSeparator = entry.numberFormatData.numberGroupSeparator;
                numberGroupSizes = entry.numberFormatData.numberGroupSizes;
                numberNegativePattern = entry.numberFormatData.numberNegativePattern;
                percentDecimalDigits = entry.numberFormatData.percentDecimalDigits;
                percentDecimalSeparator = entry.numberFormatData.percentDecimalSeparator;
                percentGroupSeparator = entry.numberFormatData.percentGroupSeparator;
                percentGroupSizes = entry.numberFormatData.percentGroupSizes;
                percentNegativePattern = entry.numberFormatData.percentNegativePattern;
                percentPositivePattern = entry.numberFormatData.percentPositivePattern;
                percentSymbol = entry.numberFormatData.percentSymbol;
                perMilleSymbol = entry.numberFormatData.perMilleSymbol;
                positiveInfinitySymbol = entry.numberFormatData.positiveInfinitySymbol;
                positiveSign = entry.numberFormatData.positiveSign;
                nativeDigits = entry.numberFormatData.nativeDigits;
            }
        }
    }

    /**
     * Both shorter constructors end in culture id 127; this one lets package code choose whether
     * the result starts read-only.
     */
    NumberFormatInfo2(boolean readOnly) {
        this(127, readOnly);
    }

    public NumberFormatInfo2() {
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
        // Returns a copy so callers cannot alter the stored sizes. equals uses the Raw getter to
        // compare without copying.
        return (int[]) getCurrencyGroupSizesRaw().clone();
    }

    int[] getCurrencyGroupSizesRaw() {
        return currencyGroupSizes;
    }

    public int getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    public int getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public static NumberFormatInfo2 getReadOnlyInvariant() {
        // The format obtained from the current context is itself flagged read-only and returned.
        // Any later setter call on that same object throws, including calls from code that got it
        // through getInstance.
        NumberFormatInfo2 numberFormat = DiagonalPaintContext.getCurrent().getNumberFormat();
        numberFormat.readOnly = true;
        return numberFormat;
    }

    public static NumberFormatInfo2 createMutableInstance() {
        // Always a new writable instance for culture id 127, independent of the current context.
        return new NumberFormatInfo2(false);
    }

    public String getNaNSymbol() {
        return nanSymbol;
    }

    public void setNaNSymbol(String value) {
        // The null check comes first, so passing null to a read-only instance reports the null
        // rather than the read-only state. Every guarded setter below uses this same order.
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        nanSymbol = value;
    }

    public String[] getNativeDigits() {
        // Returns a copy of the digit strings so callers cannot replace entries in the stored
        // array.
        return (String[]) nativeDigits.clone();
    }

    public int getDigitSubstitution() {
        return digitSubstitution;
    }

    public void setDigitSubstitution(int value) {
        digitSubstitution = value;
    }

    public String getNegativeInfinitySymbol() {
        return negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        negativeInfinitySymbol = value;
    }

    public String getNegativeSign() {
        return negativeSign;
    }

    public void setNegativeSign(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        negativeSign = value;
    }

    public int getNumberDecimalDigits() {
        return numberDecimalDigits;
    }

    public void setNumberDecimalDigits(int value) {
        // Accepts 0 to 99 inclusive; the range is checked before the read-only flag.
        if (value < 0 || value > 99) {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 99");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        numberDecimalDigits = value;
    }

    public String getNumberDecimalSeparator() {
        return numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        numberDecimalSeparator = value;
    }

    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        numberGroupSeparator = value;
    }

    public int[] getNumberGroupSizes() {
        return (int[]) getNumberGroupSizesRaw().clone();
    }

    public void setNumberGroupSizes(int[] value) {
        // Delegates to the package-level checked setter, which holds all the validation and stores
        // a private copy.
        setNumberGroupSizesChecked(value);
    }

    int[] getNumberGroupSizesRaw() {
        return numberGroupSizes;
    }

    void setNumberGroupSizesChecked(int[] value) {
        // Checks run in a fixed order: null, then the read-only flag, then element ranges. A
        // read-only instance therefore throws even when given a valid array.
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        if (value.length == 0) {
            // An empty array is accepted and stored as a fresh empty array rather than the
            // caller's instance.
            numberGroupSizes = new int[0];
        } else {
            // Every element except the last must be 1 to 9, and the last may be 0 to 9. For
            // example, {3, 2} and {3, 0} pass, while {0, 3} fails on its first element.
            int length = value.length - 1;
            for (int i = 0; i < length; i++) {
                if (value[i] < 1 || value[i] > 9) {
                    throw new ArgumentOutOfRangeException2("One of the elements in the array specified is not between 1 and 9");
                }
            }
            if (value[length] < 0 || value[length] > 9) {
                throw new ArgumentOutOfRangeException2("Last element in the array specified is not between 0 and 9");
            }

            // Stored as a clone, so later changes to the caller's array do not reach this
            // instance.
            numberGroupSizes = (int[]) value.clone();
        }
    }

    public int getNumberNegativePattern() {
        return numberNegativePattern;
    }

    public int getPercentDecimalDigits() {
        return percentDecimalDigits;
    }

    public String getPercentDecimalSeparator() {
        return percentDecimalSeparator;
    }

    public String getPercentGroupSeparator() {
        return percentGroupSeparator;
    }

    public int[] getPercentGroupSizes() {
        return (int[]) getPercentGroupSizesRaw().clone();
    }

    int[] getPercentGroupSizesRaw() {
        return percentGroupSizes;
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

    public void setPercentSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        percentSymbol = value;
    }

    public String getPerMilleSymbol() {
        return perMilleSymbol;
    }

    public void setPerMilleSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        perMilleSymbol = value;
    }

    public String getPositiveInfinitySymbol() {
        return positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException3("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new ImageFormatException("The current instance is read-only and a set operation was attempted");
        }

        positiveInfinitySymbol = value;
    }

    public String getPositiveSign() {
        return positiveSign;
    }

    @Override
    public Object convert(ClrType clrType) {
        // Returns this object only when the requested type's Java class is exactly
        // NumberFormatInfo2; any other type gives null.
        return clrType.getJavaClass().equals(NumberFormatInfo2.class) ? this : null;
    }

    @Override
    public Object deepClone() {
        // The clone is writable even when this instance is read-only, so callers can modify a copy
        // of a locked format.
        NumberFormatInfo2 clone = (NumberFormatInfo2) copyInstance();
        clone.readOnly = false;
        return clone;
    }

    public static NumberFormatInfo2 getInstance(Converter2 converter) {
        // A context yields its own number format, and a format yields itself. A null or
        // unrecognised converter falls through to the current context's format, marked read-only.
        if (converter != null) {
            if (converter instanceof DiagonalPaintContext) {
                return ((DiagonalPaintContext) converter).getNumberFormat();
            }
            if (converter instanceof NumberFormatInfo2) {
                return (NumberFormatInfo2) converter;
            }
        }

        return getReadOnlyInvariant();
    }

    protected Object copyInstance() {
        // The copy is built through the constructor for the same id, which repeats the culture
        // lookup, and then every field is overwritten from this instance. Arrays are cloned when
        // present, so the copy never shares them. readOnly stays false in the copy.
        NumberFormatInfo2 clone = new NumberFormatInfo2(getCultureId(), false);
        clone.currencyDecimalDigits = currencyDecimalDigits;
        clone.currencyDecimalSeparator = currencyDecimalSeparator;
        clone.currencyGroupSeparator = currencyGroupSeparator;
        clone.currencyGroupSizes = currencyGroupSizes != null ? (int[]) currencyGroupSizes.clone() : null;
        clone.currencyNegativePattern = currencyNegativePattern;
        clone.currencyPositivePattern = currencyPositivePattern;
        clone.currencySymbol = currencySymbol;
        clone.nanSymbol = nanSymbol;
        clone.negativeInfinitySymbol = negativeInfinitySymbol;
        clone.negativeSign = negativeSign;
        clone.numberDecimalDigits = numberDecimalDigits;
        clone.numberDecimalSeparator = numberDecimalSeparator;
        clone.numberGroupSeparator = numberGroupSeparator;
        clone.numberGroupSizes = numberGroupSizes != null ? (int[]) numberGroupSizes.clone() : null;
        clone.numberNegativePattern = numberNegativePattern;
        clone.percentDecimalDigits = percentDecimalDigits;
        clone.percentDecimalSeparator = percentDecimalSeparator;
        clone.percentGroupSeparator = percentGroupSeparator;
        clone.percentGroupSizes = percentGroupSizes != null ? (int[]) percentGroupSizes.clone() : null;
        clone.percentNegativePattern = percentNegativePattern;
        clone.percentPositivePattern = percentPositivePattern;
        clone.percentSymbol = percentSymbol;
        clone.perMilleSymbol = perMilleSymbol;
        clone.positiveInfinitySymbol = positiveInfinitySymbol;
        clone.positiveSign = positiveSign;
        clone.nativeDigits = nativeDigits != null ? (String[]) nativeDigits.clone() : null;
        clone.digitSubstitution = digitSubstitution;
        return clone;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof NumberFormatInfo2)) {
            return false;
        }
        // Fields are compared roughly in declaration order, and evaluation stops at the first
        // difference.
        NumberFormatInfo2 that = (NumberFormatInfo2) other;
        // The group-size and digit arrays are read directly, so null arrays compare without a
        // copy. The read-only flag is not compared, but culture id and digit substitution are.
        return that.getCultureId() == this.getCultureId()
                && that.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits()
                && StringUtil.equals(that.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator())
                && StringUtil.equals(that.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator())
                && Arrays.equals(that.getCurrencyGroupSizesRaw(), this.getCurrencyGroupSizesRaw())
                && that.getCurrencyNegativePattern() == this.getCurrencyNegativePattern()
                && that.getCurrencyPositivePattern() == this.getCurrencyPositivePattern()
                && StringUtil.equals(that.getCurrencySymbol(), this.getCurrencySymbol())
                && StringUtil.equals(that.getNaNSymbol(), this.getNaNSymbol())
                && StringUtil.equals(that.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol())
                && StringUtil.equals(that.getNegativeSign(), this.getNegativeSign())
                && that.getNumberDecimalDigits() == this.getNumberDecimalDigits()
                && StringUtil.equals(that.getNumberDecimalSeparator(), this.getNumberDecimalSeparator())
                && StringUtil.equals(that.getNumberGroupSeparator(), this.getNumberGroupSeparator())
                && Arrays.equals(that.getNumberGroupSizesRaw(), this.getNumberGroupSizesRaw())
                && that.getNumberNegativePattern() == this.getNumberNegativePattern()
                && that.getPercentDecimalDigits() == this.getPercentDecimalDigits()
                && StringUtil.equals(that.getPercentDecimalSeparator(), this.getPercentDecimalSeparator())
                && StringUtil.equals(that.getPercentGroupSeparator(), this.getPercentGroupSeparator())
                && Arrays.equals(that.getPercentGroupSizesRaw(), this.getPercentGroupSizesRaw())
                && that.getPercentNegativePattern() == this.getPercentNegativePattern()
                && that.getPercentPositivePattern() == this.getPercentPositivePattern()
                && StringUtil.equals(that.getPercentSymbol(), this.getPercentSymbol())
                && StringUtil.equals(that.getPerMilleSymbol(), this.getPerMilleSymbol())
                && StringUtil.equals(that.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol())
                && StringUtil.equals(that.getPositiveSign(), this.getPositiveSign())
                && Arrays.deepEquals(that.nativeDigits, this.nativeDigits)
                && that.getDigitSubstitution() == this.getDigitSubstitution();
    }

    @Override
    public int hashCode() {
        int result = 0;
        // Folds each field with multiplier 31, using 0 for null strings and arrays and
        // element-wise hashes for arrays present. readOnly is left out, as it is in equals.
        result = 31 * result + currencyDecimalDigits;
        result = 31 * result + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0);
        result = 31 * result + currencyNegativePattern;
        result = 31 * result + currencyPositivePattern;
        result = 31 * result + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        result = 31 * result + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        result = 31 * result + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (negativeSign != null ? negativeSign.hashCode() : 0);
        result = 31 * result + numberDecimalDigits;
        result = 31 * result + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0);
        result = 31 * result + numberNegativePattern;
        result = 31 * result + percentDecimalDigits;
        result = 31 * result + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0);
        result = 31 * result + percentNegativePattern;
        result = 31 * result + percentPositivePattern;
        result = 31 * result + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        result = 31 * result + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);
        result = 31 * result + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (positiveSign != null ? positiveSign.hashCode() : 0);
        // nativeDigits contributes an element-wise hash, in line with the element-wise deepEquals
        // comparison.
        result = 31 * result + (nativeDigits != null ? Arrays.hashCode(nativeDigits) : 0);
        result = 31 * result + digitSubstitution;
        // cultureId is folded in last, after digitSubstitution, although equals compares it first.
        result = 31 * result + cultureId;
        return result;
    }
}
