/*
 * A payload-free record with type code 65. Its processing only calls emitReset on the renderer and
 * ignores the player and record type.
 */
package com.belvovio.viewer.internal.shared.graphics.imaging.core.operations;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.shared.graphics.imaging.core.metafile.Metafile;
import com.belvovio.viewer.internal.c.a.s.c.records5.EmptyRecord;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;

public final class ResetOperation extends EmptyRecord
{
	@Override
	public int getType()
	{
		// This code differs from the sibling operation codes 59, 60, 61, 66 and 68.
		return 65;
	}

	@Override
	protected void processBlock(MetafileGraphics renderer, Metafile player, int recordType) throws ViewerException
	{
		renderer.emitReset();
	}
}
