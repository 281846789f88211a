/*
 * Builds a rectangle path with corners (0,0) and (width,height), filled by a solid brush of the
 * given colour. It returns null when clip is false or the fill is judged invisible.
 */
package com.belvovio.viewer.internal.cad.render;

import com.belvovio.viewer.internal.codepages.ArgbColor;
import com.belvovio.viewer.internal.c.a.cd.internal.drawing.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class PolygonFactory {
	/**
	 * Always passes clip as true.
	 */
	protected static Element2 createPolygon(ArgbColor color, int fillType, float width, float height) {
		return createClippedPolygon(color, fillType, width, height, true);
	}

	public static Element2 createClippedPolygon(ArgbColor color, int fillType, float width, float height,
			boolean clip) {
		Color2 gColor = new Color2(color.toArgb());

		// Fill type 0 skips white, and fill type 1 skips an empty colour. Any other fill type, or
		// clip false, returns null.
		if (((fillType == 0) && !Color2.isEqual(gColor, Color2.White)
				|| (fillType == 1) && !gColor.isEmpty())
				&& clip) {
			Vector3[] points = {new Vector3(0, 0), new Vector3(0, height),
					new Vector3(width, height), new Vector3(width, 0)};
			ItemList<Vector3> temp2 = new ItemList<>();

			GraphicsPath polygon = GraphicsPath.fromPoints(points, true);
			polygon.setBrush(new SolidBrush2(gColor));
			return polygon;
		}
		return null;
	}
}
