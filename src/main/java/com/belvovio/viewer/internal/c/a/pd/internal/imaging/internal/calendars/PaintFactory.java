/*
 * Holds the number-formatting settings of one culture id: separators, group sizes, signs,
 * currency, percent, per-mille, NaN and infinity symbols, pattern indexes, digit counts and ten
 * native digit strings. The constructor fills them from fixed invariant values for id 127 or from
 * the CultureTable record for any other id, and a readOnly flag decides whether the guarded
 * setters may change them afterwards. deepClone and createReadOnlyCopy build independent copies
 * through cloneInternal, and getInstance turns a ConversionOptions provider into an instance,
 * falling back to getInvariantInfo. equals and hashCode cover lcid and every value field but not
 * the flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DeepCloneable2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConversionOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.globalization.CultureRecord;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.globalization.CultureTable;
import com.belvovio.viewer.internal.pdf.internal.core2.WINDOWS1250;

import java.util.Arrays;

/**
 * Acts as its own ConversionOptions: getFormat hands back this instance when asked for
 * PaintFactory. Copies are not made with Object.clone; cloneInternal builds them through a
 * constructor call and copies each field by hand.
 */
@WINDOWS1250
public final class PaintFactory implements DeepCloneable2, ConversionOptions, Cloneable {

    /**
     * Set by the constructor and afterwards written only by getInvariantInfo, deepClone and
     * createReadOnlyCopy. The setters for separators, symbols, signs, patterns, digit counts and
     * group sizes throw InvalidOperationException while it is true.
     */
    private boolean readOnly;
    /**
     * setNumberDecimalDigits keeps this in 0..99, while the constructor copies the table value
     * without that check.
     */
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    /**
     * Group-size list for plain numbers; its setter requires 1..9 for every element except the
     * last, which may be 0..9. This class only ever replaces the stored array and never writes
     * into it.
     */
    private int[] numberGroupSizes;
    /**
     * setCurrencyNegativePattern accepts 0..15 and setCurrencyPositivePattern 0..3; the
     * constructor copies table values for both without those checks.
     */
    private int currencyNegativePattern;
    private int currencyPositivePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    private int[] currencyGroupSizes;
    /**
     * setNumberNegativePattern accepts 0..4.
     */
    private int numberNegativePattern;
    private int percentDecimalDigits;
    private String percentDecimalSeparator;
    private String percentGroupSeparator;
    private int[] percentGroupSizes;
    /**
     * setPercentPositivePattern and setPercentNegativePattern each accept 0..2.
     */
    private int percentPositivePattern;
    private int percentNegativePattern;
    private String percentSymbol;
    private String perMilleSymbol;
    private String positiveInfinitySymbol;
    private String positiveSign;
    /**
     * Ten strings, one per digit, a count setNativeDigits enforces. It stays null when the table
     * has no record for the id, and getNativeDigits then throws NullPointerException.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1 and is not read from the culture record, so every constructor leaves it at 1;
     * only setDigitSubstitution and cloneInternal change it.
     */
    private int digitSubstitution = 1;
    /**
     * Culture id given at construction; no setter changes it, and cloneInternal passes it back
     * into the constructor so a copy reloads the same culture before its fields are overwritten.
     */
    private int lcid;

    /**
     * Stores the id and flag first, then fills the value fields from one of three sources: the
     * fixed values for 127, the CultureTable record for any other id, or nothing when the table
     * has no record. A neutral record raises InvalidOperationException, so no instance is created
     * for such an id.
     */
    PaintFactory(int culture, boolean blocked) {
        this.lcid = culture;
        this.readOnly = blocked;

        // 127 is the invariant culture identifier
        if (culture == 127) {
            // The three group lists each get their own new {3} array, so no array is shared
            // between the number, currency and percent fields.
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[]{3};
            this.currencyNegativePattern = 0;
            this.currencyPositivePattern = 0;
            this.currencySymbol = "¤";
            this.nanSymbol = "NaN";
            this.negativeInfinitySymbol = "-Infinity";
            this.negativeSign = "-";
            this.currencyDecimalDigits = 2;
            this.currencyDecimalSeparator = ".";
            this.currencyGroupSeparator = ",";
            this.currencyGroupSizes = new int[]{3};
            this.numberNegativePattern = 1;
            this.percentDecimalDigits = 2;
            this.percentDecimalSeparator = ".";
            this.percentGroupSeparator = ",";
            this.percentGroupSizes = new int[]{3};
            this.percentPositivePattern = 0;
            this.percentNegativePattern = 0;
            this.percentSymbol = "%";
            this.perMilleSymbol = "‰";
            this.positiveInfinitySymbol = "Infinity";
            this.positiveSign = "+";
            // Entry i holds the string for the decimal digit i.
            this.nativeDigits = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};
        } else {
            // If the table has no record for this id, every field keeps its Java default: null
            // strings and arrays, 0 for the ints. Callers that call the array getters then need
            // non-null arrays.
            CultureRecord record = CultureTable.getRecord(culture);
            if (record != null) {
                // The neutral check runs before any value is copied, and the message names the
                // culture through record.name.
                if (record.neutral) {
                    String s = record.name;
                    throw new InvalidOperationException(StringUtils.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[] { s }));
                }
                // Each field takes the record's value one-to-one, arrays included as the record's
                // own arrays; no range or null check runs here, so a table value outside a
                // setter's range is still stored.
                this.numberDecimalDigits = record.data.numberDecimalDigits;
                this.numberDecimalSeparator = record.data.numberDecimalSeparator;
                this.numberGroupSeparator = record.data.numberGroupSeparator;
                this.numberGroupSizes = record.data.numberGroupSizes;
                this.currencyNegativePattern = record.data.currencyNegativePattern;
                this.currencyPositivePattern = record.data.currencyPositivePattern;
                this.currencySymbol = record.data.currencySymbol;
                this.nanSymbol = record.data.nanSymbol;
                this.negativeInfinitySymbol = record.data.negativeInfinitySymbol;
                this.negativeSign = record.data.negativeSign;
                this.currencyDecimalDigits = record.data.currencyDecimalDigits;
                this.currencyDecimalSeparator = record.data.currencyDecimalSeparator;
                this.currencyGroupSeparator = record.data.currencyGroupSeparator;
                this.currencyGroupSizes = record.data.currencyGroupSizes;
                this.numberNegativePattern = record.data.numberNegativePattern;
                this.percentDecimalDigits = record.data.percentDecimalDigits;
                this.percentDecimalSeparator = record.data.percentDecimalSeparator;
                this.percentGroupSeparator = record.data.percentGroupSeparator;
                this.percentGroupSizes = record.data.percentGroupSizes;
                this.percentPositivePattern = record.data.percentPositivePattern;
                this.percentNegativePattern = record.data.percentNegativePattern;
                this.percentSymbol = record.data.percentSymbol;
                this.perMilleSymbol = record.data.perMilleSymbol;
                this.positiveInfinitySymbol = record.data.positiveInfinitySymbol;
                this.positiveSign = record.data.positiveSign;
                this.nativeDigits = record.data.nativeDigits;
            }
        }
    }

    /**
     * Builds the invariant values of id 127 with the given read-only flag.
     */
    PaintFactory(boolean blocked) {
        this(127, blocked);
    }

    /**
     * Writable instance with the invariant values of id 127; createMutable gives the same result.
     */
    public PaintFactory() {
        this(false);
    }

    /**
     * Takes only the id from the CultureInfo and looks it up again, so the result is writable
     * whatever the culture's own instance holds; a null culture fails with NullPointerException at
     * getLcid.
     */
    PaintFactory(CultureInfo culture) {
        this(culture.getLcid(), false);
    }

    /**
     * The id chosen at construction; for copies it is the source's id.
     */
    public int getLcid() {
        return this.lcid;
    }

    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    /**
     * The range check comes before the read-only check, so an out-of-range value throws
     * ArgumentOutOfRangeException even on a read-only instance. Example: 100 and -1 fail the range
     * check, while 0 and 99 are stored when the instance is writable.
     */
    public void setNumberDecimalDigits(int value) {
        if (value >= 0 && value <= 99) {
            if (this.readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            this.numberDecimalDigits = value;
        } else {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    /**
     * For string setters the null check comes first, so null throws ArgumentNullException even on
     * a read-only instance. Any non-null string, including an empty one, is stored as given.
     */
    public void setNumberDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.numberDecimalSeparator = value;
        }
    }

    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.numberGroupSeparator = value;
        }
    }

    /**
     * Returns a copy so a caller cannot change the stored array; when the field is null, as after
     * construction for an id with no record, the clone call throws NullPointerException.
     */
    public int[] getNumberGroupSizes() {
        return (int[]) (this.getNumberGroupSizesInternal().clone());
    }

    /**
     * Public entry point; all validation lives in setNumberGroupSizesInternal.
     */
    public void setNumberGroupSizes(int[] value) {
        this.setNumberGroupSizesInternal(value);
    }

    /**
     * Hands out the stored array itself without copying; equals reads it through here, and package
     * callers must not write into the result.
     */
    int[] getNumberGroupSizesInternal() {
        return this.numberGroupSizes;
    }

    /**
     * Checks run in the order null, read-only, then element ranges, and the field changes only
     * after every check passes, so a rejected array leaves the previous list in place. Example:
     * {3}, {3, 2} and {3, 0} are stored; {0, 3} fails because its first element is below 1, and
     * {3, 10} fails because its last element is above 9.
     */
    void setNumberGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            // An empty array is allowed and replaced with a fresh empty array, so the caller's
            // array is not kept.
            if (value.length == 0) {
                this.numberGroupSizes = new int[0];
            } else {
                // end indexes the last element, checked separately because it alone may be 0; the
                // loop covers indexes 0 to end - 1, so a one-element array skips it. Example: {0}
                // passes, as its only element is the last one.
                int end = value.length - 1;
                for (int i = 0; i < end; ++i) {
                    if (value[i] < 1 || value[i] > 9) {
                        throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
                    }
                }
                if (value[end] < 0 || value[end] > 9) {
                    throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
                }
                // Stores a copy, so later writes into the caller's array do not reach this
                // instance.
                this.numberGroupSizes = (int[]) value.clone();
            }
        }
    }

    public int getCurrencyNegativePattern() {
        return this.currencyNegativePattern;
    }

    /**
     * Accepts 0..15 inclusive; 16 or -1 throws before the read-only flag is looked at.
     */
    public void setCurrencyNegativePattern(int value) {
        if (value >= 0 && value <= 15) {
            if (this.readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            this.currencyNegativePattern = value;
        } else {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getCurrencyPositivePattern() {
        return this.currencyPositivePattern;
    }

    /**
     * Accepts only 0..3, with the same check order as the other int setters.
     */
    public void setCurrencyPositivePattern(int value) {
        if (value >= 0 && value <= 3) {
            if (this.readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            this.currencyPositivePattern = value;
        } else {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        }
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public void setCurrencySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.currencySymbol = value;
        }
    }

    /**
     * Fetches the PaintFactory of CultureInfo.getCurrentInfo() and sets readOnly on that very
     * object rather than on a copy, so every other holder of the same reference also sees it as
     * read-only from then on. getInstance falls back to this method.
     */
    public static PaintFactory getInvariantInfo() {
        PaintFactory info = CultureInfo.getCurrentInfo().getPaintFactory();
        info.readOnly = true;

        return info;
    }

    /**
     * Returns a new writable instance with the invariant values of id 127, whereas
     * getInvariantInfo returns a read-only one.
     */
    public static PaintFactory createMutable() {
        return new PaintFactory(false);
    }

    /**
     * Reports the flag the guarded setters check; instances from getInvariantInfo and
     * createReadOnlyCopy return true here.
     */
    public boolean isReadOnly() {
        return this.readOnly;
    }

    public String getNaNSymbol() {
        return this.nanSymbol;
    }

    public void setNaNSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.nanSymbol = value;
        }
    }

    /**
     * Returns a copy of the array; a null field makes the clone call throw NullPointerException.
     */
    public String[] getNativeDigits() {
        return (String[]) (this.nativeDigits.clone());
    }

    /**
     * Rejects null, any length other than ten, and any entry for which StringUtils.isNullOrEmpty
     * holds, then stores a copy of the array. Example: ten entries whose fifth is empty throw
     * ArgumentException, and the previous digits remain.
     */
    public void setNativeDigits(String[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        } else if (value.length != 10) {
            throw new ArgumentException("Argument array length must be 10");
        } else {
            String[] digits = value;
            // Every entry is checked before anything is stored, so a failure leaves nativeDigits
            // unchanged.
            for (String digit : digits) {
                if (StringUtils.isNullOrEmpty(digit)) {
                    throw new ArgumentException("Argument array contains one or more null strings");
                }
            }
            this.nativeDigits = (String[]) (value.clone());
        }
    }

    public int getDigitSubstitution() {
        return this.digitSubstitution;
    }

    /**
     * Stores the value as given; cloneInternal, equals and hashCode all carry it.
     */
    public void setDigitSubstitution(int value) {
        this.digitSubstitution = value;
    }

    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.negativeInfinitySymbol = value;
        }
    }

    public String getNegativeSign() {
        return this.negativeSign;
    }

    public void setNegativeSign(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.negativeSign = value;
        }
    }

    public int getCurrencyDecimalDigits() {
        return this.currencyDecimalDigits;
    }

    /**
     * Same 0..99 range and check order as setNumberDecimalDigits.
     */
    public void setCurrencyDecimalDigits(int value) {
        if (value >= 0 && value <= 99) {
            if (this.readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            this.currencyDecimalDigits = value;
        } else {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getCurrencyDecimalSeparator() {
        return this.currencyDecimalSeparator;
    }

    public void setCurrencyDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.currencyDecimalSeparator = value;
        }
    }

    public String getCurrencyGroupSeparator() {
        return this.currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.currencyGroupSeparator = value;
        }
    }

    /**
     * Copy of the currency list; throws NullPointerException when the field is null.
     */
    public int[] getCurrencyGroupSizes() {
        return (int[]) (this.getCurrencyGroupSizesInternal().clone());
    }

    public void setCurrencyGroupSizes(int[] value) {
        this.setCurrencyGroupSizesInternal(value);
    }

    /**
     * Returns the stored array itself; equals compares it through here.
     */
    int[] getCurrencyGroupSizesInternal() {
        return this.currencyGroupSizes;
    }

    /**
     * Same rules as setNumberGroupSizesInternal, applied to the currency list: null, read-only,
     * then ranges, with a copy stored only when all pass.
     */
    void setCurrencyGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            if (value.length == 0) {
                this.currencyGroupSizes = new int[0];
            } else {
                int end = value.length - 1;
                for (int i = 0; i < end; ++i) {
                    if (value[i] < 1 || value[i] > 9) {
                        throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
                    }
                }
                if (value[end] < 0 || value[end] > 9) {
                    throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
                }
                this.currencyGroupSizes = (int[]) value.clone();
            }
        }
    }

    public int getNumberNegativePattern() {
        return this.numberNegativePattern;
    }

    /**
     * Accepts 0..4 inclusive; 5 throws ArgumentOutOfRangeException before the read-only flag is
     * looked at.
     */
    public void setNumberNegativePattern(int value) {
        if (value >= 0 && value <= 4) {
            if (this.readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            this.numberNegativePattern = value;
        } else {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getPercentDecimalDigits() {
        return this.percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
        if (value >= 0 && value <= 99) {
            if (this.readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            this.percentDecimalDigits = value;
        } else {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getPercentDecimalSeparator() {
        return this.percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.percentDecimalSeparator = value;
        }
    }

    public String getPercentGroupSeparator() {
        return this.percentGroupSeparator;
    }

    public void setPercentGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.percentGroupSeparator = value;
        }
    }

    /**
     * Copy of the percent list; throws NullPointerException when the field is null.
     */
    public int[] getPercentGroupSizes() {
        return (int[]) (this.getPercentGroupSizesInternal().clone());
    }

    public void setPercentGroupSizes(int[] value) {
        this.setPercentGroupSizesInternal(value);
    }

    /**
     * Returns the stored array itself; equals compares it through here.
     */
    int[] getPercentGroupSizesInternal() {
        return this.percentGroupSizes;
    }

    /**
     * Same validation as the number and currency lists; an empty array becomes a fresh empty array
     * and a rejected one leaves the old list.
     */
    void setPercentGroupSizesInternal(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            if (value.length == 0) {
                this.percentGroupSizes = new int[0];
            } else {
                int end = value.length - 1;
                for (int i = 0; i < end; ++i) {
                    if (value[i] < 1 || value[i] > 9) {
                        throw new ArgumentOutOfRangeException("One of the elements in the array specified is not between 1 and 9");
                    }
                }
                if (value[end] < 0 || value[end] > 9) {
                    throw new ArgumentOutOfRangeException("Last element in the array specified is not between 0 and 9");
                }
                this.percentGroupSizes = (int[]) value.clone();
            }
        }
    }

    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }

    /**
     * Accepts 0, 1 or 2; 3 throws before the read-only flag is looked at.
     */
    public void setPercentPositivePattern(int value) {
        if (value >= 0 && value <= 2) {
            if (this.readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            this.percentPositivePattern = value;
        } else {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    /**
     * Accepts 0, 1 or 2, the same range as setPercentPositivePattern.
     */
    public void setPercentNegativePattern(int value) {
        if (value >= 0 && value <= 2) {
            if (this.readOnly) {
                throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
            }
            this.percentNegativePattern = value;
        } else {
            throw new ArgumentOutOfRangeException("The value specified for the property is less than 0 or greater than 3");
        }
    }

    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    public void setPercentSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.percentSymbol = value;
        }
    }

    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }

    public void setPerMilleSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.perMilleSymbol = value;
        }
    }

    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.positiveInfinitySymbol = value;
        }
    }

    public String getPositiveSign() {
        return this.positiveSign;
    }

    public void setPositiveSign(String value) {
        if (value == null) {
            throw new ArgumentNullException("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException("The current instance is read-only and a set operation was attempted");
        } else {
            this.positiveSign = value;
        }
    }

    /**
     * Returns this instance only when the descriptor's underlying class equals PaintFactory.class
     * exactly, and null for every other type, so callers must check the result for null. A null
     * descriptor throws NullPointerException.
     */
    @Override
    public Object getFormat(TypeDescriptor formatType) {
        return formatType.getUnderlyingClass().equals(PaintFactory.class) ? this : null;
    }

    /**
     * Returns a writable copy whatever the source's flag; the assignment repeats what
     * cloneInternal's constructor call already set. Arrays are copied, so later changes on either
     * side do not reach the other.
     */
    @Override
    public Object deepClone() {
        PaintFactory clone = (PaintFactory) cloneInternal();
        clone.readOnly = false;
        return clone;
    }

    /**
     * Copies through deepClone and only then sets readOnly on the copy, so the argument keeps its
     * own flag and values. A null argument throws NullPointerException.
     */
    public static PaintFactory createReadOnlyCopy(PaintFactory paintFactory) {
        PaintFactory clone = (PaintFactory) paintFactory.deepClone();
        clone.readOnly = true;
        return clone;
    }

    /**
     * Resolves a provider in order: a CultureInfo gives its getPaintFactory result, a PaintFactory
     * is returned as the same object without copying, and null or any other type falls back to
     * getInvariantInfo. Example: passing a writable PaintFactory returns that writable instance,
     * so changes made through the result affect the caller's object.
     */
    public static PaintFactory getInstance(ConversionOptions formatProvider) {
        if (formatProvider != null) {
            if (formatProvider instanceof CultureInfo) {
                return ((CultureInfo) formatProvider).getPaintFactory();
            }
            if (formatProvider instanceof PaintFactory) {
                return (PaintFactory) formatProvider;
            }
        }
        return getInvariantInfo();
    }

    /**
     * Runs the constructor with this lcid, which repeats the CultureTable lookup, then overwrites
     * every value field with this instance's values, so settings changed through setters survive
     * the copy. The four arrays are cloned and null arrays stay null; readOnly stays false from
     * the constructor call.
     */
    protected Object cloneInternal() {
        PaintFactory factory = new PaintFactory(getLcid(), false);
        factory.numberDecimalDigits = this.numberDecimalDigits;
        factory.numberDecimalSeparator = this.numberDecimalSeparator;
        factory.numberGroupSeparator = this.numberGroupSeparator;
        factory.numberGroupSizes = this.numberGroupSizes == null ? null : (int[])this.numberGroupSizes.clone();
        factory.currencyNegativePattern  = this.currencyNegativePattern;
        factory.currencyPositivePattern  = this.currencyPositivePattern;
        factory.currencySymbol = this.currencySymbol;
        factory.nanSymbol = this.nanSymbol;
        factory.negativeInfinitySymbol = this.negativeInfinitySymbol;
        factory.negativeSign = this.negativeSign;
        factory.currencyDecimalDigits = this.currencyDecimalDigits;
        factory.currencyDecimalSeparator = this.currencyDecimalSeparator;
        factory.currencyGroupSeparator = this.currencyGroupSeparator;
        factory.currencyGroupSizes = this.currencyGroupSizes == null ? null : (int[])this.currencyGroupSizes.clone();
        factory.numberNegativePattern = this.numberNegativePattern;
        factory.percentDecimalDigits  = this.percentDecimalDigits ;
        factory.percentDecimalSeparator = this.percentDecimalSeparator;
        factory.percentGroupSeparator  = this.percentGroupSeparator;
        factory.percentGroupSizes  = this.percentGroupSizes == null ? null : (int[])this.percentGroupSizes.clone();
        factory.percentPositivePattern  = this.percentPositivePattern;
        factory.percentNegativePattern  = this.percentNegativePattern;
        factory.percentSymbol  = this.percentSymbol;
        factory.perMilleSymbol = this.perMilleSymbol;
        factory.positiveInfinitySymbol  = this.positiveInfinitySymbol;
        factory.positiveSign = this.positiveSign;
        factory.nativeDigits  = this.nativeDigits == null ? null : (String[])this.nativeDigits.clone();
        factory.digitSubstitution = this.digitSubstitution;
        return factory;
    }

    /**
     * Two instances differing only in readOnly compare equal, for example a source and the result
     * of createReadOnlyCopy on it.
     */
    @Override
    public boolean equals(Object other) {
        // readOnly is not compared here. Array values are read directly and compared by content,
        // so null arrays compare too, and null strings compare through StringUtils.equals.
        if (other != null && other instanceof PaintFactory) {
            PaintFactory info = (PaintFactory)other;
            // lcid is compared first and the && chain stops at the first differing field.
            return info.getLcid() == this.getLcid()
                    && info.getNumberDecimalDigits() == this.getNumberDecimalDigits()
                    && StringUtils.equals(info.getNumberDecimalSeparator(), this.getNumberDecimalSeparator())
                    && StringUtils.equals(info.getNumberGroupSeparator(), this.getNumberGroupSeparator())
                    && Arrays.equals(info.getNumberGroupSizesInternal(), this.getNumberGroupSizesInternal())
                    && info.getCurrencyNegativePattern() == this.getCurrencyNegativePattern()
                    && info.getCurrencyPositivePattern() == this.getCurrencyPositivePattern()
                    && StringUtils.equals(info.getCurrencySymbol(), this.getCurrencySymbol())
                    && StringUtils.equals(info.getNaNSymbol(), this.getNaNSymbol())
                    && StringUtils.equals(info.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol())
                    && StringUtils.equals(info.getNegativeSign(), this.getNegativeSign())
                    && info.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits()
                    && StringUtils.equals(info.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator())
                    && StringUtils.equals(info.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator())
                    && Arrays.equals(info.getCurrencyGroupSizesInternal(), this.getCurrencyGroupSizesInternal())
                    && info.getNumberNegativePattern() == this.getNumberNegativePattern()
                    && info.getPercentDecimalDigits() == this.getPercentDecimalDigits()
                    && StringUtils.equals(info.getPercentDecimalSeparator(), this.getPercentDecimalSeparator())
                    && StringUtils.equals(info.getPercentGroupSeparator(), this.getPercentGroupSeparator())
                    && Arrays.equals(info.getPercentGroupSizesInternal(), this.getPercentGroupSizesInternal())
                    && info.getPercentPositivePattern() == this.getPercentPositivePattern()
                    && info.getPercentNegativePattern() == this.getPercentNegativePattern()
                    && StringUtils.equals(info.getPercentSymbol(), this.getPercentSymbol())
                    && StringUtils.equals(info.getPerMilleSymbol(), this.getPerMilleSymbol())
                    && StringUtils.equals(info.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol())
                    && StringUtils.equals(info.getPositiveSign(), this.getPositiveSign())
                    && Arrays.deepEquals(info.nativeDigits, this.nativeDigits)
                    && info.getDigitSubstitution() == this.getDigitSubstitution();
        } else {
            return false;
        }
    }

    /**
     * lcid is added after the last multiplication, so two instances differing only by lcid 5
     * versus 6 have hashes differing by exactly 1; numberDecimalDigits, the innermost term, is
     * multiplied by 31 twenty-seven times, and int overflow wraps. Setters change the hash, so a
     * writable instance must not be changed while it is a key in a hash-based collection.
     */
    @Override
    public int hashCode() {
        // This is a 31-multiplier chain over the fields in declaration order, except readOnly,
        // with lcid added last. A null string or array contributes 0.
        return 31 *
                (31 * (31 *
                        (31 * (31 *
                                (31 * (31 *
                                        (31 * (31 *
                                                (31 * (31 *
                                                        (31 * (31 *
                                                                (31 * (31 *
                                                                        (31 * (31 *
                                                                                (31 * (31 *
                                                                                        (31 * (31 *
                                                                                                (31 * (31 *
                                                                                                        (31 * (31 *
                                                                                                                (31 * (31 *
                                                                                                                        (
                                                                                                                                this.numberDecimalDigits) +
                                                                                                                                (this.numberDecimalSeparator != null ? this.numberDecimalSeparator.hashCode() : 0)) +
                                                                                                                        (this.numberGroupSeparator != null ? this.numberGroupSeparator.hashCode() : 0)) +
                                                                                                                (this.numberGroupSizes != null ? Arrays.hashCode(this.numberGroupSizes) : 0)) +
                                                                                                        this.currencyNegativePattern) +
                                                                                                        this.currencyPositivePattern) +
                                                                                                        (this.currencySymbol != null ? this.currencySymbol.hashCode() : 0)) +
                                                                                                (this.nanSymbol != null ? this.nanSymbol.hashCode() : 0)) +
                                                                                                (this.negativeInfinitySymbol != null ? this.negativeInfinitySymbol.hashCode() : 0)) +
                                                                                                (this.negativeSign != null ? this.negativeSign.hashCode() : 0)) +
                                                                                                this.currencyDecimalDigits) +
                                                                                                (this.currencyDecimalSeparator != null ? this.currencyDecimalSeparator.hashCode() : 0)) +
                                                                                        (this.currencyGroupSeparator != null ? this.currencyGroupSeparator.hashCode() : 0)) +
                                                                                        (this.currencyGroupSizes != null ? Arrays.hashCode(this.currencyGroupSizes) : 0)) +
                                                                                this.numberNegativePattern) +
                                                                                this.percentDecimalDigits) +
                                                                                (this.percentDecimalSeparator != null ? this.percentDecimalSeparator.hashCode() : 0)) +
                                                                        (this.percentGroupSeparator != null ? this.percentGroupSeparator.hashCode() : 0)) +
                                                                        (this.percentGroupSizes != null ? Arrays.hashCode(this.percentGroupSizes) : 0)) +
                                                                this.percentPositivePattern) +
                                                                this.percentNegativePattern) +
                                                                (this.percentSymbol != null ? this.percentSymbol.hashCode() : 0)) +
                                                        (this.perMilleSymbol != null ? this.perMilleSymbol.hashCode() : 0)) +
                                                        (this.positiveInfinitySymbol != null ? this.positiveInfinitySymbol.hashCode() : 0)) +
                                                        (this.positiveSign != null ? this.positiveSign.hashCode() : 0)) +
                                                (this.nativeDigits != null ? Arrays.hashCode(this.nativeDigits) : 0)) +
                                        this.digitSubstitution) +
                                this.lcid;
    }
}
