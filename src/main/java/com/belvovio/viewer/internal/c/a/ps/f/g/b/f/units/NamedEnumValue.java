/*
 * Extends the enumeration value with a class identifier and a name. saveData writes the name,
 * class identifier, type identifier and enum name in that order after its key. getLength starts
 * from the parent's size and adds the name and class identifier.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.MarkerAnnotation;

public final class NamedEnumValue extends EnumValue {
	private ClassIdentifier classId;
	private String name;

	public NamedEnumValue(ClassIdentifier classIdentifier, ClassIdentifier classId, ClassIdentifier typeId,
			ClassIdentifier enumName) {
		super(classIdentifier, typeId, enumName);
		// The class identifier is required because getLength and saveData use it directly. The
		// name may stay null and is passed to the UTF-16 helpers as is.
		if (classId == null) {
			throw new ArgumentNullException("classID");
		} else {
			this.classId = classId;
		}
	}

	@Override
	public int getKey() {
		return 1701737837;
	}

	public final String getName() {
		return this.name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	@Override
	public int getLength() {
		// The parent length covers the header, type identifier and enum name; this adds the UTF-16
		// name and the class identifier.
		return super.getLength() + PsdStreamHelper.getUtf16StringSize(this.getName()) + this.classId.getSize();
	}

	@Override
	@MarkerAnnotation
	protected void saveData(StreamContainer2 stream) {
		// saved under the 'Enmr' key, not the one returned by getKey()
		stream.write(BigEndianBytes.getBytes(1164864882));
		PsdStreamHelper.writeUtf16String(stream, this.getName());
		this.classId.writeTo(stream);
		this.getTypeId().writeTo(stream);
		this.getEnumName().writeTo(stream);
	}
}
