/*
 * Holds the fixed header of a sector-based container. The no-argument constructor supplies
 * defaults for a new header. The reader constructor parses a header, and write emits the same
 * fields in the same order, so a parsed header can be written back. Parsing checks an eight-byte
 * signature and sets the shared SectorMath sector size from the major version, and getBlockBytes
 * and getBlockTable users depend on that size.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.common.lib.mime.runtime.exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.common.lib.mime.runtime.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

class ArchiveHeader
{
	int minorVersion;
	int majorVersion;
	int sectorShift;
	int miniSectorShift;
	int fatSectorCount;
	int directoryFirstSector;
	long transactionSignature;
	long miniStreamCutoff;
	long miniFatFirstSector;
	int miniFatSectorCount;
	long difatFirstSector;
	int difatSectorCount;

	/**
	 * Defaults for a new header: minor 0x21, major 3, shifts 9 and 6, cutoff 4096; the SectorMath
	 * sector size is not set here.
	 */
	ArchiveHeader()
	{
		minorVersion = 0x21;
		majorVersion = 0x3;
		sectorShift = 9;
		miniSectorShift = 6;
		miniStreamCutoff = 4096;
	}

	ArchiveHeader(BinaryReader reader)
	{
		// The first eight bytes must equal the same constant write emits; any other value throws
		// before any field is assigned.
		if (reader.readUInt64() != -2226271756974174256l)
			throw new InvalidOperationException(XorStrings.decode(new byte[] { }));

		reader.readBytes(16); // skip 16 reserved bytes
		minorVersion = reader.readUInt16();
		majorVersion = reader.readUInt16();
		// Only major versions 4 and 3 are accepted, giving sector sizes 4096 and 512. blockTable
		// is already built here although declared below, since field initializers run before
		// constructor bodies.
		if ((majorVersion & 0xFFFF) == 4)
			blockTable.setSectorSize(4096);
		else if ((majorVersion & 0xFFFF) == 3)
			blockTable.setSectorSize(512);
		else
			throw new InvalidStateException(XorStrings.decode(new byte[] { }));

		reader.readUInt16(); // written as 0xFFFE
		sectorShift = reader.readUInt16();
		miniSectorShift = reader.readUInt16();
		// Reserved values are read and dropped; write emits zeros in their place.
		reader.readUInt16();
		reader.readUInt32();
		fatSectorCount = reader.readInt32();
		directoryFirstSector = reader.readInt32();
		transactionSignature = reader.readUInt32();
		reader.readUInt32();
		miniStreamCutoff = reader.readUInt32();
		miniFatFirstSector = reader.readUInt32();
		miniFatSectorCount = reader.readInt32();
		difatFirstSector = reader.readUInt32();
		difatSectorCount = reader.readInt32();
	}

	/**
	 * Emits fields in exactly the order the reading constructor consumes them, masking unsigned
	 * fields to 16 or 32 bits first.
	 */
	void write(BinaryWriter writer)
	{
		writer.writeUInt64(-2226271756974174256l);
		writer.writeBytes(new byte[16]);
		writer.writeInt(minorVersion & 0xFFFF);
		writer.writeInt(majorVersion & 0xFFFF);
		writer.writeInt(0xFFFE);
		writer.writeInt(sectorShift & 0xFFFF);
		writer.writeInt(miniSectorShift & 0xFFFF);
		writer.writeInt16((short) 0);
		writer.writeInt32(0);
		writer.writeInt32(fatSectorCount);
  		writer.writeInt32(directoryFirstSector);
		writer.writeLong(transactionSignature & 0xFFFFFFFFL);
		writer.writeInt32(0);
		writer.writeLong(miniStreamCutoff & 0xFFFFFFFFL);
		writer.writeLong(miniFatFirstSector & 0xFFFFFFFFL);
		writer.writeInt32(miniFatSectorCount);
		writer.writeLong(difatFirstSector & 0xFFFFFFFFL);
		writer.writeInt32(difatSectorCount);
	}

	/**
	 * Compares as unsigned 32-bit: with the default cutoff 4096, a count of 4095 is below the
	 * limit and 4096 is beyond it.
	 */
	final boolean isBeyondLimit(long blockCount)
	{
		return blockCount >= (miniStreamCutoff & 0xFFFFFFFFL);
	}

	/**
	 * For a version 3 header with miniFatSectorCount 3 this gives 3 × 512 = 1536.
	 */
	final int getBlockBytes()
	{
		return miniFatSectorCount * blockTable.getSectorSize();
	}

	private final SectorMath blockTable = new SectorMath();

	final SectorMath getBlockTable()
	{
		return blockTable;
	}
}
