package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.core.imaging.psd.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;
import com.belvovio.viewer.internal.core.imaging.psd.common.text.StringCodec;

public final class ComplexObjectValue extends KeyedResource
{
	private final int flags;
	private ClassId classId;
	private String name;
	private KeyedResource[] items;

	public ComplexObjectValue(String keyName, String classIdName, KeyedResource[] items)
	{
		this(16, new ClassId(keyName), new ClassId(classIdName), "\u0000", items);
	}

	public ComplexObjectValue(int flags, ClassId keyClassId, ClassId classId, String name, KeyedResource[] items)
	{
		super(keyClassId);

		if (classId == null)
		{
			throw new ArgumentNullException("classID");
		}

		this.flags = flags;
		this.classId = classId;
		this.name = name;
		this.items = items;
	}

	public final int getItemCount()
	{
		return getItems() == null ? 0 : getItems().length;
	}

	public final String getName()
	{
		return this.name;
	}

	public final ClassId getClassId()
	{
		return this.classId;
	}

	public final KeyedResource[] getItems()
	{
		return this.items;
	}

	@Override
	public int getType()
	{
		int result = 0;
		result += getKey().getSize();
		result += 4;
		result += 4;
		result += StringCodec.getEncodedSize(getName());
		result += getClassId().getSize();
		result += 4;
		if (this.items != null)
		{
			for(KeyedResource item : this.items)
			{
				result += item.getType();
			}
		}

		return result;
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
		// 'ObAr' type code
		writer.write(BitConverter.getBytes(1331839346));
		writer.write(BitConverter.getBytes(this.flags));
		StringCodec.writeString(writer, this.getName());
		this.classId.write(writer);
        writer.write(BitConverter.getBytes(getItemCount()));
		for (int i = 0; i < getItemCount(); ++i)
		{
			this.getItems()[i].writeWithKey(writer);
		}
	}
}
