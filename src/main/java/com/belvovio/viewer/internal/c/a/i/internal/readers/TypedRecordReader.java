package com.belvovio.viewer.internal.c.a.i.internal.readers;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.fileformats.exceptions.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ClassId;
import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.drawing3.internal.layereffects.ResourceOpener;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.BinaryStreamHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;

///<summary>
/// Class for reading a resource block from a known OSType offset.
///</summary>
public abstract class TypedRecordReader implements ResourceOpener
{
	/// <summary>
	/// Determines whether this reader can process the specified stream.
	/// </summary>
	/// <param name="s">The stream to process.</param>
	/// <returns><c>true</c> if reader can process the specified stream otherwise; <c>false</c>.</returns>
	@Override
	public abstract boolean canOpen(OffsetStream s);

	/// <summary>
	/// Opens and reads the specified stream.
	/// </summary>
	/// <param name="s">The stream to open and read.</param>
	/// <returns>Resource block instance.</returns>
	@Override
    public abstract ResourceBlock2 open(OffsetStream s);

	/// <summary>
	/// Reads and checks the OSType key.
	/// </summary>
	/// <param name="stream">The stream.</param>
	/// <param name="recordType">Type of the record.</param>
	/// <param name="osType">The OSType key.</param>
	/// <returns>Class ID instance containing metadata Id.</returns>
	/// <exception cref="PsdFormatException"/>
	protected static ClassId readKeyedSettings(OffsetStream stream, RuntimeType recordType, int osType)
	{
        // If the first 4 bytes already equal osType, there is no metadata ID. Otherwise those
        // bytes start the ID blob, and osType must follow it.
        ClassId metadataClassID;
        byte[] buffer = BinaryStreamHelper.readBytes(stream, 4L);
        int key = ByteConverter2.readInt(buffer, 0);
        if (key == osType)
        {
            // Missing metadata Identifier
            metadataClassID = ClassId.empty();
        }
        else
        {
            // Step back relative to the current position
            stream.seek(-buffer.length, 1);

            // Metadata Identifier
            boolean[] treatmentInfo;
            treatmentInfo = new boolean[] {false};
            metadataClassID = new ClassId(BinaryStreamHelper.readBlobBytesFlagged(stream, treatmentInfo), treatmentInfo[0]);
            buffer = BinaryStreamHelper.readBytes(stream, 4L);
            key = ByteConverter2.readInt(buffer, 0);
            // A mismatch after the ID blob throws, naming the expected record type.
            if (key != osType)
            {
                throw new PsdFormatException(
                        StringHelper.concat(new String[]{"The OSType key does not correspond to the specified ",
                                recordType.getName()}));
            }
        }

		return metadataClassID;
	}

	/// <summary>
	/// Skip the current block assuming that it represents a supported resource ID.
	/// </summary>
	/// <param name="s">The stream.</param>
	/// <returns><c>true</c> if resource block was skipped; otherwise, <c>false</c>.</returns>
	static boolean trySkipBlock(OffsetStream s) {
		// Reads a 4-byte length and skips that many bytes. A zero length instead consumes 4 more
		// bytes. The position is not restored on failure.
		boolean result = false;
		byte[] buffer;
		int length;
		buffer = new byte[4];
		// A short read of the length returns false.
		if (s.read(buffer) == buffer.length)
		{
			length = ByteConverter2.readInt(buffer, 0);

			// a zero length is followed by four more bytes
			if (length == 0)
			{
				buffer = new byte[4];
				if (s.read(buffer) == buffer.length)
				{
					result = true;
				}
			}
			else if (s.getPosition() + length > s.getLength())
			{
				return false;
			}
			else
			{
				long position = s.getPosition();
				// Success requires the seek to land exactly on position + length.
				result = s.seek(length, 1) == position + length;
			}
		}

		return result;
	}

	/// <summary>
	/// Reads the length of a resource block.
	/// </summary>
	/// <param name="s">The stream.</param>
	/// <returns>Resource's block length.</returns>
	static int readLength(OffsetStream s) {
		// A short read returns 0, so it cannot be told apart from a stored zero.
		byte[] buffer;
		int length = 0;
		buffer = new byte[4];
		if (s.read(buffer) == buffer.length)
		{
			length = ByteConverter2.readInt(buffer, 0);
		}

		return length;
	}

	/// <summary>
	/// Use backward skipping and length check to detect OSType inside the stream.
	/// </summary>
	/// <param name="s">The stream.</param>
	/// <param name="osType">The required OSType.</param>
	/// <returns><c>true</c> if OSType found; otherwise, <c>false</c>.</returns>
	protected static boolean hasOsType(OffsetStream s, int osType)
	{
		// The key is first looked for after one length-prefixed block, and otherwise at the
		// starting position. Neither path restores the position on return.
		long position = s.getPosition();
		if (trySkipBlock(s))
		{
			int osKey = readLength(s);
			return osKey == osType;
		}

		// Return to the original position and read the key there
		s.seek(position, 0);
		int osTypeKey = readLength(s);
		return osTypeKey == osType;
	}
}
