/*
 * Pairs a numeric id with a raw byte payload on top of ExtendedRecordBase. The payload is stored
 * as given and never parsed here. Equality compares the id and then the array contents through
 * GeometryHelper.arraysEqual.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;

public class ObjectDataRecord extends ExtendedRecordBase {
	private long id;
	private byte[] data;

	public ObjectDataRecord(DocumentObject parent) {
		super(parent);
	}

	public final long getId() {
		return id;
	}

	public final void setId(long value) {
		id = value;
	}

	public final byte[] getData() {
		return data;
	}

	public final void setData(byte[] value) {
		// The array reference is stored as given, so changes the caller makes to it later also
		// show up in this record's equality and hash.
		data = value;
	}

	protected final boolean equalsRecord(ObjectDataRecord other) {
		return super.equalsRecord(other) && this.getId() == other.getId()
				&& GeometryHelper.arraysEqual(getData(), other.getData());
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj))
			return false;
		if (ObjectUtils.referenceEquals(this, obj))
			return true;
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this))
			return false;
		return this.equalsRecord((ObjectDataRecord) obj);
	}

	@Override
	public int hashCode() {
		// A null payload contributes 0; otherwise the wrapped array supplies the hash, and the id
		// adds only its low 32 bits.
		return (super.hashCode() * 397 ^ (int) this.getId()) * 397 ^ (getData() != null ? SystemArray.wrap(this.getData()).hashCode() : 0);
	}

}
