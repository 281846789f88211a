/*
 * Parses the 8-byte 16-bit form of a clipboard metafile header into the shared ClipboardHeader
 * fields, rejecting a version outside 1 to 8 or a size or offset below 1.
 */
package com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public final class Clipboard16Header extends ClipboardHeader
{
	@Override
	public int read(final byte[] bytes, int start) throws GraphicsException
	{
		version = ByteUtils.readShort(bytes, start);
		start += 2;
		if (version < 1 || version > 8)
		{
			throw new GraphicsException("Error reading WMFClipboard16Metaheader.");
		}
		// readShort yields a signed value, so a stored size of 0x8000 or more arrives negative and
		// is rejected.
		size = ByteUtils.readShort(bytes, start);
		start += 2;
		if (size < 1)
		{
			throw new GraphicsException("Error reading WMFClipboard16Metaheader.");
		}
		offset = ByteUtils.readShort(bytes, start);
		start += 2;
		if (offset < 1)
		{
			throw new GraphicsException("Error reading WMFClipboard16Metaheader.");
		}
		format = ByteUtils.readShort(bytes, start);
		start += 2;
		return 8;
	}
}
