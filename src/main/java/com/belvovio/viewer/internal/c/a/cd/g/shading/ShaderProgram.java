/*
 * processVertex maps a vertex input to an interpolable fragment input; processFragment maps that
 * to a Color2.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shading;

import com.belvovio.viewer.internal.geometry5.Color2;

public interface ShaderProgram<TVertexShaderInput, TFragmentShaderInput extends FragmentSource<TFragmentShaderInput>> {
	public TFragmentShaderInput processVertex(TVertexShaderInput input);

	public Color2 processFragment(TFragmentShaderInput input);
}
