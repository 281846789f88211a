/*
 * Sets the palette state's current brush from the value in an AlternateMeasure record, in the same
 * way SetBrushPattern does from an index. The clip flag is not read.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.c.a.cd.g.records5.AlternateMeasure;
import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class SetBrushTexture extends RenderCommand
{

	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{
		AlternateMeasure gradientValue = TypeHelper.cast(record, AlternateMeasure.class);
		if (gradientValue == null)
		{
			// A record of the wrong type is rejected before the brush is touched, so the current
			// brush stays as it was.
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));
		}

		// setBrush receives the record's value unchanged. Whichever of this command or
		// SetBrushPattern runs last decides the brush.
		target.getCanvas().getPaletteState().setBrush(gradientValue.getValue());
	}
}
