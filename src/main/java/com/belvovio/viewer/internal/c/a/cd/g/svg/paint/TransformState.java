/*
 * Holds an opacity, defaulting to 1.0, and a copy of a preset color.
 */
package com.belvovio.viewer.internal.c.a.cd.g.svg.paint;

import com.belvovio.viewer.internal.geometry6.ArgbColor;

class TransformState {
	float opacity = 1.0f;
	ArgbColor transform = ArgbColor.presetColor27().copy();
}
