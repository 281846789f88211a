/*
 * Carries a TEXT_VALUE attribute as raw text plus an on/off flag from the Flagged interface. The
 * string constructors store their text unchanged through setValue, and the flag is kept separately
 * from the text.
 */
package com.belvovio.viewer.internal.mime;

class TextValueProperty extends AttributeBase implements Flagged 
{
    private String text;
    /**
     * Starts false and changes only through setEnabled; it has no effect on the text that getValue
     * returns.
     */
    private boolean enabled = false;
    
    public TextValueProperty()
    {
        super(TEXT_VALUE);
    }

    public TextValueProperty(String value)
    {
        super(TEXT_VALUE);
        setValue(value);
    }

    public TextValueProperty(HeaderList headers, String line)
    {
        super(TEXT_VALUE, headers);
        setValue(line);
    }

    @Override
    protected void setValue(String value)
    {
        text = value;
    }

    @Override
    protected String getValue()
    {
        return text;
    }

    @Override
    public boolean isEnabled() 
    {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) 
    {
        this.enabled = enabled;
    }
}
