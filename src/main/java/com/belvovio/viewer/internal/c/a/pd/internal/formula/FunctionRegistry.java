/*
 * Contract for registering named members on objects of type T. Each method takes a name plus
 * either a fixed value or getter and setter callbacks that receive the T instance. The unary and
 * binary forms also take an int property.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.formula;

import com.belvovio.viewer.internal.c.a.pd.internal.jsarray.PropertyValue;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncAction2;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc1;
import com.belvovio.viewer.internal.c.a.pd.internal.delegates.AsyncFunc2;

public interface FunctionRegistry<T>
{
	void registerArray(String s, AsyncFunc2<T, PropertyValue[], PropertyValue> getter);
	void registerArgs(String s, AsyncAction2<T, PropertyValue[]> setter);
	void registerUnary(String s, int property, AsyncFunc1<T, PropertyValue> getter, AsyncAction2<T, PropertyValue> setter);
	void registerBinary(String s, int property, AsyncFunc2<T, PropertyValue, PropertyValue> getter, AsyncAction2<T, PropertyValue> setter);
	void registerPair(String s, AsyncAction2<T, PropertyValue> getter, AsyncAction2<T, PropertyValue> setter);
	void registerValue(String s, PropertyValue value);
}
