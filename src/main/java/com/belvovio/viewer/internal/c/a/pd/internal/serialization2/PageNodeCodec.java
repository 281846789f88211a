/*
 * Serializes Page2 nodes as "Page" elements: the writer stores width and height as float elements
 * and the paper tray as an int attribute, and createNode rebuilds the page from those same names.
 * Width and Height are both needed to create a page, while PaperTray is optional.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.serialization2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.foundation.rendering.ApsNode;
import com.belvovio.viewer.internal.foundation.rendering.Page2;

public class PageNodeCodec extends NodeSerializer2
{
	@Override
	protected String getElementName()
	{
		return "Page";
	}
	
	@Override
	public boolean canSerialize(ApsNode instance)
	{
		return (instance instanceof Page2);
	}
	
	@Override
	protected void writeProperties(ApsNode instance, NodeSerializer context)
	{
		Page2 page = TypeHelper.<Page2>cast(instance, Page2.class);
		context.getWriter().writeFloatElement("Width", page.getSize().getWidth());
		context.getWriter().writeFloatElement("Height", page.getSize().getHeight());
		context.getWriter().writeIntAttribute("PaperTray", page.getPaperTray());
	}
	
	@Override
	protected ApsNode createNode(AttributeReader context)
	{

		// Returns null when either dimension is missing, so a Page element without Width or Height
		// yields no node.
		float Width_res = 0f;
		float[] Width_out = new float[] { Width_res };
		boolean Width_ret = context.readFloat("Width", Width_out);
		Width_res = Width_out[0];

		// Height is only read when Width was found
		float Height_res = 0f;
		float[] Height_out = new float[] { Height_res };
		boolean Height_ret = Width_ret && context.readFloat("Height", Height_out);
		Height_res = Height_out[0];

		if (Width_ret && Height_ret)
		{

			int PaperTray_res = 0;
			int[] PaperTray_out = new int[] { PaperTray_res };
			boolean PaperTray_ret = context.readInt("PaperTray", PaperTray_out);
			PaperTray_res = PaperTray_out[0];

			// With a tray, the size and the tray go to one constructor; without it the two-float
			// constructor is used, so Width 612 and Height 792 with no PaperTray give new
			// Page2(612, 792).
			if (PaperTray_ret) return new Page2(new SizeF2(Width_res, Height_res), (int)(PaperTray_res));
			else return new Page2(Width_res, Height_res);
		}

		return null;
	}
}
