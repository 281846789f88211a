/*
 * A payload-free record with type code 59. Its processing only calls emitRead on the renderer and
 * ignores the player and record type.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.operations;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.s.c.records5.EmptyRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public class ReadOperation extends EmptyRecord
{
	@Override
	public int getType()
	{
		// Unlike the sibling operations, this class is not final, so a subclass can override
		// either method.
		return 59;
	}

	@Override
	public void processBlock(MetafileGraphics renderer, Metafile player, int recordType) throws ViewerException
	{
		renderer.emitRead();
	}
}
