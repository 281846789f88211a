package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.g.shapes4.BoundedShape;

public class SplineDrawable extends CurveDrawable {
	public SplineDrawable(final BoundedShape localPrimitive) {
		super(localPrimitive);
	}
}
