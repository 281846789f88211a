/*
 * Collects shape bindings in a PathCollection; addShape is package-private and rejects null with
 * ArgumentNullException.
 */
package com.belvovio.viewer.internal.shapes.presets;

import com.belvovio.viewer.internal.exceptions.ArgumentNullException;

public final class PathContainer 
{
	private final PathCollection paths = new PathCollection() ;

	void addShape(ShapeBinding shape) {
		if (shape == null) throw new ArgumentNullException("shape");
		paths.add(shape);
	}
 
}
