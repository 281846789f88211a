package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.render2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typemap.GraphicsCanvas;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.records.PathNode;
import com.belvovio.viewer.internal.c.a.pd.internal.records.RecordEntry;

/**
 * Object renderer that draws a bitmap record.
 */
public class RectRecordRenderer extends ObjectRenderer
{

	/**
	 * render the rectangle record.
	 * @param node the records for path.
	 * @param clipMod a value indicating whether the render uses for getting the bounds only.
	 * @param canvas the graphics canvas.
	 */
	@Override
	public void render(PathNode node, boolean clipMod, GraphicsCanvas canvas)
	{
        RecordEntry record = TypeHelper.asType(node, RecordEntry.class);

        if (record == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{
            		ObjectUtils.getType(this).getFullName(), 
            		" don't render object ", 
            		ObjectUtils.getType(node).getFullName()}));

        }
        
        // In bounds-only mode nothing is drawn; the record only adds its area to the canvas
        // bounds.
        if (clipMod)
        {
            // Bounds = position + size.
            canvas.addBounds(new Rectangle2(record.getExtent(), new Size2(record.getKind(), record.getFlags())));
        }
        else
        {
        	// This call uses the same extent, kind and flags that the bounds branch turns into a
        	// rectangle. Change both branches together so the recorded bounds keep matching the
        	// drawn bitmap. The trailing null, 0 and 2 are fixed arguments.
        	canvas.getRenderer().
        	drawBitmap(
        			record.getPayload(),
        			record.getExtent().getX(), record.getExtent().getY(),
        			record.getKind(), record.getFlags(),
        			record.getCount(), 
        			record.getOffset().getX(), record.getOffset().getY(), 
        			null, 0, 2);
        }
	}
}
