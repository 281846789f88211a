/*
 * A token whose value is the given text passed through Strings.unquote once, at construction;
 * readValue returns that stored result.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class ConcatenatedText extends TokenBase
{
    private final String value;

    public ConcatenatedText(String token, String value)
    {
        super(token);
        this.value = Strings.unquote(value);
    }

    @Override
    protected String readValue()
    {
        return this.value;
    }
}
