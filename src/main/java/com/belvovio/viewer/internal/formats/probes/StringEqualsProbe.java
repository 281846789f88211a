/*
 * Reads a string at offset and compares it with a literal through StringFormatter.equals. On a
 * match, TIFF tags are read 12 bytes past offset; otherwise they are read at offset. The result is
 * appended to tags[0], and any RuntimeException makes the probe return false.
 */
package com.belvovio.viewer.internal.formats.probes;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.core.drawing.ps.fileformats.tiff.sources.DataSource;
import com.belvovio.viewer.internal.core.drawing.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.TiffReader;

public class StringEqualsProbe implements Probe
{
	@Override
	public final boolean probe(DataSource stream, long offset, EntryIterable<TiffTag>[] tags)
	{
		try
		{
			String marker = stream.readString(offset);
			int shift = 0;
			// Even when the comparison is false the probe still reads tags, with shift left at 0.
			if (StringFormatter.equals(marker, ""))
				shift = 12;
			tags[0].addRange(Array2.asArray(TiffReader.readTags(stream, offset + shift)));
			return true;
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}
}
