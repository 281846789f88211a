/*
 * Parses a 'maxp' table from its raw bytes, which are also handed to TableBase. Version 0x00005000
 * holds only the glyph count, 6 bytes in all, and version 0x00010000 adds thirteen more 16-bit
 * limits, 32 bytes in all. The constructor throws InvalidOperationException for any other version
 * or when the array length differs from the bytes consumed. The two setters write the new value
 * into the table bytes at its fixed offset as well as into the cached field, so both stay in step.
 */
package com.belvovio.viewer.internal.c.a.i.internal.truetype;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class FlyThroughFill extends TableBase
{
	public int version;
	public int glyphCount;
	public int maxPoints;
	public int maxContours;
	public int maxCompositePoints;
	public int maxCompositeContours;
	public int maxZones;
	public int maxTwilightPoints;
	public int maxStorage;
	public int maxFunctionDefs;
	public int maxInstructionDefs;
	public int maxStackElements;
	public int maxComponentDepth;

	/**
	 * Offsets in a version 1.0 table: 4 bytes of version, 2 of glyph count and ten 2-byte fields
	 * come before maxSizeOfInstructions, giving 4 + 2 + 20 = 26. The next field follows at 28.
	 */
	private static final int MAX_SIZE_OF_INSTRUCTIONS_OFFSET = 26;
	private static final int MAX_COMPONENT_ELEMENTS_OFFSET = 28;

	private int maxSizeOfInstructions;
	private int maxComponentElements;

	public int getMaxSizeOfInstructions()
	{
		return maxSizeOfInstructions;
	}

	/**
	 * Writing the bytes before updating the field means a failing write leaves the cached value
	 * unchanged.
	 */
	public void setMaxSizeOfInstructions(int value)
	{
		writeUInt16(MAX_SIZE_OF_INSTRUCTIONS_OFFSET, value);
		maxSizeOfInstructions = value;
	}

	public int getMaxComponentElements()
	{
		return maxComponentElements;
	}

	public void setMaxComponentElements(int value)
	{
		writeUInt16(MAX_COMPONENT_ELEMENTS_OFFSET, value);
		maxComponentElements = value;
	}

	public FlyThroughFill(byte[] data)
	{
		super("maxp", data);

		ByteReader reader = new ByteReader(data);

		// The version is compared as a whole 32-bit value, so 0x00005000 stands for 0.5 and
		// 0x00010000 for 1.0.
		version = reader.readInt32();
		if (version != 0x00005000 && version != 0x00010000)
		{
			throw new InvalidOperationException(StringHelper.format("Version of 'maxp' table is incorrect: {0}, expected {1} for v0.5 or {2} for v1.0",
					new Object[] { version, 0x00005000, 0x00010000 }));
		}

		glyphCount = reader.readUInt16();

		if (version == 0x00010000)
		{
			maxPoints = reader.readUInt16();
			maxContours = reader.readUInt16();
			maxCompositePoints = reader.readUInt16();
			maxCompositeContours = reader.readUInt16();
			maxZones = reader.readUInt16();
			maxTwilightPoints = reader.readUInt16();
			maxStorage = reader.readUInt16();
			maxFunctionDefs = reader.readUInt16();
			maxInstructionDefs = reader.readUInt16();
			maxStackElements = reader.readUInt16();

			maxSizeOfInstructions = reader.readUInt16();
			maxComponentElements = reader.readUInt16();
			maxComponentDepth = reader.readUInt16();
		}

		// Rejects trailing bytes as well as short data: a version 0.5 table must be exactly 6
		// bytes and a version 1.0 table exactly 32.
		if (data.length != reader.getPosition())
		{
			throw new InvalidOperationException("Incorrect length of 'maxp' table");
		}
	}
}
