/*
 * Holds two lists of ResourceBinding items: resources of element type T under Resources, and a
 * display list of Integer bindings under DisplayList. The Class argument is used only to build the
 * full generic type of the resources entry, since T is erased at runtime.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.properties;

import com.belvovio.viewer.internal.c.a.ps.internal.actions.ResultActions;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ValueCallback;
import com.belvovio.viewer.internal.c.a.ps.p.b.a.EntryIterable;

import java.lang.reflect.Type;

import sun.reflect.generics.reflectiveObjects.ParameterizedTypeImpl;

public class ResourceTable<T> extends PropertyContainer
{
	private EntryIterable<ResourceBinding<T>> resources;

	public final EntryIterable<ResourceBinding<T>> getResources()
	{
		return resources;
	}

	public final void setResources(EntryIterable<ResourceBinding<T>> value)
	{
		resources = value;
	}

	private EntryIterable<ResourceBinding<Integer>> displayList;

	public final EntryIterable<ResourceBinding<Integer>> getDisplayList()
	{
		return displayList;
	}

	public final void setDisplayList(EntryIterable<ResourceBinding<Integer>> value)
	{
		displayList = value;
	}

	public ResourceTable(Class<T> type)
	{
		super();
		// The setter's cast does not check elements, so a list with the wrong binding type is
		// accepted here and fails only when an element is later used as ResourceBinding<T>.
		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return resources;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				resources = (EntryIterable<ResourceBinding<T>>) value;
			}
		}, ParameterizedTypeImpl.make(EntryIterable.class, new Type[] { ParameterizedTypeImpl.make(ResourceBinding.class, new Type[] { type }, null) }, null), "Resources", "0"));
		// The display list type is fixed to ResourceBinding<Integer> and does not depend on the
		// constructor's type argument.
		items.add(new PropertyEntry(new ResultActions.Func0()
		{
			@Override
			public Object execute()
			{
				return displayList;
			}
		}, new ValueCallback()
		{
			@Override
			public void invoke(Object value)
			{
				displayList = (EntryIterable<ResourceBinding<Integer>>) value;
			}
		}, ParameterizedTypeImpl.make(EntryIterable.class, new Type[] { ParameterizedTypeImpl.make(ResourceBinding.class, new Type[] { Integer.class }, null) }, null), "DisplayList", "1"));
	}
}
