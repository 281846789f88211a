/*
 * Groups the strings noStart, keep and hanging with the byte array noEnd and an int predefinedTag.
 * The constructor exposes all five to tree code as PropertyBinding children keyed "0" through "4"
 * in declaration order. Each binding's reader calls the matching getter, and its writer converts
 * the Object value before calling the matching setter. Writes made through the tree and writes
 * made through the setters therefore land on the same fields. StyleSheet holds one instance as its
 * Data child.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class KinsokuRules extends DataNodeBase
{
	private String noStart;
	public final String getNoStart()
	{
		return noStart;
	}
	public final void setNoStart(String value )
	{
		noStart = value;
	}


	/**
	 * Unlike the String fields this is raw bytes. The getter and setter pass the array reference
	 * itself, so a caller that changes the returned array changes this node's state.
	 */
	private byte[] noEnd;
	public final byte[] getNoEnd()
	{
		return noEnd;
	}
	public final void setNoEnd(byte[] value )
	{
		noEnd = value;
	}


	private String keep;
	public final String getKeep()
	{
		return keep;
	}
	public final void setKeep(String value )
	{
		keep = value;
	}


	private String hanging;
	public final String getHanging()
	{
		return hanging;
	}
	public final void setHanging(String value )
	{
		hanging = value;
	}


	/**
	 * Primitive, so it reads 0 until it is set, and the binding writer can never store null here.
	 */
	private int predefinedTag;
	public final int getPredefinedTag()
	{
		return predefinedTag;
	}
	public final void setPredefinedTag(int value )
	{
		predefinedTag = value;
	}


	/**
	 * The order of addItem calls fixes the order of entries in children, which matches keys "0" to
	 * "4".
	 */
	public KinsokuRules()
	{


		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getNoStart(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								KinsokuRules.this.setNoStart((String)value);
							}
						},
						TypeHelper.typeOf(String.class),"NoStart", "0")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getNoEnd(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// The array value goes through TypeHelper.castAs with
								// byte[].class, whereas the String properties use a plain (String)
								// cast.
								KinsokuRules.this.setNoEnd(TypeHelper.castAs(value, byte[].class));
							}
						},
						TypeHelper.typeOf(byte[].class),"NoEnd", "1")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getKeep(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								KinsokuRules.this.setKeep((String)value);
							}
						},
						TypeHelper.typeOf(String.class),"Keep", "2")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getHanging(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								KinsokuRules.this.setHanging((String)value);
							}
						},
						TypeHelper.typeOf(String.class),"Hanging", "3")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getPredefinedTag(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// unboxAs turns the boxed Object into an int-typed value, and
								// intValue() then stores it in the primitive field.
								KinsokuRules.this.setPredefinedTag(TypeHelper.unboxAs(value, int.class).intValue());
							}
						},
						TypeHelper.typeOf(int.class),"PredefinedTag", "4")
		);

	}
}
