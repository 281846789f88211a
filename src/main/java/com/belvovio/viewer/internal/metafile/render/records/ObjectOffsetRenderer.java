/*
 * Applies a TextMarker record's position to the canvas mapping state as the view size. In a
 * clip-only pass it first sets the target's skip-hidden flag and then still updates the view size.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.Size;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TextMarker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ObjectOffsetRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		TextMarker state = TypeHelper.castTo(context, TextMarker.class);
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}
		if (clipOnly)
		{
			// No return follows, so clip passes also reach the view-size update below.
			target.setSkipHidden(true);
		}
		// The position's coordinates are reused as a size: a position of (120, 80) yields a view
		// size 120 wide and 80 high.
		target.getCanvas().getMappingState().setViewSize(
				GeometryConverter.toSizeVector(new Size(state.getPosition().getX(), state.getPosition().getY())));
	}
}
