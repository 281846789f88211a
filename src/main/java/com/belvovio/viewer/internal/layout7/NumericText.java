/*
 * Holds a number as text, either formatted from a double or taken as given, and converts it back
 * to a double by parsing it with a caller-supplied LengthParser and rounding the result.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class NumericText {
    private String text;

    NumericText(double value) {
        this.text = IntFormatter.format(value);
    }

    NumericText(String value) {
        // A string without text falls back to "0".
        if (!StringUtils.hasText(value)) {
            this.text = "0";
        } else {
            this.text = value;
        }

    }

    private double parseWith(LengthParser parser) {
        return TextMath.parseLength(this.text, parser);
    }

    final double toDouble(LengthParser parser) {
        return ArchiveUtil.roundValue(this.parseWith(parser));
    }

    final String getText() {
        return this.text;
    }
}
