/*
 * Single-method callback that receives a Canvas2 to act on.
 */
package com.belvovio.viewer.internal.shapes3;

interface LayoutCallback
{
	void accept(Canvas2 canvas);
}
