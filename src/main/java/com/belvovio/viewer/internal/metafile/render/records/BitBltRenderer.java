/*
 * Turns an ExtentRecord into canvas geometry for a RenderTarget. A clip-only pass only narrows the
 * target's clip to the record's bounds. A draw pass adds a closed arc to the canvas built from the
 * bounds, the auxiliary box and the main box, in that order.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ExtentRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class BitBltRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		ExtentRecord state = TypeHelper.castTo(context, ExtentRecord.class);
		// A null from castTo is rejected before the target is touched; the message names this
		// renderer's type and the record's type.
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}

		if (clipOnly)
		{
			target.clipTo(state.getBounds());
			return;
		}

		target.getCanvas().addClosedArc(state.getBounds(), state.getAuxBox(), state.getMainBox());
	}
}
