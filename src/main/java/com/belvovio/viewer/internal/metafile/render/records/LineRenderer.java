/*
 * Sets the mapping state's target offset from an ImageMarker record's position, converted to a
 * point by GeometryConverter. There is no clip-only check, so each pass, clip or draw, overwrites
 * the target offset with the latest marker's position.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ImageMarker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class LineRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		ImageMarker state = TypeHelper.castTo(context, ImageMarker.class);
		// A null from castTo aborts with an ArgumentException before the offset changes.
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}
		target.getCanvas().getMappingState().setTargetOffset(GeometryConverter.toPoint(state.getPosition()));
	}
}
