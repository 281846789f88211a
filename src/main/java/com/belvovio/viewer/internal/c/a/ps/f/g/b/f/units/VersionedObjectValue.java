/*
 * Holds a versioned object: an int version, a UTF-16 name, a class identifier and an ordered list
 * of child values. saveData writes the type key, the version, the name, the class identifier, a
 * big-endian item count and then each child with its key name. getLength adds up the same parts.
 * The version and the list are set only in the constructor, so the written count always matches
 * getItemCount.
 */
package com.belvovio.viewer.internal.c.a.ps.f.g.b.f.units;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.formats.psd.resources.descriptors.DescriptorValue;
import com.belvovio.viewer.internal.psd.resources.ClassIdentifier;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.c.a.ps.internal.raster.PsdStreamHelper;
import com.belvovio.viewer.internal.c.a.ps.platform.collections.generic.EntryIterable;

import java.util.Iterator;

public final class VersionedObjectValue extends DescriptorValue {
	private final EntryIterable<DescriptorValue> items;
	private final int version;
	private ClassIdentifier classId;
	private String name;

	public VersionedObjectValue(int version, ClassIdentifier classIdentifier, ClassIdentifier classId, String name,
			DescriptorValue[] items) {
		super(classIdentifier);
		// classId is required. name may be null, and a null items array gives an empty list.
		if (classId == null) {
			throw new ArgumentNullException("classID");
		} else {
			this.version = version;
			this.classId = classId;
			this.name = name;
			this.items = new EntryIterable<DescriptorValue>();
			if (items != null) {
				this.items.addRange(items);
			}

		}
	}

	@Override
	public int getKey() {
		return 1331839346;
	}

	public final int getItemCount() {
		return this.items.size();
	}

	public final String getName() {
		return this.name;
	}

	public final ClassIdentifier getClassId() {
		return this.classId;
	}

	public final DescriptorValue[] getItemArray() {
		return this.items.toArray(new DescriptorValue[0]);
	}

	@Override
	public int getLength() {
		int length = 0;
		// Sums the key name, then 4 each for the type key and the version, the name and class
		// identifier, and 4 for the item count. Children count in full because they are saved with
		// their key names.
		length += this.getKeyName().getSize();
		length += 4;
		length += 4;
		length += PsdStreamHelper.getUtf16StringSize(this.getName()) + this.getClassId().getSize();
		length += 4;
		Iterator<DescriptorValue> iterator = this.items.iterator();

		while (iterator.hasNext()) {
			DescriptorValue item = iterator.next();
			length += item.getLength();
		}

		return length;
	}

	@Override
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(this.getKey()));
		stream.write(BigEndianBytes.getBytes(this.version));
		PsdStreamHelper.writeUtf16String(stream, this.getName());
		this.classId.writeTo(stream);
		stream.write(BigEndianBytes.getBytes(this.getItemCount()));

		// Children are read by index with get_Item and written in list order.
		for (int i = 0; i < this.getItemCount(); ++i) {
			DescriptorValue item = this.items.get_Item(i);
			item.save(stream);
		}

	}
}
