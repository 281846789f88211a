/*
 * Holds an index fixed at construction, a dirty flag starting false and a target item; setTarget
 * calls beforeModify before replacing the target.
 */
package com.belvovio.viewer.internal.schema.types;

public class SlotHolder extends SlotBase
{
	private int index;
	public boolean dirty;
	public ButtonAppearance target;
	
	public final int getIndex()
	{
		return index;
	}
	
	public SlotHolder(XPathSelectorBuilder hasData, ButtonAppearance item, int index)
	{
		super(hasData);
		target = item;
		this.index = index;
		dirty = false;
	}

	public final void setTarget(ButtonAppearance value)
	{
		beforeModify();
		target = value;
	}

}
