/*
 * A typed comment record that carries a bounding rectangle, a count, an array of clip-bound
 * entries and a raw byte array of bits. It is built from an existing CommentRecord2 and takes that
 * record's comment identifiers. Equality compares both arrays element by element through
 * GeometryHelper, and hashing wraps them with SystemArray.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.emfrecord.ClipBounds;
import com.belvovio.viewer.internal.c.a.s.c.model.GeometryHelper;
import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;

public class DibBitsRecord extends CommentRecord2 {
	private Rect2 bounds;
	private long count;
	private ClipBounds[] entries;
	private byte[] bits;

	/**
	 * The constructor passes the given record to the superclass, then copies both comment
	 * identifiers from it, so this object reports the same identifiers as the record it was built
	 * from.
	 */
	public DibBitsRecord(CommentRecord2 record) {
		super(record);
		this.setCommentIdentifier(record.getCommentIdentifier());
		this.setPublicCommentIdentifier(record.getPublicCommentIdentifier());
	}

	public final Rect2 getBounds() { return this.bounds;
	}

	public final void setBounds(Rect2 value) { this.bounds = value;
	}

	public final long getCount() { return this.count;
	}

	public final void setCount(long value) { this.count = value;
	}

	public final ClipBounds[] getEntries() { return this.entries;
	}

	public final void setEntries(ClipBounds[] value) { this.entries = value;
	}

	public final byte[] getBits() { return this.bits;
	}

	public final void setBits(byte[] value) { this.bits = value;
	}

	protected final boolean fieldsEqual(DibBitsRecord other) {
		// Unlike the other records here, this uses matchesFields from CommentRecord2 for the
		// inherited part, not baseEquals. The arrays go through GeometryHelper, so entries and
		// bits are compared by the helper, not by reference.
		return super.matchesFields(other)
				&& ObjectUtils.equalsValue(this.bounds, other.bounds)
				&& this.count == other.count
				&& GeometryHelper.arraysEqual(this.entries, other.entries)
				&& GeometryHelper.byteArraysEqual(this.bits, other.bits);
	}

	@Override
	public boolean equals(Object obj) {
		if (ObjectUtils.referenceEquals(null, obj)) {
			return false;
		}
		if (ObjectUtils.referenceEquals(this, obj)) {
			return true;
		}
		if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
			return false;
		}
		return this.fieldsEqual((DibBitsRecord) obj);
	}

	@Override
	public int hashCode() {
		// Each array is hashed through SystemArray.wrap, and a null array adds 0. count adds only
		// its low 32 bits. The fields are mixed in the order bounds, count, entries, bits, each
		// step being (h * 397) ^ value.
		return (((super.hashCode() * 397 ^ (this.bounds != null ? this.bounds
				.hashCode() : 0)) * 397 ^ (int) this.count) * 397
				^ (this.entries != null
						? SystemArray.wrap(this.entries).hashCode()
						: 0)) * 397
				^ (this.bits != null ? SystemArray.wrap(this.bits).hashCode()
						: 0);
	}
}
