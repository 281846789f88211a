/*
 * Holds the culture-specific symbols, separators, group sizes, digit counts and sign patterns used
 * to format and parse numbers. The values come either from built-in defaults for culture id 127 or
 * from the CultureData registered for another id. Most setters validate their value first and then
 * refuse any change while the instance is read-only. The public array getters and setters work on
 * clones. Copies are built field by field in duplicate, which copyWritable, clone and
 * createReadOnly all go through. getInstance picks an instance from a format provider or falls
 * back to the current culture.
 */
package com.belvovio.viewer.internal.drawing7.core.ps.internal.globalization;

import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IArrayBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IFormatProvider2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.data.CultureData;
import com.belvovio.viewer.internal.drawing7.core.ps.internal.data.CultureRegistry;
import com.belvovio.viewer.internal.drawing7.core.ps.runtime.PublicApi;

import java.util.Arrays;

@PublicApi
public final class NumberFormatInfo2 implements IArrayBase, IFormatProvider2, Cloneable {
    /**
     * Fixed at construction; it chooses the data source in the constructor, is passed again when
     * duplicate rebuilds a copy, and takes part in equals and hashCode.
     */
    private final int cultureId;

    /**
     * When true, the validating setters throw InvalidOperationException; getReadOnlyInstance and
     * createReadOnly set it directly, and copies start with it false.
     */
    private boolean readOnly;

    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    /**
     * For each group size array, every element except the last must be 1 to 9 and the last 0 to 9,
     * as the internal setters enforce; an empty array is also accepted.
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
     * Stays null when the culture id is neither 127 nor found in the registry; once set through
     * setNativeDigits it holds exactly ten non-empty strings.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1 in every new instance, including copies made by duplicate, and changes only
     * through setRevision.
     */
    private int revision = 1;

    /**
     * For id 127 the constructor fills in hard-coded defaults and returns early; any other id
     * copies every value from its CultureData. If the registry returns null, the instance keeps
     * Java defaults: null strings and arrays, and zero for the numbers.
     */
    NumberFormatInfo2(int cultureId, boolean readOnly) {
        this.cultureId = cultureId;
        this.readOnly = readOnly;

        // Culture id 127 uses the built-in invariant defaults
        if (cultureId == 127) {
            currencyDecimalDigits = 2;
            currencyDecimalSeparator = ".";
            currencyGroupSeparator = ",";
            currencyGroupSizes = new int[]{3};
            currencyNegativePattern = 0;
            currencyPositivePattern = 0;
            currencySymbol = "¤";
            nanSymbol = "NaN";
            negativeInfinitySymbol = "-Infinity";
            negativeSign = "-";
            numberDecimalDigits = 2;
            numberDecimalSeparator = ".";
            numberGroupSeparator = ",";
            numberGroupSizes = new int[] { 3 };
            numberNegativePattern = 1;
            percentDecimalDigits = 2;
            percentDecimalSeparator = ".";
            percentGroupSeparator = ",";
            percentGroupSizes = new int[] { 3 };
            percentNegativePattern = 0;
            percentPositivePattern = 0;
            percentSymbol = "%";
            perMilleSymbol = "‰";
            positiveInfinitySymbol = "Infinity";
            positiveSign = "+";
            nativeDigits = new String[] { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9" };
            return;
        }
        CultureData cultureData = CultureRegistry.getCultureData(cultureId);
        if (cultureData != null) {
            // Because a neutral culture is rejected here, constructing with its id, including
            // through duplicate, throws InvalidOperationException naming the culture.
            if (cultureData.neutral) {
                throw new InvalidOperationException(StringFormatter.format(
                        "Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ",
                        new Object[]{cultureData.name}));
            }
            currencyDecimalDigits = cultureData.numberFormat.currencyDecimalDigits;
            currencyDecimalSeparator = cultureData.numberFormat.currencyDecimalSeparator;
            currencyGroupSeparator = cultureData.numberFormat.currencyGroupSeparator;
            // The group size arrays are taken by reference here rather than cloned, and the public
            // getters clone them before handing them out.
            currencyGroupSizes = cultureData.numberFormat.currencyGroupSizes;
            currencyNegativePattern = cultureData.numberFormat.currencyNegativePattern;
            currencyPositivePattern = cultureData.numberFormat.currencyPositivePattern;
            currencySymbol = cultureData.numberFormat.currencySymbol;
            nanSymbol = cultureData.numberFormat.nanSymbol;
            negativeInfinitySymbol = cultureData.numberFormat.negativeInfinitySymbol;
            negativeSign = cultureData.numberFormat.negativeSign;
            numberDecimalDigits = cultureData.numberFormat.numberDecimalDigits;
            numberDecimalSeparator = cultureData.numberFormat.numberDecimalSeparator;
            numberGroupSeparator = cultureData.numberFormat.numberGroupSeparator;
            numberGroupSizes = cultureData.numberFormat.numberGroupSizes;
            numberNegativePattern = cultureData.numberFormat.numberNegativePattern;
            percentDecimalDigits = cultureData.numberFormat.percentDecimalDigits;
            percentDecimalSeparator = cultureData.numberFormat.percentDecimalSeparator;
            percentGroupSeparator = cultureData.numberFormat.percentGroupSeparator;
            percentGroupSizes = cultureData.numberFormat.percentGroupSizes;
            percentNegativePattern = cultureData.numberFormat.percentNegativePattern;
            percentPositivePattern = cultureData.numberFormat.percentPositivePattern;
            percentSymbol = cultureData.numberFormat.percentSymbol;
            perMilleSymbol = cultureData.numberFormat.perMilleSymbol;
            positiveInfinitySymbol = cultureData.numberFormat.positiveInfinitySymbol;
            positiveSign = cultureData.numberFormat.positiveSign;
            nativeDigits = cultureData.numberFormat.nativeDigits;
        }
    }

    /**
     * Delegates with id 127, so this constructor and the public no-argument one always start from
     * the built-in defaults.
     */
    NumberFormatInfo2(boolean readOnly) {
        this(127, readOnly);
    }

    public NumberFormatInfo2() {
        this(false);
    }

    /**
     * Takes only the culture's id and builds a writable instance from the registry data for that
     * id.
     */
    NumberFormatInfo2(CultureInfo2 culture) {
        this(culture.getCultureId(), false);
    }

    public int getCultureId() {
        return cultureId;
    }

    public int getCurrencyDecimalDigits() {
        return currencyDecimalDigits;
    }

    public void setCurrencyDecimalDigits(int value) {
        // The range check runs before the read-only check. So setting 100 on a read-only instance
        // reports ArgumentOutOfRangeException, not InvalidOperationException.
        if (value < 0 || value > 99) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or " + "greater than 99");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was" + " attempted");
        }
        this.currencyDecimalDigits = value;
    }

    public String getCurrencyDecimalSeparator() {
        return currencyDecimalSeparator;
    }

    public void setCurrencyDecimalSeparator(String value) {
        // A null value is rejected before the read-only flag is looked at; every string setter
        // below keeps the same order.
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was " +
                    "attempted");
        }
        this.currencyDecimalSeparator = value;
    }

    public String getCurrencyGroupSeparator() {
        return currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        this.currencyGroupSeparator = value;
    }

    public int[] getCurrencyGroupSizes() {
        // Hands out a clone, so changing the returned array leaves this instance's sizes
        // untouched.
        return (int[])getCurrencyGroupSizesInternal().clone();
    }

    public void setCurrencyGroupSizes(int[] value) {
        // Public entry point; validation, the read-only check and cloning all happen in
        // setCurrencyGroupSizesInternal.
        setCurrencyGroupSizesInternal(value);
    }

    int[] getCurrencyGroupSizesInternal() {
        return currencyGroupSizes;
    }

    void setCurrencyGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation "
                    + "was attempted");
        }
        // An empty array skips the element checks and is stored as a fresh empty array.
        if (value.length == 0) {
            currencyGroupSizes = new int[0];
            return;
        }
        // All elements before the last must be 1 to 9, and the last, checked separately, may be 0
        // to 9. For example {3, 2} and {3, 0} pass, {0, 3} fails on the first element, and {3, 10}
        // fails on the last.
        final int validate = value.length - 1;
        for (int i = 0; i < validate; i++) {
            if (value[i] < 1 || value[i] > 9) {
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not "
                        + "between 1 and 9");
            }
        }
        if (value[validate] < 0 || value[validate] > 9) {
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0" +
                    " and 9");
        }
        // Stored as a clone, so later changes to the caller's array have no effect here.
        currencyGroupSizes = (int[])value.clone();
    }

    public int getCurrencyNegativePattern() {
        return currencyNegativePattern;
    }

    public void setCurrencyNegativePattern(int value)
    {
        // Accepts 0 through 15; out-of-range values are reported before the read-only flag is
        // checked.
        if (value < 0 || value > 15) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 "
                    + "or greater than 15");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation" +
                    " was attempted");
        }
        currencyNegativePattern = value;

    }

    public int getCurrencyPositivePattern() {
        return currencyPositivePattern;
    }

    public void setCurrencyPositivePattern(int value) {
        // Accepts only 0 through 3.
        if (value < 0 || value > 3) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or " + "greater than 3");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was" +
                    " attempted");
        }
        this.currencyPositivePattern = value;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set" +
                    " operation was attempted");
        }
        currencySymbol = value;
    }

    public static NumberFormatInfo2 getReadOnlyInstance()
    {
        // Sets readOnly directly on the object returned by the current culture's getNumberFormat
        // and returns that object without making a copy here.
        NumberFormatInfo2 info = CultureInfo2.getCurrentCulture().getNumberFormat();
        info.readOnly = true;
        return info;
    }

    public static NumberFormatInfo2 getInvariant() {
        // Each call builds a new writable instance from the built-in defaults rather than
        // returning a shared one.
        return new NumberFormatInfo2(false);
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getNaNSymbol() {
        return nanSymbol;
    }

    public void setNaNSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        nanSymbol = value;
    }

    public String[] getNativeDigits() {
        // The clone keeps callers from editing the stored digit strings.
        return (String[])this.nativeDigits.clone();
    }

    public void setNativeDigits(String[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        // The array must have exactly ten entries, and an entry that StringFormatter.isNullOrEmpty
        // flags is rejected; the array is cloned before it is stored.
        if (value.length != 10) {
            throw new ArgumentException("Argument array length must be 10");
        }
        for (String str : value) {
            if (StringFormatter.isNullOrEmpty(str)) {
                throw new ArgumentException("Argument array contains one or more null strings");
            }
        }
        nativeDigits = (String[])value.clone();
    }

    public int getRevision() {
        return revision;
    }

    /**
     * Stores any value without validation; within this class, revision only feeds equals and
     * hashCode.
     */
    public void setRevision(int value) {
        revision = value;
    }

    public String getNegativeInfinitySymbol() {
        return negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        negativeInfinitySymbol = value;
    }

    public String getNegativeSign() {
        return negativeSign;
    }

    public void setNegativeSign(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        negativeSign = value;
    }

    public int getNumberDecimalDigits() {
        return numberDecimalDigits;
    }

    public void setNumberDecimalDigits(int value) {
        // Same 0 to 99 range and check order as setCurrencyDecimalDigits.
        if (value < 0 || value > 99) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or "
                    + "greater than 99");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        numberDecimalDigits = value;
    }

    public String getNumberDecimalSeparator() {
        return numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        numberDecimalSeparator = value;
    }

    public String getNumberGroupSeparator() {
        return numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        numberGroupSeparator = value;
    }

    public int[] getNumberGroupSizes() {
        return (int[])getNumberGroupSizesInternal().clone();
    }

    public void setNumberGroupSizes(int[] value) {
        setNumberGroupSizesInternal(value);
    }

    int[] getNumberGroupSizesInternal() {
        return numberGroupSizes;
    }

    void setNumberGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        if (value.length == 0) {
            this.numberGroupSizes = new int[0];
            return;
        }
        final int validate = value.length - 1;
        for (int i = 0; i < validate; i++) {
            if (value[i] < 1 || value[i] > 9) {
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not " +
                        "between 1 and 9");
            }
        }
        if (value[validate] < 0 || value[validate] > 9) {
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 " +
                    "and 9");
        }
        numberGroupSizes = (int[]) value.clone();
    }

    public int getNumberNegativePattern() {
        return numberNegativePattern;
    }

    public void setNumberNegativePattern(int value) {
        // Accepts only 0 through 4.
        if (value < 0 || value > 4) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 " +
                    "or greater than 15");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }

        numberNegativePattern = value;
    }

    public int getPercentDecimalDigits() {
        return percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
        if (value < 0 || value > 99) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or " +
                    "greater than 99");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        percentDecimalDigits = value;
    }

    public String getPercentDecimalSeparator() {
        return percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        percentDecimalSeparator = value;
    }

    public String getPercentGroupSeparator() {
        return percentGroupSeparator;
    }

    public void setPercentGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        percentGroupSeparator = value;
    }

    public int[] getPercentGroupSizes() {
        return (int[])getPercentGroupSizesInternal().clone();
    }

    public void setPercentGroupSizes(int[] value) {
        setPercentGroupSizesInternal(value);
    }

    int[] getPercentGroupSizesInternal() {
        return percentGroupSizes;
    }

    /**
     * Same element rules as the other group size setters.
     */
    void setPercentGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        // Same empty-array shortcut as the currency and number variants; the element checks below
        // follow the same pattern.
        if (value.length == 0) {
            percentGroupSizes = new int[0];
            return;
        }
        final int validate = value.length - 1;
        for (int i = 0; i < validate; i++) {
            if (value[i] < 1 || value[i] > 9) {
                throw new ArgumentOutOfRangeException("One of the elements in the array specified is not " +
                        "between 1 and 9");
            }
        }
        if (value[validate] < 0 || value[validate] > 9) {
            throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 " +
                    "and 9");
        }
        percentGroupSizes = (int[])value.clone();
    }

    public int getPercentNegativePattern() {
        return percentNegativePattern;
    }

    public void setPercentNegativePattern(int value) {
        // Accepts only 0 through 2.
        if (value < 0 || value > 2) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 " +
                    "or greater than 15");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        percentNegativePattern = value;
    }

    public int getPercentPositivePattern() {
        return percentPositivePattern;
    }

    public void setPercentPositivePattern(int value) {
        // Accepts only 0 through 2.
        if (value < 0 || value > 2) {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or" +
                    " greater than 3");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        percentPositivePattern = value;
    }

    public String getPercentSymbol() {
        return percentSymbol;
    }

    public void setPercentSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        percentSymbol = value;
    }

    public String getPerMilleSymbol() {
        return perMilleSymbol;
    }

    public void setPerMilleSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        perMilleSymbol = value;
    }

    public String getPositiveInfinitySymbol() {
        return positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        positiveInfinitySymbol = value;
    }

    public String getPositiveSign() {
        return positiveSign;
    }

    public void setPositiveSign(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        }
        if (readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation " +
                    "was attempted");
        }
        positiveSign = value;
    }

    @Override
    public Object getFormat(final ClrType formatType) {
        // Matches only when the requested type's underlying class is exactly NumberFormatInfo2;
        // any other type yields null.
        if (formatType.getUnderlyingClass().equals(NumberFormatInfo2.class)) {
            return this;
        }
        return null;
    }

    @Override
    public Object copyWritable() {
        // Returns an independent copy whose readOnly flag is false whatever this instance's flag
        // is, so its setters accept changes.
        NumberFormatInfo2 info = (NumberFormatInfo2)this.duplicate();
        info.readOnly = false;
        return info;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return this.duplicate();
    }

    public static NumberFormatInfo2 createReadOnly(NumberFormatInfo2 nfi)
    {
        // Works on a copy, so nfi keeps its own read-only state and only the returned object is
        // locked.
        NumberFormatInfo2 info = (NumberFormatInfo2)nfi.copyWritable();
        info.readOnly = true;
        return info;
    }

    /**
     * Resolution order: a CultureInfo2 yields its number format, a NumberFormatInfo2 is returned
     * as is, and null or any other provider falls back to getReadOnlyInstance for the current
     * culture.
     */
    public static NumberFormatInfo2 getInstance(final IFormatProvider2 formatProvider) {
        if (formatProvider != null) {
            CultureInfo2 info = null;
            if (formatProvider instanceof CultureInfo2) {
                info = (CultureInfo2) formatProvider;
            }
            if (info != null) {
                return info.getNumberFormat();
            }
            if (formatProvider instanceof NumberFormatInfo2) {
                return (NumberFormatInfo2)formatProvider;
            }
        }
        return getReadOnlyInstance();
    }

    private Object duplicate() {
        // Building through the id constructor looks up the culture data again, with the neutral
        // check, before every field is overwritten with this instance's values. Arrays are cloned
        // and null arrays stay null. revision is not copied and stays 1, so a source whose
        // revision was changed is not equal to its copy.
        NumberFormatInfo2 copy = new NumberFormatInfo2(this.getCultureId(), false);
        copy.currencyDecimalDigits = currencyDecimalDigits;
        copy.currencyDecimalSeparator = currencyDecimalSeparator;
        copy.currencyGroupSeparator = currencyGroupSeparator;
        copy.currencyGroupSizes = currencyGroupSizes != null ? (int[]) currencyGroupSizes.clone() : null;
        copy.currencyNegativePattern = currencyNegativePattern;
        copy.currencyPositivePattern = currencyPositivePattern;
        copy.currencySymbol = currencySymbol;
        copy.nanSymbol = nanSymbol;
        copy.negativeInfinitySymbol = negativeInfinitySymbol;
        copy.negativeSign = negativeSign;
        copy.numberDecimalDigits = numberDecimalDigits;
        copy.numberDecimalSeparator = numberDecimalSeparator;
        copy.numberGroupSeparator = numberGroupSeparator;
        copy.numberGroupSizes = numberGroupSizes != null ? (int[]) numberGroupSizes.clone() : null;
        copy.numberNegativePattern = numberNegativePattern;
        copy.percentDecimalDigits = percentDecimalDigits;
        copy.percentDecimalSeparator = percentDecimalSeparator;
        copy.percentGroupSeparator = percentGroupSeparator;
        copy.percentGroupSizes = percentGroupSizes != null ? (int[]) percentGroupSizes.clone() : null;
        copy.percentNegativePattern = percentNegativePattern;
        copy.percentPositivePattern = percentPositivePattern;
        copy.percentSymbol = percentSymbol;
        copy.perMilleSymbol = perMilleSymbol;
        copy.positiveInfinitySymbol = positiveInfinitySymbol;
        copy.positiveSign = positiveSign;
        copy.nativeDigits = nativeDigits != null ? (String[]) nativeDigits.clone() : null;
        return copy;
    }

    @Override
    public boolean equals(Object roobj) {
        if (roobj instanceof NumberFormatInfo2) {
            NumberFormatInfo2 that = (NumberFormatInfo2) roobj;
            // Compares every formatting field plus cultureId and revision. readOnly is ignored, so
            // a read-only and a writable instance with the same values are equal. Arrays are
            // compared by content through Arrays.equals and Arrays.deepEquals.
            return that.cultureId == this.cultureId
                    && that.currencyDecimalDigits == this.currencyDecimalDigits
                    && StringFormatter.equals(that.currencyDecimalSeparator, this.currencyDecimalSeparator)
                    && StringFormatter.equals(that.currencyGroupSeparator, this.currencyGroupSeparator)
                    && Arrays.equals(that.currencyGroupSizes, this.currencyGroupSizes)
                    && that.currencyNegativePattern == this.currencyNegativePattern
                    && that.currencyPositivePattern == this.currencyPositivePattern
                    && StringFormatter.equals(that.currencySymbol, this.currencySymbol)
                    && StringFormatter.equals(that.nanSymbol, this.nanSymbol)
                    && StringFormatter.equals(that.negativeInfinitySymbol, this.negativeInfinitySymbol)
                    && StringFormatter.equals(that.negativeSign, this.negativeSign)
                    && that.numberDecimalDigits == this.numberDecimalDigits
                    && StringFormatter.equals(that.numberDecimalSeparator, this.numberDecimalSeparator)
                    && StringFormatter.equals(that.numberGroupSeparator, this.numberGroupSeparator)
                    && Arrays.equals(that.numberGroupSizes, this.numberGroupSizes)
                    && that.numberNegativePattern == this.numberNegativePattern
                    && that.percentDecimalDigits == this.percentDecimalDigits
                    && StringFormatter.equals(that.percentDecimalSeparator, this.percentDecimalSeparator)
                    && StringFormatter.equals(that.percentGroupSeparator, this.percentGroupSeparator)
                    && Arrays.equals(that.percentGroupSizes, this.percentGroupSizes)
                    && that.percentNegativePattern == this.percentNegativePattern
                    && that.percentPositivePattern == this.percentPositivePattern
                    && StringFormatter.equals(that.percentSymbol, this.percentSymbol)
                    && StringFormatter.equals(that.perMilleSymbol, this.perMilleSymbol)
                    && StringFormatter.equals(that.positiveInfinitySymbol, this.positiveInfinitySymbol)
                    && StringFormatter.equals(that.positiveSign, this.positiveSign)
                    && Arrays.deepEquals(that.nativeDigits, this.nativeDigits)
                    && that.revision == this.revision;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields that equals compares, multiplying by 31 before each one, with null
        // members adding 0 and cultureId last. readOnly is left out, as in equals, and int
        // overflow simply wraps.
        int hash = 0;
        hash = 31 * hash + currencyDecimalDigits;
        hash = 31 * hash + (currencyDecimalSeparator != null ? currencyDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (currencyGroupSeparator != null ? currencyGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (currencyGroupSizes != null ? Arrays.hashCode(currencyGroupSizes) : 0);
        hash = 31 * hash + currencyNegativePattern;
        hash = 31 * hash + currencyPositivePattern;
        hash = 31 * hash + (currencySymbol != null ? currencySymbol.hashCode() : 0);
        hash = 31 * hash + (nanSymbol != null ? nanSymbol.hashCode() : 0);
        hash = 31 * hash + (negativeInfinitySymbol != null ? negativeInfinitySymbol.hashCode() : 0);
        hash = 31 * hash + (negativeSign != null ? negativeSign.hashCode() : 0);
        hash = 31 * hash + numberDecimalDigits;
        hash = 31 * hash + (numberDecimalSeparator != null ? numberDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (numberGroupSeparator != null ? numberGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (numberGroupSizes != null ? Arrays.hashCode(numberGroupSizes) : 0);
        hash = 31 * hash + numberNegativePattern;
        hash = 31 * hash + percentDecimalDigits;
        hash = 31 * hash + (percentDecimalSeparator != null ? percentDecimalSeparator.hashCode() : 0);
        hash = 31 * hash + (percentGroupSeparator != null ? percentGroupSeparator.hashCode() : 0);
        hash = 31 * hash + (percentGroupSizes != null ? Arrays.hashCode(percentGroupSizes) : 0);
        hash = 31 * hash + percentNegativePattern;
        hash = 31 * hash + percentPositivePattern;
        hash = 31 * hash + (percentSymbol != null ? percentSymbol.hashCode() : 0);
        hash = 31 * hash + (perMilleSymbol != null ? perMilleSymbol.hashCode() : 0);
        hash = 31 * hash + (positiveInfinitySymbol != null ? positiveInfinitySymbol.hashCode() : 0);
        hash = 31 * hash + (positiveSign != null ? positiveSign.hashCode() : 0);
        hash = 31 * hash + (nativeDigits != null ? Arrays.hashCode(nativeDigits) : 0);
        hash = 31 * hash + revision;
        hash = 31 * hash + cultureId;
        return hash;
    }
}
