/*
 * Acts only in the clip pass. It clips the target to a Rectangle2 made from the IndexRecord2's
 * bounds origin and its high and low values. In the drawing pass the record is type-checked and
 * then nothing else happens.
 */
package com.belvovio.viewer.internal.metafile.render.records;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.core.common.drawing.graphics.records.BaseRecord;
import com.belvovio.viewer.internal.c.a.cd.g.records5.IndexRecord2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.rendering.page.RenderTarget;

public class ClipRect extends RenderCommand
{
	@Override
	public void render(BaseRecord record, boolean clip, RenderTarget target)
	{
		IndexRecord2 indexRecord2 = TypeHelper.cast(record, IndexRecord2.class);
		if (indexRecord2 == null)
		{
			// This check runs before the clip flag is tested, so a record of the wrong type fails
			// in either pass.
			throw new ArgumentException2(Strings.concat(new String[]{DelegateUtils.getTypeInfo(this).getName(), " don't render object ", DelegateUtils.getTypeInfo(record).getName()}));
		}

		if (clip)
		{
			// The bounds' X and Y come first, followed by getHigh() and then getLow(). The
			// arguments are positional, so swapping them changes the clip shape.
			target.clipTo(new Rectangle2(indexRecord2.getBounds().getX(), indexRecord2.getBounds().getY(), indexRecord2.getHigh(), indexRecord2.getLow()));
			return;
		}
	}
}
