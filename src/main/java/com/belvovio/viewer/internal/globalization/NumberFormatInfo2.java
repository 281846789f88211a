/*
 * Holds one culture's number, currency and percent formatting settings (separators, group sizes,
 * patterns, symbols and digits) and serves them through getters. The constructor fills the fields
 * either from fixed invariant values or from the CultureDataRecord that CultureInfoLoader returns
 * for the culture id. getInstance and getFormat let callers resolve an instance from a format
 * provider, falling back to the current culture's settings. deepClone and cloneFields produce
 * writable copies that own their arrays. equals and hashCode cover the same fields, so instances
 * with matching settings compare and hash alike.
 */
package com.belvovio.viewer.internal.globalization;

import com.belvovio.viewer.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.common.ported.runtime.array.exceptions.InvalidOperationException2;
import com.belvovio.viewer.internal.shared.core.dotnet.system.globalization.CultureDataRecord;
import com.belvovio.viewer.internal.shared.core.dotnet.system.globalization.CultureInfoLoader;
import com.belvovio.viewer.internal.c.a.e.a.core.IDeepCloneable;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Type2;

import java.util.Arrays;

public final class NumberFormatInfo2 implements IDeepCloneable, IFormatProvider2, Cloneable {

    /**
     * Set by the constructor and by getCurrent; copies made by deepClone start with it false.
     * equals and hashCode ignore it.
     */
    private boolean readOnly;

    private int decimalDigits;

    private String decimalSeparator;

    private String groupSeparator;

    /**
     * Group sizes are exposed two ways: the public getters return a clone, and the package-level
     * Internal getters return this live array for equals and for use inside the package.
     */
    private int[] groupSizes;

    private int negativePattern;

    private int positivePattern;

    private String currencySymbol;

    private String nanSymbol;

    private String negativeInfinitySymbol;

    private String negativeSign;

    private int currencyDecimalDigits;

    private String currencyDecimalSeparator;

    private String currencyGroupSeparator;

    private int[] currencyGroupSizes;

    private int currencyPositivePattern;

    private int currencyNegativePattern;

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
     * Stays null when the culture record cannot be found. Otherwise it holds either the ten
     * invariant digit strings or the record's array.
     */
    private String[] digits = null;

    /**
     * Neither constructor branch sets this, so every new instance starts at 1 until
     * setDigitSubstitution changes it.
     */
    private int digitSubstitution = 1;

    /**
     * Stored even when no record is found, so cloneFields can build a new instance for the same
     * culture.
     */
    private int cultureId;


    /**
     * If the id is not the invariant one and CultureInfoLoader has no record for it, every setting
     * keeps its Java default: strings and arrays stay null and numbers stay zero.
     */
    NumberFormatInfo2(int culture, boolean readOnly) {
        cultureId = culture;
        this.readOnly = readOnly;
        // 127 is the invariant culture
        if (culture == 127) {
            // Each array below is allocated fresh, so two invariant instances never share group
            // sizes or digits.
            decimalDigits = 2;
            decimalSeparator = ".";
            groupSeparator = ",";
            groupSizes = new int[]{3};
            negativePattern = 0;
            positivePattern = 0;
            currencySymbol = "\u00A4";
            nanSymbol = "NaN";
            negativeInfinitySymbol = "-Infinity";
            negativeSign = "-";
            currencyDecimalDigits = 2;
            currencyDecimalSeparator = ".";
            currencyGroupSeparator = ",";
            currencyGroupSizes = new int[]{3};
            currencyPositivePattern = 1;
            currencyNegativePattern = 2;
            percentDecimalSeparator = ".";
            percentGroupSeparator = ",";
            percentGroupSizes = new int[]{3};
            percentPositivePattern = 0;
            percentNegativePattern = 0;
            percentSymbol = "%";
            perMilleSymbol = "\u2030";
            positiveInfinitySymbol = "Infinity";
            positiveSign = "+";
            digits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        } else {
            CultureDataRecord cultureData = CultureInfoLoader.getCultureInfo(culture);
            if (cultureData != null) {
                // Neutral cultures are refused with InvalidOperationException2, which names the
                // culture, before any field is filled.
                if (cultureData.neutral) {
                    throw new InvalidOperationException2(StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[]{cultureData.name}));
                }
                decimalDigits = cultureData.numberFormat.decimalDigits;
                decimalSeparator = cultureData.numberFormat.decimalSeparator;
                groupSeparator = cultureData.numberFormat.groupSeparator;
                // The record's arrays are assigned by reference here, not cloned, so this instance
                // shares them with the loaded record.
                groupSizes = cultureData.numberFormat.groupSizes;
                negativePattern = cultureData.numberFormat.negativePattern;
                positivePattern = cultureData.numberFormat.positivePattern;
                currencySymbol = cultureData.numberFormat.currencySymbol;
                nanSymbol = cultureData.numberFormat.nanSymbol;
                negativeInfinitySymbol = cultureData.numberFormat.negativeInfinitySymbol;
                negativeSign = cultureData.numberFormat.negativeSign;
                currencyDecimalDigits = cultureData.numberFormat.currencyDecimalDigits;
                currencyDecimalSeparator = cultureData.numberFormat.currencyDecimalSeparator;
                currencyGroupSeparator = cultureData.numberFormat.currencyGroupSeparator;
                currencyGroupSizes = cultureData.numberFormat.currencyGroupSizes;
                currencyPositivePattern = cultureData.numberFormat.currencyPositivePattern;
                currencyNegativePattern = cultureData.numberFormat.currencyNegativePattern;
                percentDecimalSeparator = cultureData.numberFormat.percentDecimalSeparator;
                percentGroupSeparator = cultureData.numberFormat.percentGroupSeparator;
                percentGroupSizes = cultureData.numberFormat.percentGroupSizes;
                percentPositivePattern = cultureData.numberFormat.percentPositivePattern;
                percentNegativePattern = cultureData.numberFormat.percentNegativePattern;
                percentSymbol = cultureData.numberFormat.percentSymbol;
                perMilleSymbol = cultureData.numberFormat.perMilleSymbol;
                positiveInfinitySymbol = cultureData.numberFormat.positiveInfinitySymbol;
                positiveSign = cultureData.numberFormat.positiveSign;
                digits = cultureData.numberFormat.digits;
            }
        }
    }

    NumberFormatInfo2(boolean readOnly) {
        // Goes to the invariant branch of the main constructor.
        this(127, readOnly);
    }

    public NumberFormatInfo2() {
        // The public no-argument constructor yields a writable invariant instance.
        this(false);
    }

    public int getCultureId() {
        return cultureId;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public String getGroupSeparator() {
        return groupSeparator;
    }

    public int[] getGroupSizes() {
        // Returns a clone, so callers cannot change the stored sizes through the returned array.
        return (int[]) getGroupSizesInternal().clone();
    }

    int[] getGroupSizesInternal() {
        return groupSizes;
    }

    public int getNegativePattern() {
        return negativePattern;
    }

    public int getPositivePattern() {
        return positivePattern;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public static NumberFormatInfo2 getCurrent() {
        // Takes the number format of CultureInfo2's current culture and flags that same instance
        // read-only before returning it.
        NumberFormatInfo2 info = CultureInfo2.getCurrentCulture().getNumberFormat();
        info.readOnly = true;
        return info;
    }

    public static NumberFormatInfo2 getInvariant() {
        // Each call builds a new writable invariant instance, so callers may change it without
        // affecting others.
        return new NumberFormatInfo2(false);
    }

    public String getNaNSymbol() {
        return nanSymbol;
    }

    public String[] getDigits() {
        // Returns a copy, so the stored digit strings stay as they are.
        return (String[]) digits.clone();
    }

    public int getDigitSubstitution() {
        return digitSubstitution;
    }

    public void setDigitSubstitution(int digitSubstitution) {
        // cloneFields carries this value across, and it takes part in equals and hashCode.
        this.digitSubstitution = digitSubstitution;
    }

    public String getNegativeInfinitySymbol() {
        return negativeInfinitySymbol;
    }

    public String getNegativeSign() {
        return negativeSign;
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
        return (int[]) getCurrencyGroupSizesInternal().clone();
    }

    int[] getCurrencyGroupSizesInternal() {
        return currencyGroupSizes;
    }

    public int getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    public int getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    public String getPercentDecimalSeparator() {
        return percentDecimalSeparator;
    }

    public String getPercentGroupSeparator() {
        return percentGroupSeparator;
    }

    public int[] getPercentGroupSizes() {
        return (int[]) getPercentGroupSizesInternal().clone();
    }

    int[] getPercentGroupSizesInternal() {
        return percentGroupSizes;
    }

    public int getPercentPositivePattern() {
        return percentPositivePattern;
    }

    public int getPercentNegativePattern() {
        return percentNegativePattern;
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
    public Object getFormat(Type2 type) {
        // Answers only requests for this exact class, compared through the type's system type. Any
        // other type gets null, so callers must handle a null result.
        if (type.getSystemType().equals(NumberFormatInfo2.class)) {
            return this;
        } else {
            return null;
        }
    }

    @Override
    public Object deepClone() {
        // cloneFields already builds the copy with readOnly false, and the flag is set false again
        // here. A clone of a read-only instance, such as one from getCurrent, is therefore
        // writable.
        NumberFormatInfo2 copy = (NumberFormatInfo2) cloneFields();
        copy.readOnly = false;
        return copy;
    }

    public static NumberFormatInfo2 getInstance(IFormatProvider2 provider) {
        // A null provider, or a provider that is neither a culture nor a number format, falls
        // through to getCurrent.
        if (provider != null) {
            if (provider instanceof CultureInfo2) {
                // For a culture provider, the culture's own number format is returned as it is;
                // unlike the fallback, its readOnly flag is not touched here.
                return ((CultureInfo2) provider).getNumberFormat();
            }
            if (provider instanceof NumberFormatInfo2) {
                return (NumberFormatInfo2) provider;
            }
        }
        return getCurrent();
    }

    protected Object cloneFields() {
        // The constructor runs again for the same culture id and reloads its data. Every field is
        // then overwritten, so values changed after construction, such as digitSubstitution, carry
        // over to the copy.
        NumberFormatInfo2 copy = new NumberFormatInfo2(getCultureId(), false);
        copy.decimalDigits = decimalDigits;
        copy.decimalSeparator = decimalSeparator;
        copy.groupSeparator = groupSeparator;
        // Arrays are cloned when present, so the copy and the source never share group sizes or
        // digits; null stays null. Strings are immutable and are shared.
        copy.groupSizes = groupSizes != null ? (int[]) groupSizes.clone() : null;
        copy.negativePattern = negativePattern;
        copy.positivePattern = positivePattern;
        copy.currencySymbol = currencySymbol;
        copy.nanSymbol = nanSymbol;
        copy.negativeInfinitySymbol = negativeInfinitySymbol;
        copy.negativeSign = negativeSign;
        copy.currencyDecimalDigits = currencyDecimalDigits;
        copy.currencyDecimalSeparator = currencyDecimalSeparator;
        copy.currencyGroupSeparator = currencyGroupSeparator;
        copy.currencyGroupSizes = currencyGroupSizes != null ? (int[]) currencyGroupSizes.clone() : null;
        copy.currencyPositivePattern = currencyPositivePattern;
        copy.currencyNegativePattern = currencyNegativePattern;
        copy.percentDecimalSeparator = percentDecimalSeparator;
        copy.percentGroupSeparator = percentGroupSeparator;
        copy.percentGroupSizes = percentGroupSizes != null ? (int[]) percentGroupSizes.clone() : null;
        copy.percentPositivePattern = percentPositivePattern;
        copy.percentNegativePattern = percentNegativePattern;
        copy.percentSymbol = percentSymbol;
        copy.perMilleSymbol = perMilleSymbol;
        copy.positiveInfinitySymbol = positiveInfinitySymbol;
        copy.positiveSign = positiveSign;
        copy.digits = digits != null ? (String[]) digits.clone() : null;
        copy.digitSubstitution = digitSubstitution;
        return copy;
    }

    /**
     * Two instances are equal when the culture id and every formatting setting match, digit
     * substitution included. Strings compare by value and arrays element by element. The arrays
     * are read directly, so null arrays compare without a copy.
     */
    @Override
    public boolean equals(Object obj) {
        // Null and objects of any other class are unequal. readOnly is not compared, so a
        // read-only instance equals its writable deep clone.
        if (obj == null || !(obj instanceof NumberFormatInfo2)) {
            return false;
        }
        NumberFormatInfo2 other = (NumberFormatInfo2) obj;
        return other.getCultureId() == getCultureId()
                && other.getDecimalDigits() == getDecimalDigits()
                && StringHelper.valueEquals(other.getDecimalSeparator(), getDecimalSeparator())
                && StringHelper.valueEquals(other.getGroupSeparator(), getGroupSeparator())
                && Arrays.equals(other.getGroupSizesInternal(), getGroupSizesInternal())
                && other.getNegativePattern() == getNegativePattern()
                && other.getPositivePattern() == getPositivePattern()
                && StringHelper.valueEquals(other.getCurrencySymbol(), getCurrencySymbol())
                && StringHelper.valueEquals(other.getNaNSymbol(), getNaNSymbol())
                && StringHelper.valueEquals(other.getNegativeInfinitySymbol(), getNegativeInfinitySymbol())
                && StringHelper.valueEquals(other.getNegativeSign(), getNegativeSign())
                && other.getCurrencyDecimalDigits() == getCurrencyDecimalDigits()
                && StringHelper.valueEquals(other.getCurrencyDecimalSeparator(), getCurrencyDecimalSeparator())
                && StringHelper.valueEquals(other.getCurrencyGroupSeparator(), getCurrencyGroupSeparator())
                && Arrays.equals(other.getCurrencyGroupSizesInternal(), getCurrencyGroupSizesInternal())
                && other.getCurrencyPositivePattern() == getCurrencyPositivePattern()
                && other.getCurrencyNegativePattern() == getCurrencyNegativePattern()
                && StringHelper.valueEquals(other.getPercentDecimalSeparator(), getPercentDecimalSeparator())
                && StringHelper.valueEquals(other.getPercentGroupSeparator(), getPercentGroupSeparator())
                && Arrays.equals(other.getPercentGroupSizesInternal(), getPercentGroupSizesInternal())
                && other.getPercentPositivePattern() == getPercentPositivePattern()
                && other.getPercentNegativePattern() == getPercentNegativePattern()
                && StringHelper.valueEquals(other.getPercentSymbol(), getPercentSymbol())
                && StringHelper.valueEquals(other.getPerMilleSymbol(), getPerMilleSymbol())
                && StringHelper.valueEquals(other.getPositiveInfinitySymbol(), getPositiveInfinitySymbol())
                && StringHelper.valueEquals(other.getPositiveSign(), getPositiveSign())
                && Arrays.deepEquals(other.digits, digits)
                && other.getDigitSubstitution() == getDigitSubstitution();
    }

    /**
     * A 31-multiplier fold over the fields in declaration order, with null strings and arrays
     * counted as 0. Example: with decimalDigits 2, the first step gives 31*0+2 = 2. Overflow
     * wraps, as int arithmetic does.
     */
    @Override
    public int hashCode() {
        // Hashes the fields that equals compares and hashes arrays element by element to match its
        // Arrays comparisons. readOnly is left out of both.
        int code = 0;
        code = 31 * code + decimalDigits;
        code = 31 * code + (decimalSeparator != null ? decimalSeparator.hashCode() : 0);
        code = 31 * code + (groupSeparator != null ? groupSeparator.hashCode() : 0);
        code = 31 * code + (groupSizes != null ? Arrays.hashCode(groupSizes) : 0);
        code = 31 * code + negativePattern;
        code = 31 * code + positivePattern;
        code = 31 * code + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        code = 31 * code + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        code = 31 * code + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        code = 31 * code + (negativeSign != null ? negativeSign.hashCode() : 0);
        code = 31 * code + currencyDecimalDigits;
        code = 31 * code + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        code = 31 * code + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        code = 31 * code + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0);
        code = 31 * code + currencyPositivePattern;
        code = 31 * code + currencyNegativePattern;
        code = 31 * code + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        code = 31 * code + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        code = 31 * code + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0);
        code = 31 * code + percentPositivePattern;
        code = 31 * code + percentNegativePattern;
        code = 31 * code + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        code = 31 * code + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);
        code = 31 * code + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        code = 31 * code + (positiveSign != null ? positiveSign.hashCode() : 0);
        code = 31 * code + (digits != null ? Arrays.hashCode(digits) : 0);
        code = 31 * code + digitSubstitution;
        code = 31 * code + cultureId;
        return code;
    }

}
