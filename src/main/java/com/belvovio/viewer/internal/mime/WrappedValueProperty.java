/*
 * Holds a WRAPPED_VALUE attribute as a LabelSize parsed from the header line. getValue renders it
 * back to text and returns null when nothing was set.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.shaded.mail.mime.system.helpers.LabelSize;

class WrappedValueProperty extends AttributeBase 
{
	private LabelSize wrapped;
	
	public WrappedValueProperty()
    {
        super(WRAPPED_VALUE);
    }
    
    public WrappedValueProperty(HeaderList headers, String line)
    {
        super(WRAPPED_VALUE, headers);
        setValue(line);
    }

    @Override
    protected void setValue(String value) 
    {
    	wrapped = new LabelSize(value);
    }

    @Override
    protected String getValue()
    {
        // Unlike the offset-based properties, an unset value is reported as null, not as an empty
        // string.
        return wrapped == null ? null : wrapped.toString();
    }
}
