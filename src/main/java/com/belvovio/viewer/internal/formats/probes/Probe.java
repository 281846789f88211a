package com.belvovio.viewer.internal.formats.probes;

import com.belvovio.viewer.internal.shaded.imaging.ps.image.tiff.TiffTag;
import com.belvovio.viewer.internal.core.drawing.ps.fileformats.tiff.sources.DataSource;
import com.belvovio.viewer.internal.core.drawing.ps.platform.collections.generic.EntryIterable;

public interface Probe
{
	/**
	 * Tries to read tags at the given offset. {@code tags} is a single-element
	 * holder; read tags are appended to {@code tags[0]}.
	 */
	boolean probe(DataSource stream, long offset, EntryIterable<TiffTag>[] tags);
}
