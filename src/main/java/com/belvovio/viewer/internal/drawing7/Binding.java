/*
 * Declares the one abstract hook through which subclasses apply a Matrix2 transform.
 */
package com.belvovio.viewer.internal.drawing7;

import com.belvovio.viewer.internal.core.engine.ps.annotations.PublicApi;

@PublicApi
public abstract class Binding
{
	public abstract void applyTransform(Matrix2 mat);
}
