/*
 * Holds a string key and, on every call, parses it into a numeric or text format to which
 * formatting and value reading are delegated. Its kind code is 5.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.ref.Measure;

class NamedLayoutResult extends LayoutResult
{
    private String key;

    NamedLayoutResult(String key)
    {
        this.key = key;
    }

    /**
     * The key is reparsed on each call; when NumericFormat.parse gives null, the result is null
     * and nothing is formatted.
     */
    @Override
    final StyleRef formatWith(TextRunList paragraph, int width, IntMap imageSize)
    {
        NumericFormat numericFormat;
        if ((numericFormat = NumericFormat.parse(this.key)) != null)
            return numericFormat.formatWith(paragraph, width, imageSize);
        return null;
    }

    /**
     * Same pattern with TextFormat; returns null when parsing gives null.
     */
    @Override
    final String format(String paragraph, int width, IntMap imageSize)
    {
        TextFormat textFormat;
        if ((textFormat = TextFormat.parse(this.key)) != null)
            return textFormat.format(paragraph, width, imageSize);
        return null;
    }

    @Override
    final boolean readValue(Measure msg)
    {
        NumericFormat numericFormat;

        if ((numericFormat = NumericFormat.parse(key)) != null)
        {
            msg.set(numericFormat.getValue());
            return true;
        }
        else
        {
            // On failure msg is still set to 0.0, so callers that ignore the false return read a
            // defined value.
            msg.set(0.0);
            return false;
        }
    }

    @Override
    final String toText()
    {
        return key;
    }

    @Override
    final int getKind()
    {
        return 5;
    }
}
