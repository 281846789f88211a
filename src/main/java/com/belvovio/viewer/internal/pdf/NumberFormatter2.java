/*
 * Formats a numeric string as a fixed-decimal amount with digit grouping, an optional currency
 * symbol and a selectable style for negatives. The input is parsed with the invariant culture
 * after commas become dots, then formatted with F and the decimal count. Its minus sign is
 * stripped, grouping and the symbol are applied through the inherited apply and insertPrefix, and
 * the sign is added back last.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class NumberFormatter2 extends NumberFormatter {
    final String formatNumber(int decimalPlaces, int groupSize, int negativeFormat, String currencySymbol,
                              boolean symbolIsPrefix, String numeric) {
        // Null or empty input returns an empty string without any parsing.
        if (numeric == null || numeric.length() == 0) {
            return StringHelper.EMPTY;
        }
        // The comma replacement lets a comma decimal separator parse, so "1,5" reads as 1.5.
        double value = ValueConverter.toDouble(StringHelper.replace(numeric, ",", "."),
                CultureInfo2.getInvariantCulture().getNumberFormat());
        boolean isNegative = value < 0;

        // Two decimal places give {0:F2}, so -1234.5 formats as "-1234.50".
        String formatString = StringHelper.concat(new String[]{"{0:F", IntParser.toString(decimalPlaces),
                "}"});
        String formattedNumber = StringHelper
                .format(CultureInfo2.getInvariantCulture().getNumberFormat(), formatString, new Object[]{value});

        TextBuilder result;
        // The builder skips index 0 and takes length minus one characters. For "-1234.50" with 2
        // decimals that is "1234.50", with capacity 8 plus the symbol length, plus 2, plus (8 - 2)
        // / 3 = 2.
        if (isNegative) {
            // Drop the leading minus sign; it is re-added below in the requested style
            result = new TextBuilder(formattedNumber, 1, formattedNumber.length() - 1,
                    formattedNumber.length() + currencySymbol.length() + 2 + (formattedNumber.length() - decimalPlaces) / 3);
        } else {
            result = new TextBuilder(formattedNumber);
        }

        apply(result, groupSize);
        // An empty currency symbol skips insertPrefix entirely; otherwise symbolIsPrefix is passed
        // through to it.
        if (!StringHelper.areEqual(currencySymbol, StringHelper.EMPTY)) {
            insertPrefix(result, currencySymbol, symbolIsPrefix);
        }

        if (isNegative) {
            // Only negativeFormat 0, 2 and 3 add a sign back; any other value leaves the negative
            // amount without a minus or parentheses.
            switch (negativeFormat) {
                case 0:
                    applyMinusSign(result);
                    break;
                case 2:
                    applyParentheses(result);
                    break;
                case 3:
                    applyParenthesesAlt(result);
                    break;
            }
        }

        return result.toString();
    }

    private void applyMinusSign(TextBuilder builder) {
        builder.insert(0, '-');
    }

    /**
     * The parentheses wrap the whole text built so far, including any currency symbol.
     */
    private void applyParentheses(TextBuilder builder) {
        builder.insert(0, '(');
        builder.append(')');
    }

    private void applyParenthesesAlt(TextBuilder builder) {
        builder.insert(0, '(');
        builder.append(')');
    }
}
