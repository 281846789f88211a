/*
 * Token holding keyword text with kind code 15; unlike StringToken it prints the text without
 * quotes, and it has no shared instance because the text varies.
 */
package com.belvovio.viewer.internal.formula.token;

public class KeywordToken extends ConditionalOperand
{
    private String text;

    @Override
    public int kind() {return 15;}

    public final String getText()
    {
        return this.text;
    }

    public KeywordToken(String npText, int start, int end)
    {
        super(start, end);
        text = npText;
    }

    @Override
    public String toString()
    {
        return getText();
    }
}
