package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpBaseException;
import com.belvovio.viewer.internal.c.a.a.c.exceptions.XmpFieldException;
import com.belvovio.viewer.internal.c.a.a.c.jpeg3.MathUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.ConverterFactory;
import com.belvovio.viewer.internal.encoding.codec.EncodingProvider;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.io.Stream2;

/// <summary>
/// Handles loading and saving ICC profile data in a JPEG stream.
/// </summary>
public class IccProfileCodec
{

	private final ByteArrayStream profileStream = new ByteArrayStream();

	/// <summary>
	/// Gets the retrieved ICC profile.
	/// </summary>
	public final ByteArrayStream getProfileStream()
	{
		return profileStream;
	}

	/// <summary>
	/// Writes the ICC profile as a sequence of APP2 chunks.
	/// </summary>
	public static void writeIccChunks(Stream2 iccProfileStream, Stream2 destination)
	{
		// Seek to the start of the profile.
		iccProfileStream.seek(0L, 0);
		final int maxSize = 65515;
		final long chunksCount = MathUtils.ceilDiv((int)iccProfileStream.length(), maxSize);
		for (int chunkIndex = 1; chunkIndex <= chunksCount; chunkIndex++)
		{
			destination.writeByte((byte)0xFF);
			destination.writeByte((byte)0xE2);
			final ByteArrayStream buffer = new ByteArrayStream();
			try
			{
				byte[] iccProfileBuffer = new byte[maxSize];
				int bytesRead = iccProfileStream.read(iccProfileBuffer, 0, iccProfileBuffer.length);
				byte[] profileData = new byte[] {(byte)'I', (byte)'C', (byte)'C', (byte)'_', (byte)'P', (byte)'R', (byte)'O', (byte)'F', (byte)'I', (byte)'L', (byte)'E', 0};
				buffer.write(profileData, 0, profileData.length);
				buffer.writeByte((byte)chunkIndex);
				buffer.writeByte((byte)chunksCount);
				buffer.write(iccProfileBuffer, 0, bytesRead);
				final int length = (int)buffer.length() + 2;
				destination.writeByte((byte)((length >> 8) & 0xFF));
				destination.writeByte((byte)(length & 0xFF));
				destination.write(buffer.toArray(), 0, (int)buffer.length());
			}
			finally
			{
				if (buffer != null)
				{
					buffer.close();
				}
			}
		}
	}

	/// <summary>
	/// Reads ICC profile information from an APP2 block of the JPEG file.
	/// </summary>
	public final void readIccProfile(CaretAnnotation iccReader)
	{
		int temp_1;
		int[] prNumBytes = new int[]{0};
		iccReader.readUInt16(prNumBytes);
		int numBytes = prNumBytes[0];
		numBytes -= 2;
		ByteArrayStream mem = new ByteArrayStream();
		int bytesLeft = numBytes;
		while (bytesLeft > 0)
		{
			byte[] buffer = new byte[numBytes];
			if (!iccReader.hasData())
			{
				throw new XmpBaseException("Cannot parse file.", new XmpFieldException("Not enough data in stream."));
			}

			temp_1 = iccReader.read(buffer, 0, bytesLeft);
			mem.write(buffer, 0, temp_1);
			bytesLeft -= temp_1;
		}
		// Seek to the start of the collected data.
		mem.seek(0L, 0);
		byte[] temp = new byte[12];
		mem.read(temp, 0, temp.length);
		String id = EncodingProvider.getEncoding().getString(temp, 0, temp.length - 1);
		if (ConverterFactory.areEqual(id, "ICC_PROFILE"))
		{
			mem.readByte();
			mem.readByte();
			profileStream.write(mem.getBuffer(), (int)mem.getPosition(), (int)(mem.length() - mem.getPosition()));
		}
	}
}
