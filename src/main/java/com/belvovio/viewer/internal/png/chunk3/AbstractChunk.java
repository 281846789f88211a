/*
 * Base for chunks that are parsed rather than skipped: isSkipped is fixed to false, and equality
 * and hash depend only on the concrete class and the payload field.
 */
package com.belvovio.viewer.internal.png.chunk3;

import com.belvovio.viewer.internal.imaging.core.port.drawing.png.ChunkContext;

abstract class AbstractChunk extends PngChunk2
{
	protected AbstractChunk(String id, ChunkContext context)
	{
		super(id, context);
	}

	@Override
	public final boolean isSkipped()
	{
		return false;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + ((payload == null) ? 0 : payload.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so two chunk types with equal payloads are never
		// equal.
		if (getClass() != obj.getClass())
			return false;
		AbstractChunk other = (AbstractChunk) obj;
		if (payload == null)
		{
			if (other.payload != null)
				return false;
		}
		else if (!payload.equals(other.payload))
			return false;
		return true;
	}
}
