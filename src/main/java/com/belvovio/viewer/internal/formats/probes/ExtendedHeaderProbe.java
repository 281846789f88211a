/*
 * Reads a 14-byte header at offset and decodes all of it with the default encoding to choose where
 * TIFF tags start. Tags start at offset when the decoded text differs from the literal below. When
 * it matches, they start at offset + 8, or at offset + 18 if bytes 12 and 13 are both 0xFF. Tags
 * go to tags[0]; a RuntimeException gives false.
 */
package com.belvovio.viewer.internal.formats.probes;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.core.drawing.ps.fileformats.tiff.sources.DataSource;
import com.belvovio.viewer.internal.core.drawing.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.encoding5.EncodingBase;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.TiffReader;

public class ExtendedHeaderProbe implements Probe
{
	@Override
	public final boolean probe(DataSource stream, long offset, EntryIterable<TiffTag>[] tags)
	{
		try
		{
			byte[] hdr = stream.readBytes(offset, 14L);
			String marker = EncodingBase.getDefault().getString(hdr, 0, hdr.length);
			int shift = 0;

			if ("".equals(marker))
			{
				shift = 8;
				// Byte.toUnsignedInt is needed because a raw 0xFF byte is -1 and would never equal
				// 255.
				if ((Byte.toUnsignedInt(hdr[12]) == 0xFF && (Byte.toUnsignedInt(hdr[13]) == 0xFF)))
					shift = 18;
			}

			tags[0].addRange(Array2.asArray(TiffReader.readTags(stream, offset + shift)));
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}
}
