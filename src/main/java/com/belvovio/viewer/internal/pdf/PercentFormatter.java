/*
 * Formats a numeric string as a percentage. The string is parsed with the invariant culture after
 * commas become dots, multiplied by 100, then rounded and formatted to the given decimal places.
 * Digits are grouped and a percent sign is added through the inherited helpers.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

class PercentFormatter extends NumberFormatter {
    final String formatPercent(int decimalPlaces, int groupSize, boolean showPercentSymbol, String numeric) {
        // Null or empty input returns an empty string.
        if (numeric == null || numeric.length() == 0) {
            return StringHelper.EMPTY;
        }

        double value = ValueConverter.toDouble(StringHelper.replace(numeric, ",", "."),
                CultureInfo2.getInvariantCulture().getNumberFormat());
        // The input is a fraction, so "0.125" becomes 12.5.
        double percentageValue = value * 100;

        String formatString = StringHelper.concat(new String[]{"{0:F", IntParser.toString(decimalPlaces), "}"});

        double roundedMultipliedValue = MathHelper.round(percentageValue, decimalPlaces);
        // Parsing uses the invariant culture but formatting uses the current one, so the output's
        // decimal separator follows the current culture.
        String formattedNumber = StringHelper.format(CultureInfo2.getCurrentCulture().getNumberFormat(), formatString,
                new Object[]{roundedMultipliedValue});
        TextBuilder result = new TextBuilder(formattedNumber);

        apply(result, groupSize);
        // The percent sign is always inserted; the boolean goes to the same insertPrefix parameter
        // that NumberFormatter2 fills with symbolIsPrefix.
        insertPrefix(result, "%", showPercentSymbol);

        return result.toString();
    }
}
