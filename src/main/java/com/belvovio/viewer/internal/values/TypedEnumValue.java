/*
 * Holds an enum value as two class ids, a type id and an enum name, written after the type code in
 * that order. Both ids are checked against null in the constructor and in setEnumName, so getType
 * and writeContent can call getSize and write on them without checks. NamedTypedEnumValue extends
 * this class.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.core.imaging.psd.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.KeyedResource;

public class TypedEnumValue extends KeyedResource
{
	private ClassId typeId;
	private ClassId enumName;

	public TypedEnumValue(ClassId keyClassId, ClassId typeId, ClassId enumName)
	{
		super(keyClassId);

		if (typeId == null)
		{
			throw new ArgumentNullException("typeID");
		}

		if (enumName == null)
		{
			throw new ArgumentNullException("enumName");
		}

		this.typeId = typeId;
		this.enumName = enumName;
	}

	public ClassId getTypeId()
	{
		return this.typeId;
	}

	public ClassId getEnumName()
	{
		return this.enumName;
	}

	public void setEnumName(ClassId value)
	{
		if (value == null)
		{
			throw new ArgumentNullException("value");
		}

		this.enumName = value;
	}

	@Override
	public int getType()
	{
		// Only the two ids' sizes are added to size(), with no extra count or length field.
		return this.size() + this.typeId.getSize() + this.enumName.getSize();
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'enum' type code
        writer.write(BitConverter.getBytes(1701737837));
        this.typeId.write(writer);
		this.enumName.write(writer);
	}
}
