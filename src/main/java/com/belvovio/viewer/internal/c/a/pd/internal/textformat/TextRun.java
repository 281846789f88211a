/*
 * Holds a run's text, language tag, run properties and paragraph format. Text and language tag
 * read as the empty string when unset or set to null, and the paragraph format is created on first
 * access with the default parent chain.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.textformat;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ByteSource;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public class TextRun extends TextElement {
    private ByteSource runProperties = ByteSource.DEFAULT.copy();
    private ParagraphFormat paragraphFormat;
    private String text;
    private String languageTag;

    public ParagraphFormat getParagraphFormat() {
        if (paragraphFormat == null) {
            paragraphFormat = new ParagraphFormat();
        }
        return paragraphFormat;
    }

    public ByteSource getRunProperties() {
        return runProperties;
    }

    public void setRunProperties(ByteSource value) {
        // Keeps the field's own ByteSource instance and passes it to value.copy instead of storing
        // value.
        value.copy(runProperties);
    }

    public String getLanguageTag() {
        if (languageTag == null) {
            languageTag = StringHelper.EMPTY;
        }
        return languageTag;
    }

    public void setLanguageTag(String value) {
        languageTag = value;
    }

    public String getText() {
        if (text == null) {
            text = StringHelper.EMPTY;
        }
        return text;
    }

    public void setText(String value) {
        text = value;
    }
}
