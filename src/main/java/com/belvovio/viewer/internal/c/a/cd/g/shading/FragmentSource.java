/*
 * Interpolable values that also report a Color2 output state, as ShaderProgram requires of
 * fragment inputs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shading;

import com.belvovio.viewer.internal.c.a.cd.g.rasterizer.Interpolable;
import com.belvovio.viewer.internal.geometry5.Color2;

public interface FragmentSource<TValue extends FragmentSource> extends Interpolable<TValue> {
	public Color2 getOutputState();
}
