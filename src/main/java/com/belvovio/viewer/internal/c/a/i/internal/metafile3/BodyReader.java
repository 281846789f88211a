/*
 * Reads the variable part of a Shading record, using the colour table size and segment count
 * already held in that header to know how much follows.
 */
package com.belvovio.viewer.internal.c.a.i.internal.metafile3;

import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records10.BodyData;
import com.belvovio.viewer.internal.vendor.graphics.imaging.internal.records10.Segment;
import com.belvovio.viewer.internal.c.a.i.internal.records10.Shading;
import com.belvovio.viewer.internal.emf.readers.PrimitiveArrayReader;
import com.belvovio.viewer.internal.io5.BinaryReader;

class BodyReader
{
	private final Shading header;

	public BodyReader(Shading header)
	{
		this.header = header;
	}

	public final BodyData readBody(BinaryReader reader)
	{
		BodyData body = new BodyData();

		// A zero or negative count leaves the colour table unset rather than empty.
		if (this.header.getClutSize() > 0)
		{
			body.setClut(PrimitiveArrayReader.readValues(this.header.getClutSize(), reader));
		}

		if (this.header.getSegmentCount() > 0)
		{
			Segment[] segments = new Segment[this.header.getSegmentCount()];
			// Segments are read back to back in stream order, one per count.
			for (int i = 0; i < segments.length; i++)
			{
				segments[i] = GraphicsState.read(reader);
			}

			body.setSegments(segments);
		}

		return body;
	}
}
