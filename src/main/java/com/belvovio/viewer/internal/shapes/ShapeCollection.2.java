/*
 * Keeps a list of BaseImage entries tied to a render context and gives new entries increasing ids
 * from nextId. findIndex matches entries by formula parts built with a FormulaStringBuilder over
 * the context's owner. addOrFind and importShape both try to reuse a match before creating a
 * DefinedImage, and dispose releases entries from last to first and then drops the context.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.shapes.core.system.Disposer;
import com.belvovio.viewer.internal.shapes.core.system.Drawable;
import com.belvovio.viewer.internal.shapes.core.system.collections.ListUtils;

class ShapeCollection extends ItemList6 implements Drawable
{
	@Override
	public void dispose()
	{
		for (int index = getCount() - 1; index >= 0; index--)
		{
			itemAt(index).dispose();
		}

		context = null;

		Disposer.release(this);
	}

	RenderContext2 context;

	int nextId;

	ShapeCollection(RenderContext2 context)
	{
		this.context = context;
		nextId = 0;
	}

	ParseContext2 transformAll(ParseContext2 context, int state)
	{
		for (BaseImage item : (Iterable<BaseImage>) this)
		{
			if (item.transform == null)
				continue;
			context = item.transform.apply(context, state);
		}
		return context;
	}

	BaseImage findByFrame(long alphaId)
	{
		for (int i = 0; i < items.size(); i++)
		{
			BaseImage item = items.get(i);
			// Only the low 32 bits of the id are compared, so an id of 0x100000005 matches an
			// entry whose frameIndex is 5.
			if (item.frameIndex == (alphaId & 0xFFFFFFFFL))
				return item;
		}
		return null;
	}

	int addOrFind(String widthType, ChartContext4 sheet, boolean caseInsensitive)
	{
		String[] formula = new String[]
				{widthType};
		if (caseInsensitive)
		{
			// When the flag is false, a new entry is always appended, even if an identical formula
			// already exists.
			int index = findIndex((byte) 1, formula);
			if (index != -1)
				return index;
		}
		nextId++;
		DefinedImage item = new DefinedImage(this, (byte) 1, formula, null, false, nextId, sheet);
		return add(item);
	}

	int add(BaseImage item)
	{
		ListUtils.add(items, item);
		return getCount() - 1;
	}

	public BaseImage itemAt(int index)
	{
		return items.get(index);
	}

	public int findIndex(byte type, String[] formula)
	{
		int i = -1;
		int s = 0;
		FormulaStringBuilder bldr = new FormulaStringBuilder(context.getOwner(), s);
		bldr.prepare();
		for (BaseImage item : (Iterable<BaseImage>) this)
		{
			i++;
			boolean match = true;
			String[] defn = item.getFormulaParts(bldr);
			// Entries without formula parts are skipped but still counted, which keeps i equal to
			// the list position.
			if (defn == null)
			{
				continue;
			}
			if (item.getType() == type || defn.length == formula.length)
			{
				for (int k = 0; k < formula.length; k++)
				{
					if (!formula[k].equals(defn[k]))
					{
						match = false;
						break;
					}
				}
			}
			if (match)
			{
				return i;
			}

		}
		return -1;
	}

	BaseImage importShape(BaseImage shape, ChartContext4 itemsInView, CopyContext ctxt)
	{
		// A shape already marked hasAlpha is first looked up by its frame index in this
		// collection.
		if (shape.hasAlpha)
		{
			long domain = shape.frameIndex;
			BaseImage copy = findByFrame(domain);
			if (copy != null)
				return copy;
		}
		if (shape.owner.context == context)
		{
			return shape;
		}
		FormulaStringBuilder bldr = new FormulaStringBuilder(shape.owner.context.getOwner(), 0);
		bldr.prepare();
		int shapeIndex = findIndex(shape.getType(), shape.getFormulaParts(bldr));
		if (shapeIndex != -1)
		{
			return itemAt(shapeIndex);
		}
		// With no match, the shape is copied into a new DefinedImage with the next id. The source
		// is then flagged hasAlpha, so a later import looks it up by frame index first.
		this.nextId++;
		BaseImage item = new DefinedImage(this);
		item.index = this.nextId;
		item.copyFrom(shape, ctxt);
		shape.hasAlpha = true;
		add(item);
		return item;
	}

	void updateAll(int minRow, int maxRow, ChartContext4 sheet, SettingsHolder settings)
	{
		for (int i = 0; i < getCount(); i++)
		{
			BaseImage item = itemAt(i);
			item.update(minRow, maxRow, sheet);
		}
	}

	void refreshAll(int minRow, int maxRow, ChartContext4 sheet)
	{
		for (int index = 0; index < getCount(); index++)
		{
			BaseImage item = itemAt(index);
			item.refresh(minRow, maxRow, sheet);
		}
	}

	void addItem(BaseImage item)
	{
		ListUtils.add(items, item);
	}

	@Override
	public Object get(int index)
	{
		return itemAt(index);
	}

	BaseImage findByIndex(int readValue)
	{
		for (int i = 0; i < items.size(); i++)
		{
			BaseImage item = items.get(i);
			if (item.index == readValue)
				return item;
		}
		return null;
	}

	void remove(BaseImage item)
	{
		items.remove(item);
	}
}
