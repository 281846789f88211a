/*
 * Scales the mapping state's target size by separate X and Y ratios read from a ShortRectWrapper
 * record, then stores the scaled size back. The clip flag is not read, so the size changes in
 * either pass.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.ShortRectWrapper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.imaging2.MappingState;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.geometry6.IntDimension;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class ScaleTransform extends RenderCommand
{
	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{
		ShortRectWrapper scaleValue = TypeHelper.cast(record, ShortRectWrapper.class);
		if (scaleValue == null)
		{
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));
		}
		// The size is read, changed and written back through the same mapping state. The changes
		// only count once setTargetSize is called.
		MappingState mapping = target.getCanvas().getMappingState();
		IntDimension size = mapping.getTargetSize();
		// Each axis multiplies first and divides second in integer arithmetic, so only the final
		// result is cut down. For example, a width of 100 with numerator 2 and denominator 3 gives
		// 200 / 3 = 66.
		size.setWidth(size.getWidth() * scaleValue.getXNumerator() / scaleValue.getXDenominator());
		size.setHeight(size.getHeight() * scaleValue.getYNumerator() / scaleValue.getYDenominator());
		// Writing the size back makes the scaled value the target size whether or not the getter
		// handed out the stored object.
		mapping.setTargetSize(size);
	}
}
