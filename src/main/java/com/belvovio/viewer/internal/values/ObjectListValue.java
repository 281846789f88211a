/*
 * Holds a list of child resources in an ItemList, written as a type code, the child count and each
 * child's data through writeData. getType adds the key size, two 4-byte fields, and each child's
 * getType less its key size. setItems and create replace the whole list.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public final class ObjectListValue extends KeyedResource
{
	private final ItemList<KeyedResource> items = new ItemList<KeyedResource>();

	public ObjectListValue(ClassId classId)
	{
		super(classId);
	}

	public static ObjectListValue create(ClassId classId, KeyedResource[] items)
	{
		ObjectListValue objectListValue = new ObjectListValue(classId);
		objectListValue.setItems(items);
		return objectListValue;
	}

	public int getCount()
	{
		return this.items.size();
	}

	public KeyedResource[] getItems()
	{
		return this.items.toArray(new KeyedResource[0]);
	}

	public void setItems(KeyedResource[] value)
	{
		// Clearing first makes this a full replacement. A null value leaves the list empty, so the
		// count written is 0.
		this.items.clear();
		if (value != null)
		{
			this.items.addRange(value);
		}
	}

	@Override
	public int getType()
	{
        int type = 0;
        type += getKey().getSize();
        type += 4;
        type += 4;
        // list items are written without their keys
        for (KeyedResource item : this.items)
        {
            type += item.getType() - item.getKey().getSize();
        }
        return type;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
		// 'VlLs' type code
		writer.write(BitConverter.getBytes(1449938035));
		// getCount reads the same list that getItems copies, so the count written equals the
		// number of children written after it.
		writer.write(BitConverter.getBytes(this.getCount()));
		for (KeyedResource item : this.getItems())
		{
			item.writeData(writer);
		}
	}
}
