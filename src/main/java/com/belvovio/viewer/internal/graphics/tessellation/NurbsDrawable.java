package com.belvovio.viewer.internal.graphics.tessellation;

import com.belvovio.viewer.internal.c.a.cd.g.shapes4.BoundedShape;

public class NurbsDrawable extends CurveDrawable {
	public NurbsDrawable(final BoundedShape pcrv) {
		super(pcrv);
	}
}
