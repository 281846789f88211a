/*
 * Hands a PageContainer's kind and layout to the canvas's getRecords().add, on clip passes as well
 * as draw passes, since clipOnly is never read.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.imaging.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.PageContainer;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class FillRectRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
		PageContainer state = TypeHelper.castTo(context, PageContainer.class);
		// If castTo yields null, an ArgumentException whose message joins both type names stops
		// the call before the canvas is reached.
		if (state == null)
		{
			throw new ArgumentException(
					Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(context).getName()}));
		}
		target.getCanvas().getRecords().add(state.getKind(), state.getLayout());
	}
}
