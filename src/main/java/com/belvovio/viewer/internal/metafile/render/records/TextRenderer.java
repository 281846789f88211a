/*
 * Passes a TransformRecord's kind and transform to the canvas's getRecords().add. The clipOnly
 * flag is unused, so the same call runs on clip and draw passes.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.TransformRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class TextRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		TransformRecord state = TypeHelper.castTo(context, TransformRecord.class);
		// A null from castTo leads to an ArgumentException whose message names this renderer and
		// the record's type.
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}

		target.getCanvas().getRecords().add(state.getKind(), state.getTransform());
	}
}
