/*
 * Describes one exposed property: a getter and setter closure, a reflective type and string tags,
 * the first of which PropertyContainer lookups use as the name. Getter, setter and tags have only
 * private setters, so an entry is fixed once built.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public final class PropertyEntry
{
	private ResultActions.Func0<Object> getter;

	public final ResultActions.Func0<Object> getGetter()
	{
		return getter;
	}

	private void setGetter(ResultActions.Func0<Object> value)
	{
		getter = value;
	}

	private ValueCallback<Object> setter;

	public final ValueCallback<Object> getSetter()
	{
		return setter;
	}

	private void setSetter(ValueCallback<Object> value)
	{
		setter = value;
	}

	private String[] tags;

	public final String[] getTags()
	{
		return tags;
	}

	private void setTags(String[] value)
	{
		tags = value;
	}

	private ParameterizedType type;

	public final ParameterizedType getType()
	{
		return type;
	}

	public PropertyEntry(ResultActions.Func0<Object> getter, ValueCallback<Object> setter, ClrType type, String... tags)
	{
		// A ClrType is turned into a ParameterizedTypeImpl over its underlying class with no type
		// arguments, so both constructors store the same kind of type.
		this(getter, setter, ParameterizedTypeImpl.make(type.getUnderlyingClass(), new Type[0], null), tags);
	}

	public PropertyEntry(ResultActions.Func0<Object> getter, ValueCallback<Object> setter, ParameterizedTypeImpl type, String... tags)
	{
		super();
		setGetter(getter);
		setSetter(setter);
		this.type = type;
		// A null tag array becomes an empty one, so getTags never returns null.
		setTags(tags != null ? tags : new String[0]);
	}
}
