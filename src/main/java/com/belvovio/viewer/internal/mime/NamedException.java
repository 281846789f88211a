/*
 * A ParseException2 with the NAMED_ERROR code; its text is the given string after Strings.unquote.
 */
package com.belvovio.viewer.internal.mime;

class NamedException extends ParseException2
{
    public NamedException(String text)
    {
        super(NAMED_ERROR);

        this.text = Strings.unquote(text);
    }

    private final String text;

    @Override
    protected String getText()
    {
        return text;
    }
}
