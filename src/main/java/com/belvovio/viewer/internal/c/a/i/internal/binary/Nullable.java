/*
 * Holds a value plus a flag that tells whether a value was ever assigned, so a stored null differs
 * from no value. The no-arg constructor leaves the flag false, while the value constructor and
 * setValue set it even for null.
 */
package com.belvovio.viewer.internal.c.a.i.internal.binary;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class Nullable <T>
{
    private boolean isSet;

    private T value;

    public Nullable()
    {
    	isSet = false;
    }

    public Nullable(T value)
    {
        setValue(value);
    }

    /**
     * @return the value
     */
    public final T getValue()
    {
        return this.value;
    }

    /**
     * @param value the value to set
     */
    public final void setValue(T value)
    {
        this.value = value;
        isSet = true;
    }
    
    public final boolean hasValue()
    {
        return isSet;
    }

    public static <T2> T2 unwrap_T(Nullable<T2> val)
    {
    	return val.value;
    }

    public static <T2> Nullable<T2> of_T(T2 val)
    {
    	return new Nullable<T2>(val);
    }

	@Override
	public String toString() {
		// An unset value and a null value both print as StringHelper.Empty.
		return value == null ? StringHelper.Empty :  value.toString();
	}

}
