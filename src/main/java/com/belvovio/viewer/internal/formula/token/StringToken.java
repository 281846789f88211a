/*
 * Token holding text with kind code 4, which toString writes between single quotes.
 */
package com.belvovio.viewer.internal.formula.token;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class StringToken extends ConditionalOperand
{
    private String text;

    @Override
    public int kind() {return 4;}

    public final String getText()
    {
        return this.text;
    }

    public StringToken(String npText, int start, int end)
    {
        super(start, end);
        text = npText;
    }

    @Override
    public String toString()
    {
        // The text is placed between the quotes unchanged, so an empty text gives ''.
        return Strings.concat(new String[] { "'", getText(), "'" });
    }
}
