/*
 * Holds one font record, made of a name, a nullable script type and an int type, as a DataNodeBase
 * node. The constructor publishes each field as a PropertyBinding child, so tree code reads and
 * writes the fields through each binding's getter and setter pair. The name passes through
 * PathNormalizer.normalizeRoot both when it is set and when it is read.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PathNormalizer;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FontEntry extends DataNodeBase
{
	/**
	 * Holds whatever normalizeRoot last returned; since reads write back to it, getName is not
	 * free of side effects.
	 */
	private String name;
	public final String getName()
	{
		// The stored name is normalized again on every read.
		name = PathNormalizer.normalizeRoot(name);
		return name;
	}
	public final void setName(String value )
	{
		name = PathNormalizer.normalizeRoot(value);
	}


	/**
	 * Null means no script type has been assigned, whereas the primitive type field below starts
	 * at 0.
	 */
	private Integer scriptType = null;
	public final Integer getScriptType()
	{
		return scriptType;
	}
	public final void setScriptType(Integer value )
	{
		scriptType = value;
	}


	private int type;
	public final int getType()
	{
		return type;
	}
	public final void setType(int value )
	{
		type = value;
	}


	public FontEntry()
	{


		// Bindings go into children in declaration order with keys "0", "1" and "2". The (String)
		// cast accepts null but throws ClassCastException for any other type.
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
								FontEntry.this.setName((String)value);
							}
						},
						TypeHelper.typeOf(String.class),"Name", "0")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getScriptType(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								FontEntry.this.setScriptType((Integer)value);
							}
						},
						TypeHelper.typeOf(Integer.class),"ScriptType", "1")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getType(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// A primitive field cannot hold an Object, so the value is
								// converted with TypeHelper.unboxAs and then intValue() rather
								// than cast.
								FontEntry.this.setType(TypeHelper.unboxAs(value, int.class).intValue());
							}
						},
						TypeHelper.typeOf(int.class),"Type", "2")
		);

	}
}
