/*
 * Base for records that carry one or two 16-byte signatures and encode an image format in the
 * record header. The format number is stored as an offset added to the header type, and setting it
 * also writes a matching instance code from a fixed table. The low bit of the header instance
 * decides whether a second signature follows the first, so reading and writing both depend on the
 * instance being set first.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryReader;
import com.belvovio.viewer.internal.crypto.internal.DigestBytes;

abstract class ImageFormatRecord extends RecordBase
{
	private DigestBytes signature = DigestBytes.empty;
	private DigestBytes altSignature = DigestBytes.empty;

	protected ImageFormatRecord()
	{
	}
	protected ImageFormatRecord(DigestBytes metafileSignature)
	{
		signature = metafileSignature;
	}

	final DigestBytes getSignature()
	{
		return signature;
	}

	// Image format record types start at 61464.
	final int getImageFormat()
	{
		return getHeader().getType() - 61464;
	}
	/**
	 * Worked example: setImageFormat(5) stores type 61469 and instance 1130, and getImageFormat
	 * then returns 5. The type is written before the table lookup, so an unknown format still
	 * changes the type before the exception is thrown.
	 */
	final void setImageFormat(int value)
	{
		getHeader().setType(value + 61464);
		getHeader().setInstance(toFormatCode(value));
	}
	
	/**
	 * Only formats 2 to 7 are mapped; every code in the table has its low bit clear, so a record
	 * whose format was set here writes only the primary signature.
	 */
	private static int toFormatCode(int format)
	{
		switch (format)
		{
			case 5:
			{
				return 1130;
			}
			case 6:
			{
				return 1760;
			}
			case 7:
			{
				return 1960;
			}
			case 2:
			{
				return 980;
			}
			case 3:
			{
				return 534;
			}
			case 4:
			{
				return 1346;
			}
		}

		throw new IllegalStateException("Unknown image format.");
	}

	abstract byte[] serialize() throws Exception;

	abstract int getDataLength();

	/**
	 * Reads the primary signature, then a second one only when instance bit 0 is set;
	 * writeSignatures uses the same order and test, so a record read and written back keeps its
	 * layout.
	 */
	protected final void readSignatures(BinaryReader reader) throws Exception
	{
		signature = readSignature(reader);

		if ((getHeader().getInstance() & 1) != 0)
		{
			altSignature = readSignature(reader);
		}
	}

	protected final void writeSignatures(ByteWriterWrapper writer) throws Exception
	{
		writer.writeBytes(signature.toBytes());

		if ((getHeader().getInstance() & 1) != 0)
		{
			writer.writeBytes(altSignature.toBytes());
		}
	}

	private static DigestBytes readSignature(BinaryReader reader) throws Exception
	{
		return new DigestBytes(reader.readBytes(16));
	}
}
