/*
 * Single-method contract; AbstractRasterConverter implements render to run a conversion.
 */
package com.belvovio.viewer.internal.c.a.s.c.dQ.colorconvert;

public interface Renderable
{
	void render();
}
