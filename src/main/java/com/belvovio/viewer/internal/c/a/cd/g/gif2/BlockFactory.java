package com.belvovio.viewer.internal.c.a.cd.g.gif2;

import com.belvovio.viewer.internal.core.engine.imaging.impl.accessors.AlternateDataBlockAccessor;
import com.belvovio.viewer.internal.gif.io.DataBlockAccessor;
import com.belvovio.viewer.internal.gif.io.DefaultDataBlockAccessor;
import com.belvovio.viewer.internal.core.imaging.engine.impl.gif.GifApplicationExtension;

/**
 * The factory of GIF block accessing objects.
 */
@SuppressWarnings("unused")
public final class BlockFactory
{
	/**
	 * Creates the accessor for the given block kind, or returns null for an unknown kind.
	 */
	public static DataBlockAccessor create(int label)
	{
		// Labels 0, 1 and 2 select an accessor. Any other label yields null, which callers must
		// handle.
		DataBlockAccessor block = null;

		switch (label)
		{
			case 0:
				block = new DefaultDataBlockAccessor();
				break;
			case 1:
				block = new AlternateDataBlockAccessor();
				break;
			case 2:
				block = new GifApplicationExtension();
				break;
		}

		return block;
	}
}
