/*
 * Text output options on top of OpenOptions: encoding, escaping, indentation and line separator.
 * wrap reuses or creates an instance and fills in the context's default encoding while the
 * encoding is still the default.
 */
package com.belvovio.viewer.internal.shapes;

public class TextFormatOptions extends OpenOptions
{
    boolean escape = false;
    Encoding2 numberFormat = Encoding2.getDefault();
    boolean defaultFormat = true;
    int indentLevel = 1;
    String lineSeparator = "\r\n";

    public TextFormatOptions()
    {
        formatId = 57;
    }

    @Override
    void copyFrom(OpenOptions v)
    {
        super.copyFrom(v);
        // The text-specific fields are copied only from another TextFormatOptions; for other types
        // only the base fields change.
        if (v instanceof TextFormatOptions)
        {
            TextFormatOptions options = (TextFormatOptions)v;

            defaultFormat = options.defaultFormat;
            numberFormat = options.numberFormat;
            escape = options.escape;
            indentLevel = options.indentLevel;
            lineSeparator = options.lineSeparator;
        }
    }

    /**
     * Returns the given instance itself, not a copy, so the encoding set here stays on the
     * caller's object; any other options type is replaced by fresh defaults.
     */
    static TextFormatOptions wrap(FormatContext2 context, OpenOptions options)
    {
        TextFormatOptions baseOptions = null;
        if (options instanceof TextFormatOptions)
        {
            baseOptions = (TextFormatOptions)options;
        }
        else
        {
            baseOptions = new TextFormatOptions();
        }

        // Read-only contexts keep the current encoding; after one call this flag is cleared, so
        // later wraps keep the chosen encoding.
        if (baseOptions.defaultFormat && !context.readOnly)
        {
            baseOptions.setNumberFormat(context.getDefaultEncoding());
        }

        return baseOptions;
    }

    public Encoding2 getNumberFormat()
    {
        return numberFormat;
    }

    /**
     * Any explicit encoding clears defaultFormat, and wrap then stops replacing it.
     */
    public void setNumberFormat(Encoding2 value)
    {
        numberFormat = value;
        defaultFormat = false;
    }

    public int getIndentLevel()
    {
        return indentLevel;
    }

    public String getLineSeparator()
    {
        return lineSeparator;
    }
}
