package com.belvovio.viewer.internal.c.a.pd.internal.textinput;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.textsource.TextSource;

public class NormalizedText extends TextSource {
    public NormalizedText(final String textValue) {
        this(MimeTypes.Instance.toCharArray(MimeTypes.Instance.prepare(textValue)));
    }

    private NormalizedText(char[] textValue) {
        super(normalize(textValue));
    }

    // Maps NUL to U+FFFD and form feeds, CR and CR LF pairs to LF.
    private static TextBuilder normalize(char[] textValue) {
        final TextBuilder result = new TextBuilder(textValue.length);
        for (int i = 0; i < textValue.length; i++) {
            char ch = textValue[i];
            switch (ch) {
                case '\u0000':
                    ch = '\ufffd';
                    break;
                case '\u000C':
                    ch = '\n';
                    break;
                case '\r':
                    if (i + 1 < textValue.length && '\n' == textValue[i + 1]) {
                        ++i;
                    }
                    ch = '\n';
                    break;
            }
            result.append(ch);
        }
        return result;
    }
}
