/*
 * Sets the canvas mapping state's source offset from a LinkMarker record's position, converted by
 * GeometryConverter.toPoint. A clip-only pass also turns on the target's skip-clipped flag.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LinkMarker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class RoundRectRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		LinkMarker state = TypeHelper.castTo(context, LinkMarker.class);
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}
		if (clipOnly)
		{
			// There is no return, so clip passes still update the source offset below, and the
			// flag is never cleared here.
			target.setSkipClipped(true);
		}
		target.getCanvas().getMappingState().setSourceOffset(GeometryConverter.toPoint(state.getPosition()));
	}
}
