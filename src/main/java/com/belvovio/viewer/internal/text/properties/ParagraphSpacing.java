/*
 * Pairs an int spacing with a nullable Boolean enabled flag and registers both as PropertyBinding
 * children keyed "4" and "7". TextFrame holds one instance as its PathData child.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ParagraphSpacing extends DataNodeBase
{
	private int spacing;
	public final int getSpacing()
	{
		return spacing;
	}
	public final void setSpacing(int value )
	{
		spacing = value;
	}


	/**
	 * Has three states: null while unset, otherwise true or false.
	 */
	private Boolean enabled = null;
	public final Boolean getEnabled()
	{
		return enabled;
	}
	public final void setEnabled(Boolean value )
	{
		enabled = value;
	}


	public ParagraphSpacing()
	{


		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getSpacing(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// unboxAs then intValue() converts the Object into the primitive
								// int this field needs.
								ParagraphSpacing.this.setSpacing(TypeHelper.unboxAs(value, int.class).intValue());
							}
						},
						TypeHelper.typeOf(int.class),"Spacing", "4")
		);



		// Unlike the Spacing binding, this one is registered with an empty name string. The
		// (Boolean) cast accepts null, so the flag can be returned to its unset state.
		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getEnabled(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								ParagraphSpacing.this.setEnabled((Boolean)value);
							}
						},
						TypeHelper.typeOf(Boolean.class),"", "7")
		);

	}
}
