/*
 * Holds a named object made of a name, a class id and an array of child resources. It is written
 * as a type code, the name, the class id, the child count and then each child with its own key.
 * getType sums the key size, 4 plus the name's encoded size, the class id size, 4 for the count
 * and each child's getType, recursing through nested values. The class is not final, and it
 * overrides size() to return the name's character count.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.core.imaging.psd.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.core.imaging.psd.common.text.StringCodec;

public class NamedArrayValue extends KeyedResource
{
	private ClassId classId;
	private String name;
	private KeyedResource[] items;

	public NamedArrayValue(ClassId keyClassId, ClassId classId, String name, KeyedResource[] items)
	{
		super(keyClassId);

		// classId is required because getType and writeContent call it without a check. A null
		// items array is allowed and counts as zero children in both methods.
		if (classId == null)
		{
			throw new ArgumentNullException("classID");
		}

		this.classId = classId;
		this.name = name;
		this.items = items;
	}

	@Override
	public int getType()
	{
        int result = 0;
        result += this.getKey().getSize();
        result += 4 + StringCodec.getEncodedSize(this.getName());
        result += this.getClassId().getSize();
        result += 4;
        if (this.items != null)
        {
            for (KeyedResource item : this.items)
            {
                result += item.getType();
            }
        }

        return result;
	}

	public String getName()
	{
		return name;
	}

	public ClassId getClassId()
	{
		return classId;
	}

	public KeyedResource[] getItems()
	{
		return items;
	}

	public void setItems(KeyedResource[] items)
	{
		this.items = items;
	}

	@Override
	public int size()
	{
		return name.length();
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'Objc' type code
        writer.write(BitConverter.getBytes(1331849827));
        StringCodec.writeString(writer, this.name);
        this.classId.write(writer);
		if (this.items != null)
		{
            writer.write(BitConverter.getBytes(this.items.length));
			for (KeyedResource item : this.items)
			{
				item.writeWithKey(writer);
			}
		}
        else
        {
            writer.write(BitConverter.getBytes(0));
        }
	}
}
