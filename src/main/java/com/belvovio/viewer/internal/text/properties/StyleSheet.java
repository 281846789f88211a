/*
 * Names a rule set, pairing a plain String name with a KinsokuRules node, and binds them under
 * keys "0" and "5". TextPropertySets keeps a list of these as its KinsokuSet.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class StyleSheet extends DataNodeBase
{
	/**
	 * Unlike FontEntry's name, this one is stored and returned exactly as given, with no
	 * normalization.
	 */
	private String name;
	public final String getName()
	{
		return name;
	}
	public final void setName(String value )
	{
		name = value;
	}


	private KinsokuRules data;
	public final KinsokuRules getData()
	{
		return data;
	}
	public final void setData(KinsokuRules value )
	{
		data = value;
	}


	public StyleSheet()
	{


		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getName(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								StyleSheet.this.setName((String)value);
							}
						},
						TypeHelper.typeOf(String.class),"Name", "0")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getData(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// A plain cast, so null detaches the rules, and any other node
								// type throws ClassCastException.
								StyleSheet.this.setData((KinsokuRules)value);
							}
						},
						TypeHelper.typeOf(KinsokuRules.class),"Data", "5")
		);

	}
}
