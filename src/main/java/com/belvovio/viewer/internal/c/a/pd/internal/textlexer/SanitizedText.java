/*
 * Text source that runs a value through TextHelpers preprocessing and then through sanitize before
 * passing it to TextSource.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textlexer;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.TextHelpers;
import com.belvovio.viewer.internal.c.a.pd.internal.lexer.TextSource;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

public class SanitizedText extends TextSource {
    public SanitizedText(String value) {
        // Preprocessing runs first, so sanitize sees its output and replaces any NUL or form feed
        // that is left.
        super(sanitize(TextHelpers.StringExtensions.toCharArray(TextHelpers.StringExtensions.preprocess(value))));
    }

    // Replaces NUL with U+FFFD and form feed with a newline.
    private static TextBuilder sanitize(char[] value) {
        TextBuilder result = new TextBuilder(value.length);
        for (int i = 0; i < value.length; i++) {
            char current = value[i];
            switch (current) {
                case 0:
                    current = '\ufffd';
                    break;
                case '\f':
                    current = '\n';
                    break;
            }

            result.append(current);
        }

        return result;
    }
}
