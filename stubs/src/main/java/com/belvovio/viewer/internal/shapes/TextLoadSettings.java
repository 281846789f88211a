// Stand-in for an absent class of the bundled engine: how delimited text (CSV, TSV) is loaded.
package com.belvovio.viewer.internal.shapes;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Load settings of delimited text.
 */
public class TextLoadSettings extends WorkbookLoadSettings
{
    Charset encoding = StandardCharsets.UTF_8;
    char separator;

    /**
     * Creates settings for 1 CSV or 11 TSV.
     */
    public TextLoadSettings(final int format)
    {
        super(format);
        this.separator = format == 11 ? '\t' : ',';
    }

    /** Sets the text encoding. */
    public void setEncoding(final TextEncoding value)
    {
        if (value != null && value.charset != null)
        {
            this.encoding = value.charset;
        }
    }

    /** Sets the separator. */
    public void setSeparator(final char value)
    {
        this.separator = value;
    }
}
