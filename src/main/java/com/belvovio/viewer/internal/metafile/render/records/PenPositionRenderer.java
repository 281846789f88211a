/*
 * Replaces the canvas mapping state's offset with a new Offset built from a PairRecord. The
 * clipOnly flag is not read, so clip and draw passes both change the offset.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.MappingState;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PairRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class PenPositionRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		PairRecord state = TypeHelper.castTo(context, PairRecord.class);
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}

		MappingState mappingState = target.getCanvas().getMappingState();

		MappingState.Offset offset = new MappingState.Offset();
		// The pair is crossed over: the first value becomes the Y offset and the second becomes
		// the X offset, so a pair (3, 7) gives X 7 and Y 3.
		offset.setOffsetY(state.getFirst());
		offset.setOffsetX(state.getSecond());

		mappingState.setOffset(offset);
	}
}
