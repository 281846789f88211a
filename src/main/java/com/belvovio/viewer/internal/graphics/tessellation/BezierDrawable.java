/*
 * CurveDrawable subclass that adds nothing, so its BoundedShape is tessellated by the inherited
 * createPoints.
 */
package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.g.shapes4.BoundedShape;

public class BezierDrawable extends CurveDrawable {

	public BezierDrawable(final BoundedShape localPrimitive) {
		super(localPrimitive);
	}
}
