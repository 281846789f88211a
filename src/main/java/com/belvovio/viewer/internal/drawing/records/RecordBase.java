/*
 * Common header for drawing records: the owning ResourceStore, a short kind reported as the record
 * type, 16-bit flags, and the record's offset and length. Subclasses are built through the copy
 * constructor from an already-read base and then decode single bits through the package-private
 * flag helpers.
 */
package com.belvovio.viewer.internal.drawing.records;

import com.belvovio.viewer.internal.core.shared.graphics.vector.storage.ResourceStore;

public class RecordBase extends com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.EmfPlusRecord
{
	/**
	 * The resource store the record belongs to.
	 */
	private final ResourceStore source;

	public final ResourceStore getSource()
	{
		return this.source;
	}

	/**
	 * Initializes a new instance for the given resource store.
	 * 
	 * @param source
	 *            The resource store.
	 */
	public RecordBase(ResourceStore source)
	{
		this.source = source;
	}

	public RecordBase(RecordBase baseRecord)
	{
		this(baseRecord.getSource());

		setKind(baseRecord.getKind());
		// Fields are assigned directly rather than through the overridable setters, so subclasses
		// whose setFlags rejects nonzero values, such as FontRecord, can still be built from a
		// header with flags set.
		this.flags = baseRecord.getFlags();
		this.offset = baseRecord.getRecordOffset();
		this.length = baseRecord.getLength();
	}

	/**
	 * The kind of the record.
	 */
	private short kind;

	public final short getKind()
	{
		return this.kind;
	}

	public final void setKind(short value)
	{
		this.kind = value;
	}

	/**
	 * The bit-flags of the record.
	 */
	private short flags;

	public short getFlags()
	{
		return this.flags;
	}

	public void setFlags(short value)
	{
		this.flags = value;
	}

	private int offset;

	@Override
	public int getRecordOffset()
	{
		return this.offset;
	}

	public void setOffset(int value)
	{
		this.offset = value;
	}

	private int length;

	public int getLength()
	{
		return this.length;
	}

	public void setLength(int value)
	{
		this.length = value;
	}

	/**
	 * The cast makes low bytes above 0x7F negative; 0xC8 comes back as -56.
	 */
	final byte getFlagsLow()
	{
		return (byte) (this.flags & 0xFF);
	}

	/**
	 * The short sign-extends, but the mask keeps only bits 8 to 15; flags 0x8100 give 0x81, which
	 * the cast turns into -127.
	 */
	final byte getFlagsHigh()
	{
		return (byte) ((this.flags & 0xFF00) >> 8);
	}

	/**
	 * Subclasses pass positions 0 to 15; for index 15 the mask is 0x8000, and a negative flags
	 * value still matches because the sign bit survives widening.
	 */
	final boolean isFlagSet(int index)
	{
		int value = 1 << index;
		return ((this.flags & value) == value);
	}

	public final byte getFlagsByte()
	{
		return (byte) (this.flags & 0xFF);
	}

	@Override
	public int getRecordType()
	{
		return this.getKind();
	}
}
