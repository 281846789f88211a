/*
 * Pairs a DictName tag with a FontEntry and publishes them as bindings keyed "99" and "0".
 * Registration order still puts StreamTag first, even though its key is the larger one.
 * TextPropertySets holds a list of these as its FontSet.
 */
package com.belvovio.viewer.internal.text.properties;

import com.belvovio.viewer.internal.c.a.cd.g.functional.Functions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ActionDelegate;
import com.belvovio.viewer.internal.datatree.DataNodeBase;
import com.belvovio.viewer.internal.datatree.PropertyBinding;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.pdf.tokens.DictName;

public class StreamSet extends DataNodeBase
{
	private DictName streamTag;
	public final DictName getStreamTag()
	{
		return streamTag;
	}
	public final void setStreamTag(DictName value )
	{
		streamTag = value;
	}


	/**
	 * Holds the FontEntry node itself, so every read of its name through this reference still runs
	 * the entry's normalization.
	 */
	private FontEntry identifier;
	public final FontEntry getIdentifier()
	{
		return identifier;
	}
	public final void setIdentifier(FontEntry value )
	{
		identifier = value;
	}


	public StreamSet()
	{


		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getStreamTag(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								// null clears the tag; a value of any type other than DictName
								// throws ClassCastException.
								StreamSet.this.setStreamTag((DictName)value);
							}
						},
						TypeHelper.typeOf(DictName.class),"StreamTag", "99")
		);



		children.addItem(new PropertyBinding(
						new Functions.Function0<Object>()
						{
							@Override
							public Object get() { return getIdentifier(); }
						},
						new ActionDelegate<Object>()
						{
							@Override
							public void invoke(Object value)
							{
								StreamSet.this.setIdentifier((FontEntry)value);
							}
						},
						TypeHelper.typeOf(FontEntry.class),"Identifier", "0")
		);

	}
}
