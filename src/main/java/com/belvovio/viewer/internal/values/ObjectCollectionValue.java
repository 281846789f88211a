/*
 * Holds an ordered collection of child resources in an ItemList, written as a type code, a count
 * and each child's data without its key. getType sums the key size, two 4-byte fields, and each
 * child's getType minus that child's key size, so keys are left out of the total just as they are
 * left out of the output.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.core.imaging.psd.common.reflection.ArrayUtils;
import com.belvovio.viewer.internal.core.imaging.psd.common.reflection.Disposable;
import com.belvovio.viewer.internal.core.imaging.psd.common.types.TypeUtils;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public final class ObjectCollectionValue extends KeyedResource
{
	private final ItemList<KeyedResource> items = new ItemList<KeyedResource>();

	public ObjectCollectionValue(ClassId classId)
	{
		super(classId);
	}

	public KeyedResource[] getItems()
	{
		return this.items.toArray(new KeyedResource[0]);
	}

	public void setItems(KeyedResource[] value)
	{
		// Clearing first makes setItems a full replacement, not an append. A null array leaves the
		// collection empty.
		this.items.clear();
		if (value != null)
		{
			this.items.addRange(ArrayUtils.toList(value));
		}
	}

	@Override
	public int getType()
	{
		int type = 0;
		type += getKey().getSize();
		type += 4;
		type += 4;
		Iterator iterator = this.items.iterator();
		try
		{
			// collection items are written without their keys
			while (iterator.hasNext())
			{
				KeyedResource item = (KeyedResource) iterator.next();
				// Example: a child whose getType is 20 and whose key size is 8 adds 12.
				type += item.getType() - item.getKey().getSize();
			}
		}
		finally
		{
			// An iterator that implements Disposable is released in finally, even when a child's
			// getType throws.
			if (TypeUtils.isInstanceOf(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}

		return type;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
		// 'obj ' type code
		writer.write(BitConverter.getBytes(1868720672));
		if (this.getItems() != null)
		{
			writer.write(BitConverter.getBytes(this.getItems().length));
			for (KeyedResource item : this.getItems())
			{
				item.writeData(writer);
			}
		}
		else
		{
			writer.write(new byte[4]);
		}
	}
}
