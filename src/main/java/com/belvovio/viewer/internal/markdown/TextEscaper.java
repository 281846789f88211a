package com.belvovio.viewer.internal.markdown;

import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 * Helper class for escaping of text in order to display it right in Markdown
 */
public class TextEscaper implements DefaultBlock
{
    @Override
    public final String escape(String text)
    {
        // Resulting text
        TextBuilder result = new TextBuilder();

        // Replace all invalid characters
        for (int i = 0; i < text.length(); i++)
        {
            switch (text.charAt(i))
            {
                case '\\':
                    // The backslash is doubled so a literal backslash is not read as the start of
                    // an escape.
                    result.append("\\\\");
                    break;

                case '*':
                    result.append("\\*");
                    break;
                    
                case '|':
                    result.append("\\|");
                    break;

                case '_':
                    result.append("\\_");
                    break;

                // The following characters are escaped wherever they appear,
                // not only at the beginning of a line
                case '#':
                    result.append("\\#");
                    break;
                case '~':
                    result.append("\\~");
                    break;
                case '`':
                    result.append("\\`");
                    break;
                case '!':
                    result.append("\\!");
                    break;
                case '=':
                    result.append("\\=");
                    break;

                case '[':
                    result.append("\\[");
                    break;
                case ']':
                    result.append("\\]");
                    break;
                case '-':
                    result.append("\\-");
                    break;

                // Angle brackets are written as HTML entities
                case '<':
                    result.append("&lt;");
                    break;
                case '>':
                    result.append("&gt;");
                    break;

                default:
                    // All other characters, including an empty input, pass through unchanged.
                    result.append(text.charAt(i));
                    break;
            }
        }

        // Return output
        return result.toString();
    }

}
