/*
 * Applies a LayerMarker record to the canvas mapping state: the record's size is wrapped in a
 * Size, turned into a size vector by GeometryConverter and stored as the target size. There is no
 * clip-only branch, so the target size is set on clip passes and draw passes alike.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.Size;
import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.pathing.GeometryConverter;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.LayerMarker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ClipRegionRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		LayerMarker state = TypeHelper.castTo(context, LayerMarker.class);
		// A null cast result aborts with an ArgumentException before the mapping state is touched.
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}
		target.getCanvas().getMappingState().setTargetSize(GeometryConverter.toSizeVector(new Size(state.getSize())));
	}
}
