/*
 * Clears the canvas clip for any record; neither the record nor the clip flag is read, and no type
 * check is done.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class ResetClip extends RenderCommand
{
	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{
		target.getCanvas().resetClip();
	}
}
