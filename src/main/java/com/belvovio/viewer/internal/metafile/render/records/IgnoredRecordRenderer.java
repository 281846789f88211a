/*
 * Leaves the target untouched for every record in both modes; render has an empty body and throws
 * nothing.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.c.a.cd.g.records5.BaseRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class IgnoredRecordRenderer extends RenderCommand
{
	@Override
	public void render(BaseRecord context, boolean clipOnly, RenderTarget target)
	{
	}
}
