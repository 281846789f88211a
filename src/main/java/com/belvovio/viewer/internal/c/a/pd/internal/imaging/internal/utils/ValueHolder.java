package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Represents holder for some value when it's required to hold reference to the value
 */
public class ValueHolder<T> {
    /**
     * hasValue tells an unset holder apart from one set to null; the value constructor counts as
     * set even for null.
     */
    public ValueHolder() {
        hasValue = false;
    }

    public ValueHolder(T value) {
        setValue(value);
    }

    private T value;
    private boolean hasValue;

    /**
     * Gets the value
     */
    public final T getValue() {
        return value;
    }

    /**
     * Sets the value
     */
    public final void setValue(T value) {
        this.value = value;
        hasValue = true;
    }

    /**
     * Checks whether the value is set.
     */
    public final boolean hasValue() {
        return hasValue;
    }

    /**
     * Reads the field directly, so a null holder throws NullPointerException.
     */
    public static <T> T unwrap(ValueHolder<T> value) {
        return value.value;
    }

    public static <T> ValueHolder<T> of(T value) {
        return new ValueHolder<T>(value);
    }
	
	@Override
	public String toString()
	{
		if(value == null){
			return StringUtils.EMPTY;		
		}
		else{
			return value.toString();
		}
	}
}
