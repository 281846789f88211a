/*
 * Pairs a type identifier with an enumeration value identifier and writes both after the type key.
 * The constructor rejects null for either one and setEnumName rejects null, so getLength and
 * saveData call getSize and writeTo on them without checks. typeId has no setter, while enumName
 * can be replaced.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;

public class EnumValue extends DescriptorValue {
	private ClassIdentifier typeId;
	private ClassIdentifier enumName;

	public EnumValue(ClassIdentifier classIdentifier, ClassIdentifier typeId, ClassIdentifier enumName) {
		super(classIdentifier);
		if (typeId == null) {
			throw new ArgumentNullException("typeID");
		} else if (enumName == null) {
			throw new ArgumentNullException("enumName");
		} else {
			this.typeId = typeId;
			this.enumName = enumName;
		}
	}

	@Override
	public int getKey() {
		return 1701737837;
	}

	public final ClassIdentifier getTypeId() {
		return this.typeId;
	}

	public final ClassIdentifier getEnumName() {
		return this.enumName;
	}

	public final void setEnumName(ClassIdentifier value) {
		if (value == null) {
			throw new ArgumentNullException("value");
		} else {
			this.enumName = value;
		}
	}

	@Override
	public int getLength() {
		// Header length plus the sizes of the two identifiers, in the order saveData writes them.
		return this.getHeaderLength() + this.getTypeId().getSize() + this.getEnumName().getSize();
	}

	@Override
	protected void saveData(StreamContainer2 stream) {
		// The key is written as a literal rather than through getKey, so a subclass that overrides
		// getKey does not change what this method writes.
		stream.write(BigEndianBytes.getBytes(1701737837));
		this.typeId.writeTo(stream);
		this.enumName.writeTo(stream);
	}
}
