/*
 * Stores an attribute value as raw text, with a separate on/off flag beside it. setValue and
 * getValue only store and return the string. The flag changes only through setEnabled and starts
 * false.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class BooleanStringProperty extends AttributeBase implements Flagged
{
    protected String text;
    protected boolean enabled;

    public BooleanStringProperty(String token)
    {
        super(token);
    }

    public BooleanStringProperty(String token, String value)
    {
        super(token);
        setValue(value);
    }

    /**
     * Both constructors that take a value pass it through the overridable setValue, so a subclass
     * override already runs during construction.
     */
    public BooleanStringProperty(String token, HeaderList headers, String value)
    {
        super(token, headers);
        setValue(value);
    }

    @Override
    protected void setValue(String value)
    {
        this.text = value;
    }

    @Override
    protected String getValue()
    {
        return this.text;
    }

    @Override
    public boolean isEnabled()
    {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean value)
    {
        this.enabled = value;
    }
}
