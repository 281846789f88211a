/*
 * Holds a SECONDARY_NAME_REF attribute as a TimeOffset. Text from the string constructors is
 * parsed through setValue, a TimeOffset passed in is kept without parsing, and getValue renders
 * the offset as text with the empty string standing for no value.
 */
package com.belvovio.viewer.internal.mime;

class SecondaryNameRefProperty extends AttributeBase
{
	private TimeOffset nameRef;
	
    public TimeOffset getNameRef() 
    {
    	return nameRef;
    }
    
    public SecondaryNameRefProperty()
    {
        super(SECONDARY_NAME_REF);
    }
    
    public SecondaryNameRefProperty(String line)
    {
        super(SECONDARY_NAME_REF);
        setValue(line);
    }
    
    public SecondaryNameRefProperty(HeaderList headers, String line)
    {
        super(SECONDARY_NAME_REF, headers);
        setValue(line);
    }
    
    /**
     * Stores the given offset without parsing it; passing null leaves nameRef null, which getValue
     * then reports as "".
     */
    public SecondaryNameRefProperty(TimeOffset ovewriteNameRef)
    {
        super(SECONDARY_NAME_REF);
        nameRef = ovewriteNameRef;
    }

    @Override
    protected void setValue(String value) 
    {
        nameRef = new TimeOffset(value);
    }

    @Override
    protected String getValue() 
    {
        return getNameRef() != null ? getNameRef().toString() : "";
    }
}
