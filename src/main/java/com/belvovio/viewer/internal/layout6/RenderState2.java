/*
 * Read access to a drawing state's brush, pen, scale and rotation, plus a way to set a listener
 * node.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.rendering.engine.core.base.shapes.Node2;

interface RenderState2 {

	void setListener(Node2 value);

	DrawingContext getBrush();

	float getScale();

	BorderFrame getPen();

	float getRotation();

}
