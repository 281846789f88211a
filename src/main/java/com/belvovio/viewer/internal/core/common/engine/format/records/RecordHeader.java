package com.belvovio.viewer.internal.core.common.engine.format.records;

import com.belvovio.viewer.internal.shaded.lib.drawing.core.cache.ResourceCache;
import com.belvovio.viewer.internal.model.tree.AbstractOperator;

/** 
 Record header holding header flags, status, length and offset.
*/
public class RecordHeader extends AbstractOperator
{
	/**
	 * Final, and shared by every record copied from this header.
	 */
	private final ResourceCache resourceCache;
	private short headerFlags;
	private short status;
	private int length;
	private int offset;

	/** 
	 Creates an instance of {@link RecordHeader}.
	 
	 @param resourceCache Resource cache.
	*/
        public RecordHeader(ResourceCache resourceCache)
	{
		this.resourceCache = resourceCache;
	}
        
        /**
         * A null header throws NullPointerException. Status is assigned to the field directly, so
         * subclass setStatus checks do not run during the copy.
         */
        public RecordHeader(RecordHeader header) {
            this(header.getOwner());
            setHeaderFlags(header.getHeaderFlags());
            status = header.getStatus();
            length = header.getLength();
            offset = header.getOffset();
        }

	/** 
	 Gets Owner property value.
	*/
	public final ResourceCache getOwner()
	{
		return resourceCache;
	}

	/** 
	 Gets the raw header flags value.
	*/
	public final short getHeaderFlags()
	{
		return this.headerFlags;
	}
	public final void setHeaderFlags(short value)
	{
		this.headerFlags = value;
	}

	/**
	 * Gets the raw status value.
	 */
        public short getStatus()
	{
		return status;
	}
		public void setStatus(short value)
	{
		status = value;
	}

	/**
	 * Gets the length.
	 */
        public int getLength()
	{
		return length;
	}
		public void setLength(int value)
	{
		length = value;
	}

	/**
	 * Gets the offset.
	 */
	public int getOffset()
	{
		return offset;
	}
		public void setOffset(int value)
	{
		offset = value;
	}

	/** 
	 Gets the low-order part of Status field.
	*/
	final byte getStatusLowByte()
	{
		// Same result as getStatusByte: bits 0–7 of Status.
		return (byte)(status & 0x00FF);
	}

	/**
	 Gets the high-order part of Status field.
	*/
	final byte getStatusHighByte()
	{
		// Keeps bits 8–15 before shifting. Status 0xAB12 gives 0xAB, which the byte cast makes
		// -85.
		return (byte)((status & 0xFF00) >> 8);
	}

	/** 
	 Gets the value of the indicated bit from the Status field
	
	 @param flag The number of the checked flag. Flag numbers are counted from the right (from least significant to most significant) side of the bitmask, starting with 0.
	 @return The value of the flag.
	*/
	final boolean hasFlag(int flag)
	{
		boolean result = false;
		// Java masks the shift count to 0–31. Status is sign-extended to int, so flags 16–31 read
		// true exactly when Status is negative, like flag 15.
		int mask = 1 << flag;
		if ((status & mask) == mask)
			result = true;
		return result;
	}

	/** 
	 Gets the status byte (low-order byte of a Status property)
	*/
	public final byte getStatusByte()
	{
		return (byte)(status & 0x00FF);
	}

        @Override
        public int getTypeCode() {
            // The short flags widen to int, so a type code can be negative.
            return getHeaderFlags();
        }
}
