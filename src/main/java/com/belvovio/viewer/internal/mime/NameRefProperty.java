/*
 * Holds a NAME_REF attribute as a parsed TimeOffset. The string constructors send their text
 * through setValue to be parsed, the TimeOffset constructor stores the value directly, and
 * getValue turns the stored offset back into text.
 */
package com.belvovio.viewer.internal.mime;

class NameRefProperty extends AttributeBase 
{
	private TimeOffset nameRef;
	
    public TimeOffset getNameRef()
    {
    	return nameRef;
    }
    
    public NameRefProperty()
    {
        super(NAME_REF);
    }
    
    public NameRefProperty(String line)
    {
    	super(NAME_REF);
    	setValue(line);
    }
    
    public NameRefProperty(HeaderList headers, String line)
    {
        super(NAME_REF, headers);
        setValue(line);
    }

    public NameRefProperty(TimeOffset value)
    {
        super(NAME_REF);
        nameRef = value;
    }
    
    @Override
    protected void setValue(String value)
    {
        nameRef = new TimeOffset(value);
    }
    
    @Override
    protected String getValue()
    {
        // An unset offset is written as an empty string rather than null.
        return getNameRef() != null ? getNameRef().toString() : "";
    }
}
