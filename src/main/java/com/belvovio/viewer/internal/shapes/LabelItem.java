/*
 * A node in a label tree that links to its parent, a key, a depth level and a RunCollection of its
 * children. It also checks whether a text key holds a spreadsheet error value.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.vendor.office.cells.system.runtime.StringBuilderUtils;

class LabelItem extends LabelTree
{
	private RunCollection rs;
	private LabelItem parent;
	private int level;

	LabelItem(LabelItem parent, Object key)
	{
		super();
		this.parent = parent;
		this.key = key;
		// The collection receives this node as its owner and is what getItems returns.
		this.rs = new RunCollection(this);
		this.visible = true;
		this.caption = "";
		this.setGrouped(false);
		this.setHidden(false);
		this.level = 0;
	}

	@Override
	public ItemList5 getItems()
	{
		return this.rs;
	}

	@Override
	public LabelTree getParent()
	{
		return this.parent;
	}

	boolean isNa()
	{
		// Only value type 2 is checked, and the key's string form must match exactly.
		if (this.getValueType() == 2 && this.getKey() != null && "#N/A".equals(StringBuilderUtils.asString(this.getKey())))
		{
			return true;
		}
		return false;
	}

	boolean isValueError()
	{
		if (this.getValueType() == 2 && this.getKey() != null && "#VALUE!".equals(StringBuilderUtils.asString(this.getKey())))
		{
			return true;
		}
		return false;
	}

	int getLevel()
	{
		return this.level;
	}

	void setLevel(int value)
	{
		this.level = value;
	}
}
