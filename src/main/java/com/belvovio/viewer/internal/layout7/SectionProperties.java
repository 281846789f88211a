/*
 * Node filter of type 9 whose setters store values under fixed property keys, each with a
 * condition computed from the value: level differs from 2, the flags are true, and the two values
 * are nonzero.
 */
package com.belvovio.viewer.internal.layout7;

final class SectionProperties extends NodeFilter2
{
	@Override final int getType()
	{

        return 9;
    }

	final void setLevel(int value)
	{

        setProperty(15230, value, value != 2);
    }

	final void setFlagOne(boolean value)
	{
        setProperty(15240, value, value);
	}
	final void setFlagTwo(boolean value)
	{
		setProperty(15250, value, value);
	}
	final int getValueOne()
	{
		// Unboxing throws NullPointerException if getProperty returns null for this key.
		return (Integer)getProperty(15270);
	}
	final void setValueOne(int value)
	{ 
		setProperty(15270, value, value != 0);
	}
	final int getValueTwo()
	{
		return (Integer)getProperty(15260);
	}
	final void setValueTwo(int value)
	{
		setProperty(15260, value, value != 0);
	}
}
