/*
 * Links one node property to the serializer: a getter and setter, the declared type used to
 * convert incoming values, optional element types for lists and nested nodes, and one name per
 * naming scheme, chosen by the node's index. The three constructors differ only in how element
 * types are given.
 */
package com.belvovio.viewer.internal.datatree;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;

public final class PropertyBinding {
	private final Functions.Function0<Object> valueGetter;

	public Functions.Function0<Object> getValueGetter() {
		return valueGetter;
	}

	private final ActionDelegate<Object> valueSetter;

	public ActionDelegate<Object> getValueSetter() {
		return valueSetter;
	}

	private final String[] names;

	public String[] getNames() {
		return names;
	}

	private final TypeDescriptor[] argTypes;

	public TypeDescriptor[] getArgTypes() {
		return argTypes;
	}

	private final TypeDescriptor returnType;

	public TypeDescriptor getReturnType() {
		return returnType;
	}

	public PropertyBinding(Functions.Function0<Object> valueGetter, ActionDelegate<Object> valueSetter, TypeDescriptor returnType, String... names) {
		this.valueGetter = valueGetter;
		this.valueSetter = valueSetter;
		this.returnType = returnType;
		// Null names become an empty array, which serialize skips; otherwise every binding of a
		// node is expected to list a name for each index in use.
		this.names = (names != null) ? names : new String[0];
		// Without element types the binding suits scalars, CoordinateList values and nodes built
		// without arguments.
		argTypes = null;
	}

	public PropertyBinding(Functions.Function0<Object> valueGetter, ActionDelegate<Object> valueSetter, TypeDescriptor returnType, TypeDescriptor argType, String... names) {
		this.valueGetter = valueGetter;
		this.valueSetter = valueSetter;
		this.returnType = returnType;
		argTypes = new TypeDescriptor[] { argType };
		this.names = (names != null) ? names : new String[0];
	}

	public PropertyBinding(Functions.Function0<Object> valueGetter, ActionDelegate<Object> valueSetter, TypeDescriptor returnType, TypeDescriptor[] argTypes, String... names) {
		this.valueGetter = valueGetter;
		this.valueSetter = valueSetter;
		this.returnType = returnType;
		this.argTypes = argTypes;
		this.names = (names != null) ? names : new String[0];
	}
}
