/*
 * Extends the typed enum value with a name and a required class id, which are written after the
 * type code and before the inherited type id and enum name. getType adds the name's encoded size
 * and the class id size to the parent's total. The name stays unset until setName is called.
 */
package com.belvovio.viewer.internal.values;

import com.belvovio.viewer.internal.core.imaging.psd.DataWriter;
import com.belvovio.viewer.internal.core.imaging.psd.common.conversion.BitConverter;
import com.belvovio.viewer.internal.core.imaging.psd.common.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.ClassId;
import com.belvovio.viewer.internal.core.imaging.psd.common.text.StringCodec;

public final class NamedTypedEnumValue extends TypedEnumValue
{
	private ClassId classId;
	private String name;

	public NamedTypedEnumValue(ClassId keyClassId, ClassId classId, ClassId typeId, ClassId enumName)
	{
		super(keyClassId, typeId, enumName);

		if (classId == null)
		{
			throw new ArgumentNullException("classID");
		}

		this.classId = classId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	@Override
	public int getType()
	{
		return super.getType() + StringCodec.getEncodedSize(this.name) + this.classId.getSize();
	}

	@Override
	protected void writeContent(DataWriter writer)
	{
        // 'Enmr' type code
        writer.write(BitConverter.getBytes(1164864882));
        // The name and the class id come before the two inherited ids, a layout that the parent's
        // writeContent does not produce.
        StringCodec.writeString(writer, this.name);
		this.classId.write(writer);
		this.getTypeId().write(writer);
		this.getEnumName().write(writer);
	}
}
