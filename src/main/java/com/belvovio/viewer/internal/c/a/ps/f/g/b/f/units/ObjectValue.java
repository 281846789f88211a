/*
 * Holds a named object of a given class with an ordered list of child values, each saved with its
 * own key name. saveData writes the type key, the UTF-16 name, the class identifier, a big-endian
 * item count and then each child through save. getLength sums the same parts. The item list can be
 * replaced with setItems or edited through getItemList, and both methods read whatever it holds at
 * the time of the call.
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

public class ObjectValue extends DescriptorValue {
	private ClassIdentifier classId;
	private String name;
	private EntryIterable<DescriptorValue> items;

	/**
	 * classId must be non-null. name may be null, and a null items array leaves the list empty.
	 */
	public ObjectValue(ClassIdentifier classIdentifier, ClassIdentifier classId, String name, DescriptorValue[] items) {
		super(classIdentifier);
		if (classId == null) {
			throw new ArgumentNullException("classID");
		}
		this.classId = classId;
		this.name = name;
		this.items = new EntryIterable<DescriptorValue>();
		if (items != null) {
			this.items.addRange(items);
		}
	}

	@Override
	public int getKey() {
		return 1331849827;
	}

	@Override
	public int getLength() {
		int length = 0;
		// Sums the key name, 4 for the type key plus the UTF-16 name, the class identifier, 4 for
		// the item count, and then each child's full length, since children are saved with their
		// key names.
		length += getKeyName().getSize();
		length += 4 + PsdStreamHelper.getUtf16StringSize(getName());
		length += getClassId().getSize();
		length += 4;
		Iterator<DescriptorValue> iterator = this.items.iterator();

		while (iterator.hasNext()) {
			DescriptorValue item = iterator.next();
			length += item.getLength();
		}

		return length;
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

	public final void setItems(DescriptorValue[] value) {
		this.items.clear();
		if (value != null) {
			this.items.addRange(value);
		}

	}

	public final EntryIterable<DescriptorValue> getItemList() {
		return this.items;
	}

	@Override
	public int getHeaderLength() {
		return this.name.length();
	}

	@Override
	protected void saveData(StreamContainer2 stream) {
		stream.write(BigEndianBytes.getBytes(1331849827));
		PsdStreamHelper.writeUtf16String(stream, this.getName());
		this.classId.writeTo(stream);
		// The count comes from the live list size, so it matches the number of children written by
		// the loop that follows.
		stream.write(BigEndianBytes.getBytes(this.items.size()));
		Iterator<DescriptorValue> iterator = this.items.iterator();

		while (iterator.hasNext()) {
			DescriptorValue item = iterator.next();
			item.save(stream);
		}

	}
}
