/*
 * Builds the outline path of an L-shaped figure: a rectangle of the given extent, offset by
 * currentX and currentY, with one corner block cut away. createPath sizes the cut from the
 * element's data links, or from half the shorter side when there are none, then picks which corner
 * to remove from element.zOrder and joins the vertices into a path.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.common.UnitConverter;
import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.color.RectangleF2;
import com.belvovio.viewer.internal.drawing2.PathBuilder;

class CornerCutGeometry extends ElementRenderer
{
	CornerCutGeometry(DrawingCanvas cv, float x, float y, ShapeStyle vgc) throws Exception
	{
		super(cv, x, y, vgc);
	}

	@Override
	PathBuilder createPath(RectangleF2 extent)
	{
		// w is the width of the kept vertical strip and h the height of the kept horizontal strip,
		// both scaled by the shorter side. For a 200 by 100 extent whose first link converts to
		// 25000 units, h = 100 * 25000 / 100000 = 25, and with no second link w = 100 * 0.5 = 50.
		float w = 0, h = 0;
		PathBuilder p = new PathBuilder();
		PointF2[] cut = new PointF2[6] ;
		if (element.getDataLinks()!= null)
		{
			if (element.getDataLinks().els.size() > 0)
			{
				h = Math.min(extent.getWidth(), extent.getHeight()) * UnitConverter.toUnits( element.getDataLinks().els.get(0)) / 100000;
				w = element.getDataLinks().els.size() > 1
						? Math.min(extent.getWidth(), extent.getHeight())
								* UnitConverter.toUnits( element.getDataLinks().els.get(1)) / 100000
						: Math.min(extent.getWidth(), extent.getHeight()) * 0.5f;
			}

			else
			{
				w = Math.min(extent.getWidth(), extent.getHeight()) * 0.5f;
				h = Math.min(extent.getWidth(), extent.getHeight()) * 0.5f;
			}

		}
		else
		{
			w = Math.min(extent.getWidth(), extent.getHeight()) * 0.5f;
			h = Math.min(extent.getWidth(), extent.getHeight()) * 0.5f;
		}


		// Only when both sizes are non-positive, the path is just the left and bottom edges,
		// returned early without closing.
		if (w <= 0 && h <= 0)
		{
			cut[0] = new PointF2(this.currentX, this.currentY);
			cut[1] = new PointF2(this.currentX, extent.getHeight() + this.currentY);
			cut[2] = new PointF2(extent.getWidth() + this.currentX, extent.getHeight() + this.currentY);
			p.addLine(cut[0], cut[1]);
			p.addLine(cut[1], cut[2]);
			return p;
		}

		// Each case keeps strips along two adjacent sides: 1 left and bottom, 2 top and left, 3
		// top and right, 4 right and bottom. With w = 50 and h = 25 on 200 by 100 at the origin,
		// case 1 gives (0,0), (50,0), (50,75), (200,75), (200,100), (0,100).
		switch (element.zOrder)
		{
			case 1:
				cut[0] = new PointF2(this.currentX, this.currentY);
				cut[1] = new PointF2(w + this.currentX, this.currentY);
				cut[2] = new PointF2(w + this.currentX, extent.getHeight() - h + this.currentY);
				cut[3] = new PointF2(extent.getWidth() + this.currentX, extent.getHeight() - h + this.currentY);
				cut[4] = new PointF2(extent.getWidth() + this.currentX, extent.getHeight() + this.currentY);
				cut[5] = new PointF2(this.currentX, extent.getHeight() + this.currentY);
				break;
			case 2:
				cut[0] = new PointF2(this.currentX, this.currentY);
				cut[1] = new PointF2(extent.getWidth() + this.currentX, this.currentY);
				cut[2] = new PointF2(extent.getWidth() + this.currentX, h + this.currentY);
				cut[3] = new PointF2(w + this.currentX, h + this.currentY);
				cut[4] = new PointF2(w + this.currentX, extent.getHeight() + this.currentY);
				cut[5] = new PointF2(this.currentX, extent.getHeight() + this.currentY);
				break;
			case 3:
				cut[0] = new PointF2(this.currentX, this.currentY);
				cut[1] = new PointF2(extent.getWidth() + this.currentX, this.currentY);
				cut[2] = new PointF2(extent.getWidth() + this.currentX, extent.getHeight() + this.currentY);
				cut[3] = new PointF2(extent.getWidth() - w + this.currentX, extent.getHeight() + this.currentY);
				cut[4] = new PointF2(extent.getWidth() - w + this.currentX, h + this.currentY);
				cut[5] = new PointF2(this.currentX, h + this.currentY);
				break;
			case 4:
				cut[0] = new PointF2(extent.getWidth() - w + this.currentX, this.currentY);
				cut[1] = new PointF2(extent.getWidth() + this.currentX, this.currentY);
				cut[2] = new PointF2(extent.getWidth() + this.currentX, extent.getHeight() + this.currentY);
				cut[3] = new PointF2(this.currentX, extent.getHeight() + this.currentY);
				cut[4] = new PointF2(this.currentX, extent.getHeight() - h + this.currentY);
				cut[5] = new PointF2(extent.getWidth() - w + this.currentX, extent.getHeight() - h + this.currentY);
				break;
		}

		p.addLine(cut[0], cut[1]);
		p.addLine(cut[1], cut[2]);
		p.addLine(cut[2], cut[3]);
		p.addLine(cut[3], cut[4]);
		p.addLine(cut[5], cut[0]);
		p.closeIfOpen();
		return p;

	}
}
