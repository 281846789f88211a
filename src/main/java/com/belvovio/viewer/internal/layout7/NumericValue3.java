/*
 * A numeric layout result, kind 2, that holds a double and the flags that control how it is shown
 * as text. parse turns user text into a value: it strips the minus sign, currency symbols and the
 * percent sign, checks the grouping, and parses strictly before trying a lenient parse. The
 * combine overloads build a value whose flags are the union of the flags on their numeric inputs.
 * toText and format turn the value back into text, either with its own flags or with a given
 * format and an optional external formatter.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.c.a.w.b.BooleanFlag;
import com.belvovio.viewer.internal.c.a.w.b.Measure;
import com.belvovio.viewer.internal.crypto.internal.FormattedValue;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

class NumericValue3 extends LayoutResult {
    private double value;
    private boolean grouping;
    private boolean signed;
    private int decimalPlaces;
    private boolean percent;
    private boolean fixedDecimals;
    /**
     * Fallback symbols, tried only when the locale's currency symbol does not appear in the text.
     */
    private static String[] CURRENCY_SYMBOLS = new String[]{"$", "€", "¥", "£", "CHF", "C$", "kr", "HK$", "р", "₽"};

    NumericValue3(double d) {
        this.value = d;
        // Decimal places are counted from the invariant text. For example, "12.345" gives 3, and
        // text without a point gives 0.
        String text = IntFormatter.toInvariantString(d);
        int indexOf = text.indexOf('.');
        int length = indexOf != -1 ? text.substring(indexOf + 1).length() : 0;
        this.decimalPlaces = length;
    }

    private NumericValue3(double d, boolean z, boolean z2, int i, boolean z3) {
        this.value = d;
        this.grouping = z;
        this.signed = z2;
        this.decimalPlaces = i;
        this.fixedDecimals = z3;
    }

    /**
     * Passes -1, so the decimal count derived from the value is kept.
     */
    static NumericValue3 combine(LayoutResult ye, double d) {
        LayoutContext3 u = new LayoutContext3();
        u.add(ye);
        return build(u, d, -1);
    }

    static NumericValue3 combine(LayoutResult ye, double d, int i) {
        LayoutContext3 u = new LayoutContext3();
        u.add(ye);
        return build(u, d, i);
    }

    static NumericValue3 combine(LayoutResult ye, LayoutResult ye2, double d, int i) {
        LayoutContext3 u = new LayoutContext3();
        u.add(ye);
        u.add(ye2);
        return build(u, d, i);
    }

    static NumericValue3 combine(LayoutContext3 u, double d, int i) {
        return build(u, d, i);
    }

    private static NumericValue3 build(LayoutContext3 u, double d, int i) {
        NumericValue3 vpVar = new NumericValue3(d);
        // A negative count keeps the decimals that the constructor derived from the value's text.
        if (i >= 0) {
            vpVar.decimalPlaces = i;
        }
        for (LayoutResult a : u) {
            vpVar.mergeFlags(a);
        }
        return vpVar;
    }

    private void mergeFlags(LayoutResult ye) {
        // Only numeric results, kind 2, contribute. Their flags can turn this value's flags on but
        // never off. Decimals and the fixed-decimals flag are not merged.
        if (ye.getKind() == 2) {
            NumericValue3 vpVar = (NumericValue3) ye;
            if (vpVar.grouping) {
                this.grouping = true;
            }
            if (vpVar.signed) {
                this.signed = true;
            }
            if (vpVar.percent) {
                this.percent = true;
            }
        }
    }

    static NumericValue3 parse(String str) {
        // Empty input gives null, not a value.
        if (!StringUtils.isNotEmpty(str)) {
            return null;
        }
        boolean z = false;
        // A leading minus is removed only when more text follows, so a lone "-" is kept and passed
        // on to parsing.
        if (str.length() > 1 && str.charAt(0) == '-') {
            str = str.substring(1, 1 + (str.length() - 1));
            z = true;
        }
        // The group separator is looked for before the currency symbols are stripped.
        boolean z2 = str.indexOf(IntFormatter.getGroupSeparator()) != -1;
        BooleanFlag b = new BooleanFlag(false);
        str = stripCurrency(str, b);
        boolean hasCurrency = b.get();
        boolean z3 = false;
        double d = 1.0d;
        int indexOf2;
        // A percent sign scales the value by 0.01 and adds two decimals. For example, "12.5%"
        // becomes 0.125 with 1 + 2 = 3 decimals.
        if ((indexOf2 = str.indexOf('%')) != -1) {
            z3 = true;
            d = 0.01d;
        }
        boolean trailingSymbol = endsWithSymbol(str);
        str = StringUtils.stripNonNumeric(str);
        // The index of the percent sign, taken before stripping, must equal the length of the
        // stripped text. If "50%" strips to "50", then 2 equals 2 and the input passes; "%50"
        // gives 0 against 2 and returns null.
        if (z3 && str.length() != indexOf2) {
            return null;
        }
        int decimals = countDecimals(str);
        if (z3) {
            decimals += 2;
        }
        if (!hasValidGrouping(str)) {
            return null;
        }
        // If both the strict parse and the lenient parse give NaN, the result is null.
        double number = IntFormatter.parseDouble(str);
        if (Double.isNaN(number)) {
            number = IntFormatter.parseDoubleLenient(str);
        }
        if (Double.isNaN(number)) {
            return null;
        }
        // The sign is put back before the 0.01 scaling, so "-50%" gives -0.5.
        return new NumericValue3(d * (z ? -number : number), hasCurrency, z2, decimals, trailingSymbol);
    }

    /**
     * Scans from the end and skips spaces and '%'. It returns true if it reaches any other
     * non-digit before a digit. "5 x" gives true, while "5 %" and "" give false.
     */
    private static boolean endsWithSymbol(String str) {
        for (int length = str.length() - 1; length >= 0; length--) {
            char charAt = str.charAt(length);
            if (Character.isDigit(charAt)) {
                return false;
            }
            if (!ListUtil.isSpace(charAt) && charAt != '%') {
                return true;
            }
        }
        return false;
    }

    // Group separators must be evenly spaced and the decimal separator must follow the last group.
    private static boolean hasValidGrouping(String str) {
        // A group size of 0 turns the check off. With size 3 and ',' as the separator,
        // "1,234,567.5" passes: the separators are at 1 and 5, which is 4 apart, and the point at
        // 9 is 4 past the last separator. "1,23.5" fails because 4 - 1 = 3, not 4. The width of
        // the leading group is never checked.
        int groupSize = IntFormatter.getGroupSize();
        if (groupSize == 0) {
            return true;
        }
        char groupSeparator = IntFormatter.getGroupSeparator();
        char decimalSeparator = IntFormatter.getDecimalSeparator();
        int indexOf = str.indexOf(groupSeparator);
        if (indexOf == -1) {
            return true;
        }
        while (true) {
            int next = str.indexOf(groupSeparator, indexOf + 1);
            if (next == -1) {
                break;
            } else if (next - indexOf != groupSize + 1) {
                return false;
            }
            indexOf = next;
        }
        int indexOf2 = str.indexOf(decimalSeparator);
        return indexOf2 == -1 || (indexOf2 >= indexOf && indexOf2 - indexOf == groupSize + 1);
    }

    private static int countDecimals(String str) {
        // Counts the characters after the decimal separator. "3.250" gives 5 - 1 - 1 = 3.
        int indexOf = str.indexOf(IntFormatter.getDecimalSeparator());
        if (indexOf == -1) {
            return 0;
        }
        return (str.length() - indexOf) - 1;
    }

    private static String stripCurrency(String str, BooleanFlag booleanFlag) {
        // Text is normalized first. Removing the locale's currency symbol sets the flag. A
        // fallback symbol is removed without setting it, and only the first fallback symbol that
        // changes the text is removed.
        str = IntFormatter.normalize(str);
        String stripped = StringUtils.remove(str, IntFormatter.getCurrencySymbol());
        if (!StringUtil.areEqual(stripped, str)) {
            booleanFlag.set(true);
            return stripped;
        }
        booleanFlag.set(false);
        for (String str2 : CURRENCY_SYMBOLS) {
            stripped = StringUtils.remove(str, str2);
            if (!StringUtil.areEqual(stripped, str)) {
                return stripped;
            }
        }
        return str;
    }

    static StyleRef format(double d, TextRunList textRunList, int i, NumberFormatter2 numberFormatter2) {
        FormatSupport.validate(textRunList);
        String formatNumber;
        // A non-null result from the external formatter takes precedence. Otherwise IntFormatter
        // formats the runs. When bit 4 of the flags is set, the second StyleRef argument is false.
        if (numberFormatter2 != null && (formatNumber = numberFormatter2.formatNumber(d, textRunList.getPlainText())) != null) {
            return new StyleRef(TextRunList.parseText(formatNumber), false);
        }
        FormattedValue formatted = IntFormatter.formatRuns(d, textRunList, i, FormatSupport.DEFAULT_OPTIONS);
        return new StyleRef((TextRunList) formatted, (i & 4) == 0);
    }

    @Override
    final StyleRef formatWith(TextRunList textRunList, int i, NumberFormatter2 numberFormatter2) {
        return format(this.value, textRunList, i, numberFormatter2);
    }

    @Override
    final boolean applyTo(Measure c1) {
        c1.setValue(this.value);
        return true;
    }

    @Override
    final double getValue() {
        return this.value;
    }

    @Override
    final boolean isNonZero() {
        // Negative zero compares equal to 0.0, so it counts as zero here.
        return this.value != 0.0d;
    }

    @Override
    final String toText() {
        return IntFormatter.formatString(this.value, this.grouping, this.signed, this.decimalPlaces, this.percent);
    }

    @Override
    final int getKind() {
        return 2;
    }

    final void setPercent(boolean z) {
        this.percent = z;
    }

    final int getDecimals() {
        return this.decimalPlaces;
    }

    final boolean isFixedDecimals() {
        return this.fixedDecimals;
    }
}
