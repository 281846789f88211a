/*
 * Holds the number-formatting settings for one culture: separators, digit counts, group sizes,
 * patterns and symbols for plain numbers, currency and percentages. The constructor fills them
 * either from fixed invariant values or from culture data loaded by name. copyInfo copies every
 * field into a fresh instance, so getCurrent, deepClone and clone each return an independent copy
 * with its arrays cloned. getInstance turns a format provider into an instance, and equals and
 * hashCode cover the formatting fields and lcid but ignore the culture name and useUserOverride.
 */
package com.belvovio.viewer.internal.calendars;

import java.util.Arrays;

@com.belvovio.viewer.internal.misc.Descriptor
public final class NumberFormatInfo implements com.belvovio.viewer.internal.c.a.a.c.misc.IDeepCloneable, com.belvovio.viewer.internal.c.a.a.c.misc.FormatProvider, Cloneable {
    /**
     * Set by the constructor, switched to true by getCurrent, and left false in every copy; it
     * plays no part in equals or hashCode.
     */
    private boolean useUserOverride;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    private int[] currencyGroupSizes;
    private int currencyPositivePattern;
    private int currencyNegativePattern;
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
    private int percentPositivePattern;
    private int percentNegativePattern;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    /**
     * Starts as null and is replaced only by the constructor or copyInfo; equals compares it
     * element by element with Arrays.deepEquals.
     */
    private String[] nativeDigits = null;
    /**
     * Stays 1 on every constructor path because neither branch assigns it; only
     * setDigitSubstitution and copyInfo change it.
     */
    private int digitSubstitution = 1;
    /**
     * Both identity fields are final and fixed at construction; copyInfo passes them back to the
     * constructor, so a copy keeps the same culture name and lcid.
     */
    private final int lcid;
    private final String cultureName;

    /**
     * For any lcid other than 127, the data is looked up through CultureDataLoader by cultureName,
     * not by lcid; with lcid 127 the name is stored but never used for a lookup.
     */
    NumberFormatInfo(String cultureName, int lcid, boolean useUserOverride) {
        this.cultureName = cultureName;
        this.lcid = lcid;
        this.useUserOverride = useUserOverride;
        // 127 is the invariant culture
        if (lcid == 127) {
            // The invariant values use two decimal digits for all three kinds, '.' as the decimal
            // and ',' as the group separator, a single group size of 3, and the ten ASCII digits
            // as native digits.
            currencyDecimalDigits = 2;
            currencyDecimalSeparator = ".";
            currencyGroupSeparator = ",";
            currencyGroupSizes = new int[]{3};
            currencyPositivePattern = 0;
            currencyNegativePattern = 0;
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
            percentPositivePattern = 0;
            percentNegativePattern = 0;
            percentSymbol = "%";
            perMilleSymbol = "\u2030";
            positiveInfinitySymbol = "Infinity";
            positiveSign = "+";
            nativeDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        } else {
            // When the loader returns null, every formatting field keeps its Java default: null
            // for strings and arrays, zero for digit counts and patterns.
            com.belvovio.viewer.internal.culture.CultureData cd = com.belvovio.viewer.internal.culture.CultureDataLoader.getCulture(cultureName);
            if (cd != null) {
                currencyDecimalDigits = cd.numberFormat.currencyDecimalDigits;
                currencyDecimalSeparator = cd.numberFormat.currencyDecimalSeparator;
                currencyGroupSeparator = cd.numberFormat.currencyGroupSeparator;
                // The loaded group-size and native-digit arrays are assigned by reference, so this
                // instance shares them with the loaded culture data.
                currencyGroupSizes = cd.numberFormat.currencyGroupSizes;
                currencyPositivePattern = cd.numberFormat.currencyPositivePattern;
                currencyNegativePattern = cd.numberFormat.currencyNegativePattern;
                currencySymbol = cd.numberFormat.currencySymbol;
                nanSymbol = cd.numberFormat.nanSymbol;
                negativeInfinitySymbol = cd.numberFormat.negativeInfinitySymbol;
                negativeSign = cd.numberFormat.negativeSign;
                numberDecimalDigits = cd.numberFormat.numberDecimalDigits;
                numberDecimalSeparator = cd.numberFormat.numberDecimalSeparator;
                numberGroupSeparator = cd.numberFormat.numberGroupSeparator;
                numberGroupSizes = cd.numberFormat.numberGroupSizes;
                numberNegativePattern = cd.numberFormat.numberNegativePattern;
                percentDecimalDigits = cd.numberFormat.percentDecimalDigits;
                percentDecimalSeparator = cd.numberFormat.percentDecimalSeparator;
                percentGroupSeparator = cd.numberFormat.percentGroupSeparator;
                percentGroupSizes = cd.numberFormat.percentGroupSizes;
                percentPositivePattern = cd.numberFormat.percentPositivePattern;
                percentNegativePattern = cd.numberFormat.percentNegativePattern;
                percentSymbol = cd.numberFormat.percentSymbol;
                perMilleSymbol = cd.numberFormat.perMilleSymbol;
                positiveInfinitySymbol = cd.numberFormat.positiveInfinitySymbol;
                positiveSign = cd.numberFormat.positiveSign;
                nativeDigits = cd.numberFormat.nativeDigits;
            }
        }
    }

    /**
     * Produces the invariant settings; the lcid 127 branch ignores the empty culture name.
     */
    NumberFormatInfo(boolean useUserOverride) {
        this("", 127, useUserOverride);
    }

    public NumberFormatInfo() {
        this(false);
    }

    public int getLcid() {
        return lcid;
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

    /**
     * Returns a fresh clone on every call, so a caller that edits the result cannot change this
     * instance or the culture data it may share the array with.
     */
    public int[] getCurrencyGroupSizes() {
        return (int[]) getCurrencyGroupSizesRaw().clone();
    }

    /**
     * Hands out the stored array itself, without copying, for package code.
     */
    int[] getCurrencyGroupSizesRaw() {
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

    /**
     * Makes a new copy of the current culture's number format on every call, so edits to the
     * result never reach the culture; the flag is then switched on because copyInfo always leaves
     * it false.
     */
    public static com.belvovio.viewer.internal.calendars.NumberFormatInfo getCurrent() {
        com.belvovio.viewer.internal.calendars.NumberFormatInfo newNumberFormat = (com.belvovio.viewer.internal.calendars.NumberFormatInfo) com.belvovio.viewer.internal.calendars.CultureInfo.getCurrentCulture().getNumberFormat().copyInfo();
        newNumberFormat.useUserOverride = true;
        return newNumberFormat;
    }

    /**
     * Creates a new invariant instance on each call instead of reusing one.
     */
    public static com.belvovio.viewer.internal.calendars.NumberFormatInfo getInvariant() {
        return new NumberFormatInfo(false);
    }

    public String getNanSymbol() {
        return nanSymbol;
    }

    /**
     * Returns a copy so that callers cannot replace this instance's digits.
     */
    public String[] getNativeDigits() {
        return (String[]) nativeDigits.clone();
    }

    /**
     * Accepts any value with no range check. Because digitSubstitution is part of equals and
     * hashCode, changing it on an instance already used as a hash key changes that key's hash.
     */
    public void setDigitSubstitution(int value) {
        digitSubstitution = value;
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

    public String getNumberDecimalSeparator() {
        return numberDecimalSeparator;
    }

    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    /**
     * Same copy-on-read rule as getCurrencyGroupSizes.
     */
    public int[] getNumberGroupSizes() {
        return (int[]) getNumberGroupSizesRaw().clone();
    }

    int[] getNumberGroupSizesRaw() {
        return numberGroupSizes;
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

    /**
     * Same copy-on-read rule as getCurrencyGroupSizes.
     */
    public int[] getPercentGroupSizes() {
        return (int[]) getPercentGroupSizesRaw().clone();
    }

    int[] getPercentGroupSizesRaw() {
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

    /**
     * Answers only when the requested runtime class is exactly NumberFormatInfo and returns null
     * for every other type.
     */
    public Object provide(com.belvovio.viewer.internal.c.a.a.c.misc.SystemType type) {
        return type.getRuntimeClass().equals(com.belvovio.viewer.internal.calendars.NumberFormatInfo.class) ? this : null;
    }

    /**
     * Goes through copyInfo, so the result has useUserOverride false, and a clone of a getCurrent
     * result loses that flag.
     */
    public Object deepClone() {
        com.belvovio.viewer.internal.calendars.NumberFormatInfo newNumberFormat = (com.belvovio.viewer.internal.calendars.NumberFormatInfo) copyInfo();
        newNumberFormat.useUserOverride = false;
        return newNumberFormat;
    }

    /**
     * Builds the copy by hand through copyInfo rather than through Object.clone.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return copyInfo();
    }

    /**
     * A CultureInfo yields whatever its getNumberFormat returns, and a NumberFormatInfo is
     * returned as the same object that was passed in. Null or any other provider falls back to
     * getCurrent, which always makes a new copy.
     */
    public static com.belvovio.viewer.internal.calendars.NumberFormatInfo getInstance(com.belvovio.viewer.internal.c.a.a.c.misc.FormatProvider formatProvider) {
        if (formatProvider != null) {
            if (formatProvider instanceof com.belvovio.viewer.internal.calendars.CultureInfo) return ((com.belvovio.viewer.internal.calendars.CultureInfo) formatProvider).getNumberFormat();
            if (formatProvider instanceof com.belvovio.viewer.internal.calendars.NumberFormatInfo) return (com.belvovio.viewer.internal.calendars.NumberFormatInfo) formatProvider;
        }
        return com.belvovio.viewer.internal.calendars.NumberFormatInfo.getCurrent();
    }

    /**
     * Constructs with the same name and lcid and then overwrites every field. For a non-invariant
     * lcid the constructor reloads the culture data first, and this overwrite makes the copy match
     * the source even after changes such as setDigitSubstitution.
     */
    private Object copyInfo() {
        com.belvovio.viewer.internal.calendars.NumberFormatInfo newNumberFormat = new com.belvovio.viewer.internal.calendars.NumberFormatInfo(cultureName, getLcid(), false);
        newNumberFormat.currencyDecimalDigits = currencyDecimalDigits;
        newNumberFormat.currencyDecimalSeparator = currencyDecimalSeparator;
        newNumberFormat.currencyGroupSeparator = currencyGroupSeparator;
        // Each array is cloned and null stays null, so the copy never shares group sizes or native
        // digits with its source; strings are immutable and are shared.
        newNumberFormat.currencyGroupSizes = currencyGroupSizes == null ? null : (int[]) currencyGroupSizes.clone();
        newNumberFormat.currencyPositivePattern = currencyPositivePattern;
        newNumberFormat.currencyNegativePattern = currencyNegativePattern;
        newNumberFormat.currencySymbol = currencySymbol;
        newNumberFormat.nanSymbol = nanSymbol;
        newNumberFormat.negativeInfinitySymbol = negativeInfinitySymbol;
        newNumberFormat.negativeSign = negativeSign;
        newNumberFormat.numberDecimalDigits = numberDecimalDigits;
        newNumberFormat.numberDecimalSeparator = numberDecimalSeparator;
        newNumberFormat.numberGroupSeparator = numberGroupSeparator;
        newNumberFormat.numberGroupSizes = numberGroupSizes == null ? null : (int[]) numberGroupSizes.clone();
        newNumberFormat.numberNegativePattern = numberNegativePattern;
        newNumberFormat.percentDecimalDigits = percentDecimalDigits;
        newNumberFormat.percentDecimalSeparator = percentDecimalSeparator;
        newNumberFormat.percentGroupSeparator = percentGroupSeparator;
        newNumberFormat.percentGroupSizes = percentGroupSizes == null ? null : (int[]) percentGroupSizes.clone();
        newNumberFormat.percentPositivePattern = percentPositivePattern;
        newNumberFormat.percentNegativePattern = percentNegativePattern;
        newNumberFormat.percentSymbol = percentSymbol;
        newNumberFormat.perMilleSymbol = perMilleSymbol;
        newNumberFormat.positiveInfinitySymbol = positiveInfinitySymbol;
        newNumberFormat.positiveSign = positiveSign;
        newNumberFormat.nativeDigits = nativeDigits == null ? null : (String[]) nativeDigits.clone();
        // useUserOverride is not copied, so the copy keeps the false that was passed to the
        // constructor.
        newNumberFormat.digitSubstitution = digitSubstitution;
        return newNumberFormat;
    }

    /**
     * Two instances are equal when lcid and every formatting field match; cultureName and
     * useUserOverride are ignored, so a getCurrent copy equals the instance it was made from.
     */
    @Override
    public boolean equals(Object obj) {
        // Rejects null and objects of any other type before the cast.
        if (obj == null || !(obj instanceof com.belvovio.viewer.internal.calendars.NumberFormatInfo)) return false;
        NumberFormatInfo other = (NumberFormatInfo) obj;
        // Int arrays are compared by content with Arrays.equals, where two nulls match; the &&
        // chain stops at the first field that differs.
        return other.lcid == lcid
                && other.currencyDecimalDigits == currencyDecimalDigits
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.currencyDecimalSeparator, currencyDecimalSeparator)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.currencyGroupSeparator, currencyGroupSeparator)
                && java.util.Arrays.equals(other.currencyGroupSizes, currencyGroupSizes)
                && other.currencyPositivePattern == currencyPositivePattern
                && other.currencyNegativePattern == currencyNegativePattern
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.currencySymbol, currencySymbol)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.nanSymbol, nanSymbol)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.negativeInfinitySymbol, negativeInfinitySymbol)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.negativeSign, negativeSign)
                && other.numberDecimalDigits == numberDecimalDigits
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.numberDecimalSeparator, numberDecimalSeparator)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.numberGroupSeparator, numberGroupSeparator)
                && java.util.Arrays.equals(other.numberGroupSizes, numberGroupSizes)
                && other.numberNegativePattern == numberNegativePattern
                && other.percentDecimalDigits == percentDecimalDigits
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.percentDecimalSeparator, percentDecimalSeparator)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.percentGroupSeparator, percentGroupSeparator)
                && java.util.Arrays.equals(other.percentGroupSizes, percentGroupSizes)
                && other.percentPositivePattern == percentPositivePattern
                && other.percentNegativePattern == percentNegativePattern
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.percentSymbol, percentSymbol)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.perMilleSymbol, perMilleSymbol)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.positiveInfinitySymbol, positiveInfinitySymbol)
                && com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils.equals(other.positiveSign, positiveSign)
                && Arrays.deepEquals(other.nativeDigits, nativeDigits)
                && other.digitSubstitution == digitSubstitution;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the fields that equals compares, in declaration order,
        // with lcid last. Null strings and arrays count as 0.
        int result = 0;
        result = 31 * result + currencyDecimalDigits;
        result = 31 * result + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (currencyGroupSizes != null ? java.util.Arrays.hashCode(currencyGroupSizes) : 0);
        result = 31 * result + currencyPositivePattern;
        result = 31 * result + currencyNegativePattern;
        result = 31 * result + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        result = 31 * result + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        result = 31 * result + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (negativeSign != null ? negativeSign.hashCode() : 0);
        result = 31 * result + numberDecimalDigits;
        result = 31 * result + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (numberGroupSizes != null ? java.util.Arrays.hashCode(numberGroupSizes) : 0);
        result = 31 * result + numberNegativePattern;
        result = 31 * result + percentDecimalDigits;
        result = 31 * result + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (percentGroupSizes != null ? java.util.Arrays.hashCode(percentGroupSizes) : 0);
        result = 31 * result + percentPositivePattern;
        result = 31 * result + percentNegativePattern;
        result = 31 * result + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        result = 31 * result + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);
        result = 31 * result + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (positiveSign != null ? positiveSign.hashCode() : 0);
        result = 31 * result + (nativeDigits != null ? java.util.Arrays.hashCode(nativeDigits) : 0);
        result = 31 * result + digitSubstitution;
        // Worked example: with a running value of 5 before this line and lcid 127, the result is
        // 31 × 5 + 127 = 282.
        result = 31 * result + lcid;
        return result;
    }
}
