/*
 * Builds a ContainerRecord through PathBuilder from a FallbackMeasure record's index and the
 * render target, and sets it as the canvas clip path. The same work happens whatever the clip flag
 * says.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.FallbackMeasure;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.ext.lib.cad.core.metarecords.ContainerRecord;
import com.belvovio.viewer.internal.rendering.page.PathBuilder;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class SetClipPath extends RenderCommand
{

	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{
		FallbackMeasure fallbackMeasure = TypeHelper.cast(record, FallbackMeasure.class);
		if (fallbackMeasure == null)
		{
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));
		}

		// buildPath may return null, and the check below depends on that.
		ContainerRecord res = PathBuilder.buildPath(fallbackMeasure.getIndex(), target);
		// A null path leaves the existing clip path in place instead of clearing it.
		if (res != null)
		{
			// The first argument is a fixed mode value passed with every path this command sets.
			target.getCanvas().setClipPath(5, res);
		}
	}
}
