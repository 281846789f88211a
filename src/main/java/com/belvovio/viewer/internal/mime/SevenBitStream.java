package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.common.lib.mime.runtime.exceptions.FormatException;
import com.belvovio.viewer.internal.common.lib.mime.runtime.streams.SeekableStream;

class SevenBitStream extends WrappedStream
{
	SevenBitStream(SeekableStream stream)
	{
		super(stream);
	}

    /**
     * Writes a sequence of bytes to the current stream and advances the current position within this stream by the number of bytes written.
     * Throw FormatException if the source bytes are greater than 0x7F.
     */
	@Override
	public void write(byte[] data, int offset, int length)
	{
        if (data == null)
        {
            throw new com.belvovio.viewer.internal.common.lib.mime.runtime.exceptions.ArgumentNullException2(XorStrings.decode(new byte[] { }));
        }

        if (offset < 0 || offset > data.length)
        {
            throw new com.belvovio.viewer.internal.common.lib.mime.runtime.exceptions.ArgumentOutOfRangeException2(XorStrings.decode(new byte[] { }));
        }

        if ((offset + length) > data.length)
        {
            throw new com.belvovio.viewer.internal.common.lib.mime.runtime.exceptions.ArgumentOutOfRangeException2(XorStrings.decode(new byte[] { }));
        }

        validateSevenBit(data, offset, length);
        super.write(data, offset, length);
	}

    /** Validates that every byte is not greater than 0x7F. */
	private static void validateSevenBit(byte[] data, int offset, int length)
	{
		for (int index = offset; index < offset + length; index++)
        {
			// Read the byte as unsigned to avoid negative values
			int value = data[index] & 0xFF;

			if (value > 0x7F)
            {
				throw new FormatException("An invalid character was found in the 7-bit stream.");
            }
		}
	}

    /** Checks if a stream already uses 7-bit encodings i.e. no byte is greater than 0x7F. The stream position is restored afterwards. */
	static boolean isSevenBitStream(SeekableStream stream)
	{
		long originalPosition = stream.getPosition();

		try
		{
			stream.setPosition(0);

			int data = 0;
			while ((data = stream.readByte()) >= 0)
            {
				if (data > 0x7F)
                {
					return false;
                }
            }

			return true;
		}
		finally
		{
			stream.setPosition(originalPosition);
		}
	}
}
