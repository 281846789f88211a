/*
 * Serves as the base for keyword converters: subclasses supply tryParse and formatValue, and
 * parse, parseObject and formatObject wrap them. parse builds a one-element array of the
 * subclass's value type, found by reflection, and passes it to tryParse as an out parameter. If
 * tryParse returns false, parse throws ArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cssconverters;

import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.lib.pd.internal.imaging.internal.core.CssValue;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;

public abstract class EnumConverter<T extends CssValue>  implements ByteOrderConverter{
    public abstract boolean tryParse(String text, T[] result);
    public T parse(String text) {
        // The one-element array is the out parameter, and its element type comes from elementType.
        // For that lookup to work, getClass() must directly extend EnumConverter with a concrete
        // type argument; a deeper subclass makes the ParameterizedType cast fail.
        T[] result = (T[])elementArray(getClass(), 1); 
        boolean failed = !tryParse(text, result);
        T value = result[0];
        if (failed)
        throw new ArgumentException("value");

        return value;
    }
    public String formatValue(T value){
        return formatValue(value);
    }
	@Override
	public Object parseObject(String text) {
		return parse(text);
	}
	@Override
	public String formatObject(Object value) {
		return formatValue((T) value);
	}
	
	// Reads the value type from the generic argument of the subclass's superclass.
	public static Class<? extends CssValue> elementType(Class type) {
		return (Class<? extends CssValue> )((ParameterizedType)type.getGenericSuperclass()).getActualTypeArguments()[0];
	}
	public T[] elementArray(Class type, int length) {
		return (T[]) Array.newInstance(elementType(type), length);
	}
	
}
