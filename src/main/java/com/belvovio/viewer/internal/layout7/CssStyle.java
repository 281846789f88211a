/*
 * Collects CSS property and value pairs in a map ordered by a property comparator and serialises
 * them as one inline declaration string. Values without text are dropped, so putValue and the
 * helpers built on it never store empty entries.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.core.document.words.internal.OrderedMap;

import java.util.Map;

final class CssStyle {

    private OrderedMap<String, String> styles;

    CssStyle() {
        this.styles = new OrderedMap<String, String>(new CssPropertyComparator());
    }

    final void putNumber(String key, int value) {
        this.putValue(key, IntFormatter.formatInt(value));
    }

    final void putValue(String key, String value) {
        if (!StringUtils.hasText(value)) {
            return;
        }

        this.styles.put(key, value);
    }

    final void putFontFamily(String value) {
        String formattedValue = value;
        // A font family name not already quoted is wrapped in single quotes, so Arial is stored as
        // 'Arial'.
        if (!ArchiveUtil.isQuoted(value)) {
            formattedValue = "'" + value + "'";
        }

        this.putValue("font-family", formattedValue);
    }

    final String toCssString() {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> pair : this.styles) {
            // A semicolon is added only between pairs, so the result never starts or ends with a
            // separator.
            if (builder.length() > 0) {
                builder.append(';');
            }
            ArchiveUtil.append(builder, pair.getKey());
            builder.append(':');
            ArchiveUtil.append(builder, pair.getValue());
        }

        return builder.toString();
    }
}
