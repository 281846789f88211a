/*
 * Holds a type, detail and value triple; copyFrom copies all three and equalsTag compares all
 * three. getType and getKind both return the type field.
 */
package com.belvovio.viewer.internal.shapes;

public class ValueTag 
{
	int value;
	int detail;  
	int type;
	ValueTag() 
	{ 
		type = 0; 
	}
	
	public int getType()
	{
		return type;
	}
	
	int getKind() 
	{ 
		return type; 
	}
	
	void copyFrom(ValueTag v)
	{
		type = v.type;
		detail = v.detail;
		value = v.value;
	}
	
	boolean equalsTag(ValueTag h)
	{
	    if (type != h.type)
	        return false;
	    if (detail != h.detail)
	        return false;
	    if (value != h.value)
	        return false;
	    return true;
	}
}
