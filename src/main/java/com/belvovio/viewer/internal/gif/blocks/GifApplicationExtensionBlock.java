/*
 * Parses a GIF application extension block. It checks the two-byte header and reads the fixed
 * 11-byte identifier, which is an 8-byte name plus a 3-byte authentication code. It then
 * classifies the block as general, XMP or Netscape and passes that type to BlockFactory, which
 * returns the DataBlockAccessor that reads the trailing data sub-blocks into an
 * ApplicationExtension. Both canRead and read consume bytes, so read expects the stream positioned
 * at the extension introducer.
 */
package com.belvovio.viewer.internal.gif.blocks;

import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.external.graphics.imaging.StreamContainer;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.BlockFactory;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.gif2.GifStreamHelper;
import com.belvovio.viewer.internal.gif.extension.ApplicationExtension;
import com.belvovio.viewer.internal.gif.io.DataBlockAccessor;
import com.belvovio.viewer.internal.encoding2.Charsets;
import com.belvovio.viewer.internal.external.graphics.imaging.errors.format.ImageFormatException;

public class GifApplicationExtensionBlock extends GifExtensionBlock
{
	/**
	 * Consumes two bytes and returns true only when they are the introducer 0x21 followed by the
	 * application label 0xFF; fewer than two available bytes yields false.
	 */
	@Override
	public boolean canRead(StreamContainer streamContainer)
	{
		if (streamContainer == null)
		{
			throw new ArgumentNullException2("streamContainer");
		}

		boolean result = false;
		byte[] headerBuffer = new byte[2];
		if (streamContainer.read(headerBuffer) == headerBuffer.length)
		{
			result = headerBuffer[0] == 0x21 && headerBuffer[1] == (byte)0xFF;
		}
		return result;
	}

	@Override
	public GifBlock2 read(StreamContainer streamContainer, Palette globalColorPalette)
	{
		// The 14 bytes are the introducer, the label, the block-size byte, 8 name bytes and 3
		// authentication-code bytes.
		final int dataLength = 14;
		byte[] buffer = GifStreamHelper.readExactBytes(streamContainer, dataLength);

		if (buffer[0] != 0x21)
		{
			throw new ImageFormatException("Extension introducer is unexpected for gif application extension block.");
		}
		if (buffer[1] != (byte)0xFF)
		{
			throw new ImageFormatException("Extension label is unexpected for gif application extension block.");
		}
		// The size byte is read unsigned, and a declared size below 11 cannot hold the name and
		// code.
		if ((buffer[2] & 0xFF) < 11)
		{
			throw new ImageFormatException("Block size is incorrect for gif application extension block.");
		}

		String applicationName = Charsets.getAscii().getString(buffer, 3, 8);
		byte[] XMPDataApplicationIdentifierValueBytes = Charsets.getAscii().getBytes("XMP");

		byte[] applicationAuthenticationCode = new byte[3];
		System.arraycopy(buffer, 11, applicationAuthenticationCode, 0, applicationAuthenticationCode.length);

		byte[] applicationData;

		// 0 - general, 1 - XMP data, 2 - Netscape
		int applicationExtensionType = 0;

		if ("XMP Data".equals(applicationName) && applicationAuthenticationCode.length == "XMP".length() &&
				applicationAuthenticationCode[0] == XMPDataApplicationIdentifierValueBytes[0] &&
				applicationAuthenticationCode[1] == XMPDataApplicationIdentifierValueBytes[1] && applicationAuthenticationCode[2] == XMPDataApplicationIdentifierValueBytes[2])
		{
			applicationExtensionType = 1;
		}
		// This check runs after the XMP test, so a Netscape match overrides it.
		if (ApplicationExtension.isNetscapeExtension(new ApplicationExtension(applicationName,
				applicationAuthenticationCode, null)))
		{
			applicationExtensionType = 2;
		}

		DataBlockAccessor dataBlockAccessor = BlockFactory.create(applicationExtensionType);
		if ((buffer[2] & 0xFF) > 11)
		{
			// A size above 11 means the first sub-block carries extra bytes. Stepping back 12
			// bytes puts the stream on the size byte, so the accessor reads that whole first
			// sub-block, and the 11 identifier bytes are then cut off. For a size of 13, the first
			// sub-block is 13 bytes and the kept data starts with its last 2.
			streamContainer.seek(-12, 1);
			applicationData = dataBlockAccessor.readDataBlock(streamContainer);
			byte[] correctApplicationData = new byte[applicationData.length - 11];
			System.arraycopy(applicationData, 11, correctApplicationData, 0, correctApplicationData.length);
			applicationData = correctApplicationData;
		}
		else
		{
			applicationData = dataBlockAccessor.readDataBlock(streamContainer);
		}
		return new ApplicationExtension(applicationName, applicationAuthenticationCode, applicationData);
	}
}
