/*
 * Uses an EmptyRecordB record's position in two ways. A clip-only pass calls the target's renderAt
 * with the position and returns. A draw pass instead stores the position's x and y as a Vector3
 * current point in the canvas mapping state.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.EmptyRecordB;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

public class PolylineRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		EmptyRecordB state = TypeHelper.castTo(context, EmptyRecordB.class);
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}

		if (clipOnly)
		{
			target.renderAt(state.getPosition());
			return;
		}
		// Only x and y are given to Vector3; the third component comes from that constructor.
		target.getCanvas().getMappingState().setCurrentPoint(new Vector3(state.getPosition().getX(), state.getPosition().getY()));
	}
}
