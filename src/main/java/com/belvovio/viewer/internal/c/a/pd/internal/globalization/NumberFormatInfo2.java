/*
 * Holds the number, currency and percent formatting settings for one culture id: decimal digit
 * counts, decimal and group separators, group sizes, pattern codes, signs, special-value symbols
 * and the ten native digit strings. The main constructor fills the fields either from fixed
 * built-in values or from the record CultureTable returns for the id, and refuses a neutral
 * culture. Most setters check their argument first and the readOnly flag second, so a read-only
 * instance is changed by copying it. deepClone and getReadOnly both go through cloneInstance,
 * which rebuilds from the culture id and then copies every field. getInstance turns a
 * FormatProvider into an instance, falling back to the current culture's settings.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.globalization;

import com.belvovio.viewer.internal.c.a.pd.internal.cultures.CultureData;
import com.belvovio.viewer.internal.c.a.pd.internal.cultures.CultureTable;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.RuntimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DeepCloneable;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.FormatProvider;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MarkerAttribute;

import java.util.Arrays;

/**
 * Acts as its own FormatProvider through getFormat and as a DeepCloneable through deepClone.
 * equals and hashCode cover the culture id and every formatting field but ignore readOnly, so a
 * read-only copy equals its writable source.
 */
@MarkerAttribute
public final class NumberFormatInfo2 implements DeepCloneable, FormatProvider, Cloneable {
    /**
     * When true, each setter that checks it throws InvalidOperationException2. The flag is set
     * from the constructor argument, set by getCurrentInfo and getReadOnly, and cleared by
     * deepClone.
     */
    private boolean readOnly;
    private int numberDecimalDigits;
    private String numberDecimalSeparator;
    private String numberGroupSeparator;
    /**
     * Set through setNumberGroupSizesChecked, which stores a private copy; the built-in default is
     * the single size 3. When filled from CultureTable it is the record's own array object, not a
     * copy.
     */
    private int[] numberGroupSizes;
    /**
     * Backs getCurrencyNegativePattern and setCurrencyNegativePattern, which keep it in 0 to 15;
     * the constructor fills it from the culture's currencyNegativePattern.
     */
    private int currencyColorPattern;
    private int currencyPositivePattern;
    private String currencySymbol;
    private String nanSymbol;
    private String negativeInfinitySymbol;
    private String negativeSign;
    private int currencyDecimalDigits;
    private String currencyDecimalSeparator;
    private String currencyGroupSeparator;
    private int[] currencyGroupSizes;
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
     * Ten strings indexed by digit value. It stays null until the constructor assigns it, and
     * stays null when CultureTable has no record for the id.
     */
    private String[] nativeDigits = null;
    /**
     * Starts at 1 on every construction path, because no constructor branch assigns it; only
     * setDigitSubstitution changes it, and cloneInstance carries it over.
     */
    private int digitSubstitution = 1;
    /**
     * Fixed at construction and has no setter; cloneInstance passes it back into the constructor
     * to rebuild the copy.
     */
    private int cultureID;

    /**
     * Chooses between the built-in values and a CultureTable record by culture id. If CultureTable
     * has no record for some other id, the fields keep their Java defaults: null strings and
     * arrays, zero counts and patterns, digitSubstitution 1; only cultureID and readOnly are set.
     */
    NumberFormatInfo2(int cultureID, boolean readOnly) {
        this.cultureID = cultureID;
        this.readOnly = readOnly;
        // Culture ids 127 and 4096 get the invariant defaults
        if (this.cultureID == 127 || this.cultureID == 4096) {
            this.numberDecimalDigits = 2;
            this.numberDecimalSeparator = ".";
            this.numberGroupSeparator = ",";
            this.numberGroupSizes = new int[]{3};
            this.currencyColorPattern = 0;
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
            // Built as ten one-character strings so that index d holds the text for digit d; for
            // example nd[7] is "7".
            String[] nd = new String[10];
            nd[0] = "0";
            nd[1] = "1";
            nd[2] = "2";
            nd[3] = "3";
            nd[4] = "4";
            nd[5] = "5";
            nd[6] = "6";
            nd[7] = "7";
            nd[8] = "8";
            nd[9] = "9";
            this.nativeDigits = nd;
        } else {
            // Any id other than the two handled above is looked up in CultureTable, and the result
            // may be null.
            CultureData cultureData = CultureTable.getCultureData(cultureID);
            if (cultureData != null) {
                // A neutral culture is rejected before any field is copied; because the
                // constructor throws, the caller never receives an instance.
                if (cultureData.neutral) {
                    throw new InvalidOperationException2(StringHelper.format("Culture '{0}' is a neutral culture. It cannot be used in formatting and parsing and therefore cannot be set as the thread's current ", new Object[]{cultureData.name}));
                } else {
                    // Each field is copied one for one from the record's numberFormat. The three
                    // group-size arrays are taken as the record's own array objects, which is one
                    // reason the public getters return clones.
                    this.numberDecimalDigits = cultureData.numberFormat.numberDecimalDigits;
                    this.numberDecimalSeparator = cultureData.numberFormat.numberDecimalSeparator;
                    this.numberGroupSeparator = cultureData.numberFormat.numberGroupSeparator;
                    this.numberGroupSizes = cultureData.numberFormat.numberGroupSizes;
                    this.currencyColorPattern = cultureData.numberFormat.currencyNegativePattern;
                    this.currencyPositivePattern = cultureData.numberFormat.currencyPositivePattern;
                    this.currencySymbol = cultureData.numberFormat.currencySymbol;
                    this.nanSymbol = cultureData.numberFormat.nanSymbol;
                    this.negativeInfinitySymbol = cultureData.numberFormat.negativeInfinitySymbol;
                    this.negativeSign = cultureData.numberFormat.negativeSign;
                    this.currencyDecimalDigits = cultureData.numberFormat.currencyDecimalDigits;
                    this.currencyDecimalSeparator = cultureData.numberFormat.currencyDecimalSeparator;
                    this.currencyGroupSeparator = cultureData.numberFormat.currencyGroupSeparator;
                    this.currencyGroupSizes = cultureData.numberFormat.currencyGroupSizes;
                    this.numberNegativePattern = cultureData.numberFormat.numberNegativePattern;
                    this.percentDecimalDigits = cultureData.numberFormat.percentDecimalDigits;
                    this.percentDecimalSeparator = cultureData.numberFormat.percentDecimalSeparator;
                    this.percentGroupSeparator = cultureData.numberFormat.percentGroupSeparator;
                    this.percentGroupSizes = cultureData.numberFormat.percentGroupSizes;
                    this.percentPositivePattern = cultureData.numberFormat.percentPositivePattern;
                    this.percentNegativePattern = cultureData.numberFormat.percentNegativePattern;
                    this.percentSymbol = cultureData.numberFormat.percentSymbol;
                    this.perMilleSymbol = cultureData.numberFormat.perMilleSymbol;
                    this.positiveInfinitySymbol = cultureData.numberFormat.positiveInfinitySymbol;
                    this.positiveSign = cultureData.numberFormat.positiveSign;
                    // nativeDigits also comes straight from the record, so the length and
                    // non-empty checks of setNativeDigits do not run on this path.
                    this.nativeDigits = cultureData.numberFormat.nativeDigits;
                }
            }
        }
    }

    /**
     * Chains to id 127, so the result carries the built-in defaults above.
     */
    NumberFormatInfo2(boolean readOnly) {
        this(127, readOnly);
    }

    /**
     * Public way to get a writable instance with the built-in defaults; gives the same settings as
     * getInvariantInfo.
     */
    public NumberFormatInfo2() {
        this(false);
    }

    /**
     * Uses only the culture's id and always builds a writable instance; a null cultureInfo fails
     * on getCultureID before any field is set.
     */
    NumberFormatInfo2(CultureInfo2 cultureInfo) {
        this(cultureInfo.getCultureID(), false);
    }

    public int getCultureID() {
        return this.cultureID;
    }

    public int getNumberDecimalDigits() {
        return this.numberDecimalDigits;
    }

    public void setNumberDecimalDigits(int value) {
        // Checks the range before the readOnly flag, so an out-of-range value on a read-only
        // instance raises ArgumentOutOfRangeException2, not InvalidOperationException2. The other
        // range-checked setters below use the same order.
        if (value >= 0 && value <= 99) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            } else {
                this.numberDecimalDigits = value;
            }
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    public void setNumberDecimalSeparator(String value) {
        // String setters check null before readOnly, so a null on a read-only instance raises
        // ArgumentNullException2; an empty string is accepted.
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.numberDecimalSeparator = value;
        }
    }

    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
    }

    public void setNumberGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.numberGroupSeparator = value;
        }
    }

    public int[] getNumberGroupSizes() {
        // Returns a copy, so editing the result leaves this instance unchanged; changes must go
        // through setNumberGroupSizes and its checks.
        return this.getNumberGroupSizesRef().clone();
    }

    public void setNumberGroupSizes(int[] value) {
        this.setNumberGroupSizesChecked(value);
    }

    /**
     * Package-private access to the stored array with no copy; equals uses it. Callers get the
     * live array and must not modify it.
     */
    int[] getNumberGroupSizesRef() {
        return this.numberGroupSizes;
    }

    /**
     * Checks the array and stores a copy, so later edits to value do not reach this instance.
     * Examples: {3, 2} passes; {3, 0} passes because only the last size may be 0; {0, 3} fails at
     * index 0; {10} fails the last-element check.
     */
    void setNumberGroupSizesChecked(int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            // An empty array is accepted and replaced by a fresh empty array rather than the
            // caller's own.
            if (0 == value.length) {
                this.numberGroupSizes = new int[0];
            } else {
                // Stops before the last index, which gets the wider 0 to 9 rule below; for a
                // one-element array the loop does not run at all.
                for (int ctr = 0; ctr < value.length - 1; ++ctr) {
                    if (value[ctr] >= 1 && value[ctr] <= 9) {
                        continue;
                    }
                    throw new ArgumentOutOfRangeException2("One of the elements in the array specified is not between 1 and 9");
                }

                // Only the last size may be 0. value.length is at least 1 here, so this index is
                // in range.
                if (value[value.length - 1] >= 0 && value[value.length - 1] <= 9) {
                    this.numberGroupSizes = value.clone();
                } else {
                    throw new ArgumentOutOfRangeException2("Last element in the array specified is not between 0 and 9");
                }
            }
        }
    }

    public int getCurrencyNegativePattern() {
        // The currency negative pattern lives in currencyColorPattern; this getter and its setter
        // are the only public access to it.
        return this.currencyColorPattern;
    }

    public void setCurrencyNegativePattern(int value) {
        if (value >= 0 && value <= 15) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            } else {
                this.currencyColorPattern = value;
            }
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getCurrencyPositivePattern() {
        return this.currencyPositivePattern;
    }

    public void setCurrencyPositivePattern(int value) {
        // Accepts 0 to 3, a narrower range than the 0 to 15 of the negative pattern.
        if (value >= 0 && value <= 3) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            } else {
                this.currencyPositivePattern = value;
            }
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 3");
        }
    }

    public String getCurrencySymbol() {
        return this.currencySymbol;
    }

    public void setCurrencySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.currencySymbol = value;
        }
    }

    /**
     * Takes the number format object that the current CultureInfo2 returns and sets readOnly on
     * that object itself, not on a copy, before returning it.
     */
    public static NumberFormatInfo2 getCurrentInfo() {
        NumberFormatInfo2 nfi = CultureInfo2.getCurrentCulture().getNumberFormat();
        nfi.readOnly = true;
        return nfi;
    }

    public static NumberFormatInfo2 getInvariantInfo() {
        // Builds a new writable instance with the built-in defaults on each call, so one caller's
        // changes do not reach another's.
        return new NumberFormatInfo2(false);
    }

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public String getNaNSymbol() {
        return this.nanSymbol;
    }

    public void setNaNSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.nanSymbol = value;
        }
    }

    public String[] getNativeDigits() {
        // Returns a copy, so entries in the stored array cannot be replaced through the result.
        return this.nativeDigits.clone();
    }

    /**
     * Requires exactly ten entries, each neither null nor empty, since StringHelper.isNullOrEmpty
     * catches both. Every entry is checked before anything is stored, so a failure leaves the old
     * digits in place.
     */
    public void setNativeDigits(String[] value) {
        if (value == null) {
            throw new ArgumentNullException2("value");
        } else if (value.length != 10) {
            throw new ArgumentException3("Argument array length must be 10");
        } else {
            String[] digits = value;

            for (String digit : digits) {
                if (StringHelper.isNullOrEmpty(digit)) {
                    throw new ArgumentException3("Argument array contains one or more null strings");
                }
            }

            // Stores a copy of the array; the strings themselves are shared.
            this.nativeDigits = value.clone();
        }
    }

    public int getDigitSubstitution() {
        return this.digitSubstitution;
    }

    /**
     * Stores the value as given; it takes part in equals, hashCode and cloneInstance.
     */
    public void setDigitSubstitution(int value) {
        this.digitSubstitution = value;
    }

    public String getNegativeInfinitySymbol() {
        return this.negativeInfinitySymbol;
    }

    public void setNegativeInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.negativeInfinitySymbol = value;
        }
    }

    public String getNegativeSign() {
        return this.negativeSign;
    }

    public void setNegativeSign(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.negativeSign = value;
        }
    }

    public int getCurrencyDecimalDigits() {
        return this.currencyDecimalDigits;
    }

    /**
     * Same 0 to 99 range and the same check order as setNumberDecimalDigits.
     */
    public void setCurrencyDecimalDigits(int value) {
        if (value >= 0 && value <= 99) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            } else {
                this.currencyDecimalDigits = value;
            }
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 99");
        }
    }

    public String getCurrencyDecimalSeparator() {
        return this.currencyDecimalSeparator;
    }

    public void setCurrencyDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.currencyDecimalSeparator = value;
        }
    }

    public String getCurrencyGroupSeparator() {
        return this.currencyGroupSeparator;
    }

    public void setCurrencyGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.currencyGroupSeparator = value;
        }
    }

    /**
     * Copy of currencyGroupSizes, returned for the same reason as in getNumberGroupSizes.
     */
    public int[] getCurrencyGroupSizes() {
        return this.getCurrencyGroupSizesRef().clone();
    }

    public void setCurrencyGroupSizes(int[] value) {
        this.setCurrencyGroupSizesChecked(value);
    }

    /**
     * Package-private, uncopied view used by equals, like getNumberGroupSizesRef.
     */
    int[] getCurrencyGroupSizesRef() {
        return this.currencyGroupSizes;
    }

    /**
     * Applies the same rules as setNumberGroupSizesChecked to currencyGroupSizes: a fresh empty
     * array for length 0, sizes 1 to 9 before the last index, 0 to 9 at the last, and a stored
     * copy.
     */
    void setCurrencyGroupSizesChecked(int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            if (0 == value.length) {
                this.currencyGroupSizes = new int[0];
            } else {
                for (int ctr = 0; ctr < value.length - 1; ++ctr) {
                    if (value[ctr] >= 1 && value[ctr] <= 9) {
                        continue;
                    }
                    throw new ArgumentOutOfRangeException2("One of the elements in the array specified is not between 1 and 9");
                }

                if (value[value.length - 1] >= 0 && value[value.length - 1] <= 9) {
                    this.currencyGroupSizes = value.clone();
                } else {
                    throw new ArgumentOutOfRangeException2("Last element in the array specified is not between 0 and 9");
                }
            }
        }
    }

    public int getNumberNegativePattern() {
        return this.numberNegativePattern;
    }

    public void setNumberNegativePattern(int value) {
        // Accepts 0 to 4; for example 4 is stored and 5 throws ArgumentOutOfRangeException2.
        if (value >= 0 && value <= 4) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            } else {
                this.numberNegativePattern = value;
            }
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getPercentDecimalDigits() {
        return this.percentDecimalDigits;
    }

    public void setPercentDecimalDigits(int value) {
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
        return this.percentDecimalSeparator;
    }

    public void setPercentDecimalSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.percentDecimalSeparator = value;
        }
    }

    public String getPercentGroupSeparator() {
        return this.percentGroupSeparator;
    }

    public void setPercentGroupSeparator(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.percentGroupSeparator = value;
        }
    }

    /**
     * Copy of percentGroupSizes, so callers cannot bypass setPercentGroupSizesChecked.
     */
    public int[] getPercentGroupSizes() {
        return this.getPercentGroupSizesRef().clone();
    }

    public void setPercentGroupSizes(int[] value) {
        this.setPercentGroupSizesChecked(value);
    }

    int[] getPercentGroupSizesRef() {
        return this.percentGroupSizes;
    }

    /**
     * Same validation as setNumberGroupSizesChecked.
     */
    void setPercentGroupSizesChecked(int[] value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {

            if (0 == value.length) {
                this.percentGroupSizes = new int[0];
            } else {
                for (int ctr = 0; ctr < value.length - 1; ++ctr) {
                    if (value[ctr] >= 1 && value[ctr] <= 9) {
                        continue;
                    }
                    throw new ArgumentOutOfRangeException2("One of the elements in the array specified is not between 1 and 9");
                }

                if (value[value.length - 1] >= 0 && value[value.length - 1] <= 9) {
                    // Stores a copy, as the number and currency group-size setters do.
                    this.percentGroupSizes = value.clone();
                } else {
                    throw new ArgumentOutOfRangeException2("Last element in the array specified is not between 0 and 9");
                }
            }

        }
    }

    public int getPercentPositivePattern() {
        return this.percentPositivePattern;
    }

    public void setPercentPositivePattern(int value) {
        // Accepts only 0, 1 or 2; any other value throws before readOnly is looked at.
        if (value >= 0 && value <= 2) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            } else {
                this.percentPositivePattern = value;
            }
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 15");
        }
    }

    public int getPercentNegativePattern() {
        return this.percentNegativePattern;
    }

    public void setPercentNegativePattern(int value) {
        // Also limited to 0, 1 or 2, the same range as the positive percent pattern.
        if (value >= 0 && value <= 2) {
            if (this.readOnly) {
                throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
            } else {
                this.percentNegativePattern = value;
            }
        } else {
            throw new ArgumentOutOfRangeException2("The value specified for the property is less than 0 or greater than 3");
        }
    }

    public String getPercentSymbol() {
        return this.percentSymbol;
    }

    public void setPercentSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.percentSymbol = value;
        }
    }

    public String getPerMilleSymbol() {
        return this.perMilleSymbol;
    }

    public void setPerMilleSymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.perMilleSymbol = value;
        }
    }

    public String getPositiveInfinitySymbol() {
        return this.positiveInfinitySymbol;
    }

    public void setPositiveInfinitySymbol(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.positiveInfinitySymbol = value;
        }
    }

    public String getPositiveSign() {
        return this.positiveSign;
    }

    public void setPositiveSign(String value) {
        if (value == null) {
            throw new ArgumentNullException2("The value specified for the property is a null reference");
        } else if (this.readOnly) {
            throw new InvalidOperationException2("The current instance is read-only and a set operation was attempted");
        } else {
            this.positiveSign = value;
        }
    }

    @Override
    public Object getFormat(RuntimeType formatType) {
        // Returns this instance when formatType, by RuntimeType.isInstanceOf, matches the
        // NumberFormatInfo2 type, and null for any other requested type, so a caller asking for
        // another kind of formatter gets nothing from here.
        return formatType.isInstanceOf(TypeHelper.typeOf(NumberFormatInfo2.class)) ? this : null;
    }

    @Override
    public Object deepClone() {
        // Copies through cloneInstance, then clears readOnly so the copy is writable even when
        // this instance is read-only; this instance's own flag is untouched.
        NumberFormatInfo2 output = (NumberFormatInfo2) this.cloneInstance();
        output.readOnly = false;
        return output;
    }

    public static NumberFormatInfo2 getReadOnly(NumberFormatInfo2 nfi) {
        // Makes a read-only copy and leaves nfi itself as it was; a null nfi fails on the
        // deepClone call.
        NumberFormatInfo2 output = (NumberFormatInfo2) nfi.deepClone();
        output.readOnly = true;
        return output;
    }

    public static NumberFormatInfo2 getInstance(FormatProvider service) {
        // A null provider skips both type checks and falls through to getCurrentInfo.
        if (service != null) {
            if (service instanceof CultureInfo2) {
                // A CultureInfo2 hands back its own number format, and this path sets no read-only
                // flag.
                return ((CultureInfo2) service).getNumberFormat();
            }

            // A NumberFormatInfo2 is returned itself, not a copy, so its readOnly state is
            // whatever the caller gave it.
            if (service instanceof NumberFormatInfo2) {
                return (NumberFormatInfo2) service;
            }
        }

        // Any other provider type also ends here and gets the current culture's settings, marked
        // read-only.
        return getCurrentInfo();
    }

    /**
     * Constructs from the culture id first, which reloads the culture data and repeats the
     * neutral-culture check, and then overwrites the fields with this instance's values. Arrays
     * are cloned so the copy and the source never share them. Strings are immutable, so they are
     * shared safely.
     */
    protected Object cloneInstance() {
        // Passing false makes the copy writable; deepClone and getReadOnly then set the flag they
        // need. The constructor sets cultureID, so it is not copied below.
        NumberFormatInfo2 instance = new NumberFormatInfo2(this.getCultureID(), false);
        instance.numberDecimalDigits = this.numberDecimalDigits;
        instance.numberDecimalSeparator = this.numberDecimalSeparator;
        instance.numberGroupSeparator = this.numberGroupSeparator;
        // The null guard matters for a source built from an id with no CultureTable record, where
        // the arrays stayed null.
        instance.numberGroupSizes = this.numberGroupSizes != null ? this.numberGroupSizes.clone() : null;
        instance.currencyColorPattern = this.currencyColorPattern;
        instance.currencyPositivePattern = this.currencyPositivePattern;
        instance.currencySymbol = this.currencySymbol;
        instance.nanSymbol = this.nanSymbol;
        instance.negativeInfinitySymbol = this.negativeInfinitySymbol;
        instance.negativeSign = this.negativeSign;
        instance.currencyDecimalDigits = this.currencyDecimalDigits;
        instance.currencyDecimalSeparator = this.currencyDecimalSeparator;
        instance.currencyGroupSeparator = this.currencyGroupSeparator;
        instance.currencyGroupSizes = this.currencyGroupSizes != null ? this.currencyGroupSizes.clone() : null;
        instance.numberNegativePattern = this.numberNegativePattern;
        instance.percentDecimalDigits = this.percentDecimalDigits;
        instance.percentDecimalSeparator = this.percentDecimalSeparator;
        instance.percentGroupSeparator = this.percentGroupSeparator;
        instance.percentGroupSizes = this.percentGroupSizes != null ? this.percentGroupSizes.clone() : null;
        instance.percentPositivePattern = this.percentPositivePattern;
        instance.percentNegativePattern = this.percentNegativePattern;
        instance.percentSymbol = this.percentSymbol;
        instance.perMilleSymbol = this.perMilleSymbol;
        instance.positiveInfinitySymbol = this.positiveInfinitySymbol;
        instance.positiveSign = this.positiveSign;
        instance.nativeDigits = this.nativeDigits != null ? this.nativeDigits.clone() : null;
        // Copied here because the constructor always resets it to 1.
        instance.digitSubstitution = this.digitSubstitution;
        return instance;
    }

    /**
     * Compares field by field through the public getters, except that the four arrays are read
     * directly, so null arrays compare without a copy. Native digits are compared with
     * Arrays.deepEquals, and readOnly plays no part.
     */
    @Override
    public boolean equals(Object obj) {
        // Null or any other type compares unequal.
        if (obj != null && obj instanceof NumberFormatInfo2) {
            NumberFormatInfo2 objToCompare = (NumberFormatInfo2) obj;
            // The culture id is compared first, so instances for different cultures differ even
            // when every formatting field matches.
            return objToCompare.getCultureID() == this.getCultureID()
                    && objToCompare.getNumberDecimalDigits() == this.getNumberDecimalDigits()
                    && StringHelper.equals(objToCompare.getNumberDecimalSeparator(), this.getNumberDecimalSeparator())
                    && StringHelper.equals(objToCompare.getNumberGroupSeparator(), this.getNumberGroupSeparator())
                    && Arrays.equals(objToCompare.getNumberGroupSizesRef(), this.getNumberGroupSizesRef())
                    && objToCompare.getCurrencyNegativePattern() == this.getCurrencyNegativePattern()
                    && objToCompare.getCurrencyPositivePattern() == this.getCurrencyPositivePattern()
                    && StringHelper.equals(objToCompare.getCurrencySymbol(), this.getCurrencySymbol())
                    && StringHelper.equals(objToCompare.getNaNSymbol(), this.getNaNSymbol())
                    && StringHelper.equals(objToCompare.getNegativeInfinitySymbol(), this.getNegativeInfinitySymbol())
                    && StringHelper.equals(objToCompare.getNegativeSign(), this.getNegativeSign())
                    && objToCompare.getCurrencyDecimalDigits() == this.getCurrencyDecimalDigits()
                    && StringHelper.equals(objToCompare.getCurrencyDecimalSeparator(), this.getCurrencyDecimalSeparator())
                    && StringHelper.equals(objToCompare.getCurrencyGroupSeparator(), this.getCurrencyGroupSeparator())
                    && Arrays.equals(objToCompare.getCurrencyGroupSizesRef(), this.getCurrencyGroupSizesRef())
                    && objToCompare.getNumberNegativePattern() == this.getNumberNegativePattern()
                    && objToCompare.getPercentDecimalDigits() == this.getPercentDecimalDigits()
                    && StringHelper.equals(objToCompare.getPercentDecimalSeparator(), this.getPercentDecimalSeparator())
                    && StringHelper.equals(objToCompare.getPercentGroupSeparator(), this.getPercentGroupSeparator())
                    && Arrays.equals(objToCompare.getPercentGroupSizesRef(), this.getPercentGroupSizesRef())
                    && objToCompare.getPercentPositivePattern() == this.getPercentPositivePattern()
                    && objToCompare.getPercentNegativePattern() == this.getPercentNegativePattern()
                    && StringHelper.equals(objToCompare.getPercentSymbol(), this.getPercentSymbol())
                    && StringHelper.equals(objToCompare.getPerMilleSymbol(), this.getPerMilleSymbol())
                    && StringHelper.equals(objToCompare.getPositiveInfinitySymbol(), this.getPositiveInfinitySymbol())
                    && StringHelper.equals(objToCompare.getPositiveSign(), this.getPositiveSign())
                    && Arrays.deepEquals(objToCompare.nativeDigits, this.nativeDigits)
                    && objToCompare.getDigitSubstitution() == this.getDigitSubstitution();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Mixes in each field that equals compares, using the multiplier 31 and letting int
        // overflow wrap; readOnly is left out, as in equals. Example for the built-in defaults: 31
        // * 0 + 2 gives 2, then 31 * 2 + ".".hashCode(), which is 46, gives 108.
        int result = 0;
        result = 31 * result + this.numberDecimalDigits;
        result = 31 * result + (this.numberDecimalSeparator != null ? this.numberDecimalSeparator.hashCode() : 0);
        result = 31 * result + (this.numberGroupSeparator != null ? this.numberGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.numberGroupSizes != null ? Arrays.hashCode(this.numberGroupSizes) : 0);
        result = 31 * result + this.currencyColorPattern;
        result = 31 * result + this.currencyPositivePattern;
        result = 31 * result + (this.currencySymbol != null ? this.currencySymbol.hashCode() : 0);
        result = 31 * result + (this.nanSymbol != null ? this.nanSymbol.hashCode() : 0);
        result = 31 * result + (this.negativeInfinitySymbol != null ? this.negativeInfinitySymbol.hashCode() : 0);
        result = 31 * result + (this.negativeSign != null ? this.negativeSign.hashCode() : 0);
        result = 31 * result + this.currencyDecimalDigits;
        result = 31 * result + (this.currencyDecimalSeparator != null ? this.currencyDecimalSeparator.hashCode() : 0);
        result = 31 * result + (this.currencyGroupSeparator != null ? this.currencyGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.currencyGroupSizes != null ? Arrays.hashCode(this.currencyGroupSizes) : 0);
        result = 31 * result + this.numberNegativePattern;
        result = 31 * result + this.percentDecimalDigits;
        result = 31 * result + (this.percentDecimalSeparator != null ? this.percentDecimalSeparator.hashCode() : 0);
        result = 31 * result + (this.percentGroupSeparator != null ? this.percentGroupSeparator.hashCode() : 0);
        result = 31 * result + (this.percentGroupSizes != null ? Arrays.hashCode(this.percentGroupSizes) : 0);
        result = 31 * result + this.percentPositivePattern;
        result = 31 * result + this.percentNegativePattern;
        result = 31 * result + (this.percentSymbol != null ? this.percentSymbol.hashCode() : 0);
        result = 31 * result + (this.perMilleSymbol != null ? this.perMilleSymbol.hashCode() : 0);
        result = 31 * result + (this.positiveInfinitySymbol != null ? this.positiveInfinitySymbol.hashCode() : 0);
        result = 31 * result + (this.positiveSign != null ? this.positiveSign.hashCode() : 0);
        // Arrays.hashCode on the String array hashes each digit string, which agrees with the
        // element-wise Arrays.deepEquals that equals uses on this one-level array.
        result = 31 * result + (this.nativeDigits != null ? Arrays.hashCode(this.nativeDigits) : 0);
        result = 31 * result + this.digitSubstitution;
        // cultureID is mixed in last, so two instances with identical settings but different ids
        // usually get different hashes.
        result = 31 * result + this.cultureID;
        return result;
    }
}
