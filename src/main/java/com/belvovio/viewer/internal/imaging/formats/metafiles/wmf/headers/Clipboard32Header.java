/*
 * Parses the 16-byte 32-bit form of a clipboard metafile header: four 4-byte fields with the same
 * checks as the 16-bit form, and format stored unchecked.
 */
package com.belvovio.viewer.internal.imaging.formats.metafiles.wmf.headers;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;

public final class Clipboard32Header extends ClipboardHeader
{
	@Override
	public int read(final byte[] bytes, int start) throws GraphicsException
	{
		version = ByteUtils.readInt(bytes, start);
		start += 4;
		if (version < 1 || version > 8)
		{
			throw new GraphicsException("Error reading WMFClipboard32Metaheader.");
		}
		size = ByteUtils.readInt(bytes, start);
		start += 4;
		if (size < 1)
		{
			throw new GraphicsException("Error reading WMFClipboard32Metaheader.");
		}
		offset = ByteUtils.readInt(bytes, start);
		start += 4;
		if (offset < 1)
		{
			throw new GraphicsException("Error reading WMFClipboard32Metaheader.");
		}
		format = ByteUtils.readInt(bytes, start);
		start += 4;
		// The fixed count of bytes consumed is returned rather than the advanced offset, so
		// callers add it to their own start.
		return 16;
	}
}
