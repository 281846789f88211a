/*
 * Converts the record's reference value with ValueConverter.toBounds and hands the result to
 * emitState on the graphics object rather than on its target. GlyphTextRenderer applies the same
 * conversion to a stroke before applyTransform.
 */
package com.belvovio.viewer.internal.c.a.s.c.render3;

import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.core.lib.shapes3.common.handlers.Handler;
import com.belvovio.viewer.internal.engine.core.render.gfx.emfplus.ValueConverter;
import com.belvovio.viewer.internal.c.a.s.c.records3.ReferenceRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

public class SetFontOp implements Handler {
	@Override
	public void handle(final RecordBase record, final MetafileGraphics graphics, final Metafile2 metafile)
			throws ViewerException {
		final ReferenceRecord referenceRecord = (ReferenceRecord) record;
		graphics.emitState(ValueConverter.toBounds(referenceRecord.getReference()));
	}
}
