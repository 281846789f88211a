package com.belvovio.viewer.internal.formats.probes;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.core.drawing.ps.fileformats.tiff.sources.DataSource;
import com.belvovio.viewer.internal.core.drawing.ps.platform.collections.generic.EntryIterable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.core.drawing.ps.internal.runtime.FunctionNameTable;
import com.belvovio.viewer.internal.c.a.ps.internal.imagecodec.TiffReader;

/**
 * {@link Probe} that matches the marker at the given offset against two
 * known markers. The first shifts the read offset by 8; the second shifts it
 * by 12 if a further marker at offset 8 matches. Any other marker fails.
 */
public class SwitchedOffsetProbe implements Probe
{
	public static final FunctionNameTable markerMatcher = new FunctionNameTable(
			"",
			""
	);

	@Override
	public final boolean probe(DataSource stream, long offset, EntryIterable<TiffTag>[] tags)
	{
		try
		{
			String mark = stream.readString(offset);
			int shift = 0;
			switch (markerMatcher.indexOf(mark))
			{
				case 0:
					shift = 8;
					break;
				case 1:
					mark = stream.readString(offset, 8L);
					if ("".equals(mark))
						shift = 12;
					break;
				default:
					return false;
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
